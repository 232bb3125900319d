/*
 * Posts an API request to the server as JSON and returns the answer body as a string. The URL is
 * the stored server URL with "/api/api.php" added, and the body is the request serialized by the
 * RequestManager. The call blocks until the answer arrives, so it must run off the main thread.
 */
package dis.ccsi.pro.service;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.manager.RequestManager;

import java.io.IOException;

/**
 * Posts a request's JSON to the server's API and gives back the answer's body.
 */
public class ServiceHandler {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared OkHttp client, so every handler reuses its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public ServiceHandler(Context context) {
    }

    public String call(RequestManager requestManager, ApiRequest apiRequest) throws IOException {
        Request request = new Request.Builder()
                .url(requestManager.getAppManager().getServerUrl() + "/api/api.php")
                .post(RequestBody.create(JSON, requestManager.serializeApiRequest(apiRequest)))
                .build();
        // execute blocks the calling thread; a connection or I/O failure is thrown as IOException.
        Response response = CLIENT.newCall(request).execute();
        // A status outside 200–299 is thrown as IOException with its code and message, so callers
        // handle it like a lost connection.
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected answer: " + response.code() + " " + response.message());
        }
        // string() reads the whole body and closes it; the body is returned as is, including error
        // answers sent with a success status.
        return response.body().string();
    }
}
