/*
 * Callback that receives the Volley error of a failed request.
 */
package com.ixdeza.livescore.volley;

import com.android.volley.VolleyError;

public interface HttpError {
    void onHttpError(VolleyError error);
}
