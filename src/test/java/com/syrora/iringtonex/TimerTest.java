/*
 * Robolectric tests of the sleep timer: picking a time on the wheel of TimerItemsActivity, handing
 * the result back to the player, the countdown text and its stop of playback, and the picker's
 * cancel and back. Each choice travels as the time extra of a RESULT_OK reply to request code 1.
 * The player's onActivityResult turns that extra into the time shown on TimeTextView.
 * MainActivity.autoSwitchEnabled is 0 while the picker is open and 1 again once a result is
 * received.
 */
package com.syrora.iringtonex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.syrora.iringtonex.fragments.PlayerFragment;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    private static String timeShown(Activity activity) {
        return ((TextView) activity.findViewById(R.id.TimeTextView)).getText().toString();
    }

    private static String currentChoice(WheelView wheel) {
        // With three visible items, child 1 is the middle one, read as the current choice.
        return ((TextView) wheel.getChildAt(1)).getText().toString();
    }

    @Test
    public void fiveMinutesPickedOnTheWheelStartTheCountdown() {
        MainActivity activity = Host.launch();
        PlayerFragment player = Host.enterPlayer(activity);
        player.timerButton.performClick();
        assertEquals("leaving for the picker keeps the player", 0, MainActivity.autoSwitchEnabled);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The picker is built from the very intent the player started for a result, as the system
        // would.
        TimerItemsActivity timer = Robolectric.buildActivity(TimerItemsActivity.class, request).setup().get();
        Host.idle(100);
        WheelView wheel = timer.findViewById(R.id.country);
        assertEquals("1 min", currentChoice(wheel));
        // The wheel is taken as three items tall. A touch down at the top of the third item and a
        // move to one pixel above the second drag it up one item plus a pixel: for a height of
        // 300, from y 200 to 99. This moves the choice from 1 min to 5 min.
        float itemHeight = wheel.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 2 * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, itemHeight - 1, 0));
        assertEquals("5 min", currentChoice(wheel));

        timer.findViewById(R.id.button_set).performClick();
        assertTrue(timer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(timer).getResultCode());
        // Hands the picker's result intent back through the shadow, which calls the player's
        // onActivityResult.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(timer).getResultIntent());
        assertEquals("05:00", timeShown(activity));
        assertEquals(1, MainActivity.autoSwitchEnabled);
        Host.idle(100);
        // After 100 ms of frames the countdown already shows one second less.
        assertEquals("04:59", timeShown(activity));
    }

    @Test
    public void eachChoiceShowsItsTimeAndTheCountdownStopsPlaybackAtZero() {
        MainActivity activity = Host.launch();
        PlayerFragment player = Host.enterPlayer(activity);
        // The text each time extra from 0 to 8 must produce, in order.
        String[] shown = {"00:30", "00:60", "05:00", "10:00", "15:00", "30:00", "60:00", "--:--", "00:00"};
        for (int choice = 0; choice < shown.length; choice++) {
            player.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("time", choice));
            assertEquals(shown[choice], timeShown(activity));
        }

        // A tone that lasts a minute, stopped by a 30 seconds timer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + R.raw.titanic),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Host.row(activity, 0).performClick();
        player.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("time", 0));
        // The 60 s tone still plays at 29 s and has stopped by 30.5 s. The time then reads 00:00
        // and the timer button shows its inactive drawable.
        Host.idle(29000);
        assertTrue(player.getMediaPlayer().isPlaying());
        Host.idle(1500);
        assertFalse(player.getMediaPlayer().isPlaying());
        assertEquals("00:00", timeShown(activity));
        assertEquals(R.drawable.timer_inactif, shadowOf(player.timerButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void cancelClosesThePickerAndBackDoesOnceTheAdHasFailed() {
        // Only created, not set up. While the interstitial loads, back doesn't finish the
        // activity; idle(0) runs the posted failed load, after which back finishes it.
        TimerItemsActivity timer = Robolectric.buildActivity(TimerItemsActivity.class).create().get();
        timer.onBackPressed();
        assertFalse("back shows the interstitial while it loads", timer.isFinishing());
        Host.idle(0);
        timer.onBackPressed();
        assertTrue(timer.isFinishing());

        timer = Robolectric.buildActivity(TimerItemsActivity.class).setup().get();
        // Cancel finishes the picker with RESULT_CANCELED, so the player receives no time.
        timer.findViewById(R.id.button_cancel).performClick();
        assertTrue(timer.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(timer).getResultCode());
    }
}
