/*
 * Robolectric tests of the player screen. Each test starts the app through Host, enters the player
 * and taps grid rows, then reads the shadow media player's state, the drawable each button was
 * created from and the texts shown. Taps run their handlers at once, while Host.idle advances the
 * main looper in 16 ms frames so that posted work can run, as can the end of a 500 ms tone and the
 * timer countdown. Row 0 is Titanic, row 1 Rehmantune, row 2 Jaiho and row 3 Linkinpark, and the
 * last two rows of the list are Motorcycle and Oldcarhorn.
 */
package com.syrora.iringtonex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syrora.iringtonex.fragments.PlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * A Drawable can't be compared with a resource id, so the shadow's record of the id it was
     * created from is compared.
     */
    private static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void aTapPlaysTheRingtoneAndMarksItsRowThenPlayPauseStopAndSeekWork() {
        MainActivity activity = Host.launch();
        PlayerFragment player = Host.enterPlayer(activity);
        Host.row(activity, 2).performClick();
        // The tap's effects are read only after 100 ms of frames, so work that the tap posts has
        // run.
        Host.idle(100);
        assertTrue(player.getMediaPlayer().isPlaying());
        assertEquals("Jaiho", Host.nowPlaying(activity));
        assertEquals(R.drawable.pause, backgroundOf(player.playButton));
        // The playing row must show the animated marker and the playing text color, while row 1
        // keeps the not-playing color.
        View row = Host.row(activity, 2);
        assertTrue(row.findViewById(R.id.Layout_isplaying).getBackground() instanceof AnimationDrawable);
        assertEquals(activity.getResources().getColor(R.color.music_playing_text), ((TextView) row.findViewById(R.id.textview1)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.music_not_playing_text), ((TextView) Host.row(activity, 1).findViewById(R.id.textview1)).getCurrentTextColor());

        // The bar is moved to 300 and then given a touch down, and the player must reach position
        // 300.
        player.progressBar.setProgress(300);
        long now = SystemClock.uptimeMillis();
        player.progressBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // With 0 ms, Host.idle runs once (run == 0) and idles for min(16, 0) = 0 ms, so only work
        // that is already due runs and the clock stays where it is.
        Host.idle(0);
        assertEquals(300, player.getMediaPlayer().getCurrentPosition());

        // Play toggles: the first click pauses and shows the play drawable, and the second click
        // resumes.
        player.playButton.performClick();
        assertFalse(player.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.play, backgroundOf(player.playButton));
        player.playButton.performClick();
        assertTrue(player.getMediaPlayer().isPlaying());

        // Stop must leave the player not playing, with the bar at 0, the play drawable and the
        // time text at 00:00.
        player.stopButton.performClick();
        Host.idle(0);
        assertFalse(player.getMediaPlayer().isPlaying());
        assertEquals(0, player.progressBar.getProgress());
        assertEquals(R.drawable.play, backgroundOf(player.playButton));
        assertEquals("00:00", ((TextView) activity.findViewById(R.id.TimeTextView)).getText().toString());

        // The stopped player is kept so that its state can still be read after the next tap puts a
        // new player in its place; END is the state a released MediaPlayer reaches.
        MediaPlayer stopped = player.getMediaPlayer();
        Host.row(activity, 1).performClick();
        assertEquals("a tap releases the stopped player", ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
    }

    @Test
    public void closingTheAppReleasesThePlayerAndStopsItsTimer() {
        // The controller is kept so that the activity can be driven through pause, stop and
        // destroy.
        ActivityController<MainActivity> app = Host.launchController();
        PlayerFragment player = Host.enterPlayer(app.get());
        Host.row(app.get(), 0).performClick();
        // Request code 1 with time 0 sets the 30 seconds timer, the choice that TimerTest shows as
        // 00:30.
        player.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("time", 0));
        MediaPlayer playing = player.getMediaPlayer();
        app.pause().stop().destroy();
        // 31000 ms is about 1938 frames of 16 ms, well past the timer's end.
        Host.idle(31000); // past the 30 seconds timer, which would pause a released player
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    @Test
    public void nextAndPreviousWalkTheListAndWrapAtBothEnds() {
        MainActivity activity = Host.launch();
        PlayerFragment player = Host.enterPlayer(activity);
        // Before any tone is chosen, next only shows a toast and previous leaves the now-playing
        // text empty.
        player.nextButton.performClick();
        assertEquals("Tap a ringtone to play it first", ShadowToast.getTextOfLatestToast());
        player.previousButton.performClick();
        assertEquals("", Host.nowPlaying(activity));

        Host.row(activity, 0).performClick();
        // Previous from row 0 wraps to the last tone and then steps back to the one before it.
        // Next, clicked twice, wraps forward to row 0, and a further next reaches row 1, which
        // must be playing.
        player.previousButton.performClick();
        assertEquals("Oldcarhorn", Host.nowPlaying(activity));
        player.previousButton.performClick();
        assertEquals("Motorcycle", Host.nowPlaying(activity));
        player.nextButton.performClick();
        player.nextButton.performClick();
        assertEquals("Titanic", Host.nowPlaying(activity));
        player.nextButton.performClick();
        assertEquals("Rehmantune", Host.nowPlaying(activity));
        assertTrue(player.getMediaPlayer().isPlaying());
    }

    @Test
    public void eachRepeatModeDecidesWhatFollowsTheEndOfARingtone() {
        MainActivity activity = Host.launch();
        PlayerFragment player = Host.enterPlayer(activity);
        Host.row(activity, 3).performClick();
        // Waiting TONE_MS + 100 = 600 ms lets the 500 ms tone end; in the starting no-repeat mode
        // the player then stops.
        Host.idle(Host.TONE_MS + 100);
        assertFalse("no repeat stops", player.getMediaPlayer().isPlaying());
        assertEquals(R.drawable.play, backgroundOf(player.playButton));

        // Each click of repeat steps to the next mode. The next array pairs each mode with the
        // title expected after row 3 ends: repeat all moves on to row 4, repeat one replays row 3,
        // and shuffle's pick isn't fixed, so null checks playback only.
        int[] modes = {R.drawable.repeat_all, R.drawable.repeat_one, R.drawable.shuffle};
        String[] next = {"Sguitar", "Linkinpark", null};
        for (int mode = 0; mode < modes.length; mode++) {
            player.repeatButton.performClick();
            assertEquals(modes[mode], backgroundOf(player.repeatButton));
            Host.row(activity, 3).performClick();
            Host.idle(Host.TONE_MS + 100);
            assertTrue(player.getMediaPlayer().isPlaying());
            if (next[mode] != null)
                assertEquals(next[mode], Host.nowPlaying(activity));
        }
        // A fourth click brings the cycle back to no repeat.
        player.repeatButton.performClick();
        assertEquals(R.drawable.no_repeat, backgroundOf(player.repeatButton));
    }

    @Test
    public void settingsBackAndLeavingTheAppReturnToTheStartScreen() {
        ActivityController<MainActivity> app = Host.launchController();
        MainActivity activity = app.get();
        PlayerFragment player = Host.enterPlayer(activity);
        // The settings button, the back key and a background-and-return round trip must each bring
        // back the start screen.
        player.settingsButton.performClick();
        Host.idle(500);
        assertTrue(activity.findViewById(R.id.enterbutton).isShown());

        Host.enterPlayer(activity);
        activity.onBackPressed();
        Host.idle(500);
        assertTrue(activity.findViewById(R.id.enterbutton).isShown());

        Host.enterPlayer(activity);
        app.pause().stop().restart().start().resume();
        Host.idle(500);
        assertTrue(activity.findViewById(R.id.enterbutton).isShown());
        // Not while the timer picker is open.
        Host.enterPlayer(activity).timerButton.performClick();
        // Tapping the timer sets autoSwitchEnabled to 0, as TimerTest checks, so the same round
        // trip now leaves the grid shown.
        app.pause().stop().restart().start().resume();
        Host.idle(500);
        assertTrue(activity.findViewById(R.id.grid).isShown());
    }
}
