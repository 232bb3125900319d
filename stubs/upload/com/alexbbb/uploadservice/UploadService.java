/*
 * Stand-in for the upload service library (com.alexbbb.uploadservice), which no registry serves:
 * only the members that this app calls, written from its callers.
 */
package com.alexbbb.uploadservice;

import android.content.Intent;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts each request as multipart/form-data, one after another, and broadcasts its progress,
 * completion or error to the AbstractUploadServiceReceiver.
 */
public class UploadService {
    static final String BROADCAST_ACTION = "com.alexbbb.uploadservice.broadcast.status";
    static final String UPLOAD_ID = "id";
    static final String STATUS = "status";
    static final int STATUS_IN_PROGRESS = 1;
    static final int STATUS_COMPLETED = 2;
    static final int STATUS_ERROR = 3;
    static final String PROGRESS = "progress";
    static final String ERROR_EXCEPTION = "errorException";
    static final String SERVER_RESPONSE_CODE = "serverResponseCode";
    static final String SERVER_RESPONSE_MESSAGE = "serverResponseMessage";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void startUpload(final UploadRequest request) {
        if (request.url == null || request.files.isEmpty()) {
            throw new IllegalArgumentException("An upload needs a URL and a file");
        }
        // Uploads run one at a time on a single static background thread in the app's own process,
        // unlike the library, where startUpload starts UploadService as an Android service.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                upload(request);
            }
        });
    }

    private static void upload(UploadRequest request) {
        MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (String[] parameter : request.parameters) {
            body.addFormDataPart(parameter[0], parameter[1]);
        }
        for (String[] file : request.files) {
            body.addFormDataPart(file[1], file[2], RequestBody.create(MediaType.parse(file[3]), new File(file[0])));
        }
        Intent intent = status(request, STATUS_IN_PROGRESS).putExtra(PROGRESS, 0);
        request.context.sendBroadcast(intent);
        try {
            Response response = CLIENT.newCall(new Request.Builder().url(request.url).post(body.build()).build())
                    .execute();
            response.body().close();
            // Progress is only 0 before the request and 100 after it, unlike the library, which
            // broadcasts progress as the body is written.
            request.context.sendBroadcast(status(request, STATUS_IN_PROGRESS).putExtra(PROGRESS, 100));
            request.context.sendBroadcast(status(request, STATUS_COMPLETED)
                    .putExtra(SERVER_RESPONSE_CODE, response.code())
                    .putExtra(SERVER_RESPONSE_MESSAGE, response.message()));
        } catch (Exception e) {
            request.context.sendBroadcast(status(request, STATUS_ERROR).putExtra(ERROR_EXCEPTION, e));
        }
    }

    private static Intent status(UploadRequest request, int status) {
        return new Intent(BROADCAST_ACTION).putExtra(UPLOAD_ID, request.uploadId).putExtra(STATUS, status);
    }
}
