/*
 * Robolectric tests of the order detail screen, each signing in and opening one order from the
 * main screen before reading what it renders. The first test checks the status, customer, address,
 * route, VIN and call button, then the service-requirement and device dialogs. Between clicks it
 * edits the fake server's state so the next request sees the change. The other tests check that
 * each car card starts the screen for its business type, and that closed statuses close the screen
 * with a reason.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;
import com.quamenia.firstequipwork.activity.OrderInstallActivity;
import com.quamenia.firstequipwork.activity.OrderInstallAffairActivity;
import com.quamenia.firstequipwork.activity.OrderRemoveActivity;
import com.quamenia.firstequipwork.activity.OrderRepairActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Order details. */
public class OrderDetailTest extends CarTest {

    /**
     * Signs in as this phone on the main screen and follows its order list to the order with this
     * id, returning the detail activity that opens.
     */
    private static OrderDetailActivity open(String phone, long orderId) {
        return openMyOrder(startSignedIn(phone, MainActivity.class), orderId, OrderDetailActivity.class);
    }

    /**
     * Joins every text in the most recently shown dialog's window into one string, so a caller
     * must open the dialog it means to read just before calling.
     */
    private static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    @Test
    public void detailShowsOrderCarsRouteAndUsableTerminals() {
        OrderDetailActivity detail = open(TECH, 1003);
        View page = detail.getWindow().getDecorView();
        // The route line is filled in after the rest of the page, so the test polls for "公里"
        // before taking one snapshot of all texts.
        waitUntil("route", () -> texts(page).toString().contains("公里"));
        String shown = texts(page).toString();
        assertTrue(shown, shown.contains("待电联") && shown.contains("鑫源租赁") && shown.contains("江苏省南京市玄武区中山路18号德基广场停车场B2")
                && shown.contains("1.2公里 / 驾车时间1分钟 / 公交时间3分钟") && shown.contains("LHGCR2650H8030301") && shown.contains("拨打电话"));

        find(page, "查看服务要求", 0).performClick();
        assertTrue(dialogText(), dialogText().contains("服务要求, 有线GPS安装:\n安装有线GPS定位终端"));
        find(page, "技师带设备-有线定位终端-1个", 0).performClick();
        // The device models come from a request the click starts, so the dialog is polled until
        // its heading appears.
        waitUntil("usable terminals", () -> dialogText().contains("可用设备型号"));
        assertTrue(dialogText(), dialogText().contains("中天源/有线") && dialogText().contains("ZTY1218"));

        // 技师库存里没有有线设备时
        JsonArray terminals = server.state().getAsJsonArray("terminals");
        // Walks backwards so that removing index i leaves the indexes still to visit unchanged;
        // walking forwards would skip the element after each removal.
        for (int i = terminals.size() - 1; i >= 0; i--) {
            if ("WIRED".equals(terminals.get(i).getAsJsonObject().get("terminalType").getAsString())) terminals.remove(i);
        }
        // The same click now finds no WIRED terminal in the technician's stock, and the screen
        // answers with a toast instead of the dialog.
        find(page, "技师带设备-有线定位终端-1个", 0).performClick();
        waitToast("无可用设备");
    }

    @Test
    public void carCardOpensTheScreenOfItsBusinessType() {
        OrderDetailActivity detail = open("13800000003", 1201);
        LinearLayout cars = detail.findViewById(R.id.ll_content3);
        // Cars are added to this layout once the order loads, so the test waits for all four cards
        // before clicking them.
        waitUntil("cars", () -> cars.getChildCount() == 4);
        // Listed in the same order as the cards, so card i must start screens[i].
        Class<?>[] screens = {OrderInstallActivity.class, OrderRepairActivity.class, OrderRemoveActivity.class, OrderInstallAffairActivity.class};
        for (int i = 0; i < 4; i++) {
            cars.getChildAt(i).findViewById(R.id.item_order_detail_right).performClick();
            Intent next = shadowOf(detail).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(1201L, next.getLongExtra("uz_intent_order_id", 0));
            // Car ids follow card order from 2201, so the third card (i = 2) carries car id 2203
            // to the removal screen.
            assertEquals(2201L + i, next.getLongExtra("uz_intent_car_id", 0));
        }
    }

    @Test
    public void closedOrdersSayWhyAndClose() {
        OrderDetailActivity detail = open(TECH, 1003);
        // Each pair is a server status and the toast the screen must show for it before finishing.
        String[][] cases = {{"TODISPATCH", "订单未派单"}, {"CANCEL", "订单已取消"}, {"FINISH", "订单已完成"}, {"EMPTYFINISH", "订单空单完成"}};
        for (String[] c : cases) {
            // The status is changed on the server and onRefresh reloads the order, so the screen
            // reacts to data it has just fetched.
            serverOrder(1003).addProperty("status", c[0]);
            detail.onRefresh();
            waitToast(c[1]);
            assertTrue(detail.isFinishing());
        }
    }
}
