/*
 * Callback that receives the response of a request that succeeded.
 */
package com.ixdeza.livescore.volley;

public interface HttpListener {
    void onHttpResponse(Object response);
}
