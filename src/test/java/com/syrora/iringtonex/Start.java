/*
 * Runs its own single test through JUnitCore as a program, prints each failure's trace and exits
 * with status 0 on success, 1 otherwise. The test launches the app through Host on a 360 by 640 dp
 * xhdpi screen with native graphics. It prints the text of every shown TextView by walking the
 * view tree, then draws the decor view into a bitmap saved as a PNG.
 */
package com.syrora.iringtonex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric as the launcher does (mvn -q test-compile exec:exec@start), prints
 * what the start screen shows and saves a screenshot of it in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // The exit status lets a calling build step see whether the run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        MainActivity activity = Host.launch();
        View screen = activity.getWindow().getDecorView();
        System.out.println(activity.getString(R.string.app_name) + ", start screen:");
        print(screen);
        // The bitmap takes the decor view's measured size; at xhdpi, a scale of 2, 360 by 640 dp
        // is about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target folder doesn't exist, so the run must start where
        // target is present.
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    private static void print(View view) {
        // A hidden view and all its children are skipped. A TextView, buttons included, prints its
        // class and text and is not descended into.
        if (!view.isShown())
            return;
        if (view instanceof TextView)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
