/*
 * Sends a GET through Volley as soon as it is built. The constructor turns the params map into a
 * query string on the url, then sendRequest wraps it in a StringRequest whose callbacks close the
 * optional dialog before passing the body or error on.
 */
package com.ixdeza.livescore.volley;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Iterator;
import java.util.Map;

public class HttpGet extends HttpRequest {
    /**
     * Http Get Request; the params are appended to the url as a query string
     * and the request is sent immediately.
     */
    public HttpGet(Context context, String url, Map<String, String> params, boolean isShowDialog,
                   HttpListener listener, HttpError error) {
        super(context, Request.Method.GET, url, isShowDialog, listener, error);
        this.params = params;
        this.url = getUrl(url, this.params);
        Log.e("HTTPGET", "url : " + this.url);
        // Sending from the constructor means creating the object is enough to fire the request.
        sendRequest();
    }

    public void sendRequest() {
        request = getStringRequest();
        super.sendRequest();
    }

    private Request<String> getStringRequest() {
        if (isShowDialog)
            showDialog();
        StringRequest request = new StringRequest(requestMethod,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed before the listener runs, on both success and error.
                if (isShowDialog)
                    closeDialog();
                httpListener.onHttpResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isShowDialog)
                    closeDialog();
                httpError.onHttpError(error);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // Returns the caller's map; getUrl appends its entries without removing them.
                return params;
            }
        };
        return request;
    }

    public String getUrl(String url, Map<String, String> parms) {
        if (parms == null) {
            return url;
        }
        Iterator<Map.Entry<String, String>> it = parms.entrySet().iterator();
        int count = 1;
        while (it.hasNext()) {
            Map.Entry<String, String> pair = it.next();
            if (count == 1) {
                url += "?" + pair.getKey() + "=" + Uri.encode(pair.getValue());
            } else {
                url += "&" + pair.getKey() + "=" + Uri.encode(pair.getValue());
            }
            count++;
        }
        return url;
    }
}
