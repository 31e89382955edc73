/*
 * Shows a grid of 127 bundled ringtone sounds and plays the chosen one through a single
 * MediaPlayer, with play/pause, stop, seek, repeat-mode and sleep-timer controls plus a banner ad.
 * onCreateView builds the playlist, wires the adapter and buttons, and creates an empty player.
 * The public playTrack releases that player, creates one for the given raw resource and starts a
 * once-per-second Handler loop (updateProgress via ProgressUpdater) that moves the SeekBar until
 * playback stops. The timer choice is made in TimerItemsActivity and comes back through
 * onActivityResult, which replaces the shared playbackTimer; its ticks write to timeText and its
 * finish calls stopPlayback. onDestroy cancels the loop and the timer before releasing the player,
 * so neither can touch it afterwards.
 */
package com.syrora.iringtonex.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrora.iringtonex.MainActivity;
import com.syrora.iringtonex.R;
import com.syrora.iringtonex.TimerItemsActivity;
import com.syrora.iringtonex.adapter.RingtoneAdapter;
import com.syrora.iringtonex.model.Ringtone;
import com.syrora.iringtonex.model.Track;

import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@SuppressLint("New Api")
public class PlayerFragment extends android.support.v4.app.Fragment {
    /**
     * Number of ringtones in playlist, set to 127 in onCreateView; static and public, so it is
     * shared across instances and readable without a fragment reference.
     */
    public static int trackCount;
    private static int startedFlag;
    private final Handler handler = new Handler();
    ImageView playingIcon;
    /**
     * Raw resource id of the sound most recently passed to playTrack.
     */
    int trackResId;
    /**
     * Fixed list built in onCreateView; each entry's first argument equals its array index and it
     * is paired with tracks at that same index.
     */
    Ringtone[] playlist;
    NumberPicker timePicker;
    /**
     * Holds one Track per playlist slot; the array is allocated with 128 entries and filled before
     * playlist is built, so tracks[0] to tracks[126] are never null when passed to the Ringtone
     * constructors.
     */
    Track[] tracks;
    int timerIndex;
    public SeekBar progressBar;
    private View rootView;
    private GridView gridView;
    private com.facebook.ads.AdView adView;
    public RingtoneAdapter adapter;
    public Button playButton;
    public Button settingsButton;
    public Button stopButton;
    private TextView timeText;
    public Button timerButton;
    public Button nextButton;
    public Button previousButton;
    public Button repeatButton;
    /**
     * The one active player; playTrack releases and replaces it, so any reference taken through
     * getMediaPlayer is stale after the next playTrack call.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Length of the chosen sleep timer in milliseconds: 0 means no timer and 1 marks the "--:--"
     * choice, which builds a timer but never starts it.
     */
    private long timerMillis;
    private CountDownTimer countDownTimer;
    /**
     * Only "stop" and "pause" are assigned. togglePlayPause writes "pause" when pausing and "stop"
     * when resuming, and updateProgress reads it once playback has stopped to decide between
     * rewinding to 0 and keeping the position.
     */
    String playState = "stop";
    /**
     * Cycles 0 to 3 in RepeatButtonListener (none, repeat all, repeat one, shuffle icons); public,
     * so other classes can read it.
     */
    public int repeatMode;

    /**
     * Built when the fragment object is constructed, while timerMillis still holds its default 0,
     * so cancel() can be called on it safely before any timer has been chosen.
     */
    TimerCountDown playbackTimer = new TimerCountDown(timerMillis, 1000);

    /**
     * Runs each time the view is created: it inflates the layout, attaches the banner, builds the
     * tracks and playlist, and creates the adapter and the idle player. It then hooks the timer,
     * settings, stop and repeat buttons, and resets the time display, timer length and repeat
     * mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        // Sets the host window to full screen, which affects the whole activity and not just this
        // fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView = inflater
                .inflate(R.layout.fragment_player, container, false);
        // The banner is created here and attached below before loadAd(), so the ad has a parent
        // container when it loads; onDestroy destroys it.
        adView = new com.facebook.ads.AdView(getActivity(), "YOUR_PLACEMENT_ID", com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        LinearLayout adContainer = rootView.findViewById(R.id.banner_container);

        // Add the ad view to the layout
        adContainer.addView(adView);

        // Request an ad
       adView.loadAd();
        // Filled before the playlist literal because each Ringtone takes its Track at construction
        // time.
        tracks = new Track[128];
        for (int i = 0; i < tracks.length; i++) {
            tracks[i] = new Track();
        }
        // Each entry is (index, title string, raw sound, shared icon s1, tracks[index]); adding a
        // sound means appending an entry with the next index and updating trackCount to match.
        playlist = new Ringtone[]{
                new Ringtone(0, R.string.r1, R.raw.titanic,
                        R.drawable.s1, tracks[0]),
                new Ringtone(1, R.string.r2, R.raw.rehmantune,
                        R.drawable.s1, tracks[1]),
                new Ringtone(2, R.string.r3, R.raw.jaiho,
                        R.drawable.s1, tracks[2]),
                new Ringtone(3, R.string.r4, R.raw.linkinpark,
                        R.drawable.s1, tracks[3]),
                new Ringtone(4, R.string.r5, R.raw.sguitar,
                        R.drawable.s1, tracks[4]),
                new Ringtone(5, R.string.r6, R.raw.sskyfall,
                        R.drawable.s1, tracks[5]),
                new Ringtone(6, R.string.r7, R.raw.thatsmyname,
                        R.drawable.s1, tracks[6]),
                new Ringtone(7, R.string.r8, R.raw.sonyericssontone,
                        R.drawable.s1, tracks[7]),
                new Ringtone(8, R.string.r9, R.raw.ipl,
                        R.drawable.s1, tracks[8]),
                new Ringtone(9, R.string.r10, R.raw.bestxmas,
                        R.drawable.s1, tracks[9]),
                new Ringtone(10, R.string.r11, R.raw.terminatrtwo,
                        R.drawable.s1, tracks[10]),
                new Ringtone(11, R.string.r12, R.raw.kishna,
                        R.drawable.s1, tracks[11]),
                new Ringtone(12, R.string.r13, R.raw.sflute,
                        R.drawable.s1, tracks[12]),
                new Ringtone(13, R.string.r14, R.raw.li,
                        R.drawable.s1, tracks[13]),
                new Ringtone(14, R.string.r15, R.raw.bbuk,
                        R.drawable.s1, tracks[14]),
                new Ringtone(15, R.string.r16, R.raw.best,
                        R.drawable.s1, tracks[15]),
                new Ringtone(16, R.string.r17, R.raw.opening,
                        R.drawable.s1, tracks[16]),
                new Ringtone(17, R.string.r18, R.raw.xylophone,
                        R.drawable.s1, tracks[17]),
                new Ringtone(18, R.string.r19, R.raw.iphonex,
                        R.drawable.s1, tracks[18]),
                new Ringtone(19, R.string.r20, R.raw.applering,
                        R.drawable.s1, tracks[19]),
                new Ringtone(20, R.string.r21, R.raw.despacito,
                        R.drawable.s1, tracks[20]),
                new Ringtone(21, R.string.r22, R.raw.perfect,
                        R.drawable.s1, tracks[21]),
                new Ringtone(22, R.string.r23, R.raw.portland,
                        R.drawable.s1, tracks[22]),
                new Ringtone(23, R.string.r24, R.raw.mrex,
                        R.drawable.s1, tracks[23]),
                new Ringtone(24, R.string.r25, R.raw.im,
                        R.drawable.s1, tracks[24]),
                new Ringtone(25, R.string.r26, R.raw.noflavor,
                        R.drawable.s1, tracks[25]),
                new Ringtone(26, R.string.r27, R.raw.opening2,
                        R.drawable.s1, tracks[26]),
                new Ringtone(27, R.string.r28, R.raw.ormix,
                        R.drawable.s1, tracks[27]),
                new Ringtone(28, R.string.r29, R.raw.il,
                        R.drawable.s1, tracks[28]),
                new Ringtone(29, R.string.r30, R.raw.opening1,
                        R.drawable.s1, tracks[29]),
                new Ringtone(30, R.string.r31, R.raw.openingmix,
                        R.drawable.s1, tracks[30]),
                new Ringtone(31, R.string.r32, R.raw.atone,
                        R.drawable.s1, tracks[31]),
                new Ringtone(32, R.string.r33, R.raw.gooff,
                        R.drawable.s1, tracks[32]),
                new Ringtone(33, R.string.r34, R.raw.xo,
                        R.drawable.s1, tracks[33]),
                new Ringtone(34, R.string.r35, R.raw.humble,
                        R.drawable.s1, tracks[34]),
                new Ringtone(35, R.string.r36, R.raw.xiaomi,
                        R.drawable.s1, tracks[35]),
                new Ringtone(36, R.string.r37, R.raw.hangout,
                        R.drawable.s1, tracks[36]),
                new Ringtone(37, R.string.r38, R.raw.djsnake,
                        R.drawable.s1, tracks[37]),
                new Ringtone(38, R.string.r39, R.raw.poplikethat,
                        R.drawable.s1, tracks[38]),
                new Ringtone(39, R.string.r40, R.raw.chendabyleroy,
                        R.drawable.s1, tracks[39]),
                new Ringtone(40, R.string.r41, R.raw.shape,
                        R.drawable.s1, tracks[40]),
                new Ringtone(41, R.string.r42, R.raw.despacito_hot,
                        R.drawable.s1, tracks[41]),
                new Ringtone(42, R.string.r43, R.raw.getflow,
                        R.drawable.s1, tracks[42]),
                new Ringtone(43, R.string.r44, R.raw.fast,
                        R.drawable.s1, tracks[43]),
                new Ringtone(44, R.string.r45, R.raw.let,
                        R.drawable.s1, tracks[44]),
                new Ringtone(45, R.string.r46, R.raw.banana,
                        R.drawable.s1, tracks[45]),
                new Ringtone(46, R.string.r47, R.raw.xy,
                        R.drawable.s1, tracks[46]),
                new Ringtone(47, R.string.r48, R.raw.tommorrow,
                        R.drawable.s1, tracks[47]),
                new Ringtone(48, R.string.r49, R.raw.despacito_ringtone,
                        R.drawable.s1, tracks[48]),
                new Ringtone(49, R.string.r50, R.raw.wouldjump,
                        R.drawable.s1, tracks[49]),
                new Ringtone(50, R.string.r51, R.raw.oldphone,
                        R.drawable.s1, tracks[50]),
                new Ringtone(51, R.string.r52, R.raw.behappy,
                        R.drawable.s1, tracks[51]),
                new Ringtone(52, R.string.r53, R.raw.bytheseaside,
                        R.drawable.s1, tracks[52]),
                new Ringtone(53, R.string.r54, R.raw.circuit,
                        R.drawable.s1, tracks[53]),
                new Ringtone(54, R.string.r55, R.raw.jumppingdance,
                        R.drawable.s1, tracks[54]),
                new Ringtone(55, R.string.r56, R.raw.mili,
                        R.drawable.s1, tracks[55]),
                new Ringtone(56, R.string.r57, R.raw.nokia,
                        R.drawable.s1, tracks[56]),
                new Ringtone(57, R.string.r58, R.raw.oldsimple,
                        R.drawable.s1, tracks[57]),
                new Ringtone(58, R.string.r59, R.raw.police,
                        R.drawable.s1, tracks[58]),
                new Ringtone(59, R.string.r60, R.raw.zigzag,
                        R.drawable.s1, tracks[59]),
                new Ringtone(60, R.string.r61, R.raw.twinkle,
                        R.drawable.s1, tracks[60]),
                new Ringtone(61, R.string.r62, R.raw.drump,
                        R.drawable.s1, tracks[61]),
                new Ringtone(62, R.string.r63, R.raw.uplift,
                        R.drawable.s1, tracks[62]),
                new Ringtone(63, R.string.r64, R.raw.playtime,
                        R.drawable.s1, tracks[63]),
                new Ringtone(64, R.string.r65, R.raw.morning,
                        R.drawable.s1, tracks[64]),
                new Ringtone(65, R.string.r66, R.raw.tschaikowsky,
                        R.drawable.s1, tracks[65]),
                new Ringtone(66, R.string.r67, R.raw.silk,
                        R.drawable.s1, tracks[66]),
                new Ringtone(67, R.string.r68, R.raw.sencha,
                        R.drawable.s1, tracks[67]),
                new Ringtone(68, R.string.r69, R.raw.redbone,
                        R.drawable.s1, tracks[68]),
                new Ringtone(69, R.string.r70, R.raw.ascending,
                        R.drawable.s1, tracks[69]),
                new Ringtone(70, R.string.r71, R.raw.silentmusic,
                        R.drawable.s1, tracks[70]),
                new Ringtone(71, R.string.r72, R.raw.summer,
                        R.drawable.s1, tracks[71]),
                new Ringtone(72, R.string.r73, R.raw.oweme,
                        R.drawable.s1, tracks[72]),
                new Ringtone(73, R.string.r74, R.raw.brazil,
                        R.drawable.s1, tracks[73]),
                new Ringtone(74, R.string.r75, R.raw.ambiental,
                        R.drawable.s1, tracks[74]),
                new Ringtone(75, R.string.r76, R.raw.crystals,
                        R.drawable.s1, tracks[75]),
                new Ringtone(76, R.string.r77, R.raw.coldpyano,
                        R.drawable.s1, tracks[76]),
                new Ringtone(77, R.string.r78, R.raw.ingto,
                        R.drawable.s1, tracks[77]),
                new Ringtone(78, R.string.r79, R.raw.elegent,
                        R.drawable.s1, tracks[78]),
                new Ringtone(79, R.string.r80, R.raw.strum,
                        R.drawable.s1, tracks[79]),
                new Ringtone(80, R.string.r81, R.raw.cool,
                        R.drawable.s1, tracks[80]),
                new Ringtone(81, R.string.r82, R.raw.blues,
                        R.drawable.s1, tracks[81]),
                new Ringtone(82, R.string.r83, R.raw.bulletin,
                        R.drawable.s1, tracks[82]),
                new Ringtone(83, R.string.r84, R.raw.coldlife,
                        R.drawable.s1, tracks[83]),
                new Ringtone(84, R.string.r85, R.raw.constellation,
                        R.drawable.s1, tracks[84]),
                new Ringtone(85, R.string.r86, R.raw.digitaltone,
                        R.drawable.s1, tracks[85]),
                new Ringtone(86, R.string.r87, R.raw.fabtingtong,
                        R.drawable.s1, tracks[86]),
                new Ringtone(87, R.string.r88, R.raw.frozen,
                        R.drawable.s1, tracks[87]),
                new Ringtone(88, R.string.r89, R.raw.galliard,
                        R.drawable.s1, tracks[88]),
                new Ringtone(89, R.string.r90, R.raw.harp,
                        R.drawable.s1, tracks[89]),
                new Ringtone(90, R.string.r91, R.raw.illusion,
                        R.drawable.s1, tracks[90]),
                new Ringtone(91, R.string.r92, R.raw.loclz,
                        R.drawable.s1, tracks[91]),
                new Ringtone(92, R.string.r93, R.raw.nice,
                        R.drawable.s1, tracks[92]),
                new Ringtone(93, R.string.r94, R.raw.nightowl,
                        R.drawable.s1, tracks[93]),
                new Ringtone(94, R.string.r95, R.raw.old,
                        R.drawable.s1, tracks[94]),
                new Ringtone(95, R.string.r96, R.raw.ring,
                        R.drawable.s1, tracks[95]),
                new Ringtone(96, R.string.r97, R.raw.pianoriff,
                        R.drawable.s1, tracks[96]),
                new Ringtone(97, R.string.r98, R.raw.popstar,
                        R.drawable.s1, tracks[97]),
                new Ringtone(98, R.string.r99, R.raw.radiate,
                        R.drawable.s1, tracks[98]),
                new Ringtone(99, R.string.r100, R.raw.robot,
                        R.drawable.s1, tracks[99]),
                new Ringtone(100, R.string.r101, R.raw.scifi,
                        R.drawable.s1, tracks[100]),
                new Ringtone(101, R.string.r102, R.raw.tictoc,
                        R.drawable.s1, tracks[101]),
                new Ringtone(102, R.string.r103, R.raw.slowrise,
                        R.drawable.s1, tracks[102]),
                new Ringtone(103, R.string.r104, R.raw.summit,
                        R.drawable.s1, tracks[103]),
                new Ringtone(104, R.string.r105, R.raw.timba,
                        R.drawable.s1, tracks[104]),
                new Ringtone(105, R.string.r106, R.raw.timepassing,
                        R.drawable.s1, tracks[105]),
                new Ringtone(106, R.string.r107, R.raw.tiptip,
                        R.drawable.s1, tracks[106]),
                new Ringtone(107, R.string.r108, R.raw.trill,
                        R.drawable.s1, tracks[107]),
                new Ringtone(108, R.string.r109, R.raw.waves,
                        R.drawable.s1, tracks[108]),
                new Ringtone(109, R.string.r110, R.raw.apex,
                        R.drawable.s1, tracks[109]),
                new Ringtone(110, R.string.r111, R.raw.beacon,
                        R.drawable.s1, tracks[110]),
                new Ringtone(111, R.string.r112, R.raw.hillside,
                        R.drawable.s1, tracks[111]),
                new Ringtone(112, R.string.r113, R.raw.illuminate,
                        R.drawable.s1, tracks[112]),
                new Ringtone(113, R.string.r114, R.raw.presto,
                        R.drawable.s1, tracks[113]),
                new Ringtone(114, R.string.r115, R.raw.abstracts,
                        R.drawable.s1, tracks[114]),
                new Ringtone(115, R.string.r116, R.raw.radar,
                        R.drawable.s1, tracks[115]),
                new Ringtone(116, R.string.r117, R.raw.pinball,
                        R.drawable.s1, tracks[116]),
                new Ringtone(117, R.string.r118, R.raw.ripples,
                        R.drawable.s1, tracks[117]),
                new Ringtone(118, R.string.r119, R.raw.signal,
                        R.drawable.s1, tracks[118]),
                new Ringtone(119, R.string.r120, R.raw.sonar,
                        R.drawable.s1, tracks[119]),
                new Ringtone(120, R.string.r121, R.raw.stargaze,
                        R.drawable.s1, tracks[120]),
                new Ringtone(121, R.string.r122, R.raw.alarm,
                        R.drawable.s1, tracks[121]),
                new Ringtone(122, R.string.r123, R.raw.bark,
                        R.drawable.s1, tracks[122]),
                new Ringtone(123, R.string.r124, R.raw.duck,
                        R.drawable.s1, tracks[123]),
                new Ringtone(124, R.string.r125, R.raw.cosmic,
                        R.drawable.s1, tracks[124]),
                new Ringtone(125, R.string.r126, R.raw.motorcycle,
                        R.drawable.s1, tracks[125]),
                new Ringtone(126, R.string.r127, R.raw.oldcarhorn,
                        R.drawable.s1, tracks[126]),
        };
        // Must equal playlist.length; with indices 0 to 126 that is 127.
        trackCount = 127;
        // Passes this fragment and the host activity to the adapter; the cast requires the host to
        // be a MainActivity, otherwise ClassCastException is thrown here.
        this.adapter = new RingtoneAdapter(getActivity(),
                R.layout.row, playlist, this, (MainActivity) getActivity());
        settingsButton = rootView.findViewById(R.id.settings);
        gridView = rootView.findViewById(R.id.grid);
        gridView.setAdapter(this.adapter);
        // An idle player with no data source, so isPlaying(), pause() and the seek bar setup in
        // initViews have an object before any track is chosen; it must exist before initViews
        // runs.
        mMediaPlayer = new MediaPlayer();
        // Loads the digital-style font from the app's assets folder for the countdown display.
        Typeface music_font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/digital_7.ttf");
        timeText = rootView.findViewById(R.id.TimeTextView);
        stopButton = rootView.findViewById(R.id.media_stop);
        stopButton.setOnClickListener(new StopListener());
        // Time display starts at "00:00", meaning no timer is set.
        timeText.setText("00:00");
        timeText.setTypeface(music_font);
        // Explicit reset to no timer each time the view is recreated.
        timerMillis = 0;
        timerButton = rootView.findViewById(R.id.button_set_timer);
        nextButton = rootView.findViewById(R.id.buttonnext);
        previousButton = rootView.findViewById(R.id.buttonprevious);
        repeatButton = rootView.findViewById(R.id.buttonrepeat);
        playingIcon = rootView.findViewById(R.id.is_playing);
        // Opens the timer picker; the result comes back in onActivityResult with request code 1.
        timerButton.setOnClickListener(new TimerButtonListener());
        settingsButton.setOnClickListener(new SettingsListener());
        startedFlag = 1;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
        // Runs after mMediaPlayer is assigned because initViews reads its duration for the SeekBar
        // maximum.
        initViews();
        this.repeatMode = 0;
        repeatButton.setOnClickListener(new RepeatButtonListener());
        timePicker = new NumberPicker(getActivity());
        return rootView;
    }

    /**
     * Finds the play button and SeekBar and sets their initial state. The play button gets no
     * click listener here; playTrack attaches PlayPauseListener, so tapping play before any track
     * has been chosen does nothing.
     */
    private void initViews() {

        playButton = rootView.findViewById(R.id.ButtonPlayStop);
        playButton.setBackgroundResource(R.drawable.button_selector_play);

        progressBar = rootView.findViewById(R.id.seekBar);
        // SeekBar units are milliseconds: its maximum is the player's duration, and progress
        // values are passed directly to seekTo.
        progressBar.setMax(mMediaPlayer.getDuration());
        // Replaced by TrackSeekTouchListener in playTrack; both behave the same.
        progressBar.setOnTouchListener(new SeekTouchListener());

    }

    /**
     * Returning false lets the SeekBar handle the touch as well, so the thumb still moves. Because
     * an OnTouchListener runs before the view's own handling, each event seeks to the progress
     * left by the previous event.
     */
    class SeekTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent event) {
            seekToProgress(view);
            return false;
        }
    }

    /**
     * Attached by playTrack, so it only becomes active once a track has been loaded.
     */
    class PlayPauseListener implements View.OnClickListener {
        public void onClick(View view) {
            togglePlayPause();
        }
    }

    /**
     * Pauses a playing track and shows the play icon, or starts a stopped one and shows the pause
     * icon. Starting also calls updateProgress, which restarts the once-per-second loop that ends
     * when playback stops. Setting playState to "stop" on resume means that if the track later
     * ends by itself, updateProgress rewinds it to 0.
     */
    private void togglePlayPause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            playButton.setBackgroundResource(R.drawable.play);
            playState = "pause";
        } else {
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
                updateProgress();
                playButton.setBackgroundResource(R.drawable.pause);
                playState = "stop";
            }

        }

    }

    /**
     * Launches TimerItemsActivity for a result with request code 1, which onActivityResult
     * matches. Nothing opens while mMediaPlayer is null.
     */
    private void openTimerPicker() {


        if (mMediaPlayer != null) {
            startActivityForResult(new Intent(getActivity(), TimerItemsActivity.class), 1);
        }
    }

    /**
     * Seeks only while playing, so dragging the bar of a paused track does not move the playback
     * position. The next updateProgress call then resets the bar to the player's real position.
     */
    private void seekToProgress(View view) {
        if (mMediaPlayer.isPlaying()) {
            SeekBar seek = (SeekBar) view;
            int playPositionInMilliseconds = seek.getProgress();
            mMediaPlayer.seekTo(playPositionInMilliseconds);
        }
    }

    /**
     * Handles the timer picker's answer: the "time" extra is an index from 0 to 7 (0 if absent).
     * Each case cancels the running timer, shows the starting time and sets timerMillis; for
     * example, index 3 gives 1000 * 600 = 600,000 ms and "10:00", after which a new 600,000 ms
     * timer with 1,000 ms ticks is started. Any other index clears the timer to 0.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Cancelled or failed picker results skip everything below, including restoring
            // MainActivity.autoSwitchEnabled, which then stays 0 as set by TimerButtonListener.
            if (resultCode == getActivity().RESULT_OK) {

                timerIndex = data.getIntExtra("time", 0);
                switch (timerIndex) {
                    case 0:
                        // The old timer must be cancelled before playbackTimer is replaced further
                        // down; otherwise its ticks and onFinish would keep running unseen and
                        // would still call stopPlayback.
                        playbackTimer.cancel();
                        timeText.setText("00:30");
                        timerMillis = 1000 * 30;
                        break;
                    case 1:
                        playbackTimer.cancel();
                        timeText.setText("00:60");
                        timerMillis = 1000 * 60;
                        break;
                    case 2:
                        playbackTimer.cancel();
                        timeText.setText("05:00");
                        timerMillis = 1000 * 300;
                        break;
                    case 3:
                        playbackTimer.cancel();
                        timeText.setText("10:00");
                        timerMillis = 1000 * 600;
                        break;
                    case 4:
                        playbackTimer.cancel();
                        timeText.setText("15:00");
                        timerMillis = 1000 * 900;
                        break;
                    case 5:
                        playbackTimer.cancel();
                        timeText.setText("30:00");
                        timerMillis = 1000 * 1800;
                        break;
                    case 6:
                        playbackTimer.cancel();
                        timeText.setText("60:00");
                        timerMillis = 1000 * 3600;
                        break;
                    case 7:
                        playbackTimer.cancel();
                        timeText.setText("--:--");
                        // 1 ms is used as a marker rather than a real duration: the code below
                        // sees it, cancels the timer and leaves "--:--" showing.
                        timerMillis =  1;
                        break;
                    default:
                        playbackTimer.cancel();
                        timeText.setText("00:00");
                        timerMillis = 0;
                        break;
                }
                // Shown as active for every accepted result, including the 0 (no timer) case.
                timerButton.setBackgroundResource(R.drawable.timer_actif);
                if (mMediaPlayer != null) {
                    // A fresh CountDownTimer is needed because each one has its duration fixed at
                    // construction; it is built for the 0 and 1 markers too, but started only for
                    // real durations.
                    playbackTimer = new TimerCountDown(timerMillis, 1000);
                    // Zero means no timer: looping is turned off and nothing counts down.
                    if (timerMillis == 0) {
                        mMediaPlayer.setLooping(false);
                    } else if (timerMillis == 1) {
                        // This timer was never started, so cancel() only makes sure no countdown
                        // runs for the "--:--" choice.
                        playbackTimer.cancel();
                        timeText.setText("--:--");
                    } else {
                        // Starts the countdown; onTick then updates timeText once a second, and
                        // onFinish stops playback when it runs out.
                        playbackTimer.start();
                    }

                } else if (mMediaPlayer == null) {
                    Toast.makeText(getActivity(), "No mediaplayer",
                            Toast.LENGTH_SHORT).show();
                }
                // Sets the flag back to 1; TimerButtonListener cleared it to 0 before the picker
                // opened.
                MainActivity.autoSwitchEnabled = 1;
            }
        }
    }

    /**
     * Moves the SeekBar to the player's current position, then re-posts itself through
     * ProgressUpdater once a second while the player is playing. When playback has stopped, the
     * loop ends and the branch depends on playState. With "stop" (the track ended after play or
     * resume), it rewinds to 0 and shows the play icon. With "pause", it keeps the bar at the
     * paused position.
     */
    public void updateProgress() {
        progressBar.setProgress(mMediaPlayer.getCurrentPosition());
        if (mMediaPlayer.isPlaying()) {
            Runnable notification = new ProgressUpdater();
            // Each call that finds the player playing schedules exactly one more call, which keeps
            // the loop to one tick per second; onDestroy removes any pending one.
            handler.postDelayed(notification, 1000);
        }
        if (!mMediaPlayer.isPlaying() && playState == "stop") {

            // pause() before seekTo(0) leaves the player in a state from which the next start()
            // plays from the beginning.
            mMediaPlayer.pause();
            mMediaPlayer.seekTo(0);
            playButton.setBackgroundResource(R.drawable.play);
            progressBar.setProgress(0);
            System.out.println("TEST 1");

        }
        if (!mMediaPlayer.isPlaying() && playState == "pause") {
            mMediaPlayer.pause();
            playButton.setBackgroundResource(R.drawable.play);
            progressBar.setProgress(mMediaPlayer.getCurrentPosition());
            System.out.println("TEST 2");
        }
    }

    /**
     * Wraps updateProgress so it can be posted to the handler; run() happens on the handler's
     * thread, which is the thread the fragment was created on.
     */
    class ProgressUpdater implements Runnable {
        public void run() {
            updateProgress();
        }
    }

    // _________ PLAYER_MUSIKA INTI _____ //




    class StopListener implements View.OnClickListener {
        public void onClick(View view) {
            stopPlayback();
        }
    }

    /**
     * Used by StopListener and TimerCountDown.onFinish. It pauses instead of calling stop() so the
     * same player can be restarted with start() without preparing it again. It rewinds to 0,
     * cancels any countdown, clears the display and bar, turns off looping and shows the play
     * icon.
     */
    public void  stopPlayback() {
        mMediaPlayer.pause();
        mMediaPlayer.seekTo(0);
        playbackTimer.cancel();
        timeText.setText("00:00");
        progressBar.setProgress(0);
        mMediaPlayer.setLooping(false);
        playButton.setBackgroundResource(R.drawable.play);
    }

    /**
     * Returns the current player; it changes on each playTrack call and the earlier instance is
     * released, so callers should not keep it.
     */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Stops the current sound if one is playing and releases that player. It then creates and
     * starts a new one for the raw resource, so only one native player is held at a time. After
     * that it resizes the SeekBar to the new track's duration and starts the progress loop.
     * Finally it hooks the seek and play/pause listeners and shows the pause icon.
     */
    public void playTrack(int trackResId) {
        this.trackResId = trackResId;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        // MediaPlayer.create loads and prepares the raw resource in one step, so start() may
        // follow right away.
        mMediaPlayer = MediaPlayer.create(getActivity(), trackResId);
        mMediaPlayer.start();

        // Set after the new player exists because the maximum must be this track's duration in
        // milliseconds.
        progressBar.setMax(mMediaPlayer.getDuration());
        updateProgress();
        progressBar.setOnTouchListener(new TrackSeekTouchListener());
        playButton.setBackgroundResource(R.drawable.pause);
        playButton.setOnClickListener(new PlayPauseListener());

    }

    /**
     * Same behaviour as SeekTouchListener: returning false lets the SeekBar process the touch
     * after the seek.
     */
    class TrackSeekTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent event) {
            seekToProgress(view);
            return false;
        }
    }

    /**
     * An inner (non-static) class so its callbacks can reach timeText, timerButton and
     * stopPlayback; a new instance is made for each timer choice because the duration is fixed at
     * construction.
     */
    @SuppressLint("New Api")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public class TimerCountDown extends CountDownTimer {
        public TimerCountDown(long StartTime, long interval) {
            super(StartTime, interval);
        }

        /**
         * Runs when the countdown reaches zero: it stops and rewinds playback through stopPlayback
         * and switches the timer button back to its inactive icon.
         */
        public void onFinish() {
            timeText.setText("00:00");
            stopPlayback();
            timerButton.setBackgroundResource(R.drawable.timer_inactif);
        }

        @SuppressLint("New Api")
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public void onTick(long millisUntilFinished) {
            timeText.setText(String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                            - TimeUnit.HOURS
                            .toMinutes(TimeUnit.MILLISECONDS
                                    .toHours(millisUntilFinished)),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                            - TimeUnit.MINUTES
                            .toSeconds(TimeUnit.MILLISECONDS
                                    .toMinutes(millisUntilFinished))));

        }
    }

    /**
     * Clears MainActivity.autoSwitchEnabled before opening the picker; only an accepted picker
     * result sets it back to 1.
     */
    class TimerButtonListener implements OnClickListener {
        public void onClick(View view) {
            MainActivity.autoSwitchEnabled = 0;
            openTimerPicker();
        }
    }

    /**
     * Requires the host to be a MainActivity; asks it to show the fragment at index 0 with its
     * slide-right transition.
     */
    class SettingsListener implements OnClickListener {
        public void onClick(View view) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showFragmentSlideRight(0);
        }
    }

    /**
     * Advances repeatMode by one on each tap and wraps from 3 back to 0, then shows the icon for
     * the new mode; for example, a tap while at 3 gives 0 and the no_repeat icon.
     */
    class RepeatButtonListener implements OnClickListener {
        public void onClick(View view) {
            if (repeatMode == 3) {
                repeatMode = 0;
            } else {
                repeatMode++;
            }

            if (repeatMode == 0) {
                repeatButton.setBackgroundResource(R.drawable.no_repeat);
            }

            if (repeatMode == 1) {
                repeatButton.setBackgroundResource(R.drawable.repeat_all);
            }

            if (repeatMode == 2) {
                repeatButton.setBackgroundResource(R.drawable.repeat_one);
            }

            if (repeatMode == 3) {
                repeatButton.setBackgroundResource(R.drawable.shuffle);
            }

            System.out.println("STATUS_REAPEAT_BUTTON : " + repeatMode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Closes the adapter's action menu when its showing flag is 1, so it does not stay open while
     * the fragment is stopped. Any exception, such as adapter still being null when no view was
     * ever created, is caught and ignored so onStop always completes.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (adapter.actionMenu.showing == 1) {
                adapter.actionMenu.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Teardown order matters. Removing every pending handler message stops a queued
     * ProgressUpdater from calling into a released player. Cancelling playbackTimer stops its
     * onFinish from calling stopPlayback later. The player is released last, after both of those.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Passing null removes all callbacks and messages posted to this handler, not just one
        // runnable.
        handler.removeCallbacksAndMessages(null);
        playbackTimer.cancel();
        mMediaPlayer.release();
        super.onDestroy();
    }

}
