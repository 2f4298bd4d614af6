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
    private static int toastsSeen;

    @After
    public void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() throws Exception {
        server = StubServer.start(0);
        toastsSeen = 0;
        System.setProperty("equip.server.url", server.url());
        // The app keeps singletons in static fields; each test has a new Application, so they start again.
        for (String f : new String[]{"net.RetrofitHelper.mRetrofit", "manager.SharedManager.mInstance",
                "manager.DatabaseManager.databaseManager", "manager.DatabaseHelper.uniqueInstance", "utils.ToastU.sInstance"}) {
            int dot = f.lastIndexOf('.');
            Field field = Class.forName("com.quamenia.firstequipwork." + f.substring(0, dot)).getDeclaredField(f.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider keeps each authority's roots, which lie in the previous test's temporary dirs.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        moveTo(32.0345, 118.7721);
    }

    /** The device's GPS fix (WGS-84) from now on. */
    protected static void moveTo(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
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

    /** Main → 我的工单 → the row of this order → the screen it opens. */
    protected static <T extends Activity> T openMyOrder(androidx.fragment.app.FragmentActivity main, long orderId, Class<T> screen) {
        main.findViewById(R.id.rl_order).performClick();
        android.widget.ListView list = page(main, com.quamenia.firstequipwork.fragment.MyOrdersFragment.class).findViewById(R.id.lv_fragment_worker_order);
        int[] row = {-1};
        waitUntil("order " + orderId + " in my orders", () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (((com.quamenia.firstequipwork.bean.MyOrderBean) list.getAdapter().getItem(i)).getId() == orderId) row[0] = i;
            }
            return row[0] >= 0;
        });
        list.getAdapter().getView(row[0], null, list).performClick();
        return follow(main, screen);
    }

    /** The live server state of an order. */
    protected static com.google.gson.JsonObject serverOrder(long id) {
        for (com.google.gson.JsonElement o : server.state().getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("id").getAsLong() == id) return o.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    /** The view of the main screen's page of this class (the pending list, my orders …). */
    protected static View page(androidx.fragment.app.FragmentActivity main, Class<? extends androidx.fragment.app.Fragment> cls) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** Opens MainActivity's drawer and taps its item: 1 历史完成, 2 设备库存, 3 测试设备 (hidden), 4 修改密码, 5 关于. */
    protected static void tapDrawerItem(Activity main, int index) {
        main.findViewById(R.id.iv_layout_title_left).performClick();
        ((ViewGroup) main.findViewById(R.id.ll_Drawer_left)).getChildAt(index).performClick();
    }

    /** The list's row that shows this text, scrolled into view. */
    protected static View row(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View v = list.getChildAt(i - list.getFirstVisiblePosition());
            if (v != null && String.join("\n", texts(v)).contains(text)) return v;
        }
        throw new AssertionError("no row with " + text);
    }

    /** Waits for the showing dialog that holds this view id. */
    protected static android.app.Dialog dialogWith(int id) {
        waitUntil("dialog with " + id, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id) != null);
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text shown after the one the previous wait saw. */
    protected static void waitToast(String text) {
        try {
            waitUntil("toast " + text, () -> ShadowToast.shownToastCount() > toastsSeen && text.equals(toast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ", last toast: " + toast());
        }
        toastsSeen = ShadowToast.shownToastCount();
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
