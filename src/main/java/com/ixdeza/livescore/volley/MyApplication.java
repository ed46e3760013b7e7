/*
 * Application subclass that holds a static reference to itself, a lazily created Volley request
 * queue and a Firebase Analytics instance; other code reaches them through getInstance and the
 * static getter.
 */
package com.ixdeza.livescore.volley;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MyApplication extends Application {
    public static final String TAG = "MyApplication";
    private static MyApplication controller;
    private static FirebaseAnalytics fireBaseAnalyticsManager;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static reference is only set here, so getInstance returns null until the
        // application's onCreate has run.
        controller = this;
        fireBaseAnalyticsManager = FirebaseAnalytics.getInstance(this);
    }

    public static MyApplication getInstance() {
        return controller;
    }

    /**
     * Created on first use with the application context, so the queue does not hold on to any
     * single activity.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelRequest(TAG) also cancels these.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelRequest(Object tag) {
        // If nothing was ever queued, there is no queue yet and this does nothing.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public static FirebaseAnalytics getFireBaseAnalyticsManager() {
        // Fallback for when the field is still null; it builds the instance from the static
        // application reference.
        if (fireBaseAnalyticsManager == null) {
            synchronized (FirebaseAnalytics.class) {
                fireBaseAnalyticsManager = FirebaseAnalytics.getInstance(controller);
            }
        }
        return fireBaseAnalyticsManager;
    }

}
