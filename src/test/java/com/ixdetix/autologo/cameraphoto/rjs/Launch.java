/*
 * Test used as a launcher that saves a screenshot and asserts nothing. It builds the chosen
 * activity and lets posted work run, then draws the window's decor view into a bitmap and saves
 * it.
 */
package com.ixdetix.autologo.cameraphoto.rjs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app under Robolectric as Android does at launch (the Application class, then the
 * launcher activity, or the activity -Dscreen names), resumes it and writes a PNG of its window
 * to target/. Run with: mvn -q test -Dtest=Launch [-Dscreen=HomeActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "StartActivity");
        // The class is looked up in this test's own package, so -Dscreen must be a simple class
        // name from that package.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + "." + screen);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Idling runs posted tasks, so the picture shows the screen after them and not half set
        // up.
        shadowOf(getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so it covers the whole window at
        // Robolectric's default display size.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target", screen + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
