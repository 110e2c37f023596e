/*
 * A single Robolectric test that boots the real launcher activity against a StubServer. It lets
 * the main looper run for about a second, then walks the decor view tree depth first and prints
 * each visible non-empty text. The launcher class comes from the package manager's launch intent
 * rather than being named, so the test follows whatever the manifest declares.
 */
package com.brarolia.ttcj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarolia.ttcj.server.StubServer;
import com.brarolia.ttcj.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): does the host's part. Starts the server stand-in on 127.0.0.1:8765, points the app
 * at it, launches the manifest's launcher activity, prints the texts the screen shows and, where native
 * graphics load, writes a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Fixed port 8765, unlike the tests that pass 0, so the address is known in advance.
        StubServer server = StubServer.start(8765);
        SpUtils.put("KEY_API_BASE_URL", "http://127.0.0.1:" + server.port() + "/");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException at once if the manifest's launcher is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // There is no condition to wait on here. Instead, 50 rounds of idling plus a 20 ms sleep
        // give background requests about a second to answer and post their results to the main
        // looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " shows:");
        print(root);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The size comes from the laid-out decor view. The qualifiers give a 360 x 640 dp
            // screen, which is 720 x 1280 px at xhdpi's factor of 2.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + file.getAbsolutePath());
        }
        server.stop();
    }

    private static void print(View view) {
        // Returning here skips a hidden view or one with no on-screen area together with its whole
        // subtree, so only what a user could see is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
