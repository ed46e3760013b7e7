/*
 * Static helpers that show Google Mobile Ads interstitials and banners. initInterstitialAd opens a
 * cancelable loading dialog, builds a new interstitial in the shared static field, starts its load
 * and shows it as soon as it loads, dismissing the dialog on load or failure.
 * displayInterstitialAd reads that same field: with no loaded ad it starts that load-and-show
 * flow, otherwise it only swaps in a listener that starts a fresh load when the ad is closed.
 * initBannerAdsOnActivity starts the ads SDK, puts a banner into a container of the activity and
 * hides the container if the banner fails.
 */
package com.ixdeza.livescore.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class GoogleUtility {
    /**
     * Shared by both interstitial methods and replaced on each initInterstitialAd call, so only
     * the most recent ad object is reachable here.
     */
    public static InterstitialAd interstitialAd;
    private static AdRequest interstitialRequest;
    /**
     * Holds the latest loading dialog; the listener dismisses its own captured copy rather than
     * reading this field.
     */
    private static ProgressDialog progressDialog;

    //Add Interstitial Ad
    public static void initInterstitialAd(final Context activity) {

        //init and show new progressbar
        final ProgressDialog dialog = progressDialog = ProgressDialog.show(activity, "Loading...", "Please wait...", true, true);

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Showing on load means one call to initInterstitialAd both fetches and displays
                // an ad.
                interstitialAd.show();
                dialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                dialog.dismiss();
                super.onAdFailedToLoad(i);
            }
        });


    }

    public static void displayInterstitialAd(final Context activity) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {

            Log.e("Loaded", "InterstitialAd loaded");

            // This replaces the listener set in initInterstitialAd, so from now on the ad's close
            // event triggers a new load-and-show cycle.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    GoogleUtility.initInterstitialAd(activity);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        } else {
            // Reached when no ad exists or it is not loaded yet; a new ad object and loading
            // dialog are created either way.
            initInterstitialAd(activity);
        }
    }

    //Add Banner Ads on Activity
    @SuppressLint("WrongConstant")
    public static void initBannerAdsOnActivity(Activity activity, int id) {
        // The completion callback is empty, so the banner below is requested without waiting for
        // initialization to finish.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        final AdView bannerAdmob = new AdView(activity);
        bannerAdmob.setAdSize(AdSize.SMART_BANNER);
        bannerAdmob.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // The view with this id must be a LinearLayout, or the assignment throws.
        final LinearLayout linearLayout = activity.findViewById(id);
        // A missing view id gives null, and then no banner is added or loaded.
        if (linearLayout != null) {
            linearLayout.addView(bannerAdmob);
            linearLayout.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdmob.loadAd(adRequest);
            bannerAdmob.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Hiding the container on failure frees the space it took on screen.
                    linearLayout.setVisibility(View.GONE);
                }
            });

        }

    }

}
