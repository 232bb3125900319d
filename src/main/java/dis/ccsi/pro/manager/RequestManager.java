package dis.ccsi.pro.manager;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import dis.ccsi.pro.MainApplication;
import dis.ccsi.pro.api.ApiRequest;
import dis.ccsi.pro.api.Marshaller;

import java.io.IOException;

/**
 * Turns requests into JSON and answers back into objects, and gives the app's stored state.
 */
public class RequestManager {
    private static final String CLASS_TAG = RequestManager.class.getSimpleName();
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public RequestManager(Context context) {
    }

    public RequestManager(Context context, ApiRequest apiRequest) {
    }

    public AppManager getAppManager() {
        return MainApplication.getInstance().getPrefManager();
    }

    public String serializeApiRequest(ApiRequest request) throws JsonProcessingException {
        return MAPPER.writeValueAsString(request);
    }

    /**
     * The answer read as the marshaller's type; the marshaller's own instance when there is no
     * answer or it can't be read.
     */
    public <T> T deserializeApiResponse(String json, Marshaller<T> marshaller) {
        if (json == null) {
            return marshaller.getInstance();
        }
        try {
            return MAPPER.readValue(json, marshaller.getType());
        } catch (IOException e) {
            Log.e(CLASS_TAG, "deserializeApiResponse: " + json, e);
            return marshaller.getInstance();
        }
    }
}
