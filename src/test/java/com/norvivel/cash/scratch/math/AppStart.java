/*
 * Robolectric test that follows the app's start as a device would. It goes from the launcher
 * intent through every activity that each screen starts, then records the final screen: its class
 * name, its visible texts and a 480 by 800 PNG rendering. AppTestBase supplies the running server
 * and fresh per-test state.
 */
package com.norvivel.cash.scratch.math;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the process starts as Android starts it (MyApplication, then the launcher intent),
 * SplashScreen routes, and the screen it routes to is printed and saved as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // A manifest without a launcher activity leaves launch null, and the test then ends with
        // an exception.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Each started intent is consumed and built in turn, so the loop stops at the first screen
        // that starts nothing, and activity holds that screen.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView().getRootView();
        // Exact measure specs and a layout at the same size give the view tree a fixed frame to
        // draw into, whatever size the test runtime reports.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The buildDir system property chooses the folder when it is set; otherwise the file goes
        // into target under the working directory.
        File png = new File(System.getProperty("buildDir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing: " + activity.getClass().getSimpleName());
        System.out.print(screenText(activity));
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertNotNull(activity);
    }
}
