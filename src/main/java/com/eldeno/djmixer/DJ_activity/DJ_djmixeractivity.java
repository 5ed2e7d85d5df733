/*
 * Runs a two-deck DJ mixer screen with two looping deck MediaPlayers (A and B), six loop players
 * toggled by touch, and three single-stream SoundPools for scratch and effect samples. onCreate
 * calls setupMixer, which builds the players, pools, equalizer and view listeners. The activity is
 * itself the touch and seekbar listener: each ACTION_DOWN is routed by view id, and each slider
 * change becomes a volume or rate update. Deck volume is the crossfader share times the deck's
 * level slider divided by the stream maximum. Track picking and the equalizer screen go through
 * startActivityForResult with awaitingResult set, so onPause leaves playback running. A start
 * button toggles microphone recording to a timestamped file, and a handler timer refreshes the
 * elapsed time and samples amplitude every 100 ms.
 */
package com.eldeno.djmixer.DJ_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldeno.djmixer.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import unnamed.WaveformPainter;

/**
 * The activity registers itself as listener for touches, seekbars and SoundPool loads. The dialog
 * onClick and onLoadComplete bodies are empty, so load completion is never waited for.
 */
public class DJ_djmixeractivity extends Activity implements DialogInterface.OnClickListener,
        SoundPool.OnLoadCompleteListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Tag for the Log.d calls in eqA, eqB and setupMixer.
     */
    private final String logTag = "myLogs";
    /**
     * Loaded from R.array.fx_array. fxIndex wraps over this array's length, and the same index
     * reads fxResIds, so the two arrays are walked in step.
     */
    String[] fxNames;
    String[] musicNames;
    /**
     * Set true just before startActivityForResult and cleared in onActivityResult. While it is
     * true, onPause leaves every player running.
     */
    boolean awaitingResult = false;
    /**
     * Deck A's record image. It gets the spin animation while playing, and touching it plays a
     * scratch.
     */
    ImageView record1View;
    ImageView record2View;
    Button fxButton;
    /**
     * Two separate instances of R.anim.rotate, so cancelling one deck's spin leaves the other
     * turning.
     */
    Animation record1Animation;
    Animation record2Animation;

    // SoundPool для скретчей
    SoundPool scratchPoolA;
    /**
     * Both scratch pools and fxPool are built with maxStreams 1, so each plays at most one stream
     * at a time.
     */
    SoundPool scratchPoolB;
    // SoundPool для fx
    SoundPool fxPool;

    // id звуков в SoundPool
    int fxSoundId;
    /**
     * Sample ids returned by SoundPool.load and later passed to play.
     */
    int scratchSoundA;
    int scratchSoundB;

    // id потоков fx, scratchA/B
    // требуется id потока fx чтобы менять параметры (тон) при проигрывании
    // scratch проигрываем всегда один поток, id не требуются
    int fxStreamId;


    // keys for extras
    public static String extraPrefix;

    // seekbars
    SeekBar crossfaderBar;
    /**
     * Runs from 0 to maxVolume and starts at 85% of it. Its progress divided by maxVolume gives
     * deck A's level factor.
     */
    SeekBar levelABar;
    /**
     * Same range as levelABar, but it starts at 15% of maxVolume.
     */
    SeekBar levelBBar;
    /**
     * Progress p becomes the SoundPool rate p*2/100. For example, 50 gives 1.0 (normal speed) and
     * 75 gives 1.5.
     */
    SeekBar pitchBar;


    // current fx index
    // меняются при нажатии кнопок left/right
    // используется в listener для переключателя типа fx
    int fxIndex = 0;


    // URL трека, загруженного в плеер
    // обновляется при каждой смене трека
    private String selectedUrl;


    /**
     * Toggles recording: the first tap starts it and the next tap stops it, following
     * readyToRecord.
     */
    private ImageView startButton;
    private ImageView stopButton;
    /**
     * Created during field initialisation on the activity's thread, so recordTimerTask runs on the
     * UI thread and can touch timerText.
     */
    public Handler recordHandler = new Handler();


    // обновляет таймер записи каждые 100 мс
    public Runnable recordTimerTask = new Runnable() {
        // The task reposts itself before updating, which keeps it firing every 100 ms until
        // stopRecording removes it.
        @Override
        public void run() {
            DJ_djmixeractivity.this.recordHandler.postDelayed(DJ_djmixeractivity.this.recordTimerTask, 100);
            DJ_djmixeractivity.this.updateTimer();
        }
    };
    /**
     * SystemClock.elapsedRealtime when recording started, or 0 after stopRecording. updateTimer
     * subtracts it from the current time.
     */
    public long recordStartTime;
    /**
     * True when the next start-button tap should begin a recording, and false while one runs.
     */
    public boolean readyToRecord = true;
    /**
     * Output file of the latest recording. stopRecording deletes it only when called with save
     * false.
     */
    public File recordFile;
    /**
     * Non-null only between a successful start and stopRecording. updateTimer and onDestroy test
     * it to know whether a recording runs.
     */
    public MediaRecorder recorder;
    private TextView timerText;
    /**
     * Attached to deck A's audio session in setupMixer. Its band count decides whether the EQ
     * buttons show, and onDestroy releases it.
     */
    private Equalizer equalizer;
    private String currentPath = null;

    /**
     * Maximum index of STREAM_MUSIC. It is the level sliders' max and the divisor that turns
     * slider progress into a 0..1 volume factor.
     */
    int maxVolume;

    /**
     * Twice the stream maximum plus one. A maximum of 15, for example, gives 31.
     */
    int sweepRange;

    /**
     * Number of bands reported by the equalizer. Only 5 keeps the EQ buttons visible.
     */
    int bandCount;

    ImageView[] recordIconViews = new ImageView[2];

    /**
     * For a dialog: the negative button cancels the dialog and the positive button finishes the
     * activity.
     */
    DialogInterface.OnClickListener exitDialogListener = new ExitDialogListener(this);


    // стартовый аудиоплеер
    MediaPlayer startupPlayer;

    // массив с MP3 плеерами
    static MediaPlayer[] recordPlayers = new MediaPlayer[2];
    /**
     * Static, so these players outlive a single activity instance. setupMixer starts by releasing
     * whatever a previous instance left in these slots.
     */
    static MediaPlayer[] loopPlayers = new MediaPlayer[6];

    // audio manager
    AudioManager audioManager;

    // массив с ID аудио файлов
    int[] recordBeatResIds = new int[]{R.raw.record1_beat, R.raw.record2_beat};

    int[] recordStreamIds = new int[2];

    /**
     * Index i is the loop played by the view loopViewIds[i].
     */
    final int[] loopResIds = {
            R.raw.loop10, R.raw.loop11, R.raw.loop12,
            R.raw.loop7, R.raw.loop8, R.raw.loop9};

    final int[] recordDrawableResIds = {
            R.drawable.record1, R.drawable.record2, R.drawable.bg};

    /**
     * Index matches fxNames. Entry 0 is also the source of startupPlayer.
     */
    final int[] fxResIds = {R.raw.fx1, R.raw.fx2, R.raw.fx3,
            R.raw.fx4, R.raw.fx5, R.raw.fx6, R.raw.fx7,
            R.raw.fx8, R.raw.fx9, R.raw.fx10, R.raw.fx11,
            R.raw.fx12, R.raw.fx13, R.raw.fx14, };


    // кнопка синхронизации
    ImageView syncButton;

    // вьюхи с изображениями пластинок
    ImageView[] recordViews = new ImageView[2];

    // массив с ID вьюх для скретчей
    final int[] recordViewIds = new int[]{R.id.iv_record1, R.id.iv_record2};


    // буфер амплитуд записи
    private int[] amplitudeSamples = new int[100];
    /**
     * Next write slot in amplitudeSamples. It wraps from 99 back to 0, so the buffer keeps the
     * latest 100 readings.
     */
    private int amplitudeIndex = 0;


    /**
     * Loop buttons, filled from loopViewIds in setupMixer. Their icon switches between play and
     * pause as the loop toggles.
     */
    ImageView[] loopViews = new ImageView[6];

    // массив с ID вьюх для лупов
    final int[] loopViewIds = new int[]{R.id.iv_loop1,
            R.id.iv_loop2, R.id.iv_loop3, R.id.iv_loop4, R.id.iv_loop5,
            R.id.iv_loop6};


    /**
     * Static flags set by onPause for each loop it paused. onResume restarts only flagged players
     * and clears the flags.
     */
    static boolean[] loopResumeFlags = new boolean[6];
    /**
     * Same pause-and-resume bookkeeping as loopResumeFlags, for the two decks.
     */
    static boolean[] recordResumeFlags = new boolean[2];

    // фоновая вьюха
    LinearLayout backLayout;

    // кнопки переключения FX
    ImageView fxLeftView;
    /**
     * Steps to the next effect, wrapping to the first. fxLeftView steps back, wrapping to the
     * last.
     */
    ImageView fxRightView;

    // вьюхи трека 1 - загрузить, играть, стоп
    ImageView loadAView;
    /**
     * Starts or pauses deck A through togglePlayback.
     */
    ImageView playAView;
    /**
     * Pauses and rewinds deck A through stopPlayback.
     */
    ImageView stopAView;

    // вьюхи трека 2 - загрузить, играть, стоп
    ImageView loadBView;
    /**
     * Starts or pauses deck B through togglePlayback.
     */
    ImageView playBView;
    /**
     * Pauses and rewinds deck B through stopPlayback.
     */
    ImageView stopBView;

    // handler and runnable for 2 sec. delay at start
    Handler uiHandler = new Handler();
    /**
     * Posted 2 seconds after each onResume. Its run body is empty.
     */
    Runnable delayedStartTask = new DelayedTask(this);

    // номер трека, для которого выбираем файл
    int pendingPlayerIndex = 0;


    boolean sceneReady = true;


    boolean mixerReady = true;

    /* ============================================================================ */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout must be set before setupMixer, because setupMixer looks up every view with
        // findViewById.
        setContentView(R.layout.activity_dj_mixer_d);

        setupMixer();
    }

    /* ============================================================================ */

    @Override
    public void onDestroy() {

        // A running recording is stopped and kept, then every player, both scratch pools, the fx
        // pool and the equalizer are released.
        super.onDestroy();

        // A running recording is stopped and kept.
        if (recorder != null) {
            stopRecording(true);
        }
        releaseAllPlayers();
        scratchPoolA.release();
        scratchPoolB.release();
        fxPool.release();
        equalizer.release();

    }

    /* ============================================================================ */

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    public void clearPressed(View view) {

    }

    /**
     * EQ view for MediaPlayerA
     */
    public void eqA(View view) {
        // Passes deck A's audio session id under extraPrefix + "audioSessionId", so the equalizer
        // screen can work on that player. onActivityResult does not read the request code; it only
        // acts when data comes back.
        Intent eqActivity = new Intent(DJ_djmixeractivity.this,
                DJ_equalizerView.class);
        eqActivity.putExtra(extraPrefix + "audioSessionId",
                recordPlayers[0].getAudioSessionId());

        // Keeps onPause from pausing the decks and loops while the equalizer screen is in front.
        awaitingResult = true;
        Log.d(logTag, "id = " + recordPlayers[0].getAudioSessionId());

        startActivityForResult(eqActivity, 1);
    }

    /* ============================================================================ */

    /**
     * EQ view for MediaPlayerB
     */
    public void eqB(View view) {
        // Same as eqA, but with deck B's audio session id.
        Intent eqActivity = new Intent(DJ_djmixeractivity.this,
                DJ_equalizerView.class);
        eqActivity.putExtra(extraPrefix + "audioSessionId",
                recordPlayers[1].getAudioSessionId());

        awaitingResult = true;
        Log.d(logTag, "id = " + recordPlayers[1].getAudioSessionId());

        startActivityForResult(eqActivity, 1);
    }

    /** Method for changing color of Wave Line */
    public void linePressed(View view) {
        // For seek line
        initWaveformPaint(1);

        // For ultra seek line
        initWaveformPaint(2);
    }

    /* ============================================================================ */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result means nothing was picked. The flag is cleared and the deck keeps its
        // current player.
        if (data == null) {
            awaitingResult = false;
            return;
        } else {
            awaitingResult = false;
            // Path of the chosen track, used as the MediaPlayer data source.
            selectedUrl = data.getStringExtra("url");

            // get state before stopping
            boolean playerState = recordPlayers[pendingPlayerIndex]
                    .isPlaying();
            // isPlaying is read before this release, because a released player can no longer be
            // queried.
            releasePlayer(recordPlayers[pendingPlayerIndex]);

            recordPlayers[pendingPlayerIndex] = new MediaPlayer();
            // Failures in setDataSource are only logged. If no source was set, the prepare below
            // throws and the fallback takes over.
            try {
                recordPlayers[pendingPlayerIndex]
                        .setDataSource(selectedUrl);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            recordPlayers[pendingPlayerIndex].setAudioStreamType(
                    AudioManager.STREAM_MUSIC);
            try {
                // Synchronous prepare. For example, an unreadable file lands in the catch, which
                // puts back the deck's built-in beat from recordBeatResIds, already prepared by
                // MediaPlayer.create.
                recordPlayers[pendingPlayerIndex].prepare();
            } catch (IllegalStateException | IOException e) {

                e.printStackTrace();
                // The track can't be played: the deck gets its own beat back.
                recordPlayers[pendingPlayerIndex].release();
                recordPlayers[pendingPlayerIndex] = MediaPlayer.create(this, recordBeatResIds[pendingPlayerIndex]);
                Toast.makeText(this, "Can't play " + selectedUrl, Toast.LENGTH_SHORT).show();
            }
            // loop mode
            recordPlayers[pendingPlayerIndex].setLooping(true);

            // set crossfader, volume levels be on the safe side
            updateChannelVolume(pendingPlayerIndex);

            // if song was playing, start new
            if (playerState == true)
                recordPlayers[pendingPlayerIndex].start();
        }
    }


    /* ============================================================================ */

    @Override
    public void onBackPressed() {
        // Leaving this screen opens DJ_Letsplay with the extra "isaddshow" and finishes this
        // activity.
        setResult(RESULT_CANCELED);

        Intent letsPlay = new Intent(DJ_djmixeractivity.this, DJ_Letsplay.class);
        letsPlay.putExtra("isaddshow", "isaddshow");
        startActivity(letsPlay);

        finish();
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

    }

    /**
     * Pauses only players that are playing and flags them for onResume. This is skipped while a
     * picker or the equalizer is open.
     */
    @Override
    public void onPause() {
        // при переходе к выбору трека или эквалайзеру не останавливаем
        if (!awaitingResult) {
            for (int i = 0; i < recordPlayers.length; i++) {
                if (recordPlayers[i].isPlaying()) {
                    recordPlayers[i].pause();
                    recordResumeFlags[i] = true;
                }
            }

            for (int j = 0; j < loopPlayers.length; j++) {
                if (loopPlayers[j].isPlaying()) {
                    loopPlayers[j].pause();
                    loopResumeFlags[j] = true;
                }
            }
        }
        // The super call comes after the pausing, so the players are paused before the activity
        // finishes its own pause handling.
        super.onPause();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // fromUser is not checked, so setProgress calls from code also land here once the listener
        // is attached.
        switch (seekBar.getId()) {
            // change crossfader
            case R.id.sb_AB_volume:
                // Recomputes both decks from the new crossfader position (0..100).
                applyCrossfade(progress);
                break;
            // change volume level for mixerA
            case R.id.sb_levelA_volume:
                // Recomputes only deck A from its new level progress.
                applyLevelVolume(progress, 0);
                break;
            // change volume level for mixerB
            case R.id.sb_levelB_volume:
                applyLevelVolume(progress, 1);
                break;
            // changing pitch
            case R.id.sb_pitch_fx:
                // Changes the rate of the last effect stream started by btn_fx. For example,
                // progress 25 gives rate 0.5.
                fxPool.setRate(fxStreamId, (progress * 2) / 100f);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The delayed task is posted again on every resume.
        uiHandler.postDelayed(delayedStartTask, 2000);

        // if not paused before, audioplayer won't start again
        for (int i = 0; i < recordPlayers.length; i++) {
            // Only players that onPause actually paused are restarted. A player paused by the user
            // stays paused.
            if (recordResumeFlags[i] == true) {
                recordPlayers[i].start();
                recordResumeFlags[i] = false;
            }
        }

        for (int j = 0; j < loopPlayers.length; j++) {
            if (loopResumeFlags[j] == true) {
                loopPlayers[j].start();
                loopResumeFlags[j] = false;
            }
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * Acts only on ACTION_DOWN and returns false, so the view's own touch handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The loop views are matched by id. A playing loop is paused and rewound to 0 with a
            // play icon; an idle one starts and shows a pause icon.
            for (int i = 0; i < loopViewIds.length; i++) {
                if (v.getId() == loopViewIds[i]) {
                    if (loopPlayers[i].isPlaying() == true) {
                        loopViews[i]
                                .setImageResource(R.drawable.play_e);
                        if (loopPlayers[i].isPlaying()) {
                            loopPlayers[i].pause();
                            loopPlayers[i].seekTo(0);
                        }
                    } else {
                        loopViews[i]
                                .setImageResource(R.drawable.pause_a);
                        if (!loopPlayers[i].isPlaying()) {
                            loopPlayers[i].start();
                        }
                    }
                }
            }
            switch (v.getId()) {
                case R.id.iv_fx_left:
                    // Wraps backward. With 14 names, index 0 is first set to 14 and then
                    // pre-decremented to 13.
                    if (fxIndex <= 0) {
                        fxIndex = fxNames.length;
                    }
                    fxButton.setText(fxNames[--fxIndex]);
                    // Loads the selected effect into fxPool. Each load returns a fresh sample id,
                    // which btn_fx plays next; the current pitch is reapplied to the last effect
                    // stream.
                    fxSoundId = fxPool.load(this,
                            fxResIds[fxIndex], 1);
                    fxPool.setRate(fxStreamId, (pitchBar.getProgress() * 2) / 100f);

                    break;

                case R.id.iv_fx_right:
                    // Wraps forward: after the last index it returns to 0.
                    if (fxIndex < fxNames.length - 1) {
                        fxIndex++;
                    } else {
                        fxIndex = 0;
                    }
                    fxButton.setText(fxNames[fxIndex]);
                    fxSoundId = fxPool.load(this,
                            fxResIds[fxIndex], 1);
                    fxPool.setRate(fxStreamId, (pitchBar.getProgress() * 2) / 100f);

                    break;

                case R.id.iv_loadA:
                    // Opens the track picker for deck A. onActivityResult later replaces
                    // recordPlayers[0].
                    openTrackPicker(0);
                    break;

                case R.id.iv_loadB:
                    openTrackPicker(1);
                    break;
                case R.id.iv_playA:
                    togglePlayback(R.id.iv_playA, 0);
                    break;
                case R.id.iv_playB:
                    togglePlayback(R.id.iv_playB, 1);
                    break;
                case R.id.iv_stopA:
                    // Passes the play button's id, not the stop button's, so stopPlayback can
                    // reset the play icon.
                    stopPlayback(R.id.iv_playA, 0);
                    break;
                case R.id.iv_stopB:
                    stopPlayback(R.id.iv_playB, 1);
                    break;
                // A scratch sounds only over a playing deck. Play is at full volume, priority 0,
                // no loop, normal rate.
                case R.id.iv_record1:
                    // play scratch if necessary
                    if (recordPlayers[0].isPlaying()) {
                        scratchPoolA.play(scratchSoundA, 1, 1, 0, 0, 1);
                    }
                    break;

                case R.id.iv_record2:
                    // play scratch if necessary
                    if (recordPlayers[1].isPlaying()) {
                        scratchPoolB.play(scratchSoundB, 1, 1, 0, 0, 1);
                    }
                    break;

                case R.id.btn_fx:
                    // play fx sound
                    fxStreamId = fxPool.play(fxSoundId, 1, 1, 0, 0,
                            (pitchBar.getProgress() * 2) / 100f + 0.01f);
                    break;

                case R.id.btn_sync:
                    // Restarts every playing deck and loop from the start, so they line up.
                    syncPlayback();
                    break;
            }
        }
        return false;
    }

    /* ============================================================================ */

    // click listener for exit dialog
    class ExitDialogListener implements DialogInterface.OnClickListener {
        /**
         * Activity that the positive button finishes.
         */
        final DJ_djmixeractivity parent;

        ExitDialogListener(DJ_djmixeractivity activity) {
            parent = activity;
        }

        /**
         * Only the negative and positive buttons act; any other button value is ignored.
         */
        @Override
        public void onClick(DialogInterface dialog, int button) {

            switch (button) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    parent.finish();
                    break;
            }
        }
    }

    // runnable posted with delay at start
    class DelayedTask implements Runnable {
        /**
         * Activity reference kept by the task; run does not use it.
         */
        final DJ_djmixeractivity activity;

        DelayedTask(DJ_djmixeractivity curActivity) {
            activity = curActivity;
        }

        @Override
        public void run() {
        }
    }

    /**
     * Call order matters: previous players are released, the pools and players are built, the
     * equalizer is attached, and the views are wired. Slider positions are set before their
     * listeners are attached.
     */
    @SuppressLint("WrongConstant")
    public void setupMixer() {
        // Hardware volume keys adjust the music stream that every player and pool uses.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // освобождаем плееры
        releaseAllPlayers();

        // сохраняем audiomanager
        audioManager = (AudioManager) (this
                .getSystemService(Context.AUDIO_SERVICE));

        // параметры: maxStreams, audio stream type, srcQuality
        // levels of source quality are not used and have no effect.

        scratchPoolA = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratchPoolA.setOnLoadCompleteListener(this);

        scratchPoolB = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratchPoolB.setOnLoadCompleteListener(this);

        fxPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        fxPool.setOnLoadCompleteListener(this);

        // загружаем файл & сохраняем id
        fxSoundId = fxPool.load(this, R.raw.fx1, 1);
        scratchSoundA = scratchPoolA.load(this, R.raw.scratch3, 1);
        scratchSoundB = scratchPoolB.load(this, R.raw.scratch4, 1);

        record1Animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        record2Animation = AnimationUtils.loadAnimation(this, R.anim.rotate);

        // Player on the first effect sound. releaseAllPlayers releases it with the others.
        startupPlayer = MediaPlayer.create(this, fxResIds[0]);

        // список названий FX
        fxNames = getResources().getStringArray(R.array.fx_array);
        musicNames = getResources().getStringArray(R.array.music_array);

        // максимальная громкость
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Derived from maxVolume here and stored; no method in this class reads it.
        sweepRange = maxVolume * 2 + 1;

        // флаги возобновления
        Arrays.fill(loopResumeFlags, false);

        // плееры пластинок
        for (int i = 0; i < recordPlayers.length; i++) {
            // Each deck starts with its own built-in beat and loops it until a track is picked.
            recordPlayers[i] = MediaPlayer.create(this, recordBeatResIds[i]);
            recordPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            // loop mode
            recordPlayers[i].setLooping(true);
        }

        // плееры для лупов
        for (int i = 0; i < loopPlayers.length; i++) {
            // Loop i plays loopResIds[i] and repeats until paused.
            loopPlayers[i] = MediaPlayer.create(this, loopResIds[i]);
            loopPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            // loop mode
            loopPlayers[i].setLooping(true);
        }

        // initializing equalizer
        equalizer = new Equalizer(0,
                recordPlayers[0].getAudioSessionId());
        // Equalizer at priority 0 on deck A's session. It is created after the decks so the
        // session id exists.
        bandCount = equalizer.getNumberOfBands();

        Log.d(logTag, "mn " + bandCount);

        // кнопки эквалайзера показываем только при 5 полосах
        switch (bandCount) {

            // Exactly 5 bands keeps both EQ buttons. Any other count hides both.
            case 5:
                break;

            default:

                ImageView eqB = findViewById(R.id.btn_eqB);
                ImageView eqA = findViewById(R.id.btn_eqA);
                eqA.setVisibility(View.INVISIBLE);
                eqB.setVisibility(View.INVISIBLE);
                break;
        }

        // вьюхи для лупов, слушатели нажатий
        for (int i = 0; i < loopViews.length; i++) {
            // Each loop view gets this activity as its touch listener, so onTouch can match it by
            // id.
            loopViews[i] = findViewById(loopViewIds[i]);
            loopViews[i].setOnTouchListener(this);
        }

        // вьюхи для fx
        fxLeftView = findViewById(R.id.iv_fx_left);
        fxRightView = findViewById(R.id.iv_fx_right);

        // вьюхи загрузки, старта и стопа композиций A и B
        loadAView = findViewById(R.id.iv_loadA);
        loadBView = findViewById(R.id.iv_loadB);
        playAView = findViewById(R.id.iv_playA);
        playBView = findViewById(R.id.iv_playB);
        stopAView = findViewById(R.id.iv_stopA);
        stopBView = findViewById(R.id.iv_stopB);

        // скретч вьюхи
        record1View = findViewById(R.id.iv_record1);
        record2View = findViewById(R.id.iv_record2);

        // кнопка FX
        fxButton = findViewById(R.id.btn_fx);

        // кнопка синхронизации
        syncButton = findViewById(R.id.btn_sync);

        timerText = findViewById(R.id.timer);

        // кнопки записи
        startButton = findViewById(R.id.start);
        stopButton = findViewById(R.id.stop);

        // кнопки fx
        fxLeftView.setOnTouchListener(this);
        fxRightView.setOnTouchListener(this);

        // кнопки для старта, стопа и паузы треков
        loadAView.setOnTouchListener(this);
        loadBView.setOnTouchListener(this);
        playAView.setOnTouchListener(this);
        playBView.setOnTouchListener(this);
        stopAView.setOnTouchListener(this);
        stopBView.setOnTouchListener(this);

        // слушатели нажатий имитации скретча
        record1View.setOnTouchListener(this);
        record2View.setOnTouchListener(this);

        // слушатель кнопки fx
        fxButton.setOnTouchListener(this);

        // слушатель кнопки синхронизации
        syncButton.setOnTouchListener(this);

        startButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same button starts and stops recording. readyToRecord flips on every
                        // click that starts or stops one: true starts a new recording, false stops
                        // and keeps the file.
                        if (readyToRecord) {
                            // MediaRecorder needs this order: source, then output format, then
                            // encoder, bitrate and sampling rate, then output file, and only then
                            // prepare and start.
                            recorder = new MediaRecorder();
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                            startButton.setImageResource(R.drawable.ic_fiber_manual_record_black_24dp);
                            // HE-AAC at 48000 bit/s from Jelly Bean on, plain AAC at 64000 bit/s
                            // below it. Both record at 16000 Hz.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
                            else
                                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                recorder.setAudioEncodingBitRate(48000);
                            else
                                recorder.setAudioEncodingBitRate(64000);
                            recorder.setAudioSamplingRate(16000);

                            // Builds a fresh timestamped path, and mkdirs creates the "DJ Name
                            // Mixer" folder under external storage if needed.
                            recordFile = createRecordingFile();
                            recordFile.getParentFile().mkdirs();
                            recorder.setOutputFile(recordFile.getAbsolutePath());

                            try {
                                if (recorder != null) {
                                    recorder.prepare();
                                    recorder.start();
                                    // The timer's first tick comes 100 ms after start, and
                                    // recordStartTime is set just below, before that tick.
                                    recordHandler.postDelayed(recordTimerTask, 100);
                                }
                                recordStartTime = SystemClock.elapsedRealtime();
                                Toast.makeText(DJ_djmixeractivity.this, "Start Recording... ", Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                // The early return skips the toggle below, so readyToRecord stays
                                // true.
                                Log.e("DJ Name Mixer", "prepare() failed " + e.getMessage());
                                // Nothing records: the button stays ready for the next tap.
                                recorder.release();
                                recorder = null;
                                startButton.setImageResource(R.drawable.record_offf);
                                return;
                            }

                        } else {

                            // Stop branch: the icon returns to idle, and the recording is finished
                            // and kept.
                            startButton.setImageResource(R.drawable.record_offf);
                            stopRecording(true);
                        }
                        // Flips only after a successful start or after a stop.
                        readyToRecord = !readyToRecord;
                    }
                });
        // The stop button's click does nothing; stopping goes through startButton.
        stopButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });


        // seekbars
        // для переключения треков
        crossfaderBar = findViewById(R.id.sb_AB_volume);

        // для регулировки громкости треков
        levelABar = findViewById(R.id.sb_levelA_volume);
        levelBBar = findViewById(R.id.sb_levelB_volume);

        // для регулировки pitch слайдера
        pitchBar = findViewById(R.id.sb_pitch_fx);

        // устанавливаем их максимумы - максимум громкости
        levelABar.setMax(maxVolume);
        // With a max of maxVolume, progress / maxVolume always falls between 0 and 1.
        levelBBar.setMax(maxVolume);

        // максимум X-fader
        crossfaderBar.setMax(100);

        // теперь устанавливаем стартовые позиции seekbars
        crossfaderBar.setProgress(50);
        // With maxVolume 15, A gets (int)12.75 = 12 and B gets (int)2.25 = 2. The listeners are
        // attached only afterwards, so these calls fire no callbacks.
        levelABar.setProgress((int) (0.85f * maxVolume));
        levelBBar.setProgress((int) (0.15f * maxVolume));

        // слушатели seekbars
        crossfaderBar.setOnSeekBarChangeListener(this);
        levelABar.setOnSeekBarChangeListener(this);
        levelBBar.setOnSeekBarChangeListener(this);
        pitchBar.setOnSeekBarChangeListener(this);

        // выставляем уровни громкости по стартовым позициям
        updateChannelVolume(0);
        // Applies the start positions directly. With fade 0.5 and max 15, deck A gets 0.5*12/15 =
        // 0.4 and deck B 0.5*2/15 ≈ 0.067.
        updateChannelVolume(1);

        // флаги возобновления
        Arrays.fill(recordResumeFlags, false);

        // фоновая вьюха
        backLayout = findViewById(R.id.back_layout);


        // вьюхи пластинок
        for (int i = 0; i < recordViews.length; i++) {
            // Record images per deck, looked up by recordViewIds.
            recordViews[i] = findViewById(recordViewIds[i]);
        }
    }


    /**
     * При каждом изменении crossfadera вызываем для обоих треков
     */
    private void applyCrossfade(int progress) {

        // Level factors are read from the sliders on every call, so each deck always uses its
        // current level.
        float levelA = (float) levelABar.getProgress() / maxVolume;
        float levelB = (float) levelBBar.getProgress() / maxVolume;

        // нормируем позицию fader в диапазоне [0;1]
        float fade = progress / 100f;

        // устанавливаем громкость для каждой композиции, если нужно
        for (int i = 0; i < recordPlayers.length; i++) {
            // если АудиоПлеер не активен, только обновляем уровень
            if (!recordPlayers[i].isPlaying()) {

                // An idle deck only gets its new volume. Deck A takes (1 - fade) and deck B takes
                // fade, so at progress 30 A uses 0.7*levelA and B uses 0.3*levelB.
                switch (i) {
                    // для левого трека уменьшаем громкость
                    case 0:
                        float leftVolume = (1f - fade) * levelA;
                        recordPlayers[i].setVolume(leftVolume, leftVolume);
                        break;

                    // для правого - наоборот, увеличиваем
                    case 1:
                        float rightVolume = fade * levelB;
                        recordPlayers[i].setVolume(rightVolume, rightVolume);
                        break;
                }
                continue;
            }

            // Пауза
            recordPlayers[i].pause();

            // A playing deck is paused, given the same volume formula, and restarted.
            switch (i) {
                // для левого треков уменьшаем громкость
                case 0:
                    float leftVolume = (1f - fade) * levelA;
                    recordPlayers[i].setVolume(leftVolume, leftVolume);
                    break;

                // для правого - наоборот, увеличиваем
                case 1:
                    float rightVolume = fade * levelB;
                    recordPlayers[i].setVolume(rightVolume, rightVolume);
                    break;
            }
            // возобновляем проигрывание
            recordPlayers[i].start();

        }
    }

    /**
     * вызываем при каждом изменении level seekbars
     *
     */
    private void applyLevelVolume(int value, int index) {
        // value is raw level progress (0..maxVolume). For example, deck B at value 10, max 15 and
        // crossfader 50 gets 10*0.5/15 ≈ 0.333.
        float fade = crossfaderBar.getProgress() / 100f;

        // A playing deck is paused and restarted around the setVolume. An idle deck gets the same
        // volume without a restart.
        if (recordPlayers[index].isPlaying()) {
            recordPlayers[index].pause();

            switch (index) {
                case 0:
                    float leftVolume = value * (1f - fade);
                    recordPlayers[index].setVolume(leftVolume
                            / maxVolume, leftVolume / maxVolume);
                    break;

                case 1:
                    float rightVolume = value * fade;
                    recordPlayers[index].setVolume(rightVolume
                            / maxVolume, rightVolume / maxVolume);
                    break;
            }

            recordPlayers[index].start();
        } else {

            switch (index) {
                case 0:
                    float leftVolume = value * (1f - fade);
                    recordPlayers[index].setVolume(leftVolume
                            / maxVolume, leftVolume / maxVolume);
                    break;

                case 1:
                    float rightVolume = value * fade;
                    recordPlayers[index].setVolume(rightVolume
                            / maxVolume, rightVolume / maxVolume);
                    break;
            }
        }

    }

    /**
     * вызываем при каждом изменении crossfader & level seekbars
     */
    public void updateChannelVolume(int index) {
        // позиция crossfader
        float fade = crossfaderBar.getProgress() / 100f;
        // позиции seekbars громкости
        float levelA = (float) levelABar.getProgress() / maxVolume;
        // Gives the same result as applyLevelVolume: level progress over maxVolume, scaled by the
        // deck's crossfader share.
        float levelB = (float) levelBBar.getProgress() / maxVolume;

        // Both branches use the same formula; the playing branch only wraps it in pause and start.
        // setupMixer and onActivityResult call this to apply the sliders to a new player.
        if (recordPlayers[index].isPlaying()) {
            recordPlayers[index].pause();
            switch (index) {
                case 0:
                    float leftVolume = (1f - fade) * levelA;
                    recordPlayers[index].setVolume(leftVolume, leftVolume);
                    break;

                case 1:
                    float rightVolume = fade * levelB;
                    recordPlayers[index].setVolume(rightVolume, rightVolume);
                    break;
            }
            recordPlayers[index].start();
        } else {

            switch (index) {
                case 0:
                    float leftVolume = (1f - fade) * levelA;
                    recordPlayers[index].setVolume(leftVolume, leftVolume);
                    break;

                case 1:
                    float rightVolume = fade * levelB;
                    recordPlayers[index].setVolume(rightVolume, rightVolume);
                    break;
            }
        }
    }

    // обновляем таймер записи
    public void updateTimer() {

        // Stays 0 unless recordStartTime is set, so the timer never shows a negative time.
        long millis = 0;

        if (recordStartTime >= 0) {
            millis = SystemClock.elapsedRealtime() - recordStartTime;
        }

        // Переводим в текст для отображения
        int min = (int) (millis / 60000);
        int sec = (int) (millis / 1000) % 60;
        int mils = (int) (millis / 100) % 10;

        // Shows minutes, zero-padded seconds and tenths. For example, 75340 ms gives min 1, sec
        // 15, tenth 3, shown as "1:15.3".
        timerText.setText(min + ":" + ((sec < 10) ? "0" + sec : sec) + "."
                + mils);

        // если записываем, сохраняем уровень
        if (recorder != null) {
            // A maxAmplitude reading taken every tick while recording, stored in the 100-slot ring
            // buffer.
            amplitudeSamples[amplitudeIndex] = recorder.getMaxAmplitude();
            amplitudeIndex = (amplitudeIndex >= amplitudeSamples.length - 1) ? 0
                    : ++amplitudeIndex;
        }
    }

    // останавливаем запись
    public void stopRecording(boolean save) {
        // The recorder is stopped, reset and released, then set to null, which also ends the
        // amplitude sampling in updateTimer.
        if (recorder != null) {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        // сброс времени
        recordStartTime = 0;

        // остановить таймер
        recordHandler.removeCallbacks(recordTimerTask);

        // удаляем файл, если не нужно сохранение
        if (!save && recordFile != null) {
            // Removes the output only when save is false and a recording path exists.
            recordFile.delete();
        }
        Toast.makeText(this, "Stop Recording", Toast.LENGTH_SHORT)
                .show();
    }

    public File createRecordingFile() {
        // Locale.US keeps the digits ASCII. Millisecond precision gives taps in different
        // milliseconds distinct file names.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmssSSS", Locale.US);
        // Recordings go to the "DJ Name Mixer" folder at the root of external storage.
        String storagePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String timestamp = dateFormat.format(new Date());
        return new File(storagePath + "/DJ Name Mixer/" + timestamp + ".mp3");
    }

    /**
     * освободить плеер
     */
    private void releasePlayer(MediaPlayer player) {
        // Null-safe. Any exception from stop or release is logged and not rethrown.
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.setLooping(false);
                }
                player.stop();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * создаём краски для линии волны
     */
    private void initWaveformPaint(int index) {
        // Two paints: a 5 px anti-aliased blue at alpha 88 of 255, and a 0.1 px white at alpha
        // 188. Both go to a new WaveformPainter.
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(5.0f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128, 255));
        Paint thinPaint = new Paint();
        thinPaint.setStrokeWidth(0.1f);
        thinPaint.setAntiAlias(true);
        thinPaint.setColor(Color.argb(188, 255, 255, 255));
        new WaveformPainter(linePaint, thinPaint, true);
    }

    /**
     * переключаем воспроизведение при клике на play
     */
    private void togglePlayback(int id, int index) {

        // Looks up the play button by id. A playing deck is paused with a play icon and its spin
        // cancelled; an idle deck starts with a pause icon and a spin.
        ImageView playView = findViewById(id);

        if (recordPlayers[index].isPlaying()) {
            recordPlayers[index].pause();
            playView.setImageResource(R.drawable.play_bottom);
            switch (index) {
                case 0:
                    record1Animation.cancel();
                    break;

                case 1:
                    record2Animation.cancel();
                    break;
            }
        } else {
            recordPlayers[index].start();
            playView.setImageResource(R.drawable.pause_bottom);
            switch (index) {

                case 0:
                    record1View.startAnimation(record1Animation);
                    break;

                case 1:
                    record2View.startAnimation(record2Animation);
                    break;
            }
        }
    }

    /**
     * останавливаем трек и перематываем в начало
     *
     */
    private void stopPlayback(int id, int index) {
        // Acts only on a playing deck: it pauses, rewinds to 0, resets the icon and stops the
        // spin. An already paused deck keeps its position.
        ImageView playView = findViewById(id);

        if (recordPlayers[index].isPlaying()) {
            recordPlayers[index].pause();
            recordPlayers[index].seekTo(0);
            playView.setImageResource(R.drawable.play_bottom);
            switch (index) {
                case 0:
                    record1Animation.cancel();
                    break;

                case 1:
                    record2Animation.cancel();
                    break;
            }
        }

    }

    /**
     * освободить все плееры
     */
    private void releaseAllPlayers() {
        // release mixer MediaPlayers
        for (int i = 0; i < recordPlayers.length; i++) {
            // Each slot is set to null after release, so a second call skips it.
            if (recordPlayers[i] != null) {
                try {
                    recordPlayers[i].release();
                    recordPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // освобождаем startupPlayer
        if (startupPlayer != null) {
            try {
                startupPlayer.release();
                startupPlayer = null;
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        // release loop MediaPlayers
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopPlayers[i] != null) {
                try {
                    loopPlayers[i].release();
                    loopPlayers[i] = null;
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * used to open track picker
     */
    private void openTrackPicker(int index) {

        // Set before the picker starts, so onPause keeps the music playing while the list is
        // shown.
        awaitingResult = true;

        Intent intent = new Intent(DJ_djmixeractivity.this,
                DJ_listviewactivity.class);
        startActivityForResult(intent, 1);


        // используется, когда получен результат
        pendingPlayerIndex = index;

    }

    /**
     * при рассинхронном воспроизведении
     */
    private void syncPlayback() {
        // Remembers which decks and loops were playing. Those are paused and rewound to 0, then
        // all of them are started together, loops first and decks after. Players that were idle
        // are left as they are.
        boolean playing[] = new boolean[recordPlayers.length];
        boolean loops[] = new boolean[loopPlayers.length];

        Arrays.fill(loops, false);

        // запоминаем текущее состояние, паузим, и перематываем в самое начало плееры пластинок
        for (int i = 0; i < recordPlayers.length; i++) {
            if (recordPlayers[i].isPlaying()) {
                recordPlayers[i].pause();
                recordPlayers[i].seekTo(0);

                playing[i] = true;
            }
        }

        for (int j = 0; j < loopPlayers.length; j++) {
            if (loopPlayers[j].isPlaying() == true) {

                loopPlayers[j].pause();
                loopPlayers[j].seekTo(0);

                loops[j] = true;
            }
        }
        // Restarts run only after every player is paused and rewound, so none starts ahead of the
        // others.
        for (int j = 0; j < loopPlayers.length; j++) {
            if (loops[j] == true) {
                loopPlayers[j].start();
            }
        }
        for (int i = 0; i < recordPlayers.length; i++) {
            if (playing[i] == true) {
                recordPlayers[i].start();
            }
        }
    }


}
