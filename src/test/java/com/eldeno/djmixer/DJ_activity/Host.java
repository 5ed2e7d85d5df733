/*
 * Test helper that steps Robolectric activities as the system would: launch resolves the package's
 * launcher intent, next takes the last intent an activity started and builds the named activity
 * from it, and openMixer chains these steps through the screens. Every launch first installs a
 * media-info provider so that the MediaPlayers the mixer creates can be prepared and played.
 */
package com.eldeno.djmixer.DJ_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import com.eldeno.djmixer.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Starts the app as its launcher does, follows the screens it opens and touches their views. */
final class Host {

    /** Robolectric's MediaPlayer plays only sources it has media info for: a minute each. */
    static void mediaInfo() {
        // Every source gets a 60000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static Activity launch() throws ClassNotFoundException {
        mediaInfo();
        // Asking the package manager follows whichever activity the manifest marks as launcher,
        // instead of naming it in the test.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.eldeno.djmixer");
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> first = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(first, launcher).setup().get();
    }

    /** The screen that from started last, which must be a cls, created and resumed. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // followed once; if nothing was started, the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // A fresh instance is built; the from activity's lifecycle is not advanced, so tests pause
        // it themselves where that matters.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Splash, start screen, Let's play, Play: the mixer. */
    static ActivityController<DJ_djmixeractivity> openMixer() throws ClassNotFoundException {
        Activity start = next(launch(), DJ_StartActivity.class).get();
        start.findViewById(R.id.btn_letsplay).performClick();
        Activity letsplay = next(start, DJ_Letsplay.class).get();
        // Let's play's button finishes that screen and starts the mixer, whose intent the next
        // call takes.
        letsplay.findViewById(R.id.btn_play).performClick();
        return next(letsplay, DJ_djmixeractivity.class);
    }

    /** A finger down on the view, which is all the mixer's touch listener acts on. */
    static void touch(Activity activity, int id) {
        // Down time, event time and coordinates are all 0, and no matching ACTION_UP is sent.
        activity.findViewById(id).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static void waitMillis(long millis) {
        // Runs the main-looper tasks due within the given time and advances the clock; 0 runs only
        // work already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Static helpers only, so instances cannot be made.
     */
    private Host() {
    }
}
