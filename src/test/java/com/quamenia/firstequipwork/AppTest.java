package com.quamenia.firstequipwork;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quamenia.firstequipwork.activity.SplashActivity;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh stub back end per test, fresh app singletons per test, and helpers that drive
 * the real screens from the start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String TECH = "13800000002", MANAGER = "13800000001", PWD = "123456";
    protected static StubServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("equip.server.url", server.url());
        // The app keeps singletons in static fields; each test has a new Application, so they start again.
        for (String f : new String[]{"net.RetrofitHelper.mRetrofit", "manager.SharedManager.mInstance",
                "manager.DatabaseManager.databaseManager", "manager.DatabaseHelper.uniqueInstance", "utils.ToastU.sInstance"}) {
            int dot = f.lastIndexOf('.');
            Field field = Class.forName("com.quamenia.firstequipwork." + f.substring(0, dot)).getDeclaredField(f.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(32.0345);
        location.setLongitude(118.7721);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedManager prefs() {
        return SharedManager.getPreferences(app());
    }

    /** Runs the main looper (and its clock) until the condition holds; network calls run on real threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending network answers and posted work settle. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until the activity starts another one, then starts that one (as the system would). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent[] next = new Intent[1];
        waitUntil(expected.getSimpleName() + " started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!expected.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName() + ", expected " + expected.getName());
        }
        return launch(expected, next[0]);
    }

    /** Starts the app from its launcher as a returning user whose account and password are saved. */
    protected static <T extends Activity> T startSignedIn(String phone, Class<T> firstScreen) {
        SharedManager p = prefs();
        p.saveIsFirstLogin(false);
        p.setAgreementPrivacy(true);
        p.saveUserData(phone, PWD);
        return follow(launch(SplashActivity.class, new Intent()), firstScreen);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Every visible text under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
