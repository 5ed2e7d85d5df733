/*
 * Robolectric tests of the mixer screen; before each test it is reached through Host.openMixer,
 * and its controls are worked by touches, clicks and bar progress. Decks and loop pads are read
 * through the mixer's static recordPlayers and loopPlayers arrays, sound effects through shadow
 * SoundPools, and recording through a shadow MediaRecorder whose state and output path are
 * checked. Timing checks advance the main looper with Host.waitMillis rather than sleeping.
 */
package com.eldeno.djmixer.DJ_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldeno.djmixer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;

/** The mixer's controls, each through touches on its own views and bars. */
@RunWith(RobolectricTestRunner.class)
public class MixerTest {
    ActivityController<DJ_djmixeractivity> controller;
    DJ_djmixeractivity mixer;

    @Before
    public void openMixer() throws Exception {
        controller = Host.openMixer();
        mixer = controller.get();
    }

    /**
     * Returns the resource the ImageView's current drawable was created from, so play, pause and
     * record icons can be told apart.
     */
    int icon(int id) {
        return shadowOf(((ImageView) mixer.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    float volume(int deck) {
        // Only the left channel is read; the tests take it as the deck's volume.
        return shadowOf(DJ_djmixeractivity.recordPlayers[deck]).getLeftVolume();
    }

    @Test
    public void opensWithPlayersAndBarsAtStart() {
        for (int i = 0; i < 2; i++) {
            // Index 0 is deck A and index 1 is deck B; neither plays on opening.
            assertFalse(DJ_djmixeractivity.recordPlayers[i].isPlaying());
        }
        for (int i = 0; i < 6; i++) {
            assertNotNull(DJ_djmixeractivity.loopPlayers[i]);
        }
        assertEquals(50, ((SeekBar) mixer.findViewById(R.id.sb_AB_volume)).getProgress());
        // Level bars start at 12 and 2; with the crossfader at 50 these give the starting volumes
        // checked in crossfaderAndLevelBarsSetDeckVolumes.
        assertEquals(12, ((SeekBar) mixer.findViewById(R.id.sb_levelA_volume)).getProgress());
        assertEquals(2, ((SeekBar) mixer.findViewById(R.id.sb_levelB_volume)).getProgress());
        assertEquals(50, ((SeekBar) mixer.findViewById(R.id.sb_pitch_fx)).getProgress());
        assertEquals(View.VISIBLE, mixer.findViewById(R.id.btn_eqA).getVisibility());
        assertEquals("Air Horn", ((Button) mixer.findViewById(R.id.btn_fx)).getText().toString());
    }

    @Test
    public void playTogglesAndStopRewindsEachDeck() {
        int[][] decks = {{R.id.iv_playA, R.id.iv_stopA, R.id.iv_record1},
                {R.id.iv_playB, R.id.iv_stopB, R.id.iv_record2}};
        for (int deck = 0; deck < 2; deck++) {
            int play = decks[deck][0];
            Host.touch(mixer, play);
            assertTrue(DJ_djmixeractivity.recordPlayers[deck].isPlaying());
            assertEquals(R.drawable.pause_bottom, icon(play));
            // A playing deck's record view carries an animation.
            assertNotNull(mixer.findViewById(decks[deck][2]).getAnimation());

            // The looper clock moves 500 ms so the player's position passes 500 before the pause.
            Host.waitMillis(500);
            Host.touch(mixer, play);
            assertFalse(DJ_djmixeractivity.recordPlayers[deck].isPlaying());
            assertEquals(R.drawable.play_bottom, icon(play));

            // a paused deck keeps its place on stop
            int pausedAt = DJ_djmixeractivity.recordPlayers[deck].getCurrentPosition();
            assertTrue(pausedAt >= 500);
            Host.touch(mixer, decks[deck][1]);
            // Runs any work the stop touch posted before the position is read.
            Host.waitMillis(0);
            assertEquals(pausedAt, DJ_djmixeractivity.recordPlayers[deck].getCurrentPosition());

            // This time stop is touched while the deck plays, which both stops it and rewinds it
            // to 0.
            Host.touch(mixer, play);
            Host.touch(mixer, decks[deck][1]);
            Host.waitMillis(0);
            assertFalse(DJ_djmixeractivity.recordPlayers[deck].isPlaying());
            assertEquals(0, DJ_djmixeractivity.recordPlayers[deck].getCurrentPosition());
            assertEquals(R.drawable.play_bottom, icon(play));
        }
    }

    @Test
    public void crossfaderAndLevelBarsSetDeckVolumes() {
        // Expected volume is crossfader share times level over 15: with the crossfader at 50, deck
        // A gets 0.5 × 12/15 = 0.4 and deck B gets 0.5 × 2/15 ≈ 0.067.
        assertEquals(0.5f * 12 / 15, volume(0), 1e-4);
        assertEquals(0.5f * 2 / 15, volume(1), 1e-4);

        ((SeekBar) mixer.findViewById(R.id.sb_AB_volume)).setProgress(100);
        // At 100 the crossfader mutes A and gives B a full share: 1 × 2/15.
        assertEquals(0f, volume(0), 1e-4);
        assertEquals(2f / 15, volume(1), 1e-4);

        ((SeekBar) mixer.findViewById(R.id.sb_levelB_volume)).setProgress(15);
        // Level 15 of 15 at a full share gives volume 1.
        assertEquals(1f, volume(1), 1e-4);
    }

    @Test
    public void fxArrowsWrapBothWaysAndFxButtonPlaysAtPitch() {
        Button fx = mixer.findViewById(R.id.btn_fx);
        // The shadow pool records each play along with its rate.
        ShadowSoundPool pool = shadowOf(mixer.fxPool);

        Host.touch(mixer, R.id.iv_fx_left);
        // Left from the first effect, Air Horn, wraps around to the last one, Gun Shot.
        assertEquals("Gun Shot", fx.getText().toString());
        ((SeekBar) mixer.findViewById(R.id.sb_pitch_fx)).setProgress(100);
        Host.touch(mixer, R.id.btn_fx);
        // At full pitch the Gun Shot sound, resource fx14, plays at rate 2.01.
        assertEquals(2.01f, pool.getResourcePlaybacks(R.raw.fx14).get(0).rate, 1e-4);

        Host.touch(mixer, R.id.iv_fx_right);
        assertEquals("Air Horn", fx.getText().toString());
        Host.touch(mixer, R.id.iv_fx_right);
        // Right from Air Horn moves forward to Siren, whose sound is fx2.
        assertEquals("Siren", fx.getText().toString());
        Host.touch(mixer, R.id.btn_fx);
        assertTrue(pool.wasResourcePlayed(R.raw.fx2));
    }

    @Test
    public void loopPadTogglesAndStopRewinds() {
        // The first tap on the third pad starts loopPlayers[2] and shows the pause icon.
        Host.touch(mixer, R.id.iv_loop3);
        assertTrue(DJ_djmixeractivity.loopPlayers[2].isPlaying());
        assertEquals(R.drawable.pause_a, icon(R.id.iv_loop3));

        Host.waitMillis(300);
        // A second tap on a loop pad both stops and rewinds, unlike a deck's play button, which
        // keeps its place.
        Host.touch(mixer, R.id.iv_loop3);
        Host.waitMillis(0);
        assertFalse(DJ_djmixeractivity.loopPlayers[2].isPlaying());
        assertEquals(0, DJ_djmixeractivity.loopPlayers[2].getCurrentPosition());
        assertEquals(R.drawable.play_e, icon(R.id.iv_loop3));
    }

    @Test
    public void scratchSoundsOnlyOverPlayingDeck() {
        Host.touch(mixer, R.id.iv_record1);
        // Touching deck A's record while the deck is stopped plays no scratch; scratch3 belongs to
        // deck A's pool and scratch4 to deck B's.
        assertFalse(shadowOf(mixer.scratchPoolA).wasResourcePlayed(R.raw.scratch3));

        Host.touch(mixer, R.id.iv_playA);
        Host.touch(mixer, R.id.iv_record1);
        assertTrue(shadowOf(mixer.scratchPoolA).wasResourcePlayed(R.raw.scratch3));

        Host.touch(mixer, R.id.iv_playB);
        Host.touch(mixer, R.id.iv_record2);
        assertTrue(shadowOf(mixer.scratchPoolB).wasResourcePlayed(R.raw.scratch4));
    }

    @Test
    public void syncRewindsAndRestartsWhatPlays() {
        Host.touch(mixer, R.id.iv_playA);
        Host.touch(mixer, R.id.iv_loop1);
        // Both players run 400 ms so that a rewind to 0 can be observed.
        Host.waitMillis(400);

        Host.touch(mixer, R.id.btn_sync);

        assertTrue(DJ_djmixeractivity.recordPlayers[0].isPlaying());
        assertTrue(DJ_djmixeractivity.loopPlayers[0].isPlaying());
        // each was sent back to 0 before any restarted
        assertEquals(0, shadowOf(DJ_djmixeractivity.recordPlayers[0]).getPendingSeek());
        assertEquals(0, shadowOf(DJ_djmixeractivity.loopPlayers[0]).getPendingSeek());
        // Deck B was never started, and sync leaves it stopped.
        assertFalse(DJ_djmixeractivity.recordPlayers[1].isPlaying());
    }

    @Test
    public void recordButtonStartsTimerAndSecondTapKeepsFile() throws Exception {
        View start = mixer.findViewById(R.id.start);

        start.performClick();
        ShadowMediaRecorder recorder = shadowOf(mixer.recorder);
        // The first click creates the recorder and starts recording.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        File folder = new File(Environment.getExternalStorageDirectory(), "DJ Name Mixer");
        // Recordings go into "DJ Name Mixer" on external storage, the same folder the creations
        // list reads in AppFlowTest.
        assertEquals(folder.getAbsolutePath(), new File(recorder.getOutputPath()).getParent());
        assertEquals(R.drawable.ic_fiber_manual_record_black_24dp, icon(R.id.start));
        Host.waitMillis(250);
        // After 250 ms the timer shows 0:00.2, so the tenths digit drops the remaining 0.05 s.
        assertEquals("0:00.2", ((TextView) mixer.findViewById(R.id.timer)).getText().toString());

        // Robolectric's recorder writes no bytes: the file stands in for what it would write
        assertTrue(mixer.recordFile.createNewFile());
        start.performClick();
        // The second click releases the recorder, clears the field and restores the idle icon.
        assertNull(mixer.recorder);
        assertEquals(R.drawable.record_offf, icon(R.id.start));
        assertTrue(mixer.recordFile.exists());
        Host.waitMillis(500);
        // The timer stays at its last value once recording has stopped, even after another 500 ms.
        assertEquals("0:00.2", ((TextView) mixer.findViewById(R.id.timer)).getText().toString());
    }

    /** A device whose microphone can't be had, e.g. without the permission. */
    @Implements(MediaRecorder.class)
    public static class NoMicrophone extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // prepare fails the way it does on a device that cannot open the microphone.
            throw new IllegalStateException("no microphone");
        }
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void recordButtonThatCannotRecordStaysReady() {
        mixer.findViewById(R.id.start).performClick();

        // After the failed start there is no recorder, readyToRecord is still true and the icon is
        // unchanged, the same state as before the click.
        assertNull(mixer.recorder);
        assertTrue(mixer.readyToRecord);
        assertEquals(R.drawable.record_offf, icon(R.id.start));
    }

    @Test
    public void closingMixerWhileRecordingStopsAndKeepsIt() throws Exception {
        mixer.findViewById(R.id.start).performClick();
        ShadowMediaRecorder recorder = shadowOf(mixer.recorder);
        assertTrue(mixer.recordFile.createNewFile());
        Host.waitMillis(250);

        // Destroying the activity mid-recording must release the recorder, keep the file and
        // freeze the timer.
        controller.pause().stop().destroy();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(mixer.recordFile.exists());
        Host.waitMillis(500);
        assertEquals("0:00.2", ((TextView) mixer.findViewById(R.id.timer)).getText().toString());
    }

    @Test
    public void leavingPausesAndReturningResumesUnlessPickerOrEqIsOpen() {
        Host.touch(mixer, R.id.iv_playA);
        Host.touch(mixer, R.id.iv_loop2);

        // Pausing stops every playing deck and loop; resuming restarts only those that were
        // playing, so deck B stays stopped.
        controller.pause();
        assertFalse(DJ_djmixeractivity.recordPlayers[0].isPlaying());
        assertFalse(DJ_djmixeractivity.loopPlayers[1].isPlaying());
        controller.resume();
        assertTrue(DJ_djmixeractivity.recordPlayers[0].isPlaying());
        assertTrue(DJ_djmixeractivity.loopPlayers[1].isPlaying());
        assertFalse(DJ_djmixeractivity.recordPlayers[1].isPlaying());

        // Once the equalizer has been opened, pausing the mixer leaves deck A playing.
        mixer.findViewById(R.id.btn_eqB).performClick();
        controller.pause();
        assertTrue(DJ_djmixeractivity.recordPlayers[0].isPlaying());
    }

    @Test
    public void lineButtonBuildsWavePaints() {
        // performClick returns true only when a click listener ran, so this checks that the line
        // button has one and that running it does not throw.
        assertTrue(mixer.findViewById(R.id.line).performClick());
    }
}
