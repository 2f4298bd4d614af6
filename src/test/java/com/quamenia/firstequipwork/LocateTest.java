/*
 * Drives the device-locating map screen and the web check page against the stub server, and reads
 * back by reflection what the app placed on the Baidu map. map() gets the BaiduMap from the
 * screen's MapView, and field() pulls private fields out of it. window() turns the open info
 * window into its four texts, and marker() reads the position of the single overlay. The tests
 * change the terminal and manual-model JSON held in the server state, then poll with waitWindow
 * until the screen's periodic refresh shows the change.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.LocateActivity;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderInstallActivity;
import com.quamenia.firstequipwork.activity.ShowWebActivity;
import com.quamenia.firstequipwork.stubserver.StubServer;
import com.quamenia.firstequipwork.utils.BDTransU;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Test a device: LocateActivity (map stand-in) and ShowWebActivity (manual-check devices). */
public class LocateTest extends CarTest {

    /** A field of the map stand-in, which keeps what the app put on the map. */
    private static Object field(Object o, String name) {
        // getDeclaredField looks only at the object's own runtime class, so a field inherited from
        // a superclass is not found here and fails the test.
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so callers need no checked exceptions
            // and the test fails with the cause attached.
            throw new AssertionError(e);
        }
    }

    private static BaiduMap map(LocateActivity locate) {
        return ((MapView) locate.findViewById(R.id.mv_layout_map)).getMap();
    }

    /** The info window's texts (title, content, "地址：", address), or none while no window shows. */
    private static List<String> window(LocateActivity locate) {
        // A null mInfoWindow means no window is open and gives an empty list; otherwise the
        // window's mView is handed to texts(), and the tests expect four entries from it.
        Object window = field(map(locate), "mInfoWindow");
        return window == null ? Arrays.asList() : texts((View) field(window, "mView"));
    }

    private static void waitWindow(LocateActivity locate, String imei, String address) {
        // Polls because the window is filled after an asynchronous request, and re-reads window()
        // on every check since the map may hold a new info window each time; the first text must
        // be the whole IMEI and the fourth the address.
        waitUntil(imei + " at " + address, () -> window(locate).size() == 4 && window(locate).get(0).equals(imei) && window(locate).get(3).equals(address));
    }

    /** The position of the car marker (the map keeps one). */
    private static LatLng marker(LocateActivity locate) {
        List<?> overlays = (List<?>) field(map(locate), "mOverlays");
        // Exactly one overlay is required, so a refresh that adds a second marker instead of
        // moving the first fails here.
        assertEquals(1, overlays.size());
        return (LatLng) field(field(overlays.get(0), "mOptions"), "mPosition");
    }

    private static JsonObject terminal(String imei) {
        // Returns the live object inside the server state, so addProperty on it changes what the
        // server answers on the next request.
        for (JsonElement t : server.state().getAsJsonArray("terminals")) {
            if (imei.equals(t.getAsJsonObject().get("imei").getAsString())) return t.getAsJsonObject();
        }
        // An IMEI missing from the state fails with the IMEI as the message.
        throw new AssertionError(imei);
    }

    private static void search(LocateActivity locate, String imei) {
        ((EditText) locate.findViewById(R.id.et_activity_locate_imei)).setText(imei);
        locate.findViewById(R.id.tv_search).performClick();
    }

    @Test
    public void deviceFoundByImeiIsShownOnTheMapAndRefreshed() throws Exception {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        tapDrawerItem(main, 3); // 测试设备: the first commit hides this drawer item
        LocateActivity locate = follow(main, LocateActivity.class);
        assertEquals(View.VISIBLE, locate.findViewById(R.id.ll_activity_locate).getVisibility());

        // An eight-digit fragment is entered; the next assertion expects the field rewritten to
        // the full fifteen-digit IMEI that the server matched.
        search(locate, "00000011");
        waitWindow(locate, "860000000000011", "南京市秦淮区中华路88号");
        assertEquals("860000000000011", ((EditText) locate.findViewById(R.id.et_activity_locate_imei)).getText().toString());
        // The content text holds five newline-separated lines: brand-model, signal time, locate
        // time, power-off alarm and locate type.
        String[] lines = window(locate).get(1).split("\n");
        assertEquals("品牌-型号：中天源-ZTY1218", lines[0]);
        // The signal time is matched only against a yyyy-MM-dd HH:mm:ss pattern, not a fixed
        // value.
        assertTrue(lines[1], lines[1].matches("信号时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("定位时间：" + terminal("860000000000011").get("locateTime").getAsString(), lines[2]);
        assertEquals(Arrays.asList("断电报警： 无 ", "定位类型：GPS"), Arrays.asList(lines[3], lines[4]));
        // The marker must sit at the server's lat/lng passed through BDTransU.wgs2bd, with index 0
        // as latitude and index 1 as longitude, within 1e-9.
        double[] bd = BDTransU.wgs2bd(32.0416, 118.7781);
        assertEquals(bd[0], marker(locate).latitude, 1e-9);
        assertEquals(bd[1], marker(locate).longitude, 1e-9);

        // The device reports a new position; the screen asks again every 10 s.
        terminal("860000000000011").addProperty("address", "南京市秦淮区中华路100号");
        // Only lat changes, so only the marker's latitude is checked again after the refresh.
        terminal("860000000000011").addProperty("lat", 32.0450);
        waitWindow(locate, "860000000000011", "南京市秦淮区中华路100号");
        assertEquals(BDTransU.wgs2bd(32.0450, 118.7781)[0], marker(locate).latitude, 1e-9);

        // A scanned device: wireless, with a light alarm; the refresh goes on with it.
        scan(locate, locate.findViewById(R.id.iv_activity_locate_imei), "860000000000023");
        waitWindow(locate, "860000000000023", "南京市秦淮区中华路86号");
        // For this device the content must carry the light-alarm line built from the terminal's
        // warnTime.
        assertTrue(window(locate).get(1), window(locate).get(1).contains("光感报警：" + terminal("860000000000023").get("warnTime").getAsString()));
        terminal("860000000000023").addProperty("address", "南京市秦淮区中华路1号");
        waitWindow(locate, "860000000000023", "南京市秦淮区中华路1号");
    }

    @Test
    public void testDeviceChecksItsInput() throws Exception {
        LocateActivity locate = launch(LocateActivity.class, new Intent());
        // The padded input is seven characters but five digits, so the rejection shows the length
        // check counts the trimmed text.
        search(locate, " 12345 ");
        assertEquals("输入不能少于6位", toast());
        // Six digits pass the length check and reach the server, which matches no terminal.
        search(locate, "999999");
        waitToast("未找到相应设备");
        // A full IMEI unknown to the server makes the locate request fail, and no info window
        // stays open.
        scan(locate, locate.findViewById(R.id.iv_activity_locate_imei), "860000000009999");
        waitToast("获取定位信息失败");
        assertTrue(window(locate).isEmpty());
    }

    @Test
    public void manualCheckDeviceOpensTheWebPageUntilItLocatesByItself() throws Exception {
        // The wireless device fitted to order 1007's car is of a model in the server's
        // manual-check list, so its locate button opens the web check page instead of the map.
        OrderInstallActivity car = openCar(detail(1007), "LSVAU2180N2170701", OrderInstallActivity.class);
        View wireless = row(car, "设备IMEI", 1);
        typeImei(wireless, "00000021");
        waitUntil("whole IMEI", () -> "860000000000021".equals(((EditText) wireless.findViewById(R.id.et_add_content)).getText().toString()));
        wireless.findViewById(R.id.iv_add_locate).performClick();
        ShowWebActivity web = open(car, ShowWebActivity.class);
        WebView page = web.findViewById(R.id.web_view);
        // The page URL is the server base plus terminal/check/ and the full IMEI.
        assertEquals(server.url() + "terminal/check/860000000000021", shadowOf(page).getLastLoadedUrl());
        // The page loads; the next loads do too.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_map_flush_cycle).getVisibility());

        // With the back end down a refresh fails, and it can be tried again.
        int port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        web.findViewById(R.id.tv_map_control_flush).performClick();
        waitToast("网络请求失败，请检查网络！");
        assertTrue(web.findViewById(R.id.tv_map_control_flush).isEnabled());
        // The failed refresh leaves no fragment attached to the page.
        assertTrue(web.getSupportFragmentManager().getFragments().isEmpty());
        server = StubServer.start(port);

        // The model no longer needs a manual check: the next refresh hands over to the map.
        server.state().getAsJsonArray("manualModels").remove(0);
        LocateActivity locate = follow(web, LocateActivity.class);
        assertTrue(web.isFinishing());
        // When the map screen is opened from the page, its IMEI search row is hidden.
        assertEquals(View.GONE, locate.findViewById(R.id.ll_activity_locate).getVisibility());
        waitWindow(locate, "860000000000021", "南京市秦淮区中华路90号");
        assertTrue(window(locate).get(1), window(locate).get(1).startsWith("品牌-型号：谷米-GT06W"));
    }
}
