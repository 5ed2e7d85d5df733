/*
 * Screen between the start screen and the mixer: it shows a loaded interstitial when started with
 * the "isaddshow" extra, and its play button starts the mixer and closes itself.
 */
package com.eldeno.djmixer.DJ_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldeno.djmixer.R;

/**
 * Opens the mixer. Reached again from the mixer's back with "isaddshow", which shows an
 * interstitial.
 */
public class DJ_Letsplay extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letsplay);
        // Only the extra's presence is checked, never its value, so the start screen's Let's play,
        // which adds no extra, shows no ad; if neither ad has loaded yet, nothing is shown.
        if (getIntent().hasExtra("isaddshow")) {
            DJ_SplashScreen.showLoadedInterstitial();
        }
    }

    /** The mixer's back opens a new DJ_Letsplay, so this one closes. */
    public void play(View view) {
        startActivity(new Intent(this, DJ_djmixeractivity.class));
        finish();
    }
}
