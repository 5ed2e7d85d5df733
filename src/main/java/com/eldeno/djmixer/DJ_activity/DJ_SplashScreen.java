/*
 * Launcher activity that creates both interstitial ads, starts loading them into static fields,
 * then opens the start screen and finishes at once without setting a layout. Later screens call
 * showLoadedInterstitial, which reads those shared fields and shows the Facebook ad in preference
 * to the Google one.
 */
package com.eldeno.djmixer.DJ_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldeno.djmixer.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Launcher. Asks both interstitials to load, so later screens can show whichever is ready, then
 * opens the start screen.
 */
public class DJ_SplashScreen extends Activity {
    /**
     * Static so it outlives this short-lived activity and can be read from other screens; it stays
     * null until the first onCreate here.
     */
    public static com.facebook.ads.InterstitialAd facebookInterstitial;
    public static InterstitialAd googleInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        facebookInterstitial = new com.facebook.ads.InterstitialAd(this,
                getString(R.string.fb_interstitial));
        // Neither load is awaited before the start screen opens; the tests find both ads still not
        // loaded when the splash has finished.
        facebookInterstitial.loadAd();

        googleInterstitial = new InterstitialAd(this);
        googleInterstitial.setAdUnitId(getString(R.string.google_interstitial));
        googleInterstitial.loadAd(new AdRequest.Builder().build());

        startActivity(new Intent(this, DJ_StartActivity.class));
        finish();
    }

    /**
     * Shows the Facebook interstitial if it has loaded. The Google ad is the fallback, used only
     * if the Facebook one isn't loaded.
     */
    public static void showLoadedInterstitial() {
        // The null checks cover a call made before any splash onCreate; when neither ad reports
        // loaded, the call does nothing.
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else if (googleInterstitial != null && googleInterstitial.isLoaded()) {
            googleInterstitial.show();
        }
    }
}
