/*
 * Holds what one request needs: context, method, URL, parameters and the success and error
 * callbacks. It also holds the optional progress dialog, which subclasses open and close around
 * the call.
 */
package com.ixdeza.livescore.volley;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

/**
 * Base of the http requests: subclasses build the request, this class queues it on MyApplication
 * and shows a progress dialog while it runs when asked.
 */
public class HttpRequest {
    protected Context context;
    protected Map<String, String> params;
    protected String url;
    /**
     * A subclass must assign this before sendRequest, which queues whatever it holds.
     */
    protected Request<String> request;
    protected int requestMethod;
    protected boolean isShowDialog;
    protected HttpListener httpListener;
    protected HttpError httpError;
    private ProgressDialog progressDialog;

    public HttpRequest(Context context, int method, String url, boolean isShowDialog, HttpListener listener, HttpError error) {
        this.context = context;
        this.requestMethod = method;
        this.url = url;
        this.isShowDialog = isShowDialog;
        this.httpListener = listener;
        this.httpError = error;
    }

    public void showDialog() {
        // The dialog is indeterminate and cannot be cancelled, so the user waits until closeDialog
        // runs.
        progressDialog = ProgressDialog.show(context, "", "Loading...", true, false);
    }

    public void closeDialog() {
        // Does nothing when the dialog was never shown or is already gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void sendRequest() {
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
