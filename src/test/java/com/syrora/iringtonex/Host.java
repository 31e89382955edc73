package com.syrora.iringtonex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import host.MediaStoreProvider;

/** The host's parts that a device has, registered in its place, and the app launched as the launcher does. */
public class Host {
    /** How long each placeholder tone plays. */
    public static final int TONE_MS = 500;

    public static MainActivity launch() {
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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
