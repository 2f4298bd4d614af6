/*
 * Covers the main screen: coming back after the system recreates it, tab and drawer counts,
 * periodic position upload, the location-settings prompt, log out, and changing the password from
 * the drawer. Helpers read views by id, count list rows in the two order fragments, and count
 * server JSON records that match a predicate, so the expected numbers come from the same state the
 * app reads. Position checks compare the server's values with BDTransU.wgs2bd of the coordinates
 * given to the location provider.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.ForgetPasswordActivity;
import com.quamenia.firstequipwork.activity.LoginActivity;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.fragment.MyOrdersFragment;
import com.quamenia.firstequipwork.fragment.OrderPendingFragment;
import com.quamenia.firstequipwork.utils.BDTransU;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;
import java.util.Locale;
import java.util.function.Predicate;

/** The main screen and the position upload, log out, and changing the password from the drawer. */
public class MainScreenTest extends AppTest {
    /**
     * The account of a customer's own operator, whose drawer has no stock row.
     */
    private static final String CUSTOMER = "13800000004";

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The drawer row that MainActivity inserted at this index (1 history … 5 about). */
    private static View drawerRow(MainActivity main, int index) {
        // The index is the child position inside the drawer layout, so reordering the drawer rows
        // shifts every index used by the tests.
        return ((LinearLayout) main.findViewById(R.id.ll_Drawer_left)).getChildAt(index);
    }

    private static String drawerCount(MainActivity main, int index) {
        return ((TextView) drawerRow(main, index).findViewById(R.id.tv_item_drawer_content)).getText().toString();
    }

    /**
     * Page 0 is the grab-order list and any other value is my orders; the count is the adapter's,
     * that is, the rows actually shown.
     */
    private static int rows(MainActivity main, int page) {
        return ((ListView) page(main, page == 0 ? OrderPendingFragment.class : MyOrdersFragment.class)
                .findViewById(R.id.lv_fragment_worker_order)).getAdapter().getCount();
    }

    /**
     * Counts the entries of the named server array that pass the predicate.
     */
    private static long count(String array, Predicate<JsonObject> which) {
        long n = 0;
        for (JsonElement e : server.state().getAsJsonArray(array)) n += which.test(e.getAsJsonObject()) ? 1 : 0;
        return n;
    }

    @Test
    public void theMainScreenComesBackWhenTheSystemRecreatesIt() {
        startSignedIn(TECH, MainActivity.class);
        // A second MainActivity is built after sign-in and then recreated, so the tap below runs
        // on the restored instance.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        main.get().findViewById(R.id.rl_order).performClick();
        waitUntil("my orders", () -> rows(main.get(), 1) > 0);
    }

    @Test
    public void tabsShowTheServersCountsAndTheDrawerTheTotals() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        main.findViewById(R.id.rl_order).performClick();
        // Each tab label must read "label (n)", with n equal to the rows its list shows.
        waitUntil("counts", () -> text(main, R.id.tv_grab).equals("抢单 (" + rows(main, 0) + ")")
                && text(main, R.id.tv_order).equals("我的工单 (" + rows(main, 1) + ")"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_red_point).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_sum).getVisibility());

        main.findViewById(R.id.iv_layout_title_left).performClick();
        // String.valueOf on a JsonElement gives its JSON text, so a numeric staffId 2 matches "2",
        // while a string "2" prints with quotes and a missing field prints "null".
        long finished = count("orders", o -> o.has("finishTime") && "2".equals(String.valueOf(o.get("staffId"))));
        // The staffId test comes first and && short-circuits, so only terminals of staff 2 need a
        // stockStatus; getAsString would throw on a missing one.
        long stock = count("terminals", t -> "2".equals(String.valueOf(t.get("staffId"))) && !"USED".equals(t.get("stockStatus").getAsString()));
        waitUntil("drawer totals", () -> drawerCount(main, 1).equals(finished + " 单") && drawerCount(main, 2).equals(stock + " 台"));
        assertEquals("李明", text(main, R.id.tv_main_name));

        // The position is taken on resume and sent with its address.
        waitUntil("position upload", () -> server.state().getAsJsonArray("staff").get(1).getAsJsonObject().has("position"));
        JsonObject position = server.state().getAsJsonArray("staff").get(1).getAsJsonObject().getAsJsonObject("position");
        double[] bd = BDTransU.wgs2bd(32.0345, 118.7721);
        assertEquals(bd[0], position.get("lat").getAsDouble(), 1e-6);
        assertEquals(bd[1], position.get("lng").getAsDouble(), 1e-6);
        // The expected address is the converted lat,lng at five decimals, and Locale.US fixes the
        // dot as decimal separator.
        assertEquals(String.format(Locale.US, "%.5f,%.5f", bd[0], bd[1]), position.get("address").getAsString());

        // Five minutes later the new position goes up again.
        moveTo(32.0600, 118.7960);
        // 301 seconds passes the five-minute upload interval by one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        double[] moved = BDTransU.wgs2bd(32.0600, 118.7960);
        waitUntil("second upload", () -> Math.abs(server.state().getAsJsonArray("staff").get(1).getAsJsonObject()
                .getAsJsonObject("position").get("lat").getAsDouble() - moved[0]) < 1e-6);
    }

    @Test
    public void locationSwitchedOffAndNotTurnedOnClosesTheMainScreen() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, startup must ask for the location settings screen with request
        // code 18.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(18, settings.requestCode);
        // A cancelled result with the providers still off finishes the screen.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationTurnedOnInTheSettingsKeepsTheMainScreenAndLocates() {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        // The settings screen answers RESULT_CANCELED even when location was turned on there.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The result is delivered between pause and resume, as on a device; with GPS now on, the
        // screen must stay and upload a position even though the result is RESULT_CANCELED.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        assertFalse(main.isFinishing());
        waitUntil("position upload", () -> server.state().getAsJsonArray("staff").get(1).getAsJsonObject().has("position"));
    }

    @Test
    public void logOutClearsThePasswordAndReturnsToLogin() {
        // A customer's own operator (staff type SELF): the drawer has no stock row and asks for no stock total.
        MainActivity main = startSignedIn(CUSTOMER, MainActivity.class);
        main.findViewById(R.id.iv_layout_title_left).performClick();
        // Waiting for the finished count and then settling gives any stock request time to arrive,
        // so the empty, hidden stock row below is what remains.
        waitUntil("finished count", () -> drawerCount(main, 1).equals("0 单"));
        settle();
        assertEquals(View.GONE, drawerRow(main, 2).getVisibility());
        assertEquals("", drawerCount(main, 2));
        main.findViewById(R.id.ll_exit).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出当前账号？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // These flags clear the task, so the login screen is left as the only activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(main.isFinishing());
        assertEquals("", prefs().getPassword());
        // Launched with that intent, the login screen shows the saved account and an empty
        // password.
        LoginActivity login = launch(LoginActivity.class, next);
        assertEquals(CUSTOMER, ((EditText) login.findViewById(R.id.et_activity_login_account)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_activity_login_password)).getText().toString());
    }

    @Test
    public void passwordChangedFromTheDrawerSignsInAgain() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        // Drawer row 4 opens the password screen with the account field filled in and locked.
        tapDrawerItem(main, 4);
        ForgetPasswordActivity change = follow(main, ForgetPasswordActivity.class);
        EditText account = change.findViewById(R.id.et_account);
        assertEquals(TECH, account.getText().toString());
        assertFalse(account.isEnabled());
        change.findViewById(R.id.tv_get_code).performClick();
        waitToast("获取验证码成功");
        ((EditText) change.findViewById(R.id.et_verification_code)).setText(server.smsCode(TECH));
        ((EditText) change.findViewById(R.id.et_new_password)).setText("654321");
        change.findViewById(R.id.btn_save).performClick();
        waitToast("密码修改成功，请重新登录");
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        LoginActivity login = launch(LoginActivity.class, next);
        ((EditText) login.findViewById(R.id.et_activity_login_password)).setText("654321");
        login.findViewById(R.id.btn_activity_login).performClick();
        follow(login, MainActivity.class);
    }
}
