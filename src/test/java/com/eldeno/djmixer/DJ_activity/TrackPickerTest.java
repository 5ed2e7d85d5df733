/*
 * Robolectric tests of loading a track into a deck. The picker queries MediaStore, here answered
 * by a test provider under the "media" authority, lists file names, and returns the chosen path as
 * the "url" extra. Each result is passed to the mixer's onActivityResult by hand, and the tests
 * check which deck plays which source, and that an unreadable track or an empty store produces a
 * toast instead of a change.
 */
package com.eldeno.djmixer.DJ_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldeno.djmixer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/** Loading a track into a deck through the picker. */
@RunWith(RobolectricTestRunner.class)
public class TrackPickerTest {

    /** The device's MediaStore: audio files on external storage and on the system. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Three external paths plus one internal path make four in all, yet the picker is expected
         * to list three rows.
         */
        static final String[] EXTERNAL = {
                "/sdcard/Music/one.mp3", "/sdcard/Music/voice.ogg", "/sdcard/Music/two.mp3"};
        static final String[] INTERNAL = {"/system/media/audio/three.mp3"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // Columns come from the caller's projection, and addRow throws unless that projection
            // has exactly two columns, filled here with a running id and the path.
            MatrixCursor rows = new MatrixCursor(projection);
            // The first path segment of a MediaStore URI is the volume name; "external" gets the
            // storage paths and anything else gets the system path.
            String[] paths = uri.getPathSegments().get(0).equals("external") ? EXTERNAL : INTERNAL;
            for (String path : paths) {
                // The count is read before each add, so ids run 0, 1, 2.
                rows.addRow(new Object[]{rows.getCount(), path});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used by the picker; the other operations answer nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickedTrackPlaysOnDeckBThatWasPlaying() throws Exception {
        // Registered under "media", the authority that MediaStore URIs use.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ActivityController<DJ_djmixeractivity> mixerController = Host.openMixer();
        DJ_djmixeractivity mixer = mixerController.get();
        Host.touch(mixer, R.id.iv_playB);

        Host.touch(mixer, R.id.iv_loadB);
        // The mixer is paused by hand as the picker covers it; deck B keeps playing while the
        // picker is open.
        mixerController.pause();
        ActivityController<DJ_listviewactivity> picker = Host.next(mixer, DJ_listviewactivity.class);
        assertTrue(DJ_djmixeractivity.recordPlayers[1].isPlaying());

        // Runs main-looper work the picker queued, so its list is filled before it is read.
        Host.waitMillis(0);
        RecyclerView list = picker.get().findViewById(R.id.listView1);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("one.mp3", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("three.mp3", ((TextView) list.getChildAt(2)).getText().toString());
        list.getChildAt(2).performClick();

        assertTrue(picker.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        Intent result = shadowOf(picker.get()).getResultIntent();
        // The third row clicked is the internal system path.
        assertEquals("/system/media/audio/three.mp3", result.getStringExtra("url"));

        // the picker leaves: it pauses the mixer's players, the mixer gets the track and resumes
        picker.pause();
        assertFalse(DJ_djmixeractivity.recordPlayers[1].isPlaying());
        mixer.onActivityResult(1, Activity.RESULT_OK, result);
        mixerController.resume();
        picker.stop().destroy();

        assertTrue(DJ_djmixeractivity.recordPlayers[1].isPlaying());
        assertEquals(DataSource.toDataSource("/system/media/audio/three.mp3"),
                shadowOf(DJ_djmixeractivity.recordPlayers[1]).getDataSource());
        assertFalse(DJ_djmixeractivity.recordPlayers[0].isPlaying());
    }

    @Test
    public void trackThatCannotBeReadLeavesDeckPlayingItsBeat() throws Exception {
        // Any player given this path throws IOException from setDataSource.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/gone.mp3"),
                new IOException("gone"));
        DJ_djmixeractivity mixer = Host.openMixer().get();
        Host.touch(mixer, R.id.iv_playA);
        Host.touch(mixer, R.id.iv_loadA);
        // the next player throws on calls in the wrong state, as a device's do
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // The listener is static, so it removes itself to limit the emulation to the first
            // player created.
            ShadowMediaPlayer.setCreateListener(null);
        });

        // The result is delivered directly, as if a picker had returned this path.
        mixer.onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("url", "/sdcard/Music/gone.mp3"));

        // Deck A keeps playing its earlier track, and the toast names the path that failed.
        assertTrue(DJ_djmixeractivity.recordPlayers[0].isPlaying());
        assertEquals("Can't play /sdcard/Music/gone.mp3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerWithoutMediaSaysSoAndStaysOpen() throws Exception {
        DJ_djmixeractivity mixer = Host.openMixer().get();
        Host.touch(mixer, R.id.iv_loadA);

        // No provider is registered in this test, so the picker's query finds no media.
        Activity picker = Host.next(mixer, DJ_listviewactivity.class).get();

        assertEquals("no media found", ShadowToast.getTextOfLatestToast());
        // The picker shows the toast and stays open rather than finishing.
        assertFalse(picker.isFinishing());
    }
}
