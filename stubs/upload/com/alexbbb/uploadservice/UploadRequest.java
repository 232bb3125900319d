/*
 * Stand-in for the upload service library (com.alexbbb.uploadservice), which no registry serves:
 * only the members that this app calls, written from its callers.
 */
package com.alexbbb.uploadservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A multipart upload: its id, the URL, the files and the form fields.
 */
public class UploadRequest {
    final Context context;
    final String uploadId;
    final String url;
    final List<String[]> files = new ArrayList<>();
    final List<String[]> parameters = new ArrayList<>();

    public UploadRequest(Context context, String uploadId, String url) {
        this.context = context;
        this.uploadId = uploadId;
        this.url = url;
    }

    public void addFileToUpload(String path, String parameterName, String fileName, String contentType) {
        files.add(new String[]{path, parameterName, fileName, contentType});
    }

    /**
     * A field; one with no value is not sent.
     */
    public void addParameter(String name, String value) {
        if (value != null) {
            parameters.add(new String[]{name, value});
        }
    }

    /**
     * The notification of a running upload; this stand-in shows none.
     */
    public void setNotificationConfig(int iconResourceId, String title, String message, String completed,
                                      String error, boolean autoClearOnSuccess) {
    }
}
