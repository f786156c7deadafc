/*
 * Drives the launch path and saves two screenshots. The splash activity's outgoing intent is
 * captured and replayed into a MainActivity, and the main looper is drained so that posted work
 * runs. The decor view is then drawn once with the help overlay and once after clicking through
 * it. NATIVE graphics mode makes the drawing produce real pixels, and the qualifiers fix a 360 by
 * 720 dp screen at xhdpi, which is 720 by 1440 pixels.
 */
package com.belsaza.tpoflashcards;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does (SplashActivity, which opens MainActivity), leaves the home
 * screen up and writes it to target/home-help.png (with the first-run help) and target/home.png
 * (after tapping through the help). Run by README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Robolectric records started activities rather than launching them, so MainActivity is
        // built by hand from the recorded intent.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        write(main.getWindow().getDecorView(), "target/home-help.png");
        // The help overlay is the decor view's last child; two taps go through its two steps.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int step = 0; step < 2; step++) {
            decor.getChildAt(decor.getChildCount() - 1).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        write(main.getWindow().getDecorView(), "target/home.png");
    }

    private static void write(View root, String path) throws Exception {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create parent
        // directories.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
