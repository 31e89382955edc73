package com.syrora.iringtonex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.syrora.iringtonex.fragments.PlayerFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

import host.MediaStoreProvider;

/** The host's parts that a device has, registered in its place, and the app launched as the launcher does. */
public class Host {
    /** How long each placeholder tone plays. */
    public static final int TONE_MS = 500;
    private static final long FRAME_MS = 16;

    public static MainActivity launch() {
        return launchController().get();
    }

    public static ActivityController<MainActivity> launchController() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        for (Field tone : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + packageName + "/" + tone.getInt(null)),
                        new ShadowMediaPlayer.MediaInfo(TONE_MS, 0));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // A player with no data source yet reports a duration of 0, as on a device.
        DataSource none = DataSource.toDataSource("none");
        ShadowMediaPlayer.addMediaInfo(none, new ShadowMediaPlayer.MediaInfo(0, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(none));
        MainActivity.autoSwitchEnabled = 1; // as in a new process
        ShadowChoreographer.setPaused(true); // frames come at 60 Hz, as from a display
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS));
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        return app;
    }

    public static PlayerFragment enterPlayer(MainActivity activity) {
        activity.findViewById(R.id.enterbutton).performClick();
        idle(500);
        return (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentPlayer);
    }

    /** The row of a ringtone of the grid, which must be on screen. */
    public static View row(MainActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.grid);
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    public static String nowPlaying(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.music_playing)).getText().toString();
    }

    /** Runs the main thread for a while, a frame at a time. */
    public static void idle(long millis) {
        for (long run = 0; run < millis || run == 0; run += FRAME_MS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME_MS, millis)));
    }
}
