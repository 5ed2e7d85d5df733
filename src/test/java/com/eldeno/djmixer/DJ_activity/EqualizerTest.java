/*
 * Robolectric test of deck B's EQ button and the equalizer screen, run under a shadow Equalizer
 * that answers the level-range and band-level queries. It plays deck B, opens its equalizer,
 * checks the passed session id, moves one band bar and reads the level back, then backs out and
 * checks that deck B is the same player and still playing.
 */
package com.eldeno.djmixer.DJ_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.eldeno.djmixer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/** The equalizer screen of a deck. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.DeviceEqualizer.class)
public class EqualizerTest {

    /** A device's equalizer: band levels run from -15 dB to +15 dB and start flat. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * Supplies the values ShadowEqualizer returns for parameter reads; the key buffer holds
         * the parameter id, plus a band index for band queries, as native-order ints.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // A duplicate shares content but not position, and its byte order starts big-endian,
            // so native order is set again before reading the id.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            // A 4-byte key is the level-range query alone; it is answered with two shorts, the
            // minimum and then the maximum in millibels.
            if (key.capacity() == 4 && key.getInt(0) == Equalizer.PARAM_LEVEL_RANGE) {
                return Optional.of(shorts((short) -1500, (short) 1500));
            }
            // An 8-byte key is the band-level query with its band index; every band answers 0, so
            // all bars start in the middle.
            if (key.capacity() == 8 && key.getInt(0) == Equalizer.PARAM_BAND_LEVEL) {
                return Optional.of(shorts((short) 0));
            }
            // Other parameters, such as band count and centre frequencies, keep ShadowEqualizer's
            // answers, which give the 5 bands counted below.
            return super.getDefaultParameter(parameter);
        }

        static ByteBuffer shorts(short... values) {
            // Two bytes per short, in the same native order the reader expects.
            ByteBuffer buffer = ByteBuffer.allocate(2 * values.length).order(ByteOrder.nativeOrder());
            for (short value : values) {
                buffer.putShort(value);
            }
            // The puts advanced the position to the end; rewind so the reader starts at the first
            // short.
            buffer.rewind();
            return buffer;
        }
    }

    @Test
    public void eqBBarsSetBandLevelsAndBackLeavesDeckPlaying() throws Exception {
        ActivityController<DJ_djmixeractivity> mixerController = Host.openMixer();
        DJ_djmixeractivity mixer = mixerController.get();
        Host.touch(mixer, R.id.iv_playB);
        MediaPlayer deckB = DJ_djmixeractivity.recordPlayers[1];

        mixer.findViewById(R.id.btn_eqB).performClick();
        // The mixer is paused by hand, as the system would when the equalizer screen covers it.
        mixerController.pause();
        Intent intent = shadowOf(mixer).peekNextStartedActivity();
        assertEquals(deckB.getAudioSessionId(),
                intent.getIntExtra(DJ_djmixeractivity.extraPrefix + "audioSessionId", -1));
        DJ_equalizerView eq = Host.next(mixer, DJ_equalizerView.class).get();

        LinearLayout bands = eq.findViewById(R.id.eq_bands);
        // Each band adds a label and then a bar, so 5 bands give 10 children.
        assertEquals(5 * 2, bands.getChildCount());
        // Children alternate label, bar, so index 5 is the bar of band 2, the third band.
        SeekBar thirdBand = (SeekBar) bands.getChildAt(5);
        // The maximum is 1500 minus -1500.
        assertEquals(3000, thirdBand.getMax());
        thirdBand.setProgress(2500);
        // Progress 2500 plus the minimum of -1500 sets band 2 to 1000 millibels.
        assertEquals(1000, eq.equalizer.getBandLevel((short) 2));

        eq.onBackPressed();
        assertTrue(eq.isFinishing());
        assertNull(shadowOf(eq).getResultIntent());
        // The mixer is handed what it would receive from the equalizer: its result code and no
        // data.
        mixer.onActivityResult(1, shadowOf(eq).getResultCode(), null);
        mixerController.resume();
        // The deck must be the same player object, not rebuilt, and must play again after resume.
        assertSame(deckB, DJ_djmixeractivity.recordPlayers[1]);
        assertTrue(deckB.isPlaying());
    }
}
