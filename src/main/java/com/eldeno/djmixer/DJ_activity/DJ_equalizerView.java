/*
 * Builds an equalizer screen at run time for the audio session id passed by the mixer, adding a
 * centre-frequency label and a SeekBar to eq_bands for each band the Equalizer reports. A bar's
 * progress is the band level minus the lowest level, so its listener adds minLevel back and writes
 * the level straight to the equalizer. The Equalizer field is package-visible, and the tests read
 * band levels from it.
 */
package com.eldeno.djmixer.DJ_activity;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldeno.djmixer.R;

/**
 * Equalizer for one deck's audio session: a bar per band, labelled with its centre frequency.
 * Sets no result, since the mixer reads any returned data as a picked track.
 */
public class DJ_equalizerView extends Activity {
    Equalizer equalizer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        LinearLayout bandsLayout = findViewById(R.id.eq_bands);

        // Without the extra, session 0 is used.
        int sessionId = getIntent().getIntExtra(
                DJ_djmixeractivity.extraPrefix + "audioSessionId", 0);
        equalizer = new Equalizer(0, sessionId);
        equalizer.setEnabled(true);

        // band levels are in millibels; a bar's progress 0 is the lowest level
        short[] levelRange = equalizer.getBandLevelRange();
        final short minLevel = levelRange[0];
        short maxLevel = levelRange[1];

        // The loop counter is a short because the Equalizer band methods take a short index.
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            // A final copy is needed for the anonymous listener to capture; the loop variable
            // changes every pass.
            final short thisBand = band;
            TextView label = new TextView(this);
            // getCenterFreq returns milliHertz, so integer division by 1000 gives whole hertz,
            // with the fraction dropped.
            label.setText((equalizer.getCenterFreq(band) / 1000) + " Hz");
            bandsLayout.addView(label);

            SeekBar bandBar = new SeekBar(this);
            // For a range of -1500 to 1500 millibels, max is 3000 and a flat band at 0 starts at
            // progress 1500.
            bandBar.setMax(maxLevel - minLevel);
            bandBar.setProgress(equalizer.getBandLevel(band) - minLevel);
            // The listener is attached after the initial setProgress, so setting the starting
            // position writes nothing back to the equalizer.
            bandBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Fires for programmatic setProgress as well as touches; for example, progress
                    // 2500 with minLevel -1500 sets the band to 1000 millibels, and the cast
                    // cannot overflow because progress never exceeds max minus min.
                    equalizer.setBandLevel(thisBand, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bandsLayout.addView(bandBar);
        }
    }
}
