// Stand-in for Google Mobile Ads (no ad network can be reached here): a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The answer of every load here: the network has no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
