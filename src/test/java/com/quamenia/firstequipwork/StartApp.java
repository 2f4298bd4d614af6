/*
 * Finds the launcher activity by matching the manifest text with a regular expression and builds
 * it under Robolectric, with the server's URL already in the equip.server.url system property. It
 * then alternates main-looper idling with short real sleeps, and builds each activity the current
 * screen starts until 30 polls in a row start nothing. The last screen is drawn into a bitmap,
 * with any showing dialog centred over a dimmed layer, and its texts are printed through
 * AppTest.texts. The PNG goes under target, and the server is stopped in finally whatever happens.
 */
package com.quamenia.firstequipwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quamenia.firstequipwork.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (README): starts the stub back end and the manifest's launcher activity under Robolectric,
 * lets start-up run to the first screen a user sees, prints its class and visible texts and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        // Set before any activity is built, so the property is in place for every step of
        // start-up.
        System.setProperty("equip.server.url", server.url());
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
            // Group 1 is a relative name: android:name=".activity.SplashActivity" gives
            // activity.SplashActivity. The tag must end directly before an intent-filter whose
            // first child is the MAIN action, so a fully qualified name, or another element ahead
            // of the action, is not matched.
            Matcher m = Pattern.compile("android:name=\"\\.([\\w.]+)\"[^>]*>\\s*<intent-filter>\\s*<action android:name=\"android.intent.action.MAIN\"").matcher(manifest);
            if (!m.find()) throw new AssertionError("no launcher activity in the manifest");
            Class<? extends Activity> launcher = Class.forName("com.quamenia.firstequipwork." + m.group(1)).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(launcher, new Intent(Intent.ACTION_MAIN)).setup().get();
            // Follow the screens that start-up opens until it rests.
            for (int quiet = 0; quiet < 30; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Real time lets work on other threads post its results to the main looper before
                // the next poll.
                Thread.sleep(20);
                // Reading the next started intent consumes it, so each started activity is
                // followed once.
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null) {
                    quiet++;
                    continue;
                }
                quiet = 0;
                // The earlier screen is neither finished nor destroyed; only the newest one is
                // drawn below.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            View decor = screen.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            decor.draw(canvas);
            System.out.println("SCREEN " + screen.getClass().getName());
            System.out.println("TEXTS " + AppTest.texts(decor));
            // The latest dialog may belong to an earlier screen, so it is drawn only while still
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                System.out.println("DIALOG " + AppTest.texts(dialogView));
                canvas.drawColor(0x80000000);
                // Each offset is half the size difference: a 600 px wide dialog on a 720 px wide
                // screen is shifted 60 px right.
                canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
            }
            Files.createDirectories(Paths.get("target"));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                // PNG is lossless, so the quality value 100 is ignored.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("SHOT target/start-screen.png " + shot.getWidth() + "x" + shot.getHeight());
        } finally {
            server.stop();
        }
    }
}
