/*
 * Answers whether the device is online, judged from the system's active network.
 */
package com.ixdeza.livescore.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtility {
    private final Context context;

    private NetworkUtility(Context context) {
        // The application context is kept, so holding an instance does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public static NetworkUtility getInstance(Context context) {
        // Builds a new instance on every call.
        return new NetworkUtility(context);
    }

    /**
     * True while the system has an active network that is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
