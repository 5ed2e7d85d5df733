/*
 * Robolectric tests that drive the app from its launcher intent through the splash, start screen,
 * Let's play, mixer and My creations, building each activity from the intent its predecessor
 * started through Host. They check which screens finish, which intents carry "isaddshow", and what
 * the creations list shows for a recordings folder on external storage.
 */
package com.eldeno.djmixer.DJ_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldeno.djmixer.R;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The app's start and its screens around the mixer. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Test
    public void splashLoadsInterstitialsAndOpensStartScreen() throws Exception {
        Activity splash = Host.launch();

        assertTrue(splash instanceof DJ_SplashScreen);
        // The splash calls finish inside onCreate, so it is already finishing once setup returns.
        assertTrue(splash.isFinishing());
        // The loads were only started; neither ad reports loaded by the time the splash has
        // finished.
        assertFalse(DJ_SplashScreen.facebookInterstitial.isAdLoaded());
        assertFalse(DJ_SplashScreen.googleInterstitial.isLoaded());
        Host.next(splash, DJ_StartActivity.class);
    }

    @Test
    public void startScreenOpensLetsPlayAndMyCreations() throws Exception {
        Activity start = Host.next(Host.launch(), DJ_StartActivity.class).get();

        start.findViewById(R.id.btn_letsplay).performClick();
        Host.next(start, DJ_Letsplay.class);
        // Unlike My creations, Let's play leaves the start screen open underneath.
        assertFalse(start.isFinishing());

        start.findViewById(R.id.btn_mycreation).performClick();
        // Peeking leaves the intent queued, so the following Host.next can still take it off and
        // check its target.
        Intent creations = shadowOf(start).peekNextStartedActivity();
        assertTrue(creations.hasExtra("isaddshow"));
        Host.next(start, DJ_mycreationactivity.class);
        assertTrue(start.isFinishing());
    }

    @Test
    public void mixerBackOpensLetsPlayWithAd() throws Exception {
        DJ_djmixeractivity mixer = Host.openMixer().get();

        // Back from the mixer finishes it and starts DJ_Letsplay with the ad extra.
        mixer.onBackPressed();

        assertTrue(mixer.isFinishing());
        // Peeked rather than taken, so Host.next can consume the same intent afterwards.
        Intent letsplay = shadowOf(mixer).peekNextStartedActivity();
        assertTrue(letsplay.hasExtra("isaddshow"));
        Host.next(mixer, DJ_Letsplay.class);
    }

    @Test
    public void myCreationsListsRecordingsOnceAndBackOpensStart() throws Exception {
        // The folder and two empty files are created before the app starts, so the first opening
        // of the creations list finds them.
        File folder = new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer");
        folder.mkdirs();
        new File(folder, "20260101_120000000.mp3").createNewFile();
        new File(folder, "20260102_120000000.mp3").createNewFile();
        Activity start = Host.next(Host.launch(), DJ_StartActivity.class).get();
        start.findViewById(R.id.btn_mycreation).performClick();
        // Kept so that a second creations screen can be built from the very same intent.
        Intent intent = shadowOf(start).peekNextStartedActivity();

        // The first instance is created and resumed here and reads the folder once.
        Host.next(start, DJ_mycreationactivity.class);
        // opened a second time: the files found the first time are not listed again
        DJ_mycreationactivity creations =
                Robolectric.buildActivity(DJ_mycreationactivity.class, intent).setup().get();

        ListView list = creations.findViewById(R.id.lvMyCreation);
        // Two rows after two openings, not four, is what the test requires of repeated loading.
        assertEquals(2, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        // Either name is accepted as the first row because the folder listing has no fixed order.
        assertTrue(row.getText().toString().matches("2026010[12]_120000000.mp3"));
        LinearLayout banner = creations.findViewById(R.id.creatiobanner);
        // The banner container's first child is expected to be a Facebook AdView.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        creations.onBackPressed();
        Host.next(creations, DJ_StartActivity.class);
    }

    @Test
    public void myCreationsOpensEmptyWithoutRecordingsFolder() throws Exception {
        Activity start = Host.next(Host.launch(), DJ_StartActivity.class).get();
        start.findViewById(R.id.btn_mycreation).performClick();

        DJ_mycreationactivity creations = Host.next(start, DJ_mycreationactivity.class).get();

        ListView list = creations.findViewById(R.id.lvMyCreation);
        // No folder is created in this test, so the list opens with zero rows and no crash.
        assertEquals(0, list.getAdapter().getCount());
    }
}
