// Stand-in for Google Mobile Ads (no ad network can be reached here): a full-screen ad that loads
// as a banner does, answering "no fill" on the main looper after loadAd has returned, so it is
// never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdView adView;

    public InterstitialAd(Context context) {
        adView = new AdView(context);
    }

    public void setAdUnitId(String adUnitId) {
        adView.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener adListener) {
        adView.setAdListener(adListener);
    }

    /**
     * The request is never read, unlike the library, which sends it.
     */
    public void loadAd(AdRequest request) {
        adView.loadAd(request);
    }

    /** No load ever succeeds here. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing shows. */
    public void show() {
    }
}
