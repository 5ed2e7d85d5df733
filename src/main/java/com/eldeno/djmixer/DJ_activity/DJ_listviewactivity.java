/*
 * Builds a picker of MP3 files found through MediaStore. onCreate queries the external and then
 * the internal audio tables through queryMedia and keeps paths ending in "mp3" in mediaPaths. It
 * then derives each bare file name for the adapter. A tap returns the path at that position as the
 * "url" extra with RESULT_OK and finishes the activity. While this screen pauses and resumes, it
 * pauses and restarts the players held in DJ_djmixeractivity's static arrays, using their resume
 * flags to remember which ones were playing.
 */
package com.eldeno.djmixer.DJ_activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldeno.djmixer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.MediaListAdapter;

/**
 * Lists the MP3 audio files known to MediaStore and returns the one tapped to the caller as the
 * "url" extra with RESULT_OK.
 */
public class DJ_listviewactivity extends Activity {
    RecyclerView listView;
    String selectedUrl;
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
    Vector<String> fileNames = new Vector<>();
    List<String> displayNames = new ArrayList<>();
    Vector<String> mediaPaths = new Vector<>();
    int selectedIndex = 0;

    /**
     * Returns null instead of throwing when there is no ContentResolver or the provider raises
     * UnsupportedOperationException, so callers must null-check. A positive limit is appended as a
     * "limit" query parameter, e.g. limit 20 gives a URI ending in ?limit=20; onCreate passes 0,
     * so its queries carry no limit.
     */
    public static Cursor queryMedia(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                if (limit > 0) {
                    uri = uri.buildUpon().appendQueryParameter("limit", String.valueOf(limit)).build();
                }
                return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            }
            return null;
        } catch (UnsupportedOperationException unused) {
            return null;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.list_view_activity);
        // Column index 1, read below, is "_data", the file path; only rows whose is_music is
        // non-zero are requested.
        String[] projection = new String[]{"_id", "_data"};
        Cursor externalCursor = queryMedia(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "is_music != 0 ", null, null, 0);
        Cursor internalCursor = queryMedia(this, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, "is_music != 0 ", null, null, 0);
        if (externalCursor != null) {
            for (int i = 0; i < externalCursor.getCount(); i++) {
                externalCursor.moveToPosition(i);
                String path = externalCursor.getString(1);
                // The suffix test is case-sensitive, so "track.MP3" is skipped.
                if (path.endsWith("mp3")) {
                    this.mediaPaths.addElement(path);
                }
            }
            externalCursor.close();
        }
        // Internal results are appended after external ones, so list positions follow that order.
        if (internalCursor != null) {
            for (int i = 0; i < internalCursor.getCount(); i++) {
                internalCursor.moveToPosition(i);
                String path = internalCursor.getString(1);
                if (path.endsWith("mp3")) {
                    this.mediaPaths.addElement(path);
                }
            }
            internalCursor.close();
        }
        // displayNames is filled in the same order as mediaPaths, which lets a tapped position
        // index straight into mediaPaths. The name is the text after the last slash:
        // "/sdcard/Music/a.mp3" gives "a.mp3", and a path with no slash is kept whole because
        // lastIndexOf returns -1.
        for (int i = 0; i < this.mediaPaths.size(); i++) {
            this.fileNames.addElement(this.mediaPaths.get(i).substring(this.mediaPaths.get(i).lastIndexOf("/") + 1));
            this.displayNames.add(this.mediaPaths.get(i).substring(this.mediaPaths.get(i).lastIndexOf("/") + 1));
        }
        this.listView = findViewById(R.id.listView1);
        this.listView.setLayoutManager(new LinearLayoutManager(this));
        MediaListAdapter lineAdapter = new MediaListAdapter(this, this.displayNames);
        lineAdapter.setOnItemClickListener(new MediaListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, View v) {
                // Scans for the index equal to the tapped position; a position outside mediaPaths
                // leaves the activity open with no result set.
                for (int j = 0; j < mediaPaths.size(); j++) {
                    if (j == i) {
                        selectedUrl = mediaPaths.elementAt(j);
                        Intent intent = new Intent();
                        intent.putExtra("url", selectedUrl);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }
            }
        });

        this.listView.setAdapter(lineAdapter);
        // With nothing found, the list stays empty and only a toast is shown.
        if (this.mediaPaths.isEmpty()) {
            Toast.makeText(this, "no media found", Toast.LENGTH_LONG).show();
            return;
        }
        this.selectedUrl = this.mediaPaths.elementAt(this.selectedIndex);
        this.selectedUrl.length();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each player that is playing is paused and flagged, so onResume restarts exactly those;
     * players already stopped stay unflagged.
     */
    public void onPause() {
        for (int i = 0; i < DJ_djmixeractivity.recordPlayers.length; i++) {
            if (DJ_djmixeractivity.recordPlayers[i].isPlaying()) {
                DJ_djmixeractivity.recordPlayers[i].pause();
                DJ_djmixeractivity.recordResumeFlags[i] = true;
            }
        }
        for (int j = 0; j < DJ_djmixeractivity.loopPlayers.length; j++) {
            if (DJ_djmixeractivity.loopPlayers[j].isPlaying()) {
                DJ_djmixeractivity.loopPlayers[j].pause();
                DJ_djmixeractivity.loopResumeFlags[j] = true;
            }
        }
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Clearing each flag after start means a player is restarted once per pause, not again on
        // later resumes.
        for (int i = 0; i < DJ_djmixeractivity.recordPlayers.length; i++) {
            if (DJ_djmixeractivity.recordResumeFlags[i]) {
                DJ_djmixeractivity.recordPlayers[i].start();
                DJ_djmixeractivity.recordResumeFlags[i] = false;
            }
        }
        for (int j = 0; j < DJ_djmixeractivity.loopPlayers.length; j++) {
            if (DJ_djmixeractivity.loopResumeFlags[j]) {
                DJ_djmixeractivity.loopPlayers[j].start();
                DJ_djmixeractivity.loopResumeFlags[j] = false;
            }
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        final DJ_listviewactivity activity;

        ItemClickListener(DJ_listviewactivity activity) {
            this.activity = activity;
        }

        /**
         * Same lookup as the adapter callback in onCreate, driven by an AdapterView position
         * instead.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            for (int i = 0; i < activity.mediaPaths.size(); i++) {
                if (i == position) {
                    activity.selectedUrl = activity.mediaPaths.elementAt(i);
                    Intent intent = new Intent();
                    intent.putExtra("url", activity.selectedUrl);
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                    return;
                }
            }
        }
    }

}
