/*
 * Walks orders through their steps, both in the my-orders list and on the order detail screen, and
 * confirms each step's dialog. Each step is then checked by its toast and by the order stored on
 * the stub server. step and detailStep tap the step button, confirm when a message is expected,
 * and poll until the button names the next step, so the label shows that the server round trip
 * finished. Completion is tried both when it is refused and when it is accepted, including the
 * partial-completion reason and the remark dialog.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;
import com.quamenia.firstequipwork.activity.OrderExpressActivity;
import com.quamenia.firstequipwork.fragment.MyOrdersFragment;
import com.quamenia.firstequipwork.manager.DatabaseManager;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;

import org.junit.Test;

/** Work through my orders step by step, and complete them fully or partly. */
public class MyOrdersTest extends AppTest {

    private static ListView myOrders(MainActivity main) {
        // Opens the my-orders tab and waits for at least one row, since the rows arrive
        // asynchronously.
        main.findViewById(R.id.rl_order).performClick();
        ListView list = page(main, MyOrdersFragment.class).findViewById(R.id.lv_fragment_worker_order);
        waitUntil("my orders", () -> list.getCount() > 0);
        return list;
    }

    private static TextView button(ListView list, String orderNo) {
        return row(list, orderNo).findViewById(R.id.tv_item_orders_click);
    }

    private static void confirm(String message) {
        // Finds the dialog that contains the content view, checks its message exactly, and taps
        // the right-hand button to confirm.
        Dialog ask = dialogWith(R.id.tv_dialog_content);
        assertEquals(message, ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
        ask.findViewById(R.id.tv_dialog_click_right).performClick();
    }

    /** Taps the row's step button, confirms, and waits until the row shows the next step. */
    private static void step(ListView list, String orderNo, String next, String message) {
        button(list, orderNo).performClick();
        // A null message means the step shows no dialog, as with the call step, which dials
        // straight away.
        if (message != null) confirm(message);
        waitUntil(next, () -> next.equals(button(list, orderNo).getText().toString()));
    }

    /** The same from the order's details: its bottom button shows the step. */
    private static void detailStep(TextView bottom, String now, String next, String message) {
        // Waits for both the current label and visibility, because the detail screen loads the
        // order before it shows the button.
        waitUntil(now, () -> now.equals(bottom.getText().toString()) && bottom.getVisibility() == View.VISIBLE);
        bottom.performClick();
        confirm(message);
        waitUntil(next, () -> next.equals(bottom.getText().toString()));
    }

    @Test
    public void anOrderGoesFromCallToStartWithTheServer() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        ListView list = myOrders(main);
        row(list, "KD2406010009").performClick();
        // Tapping this order's row opens OrderExpressActivity rather than the detail screen.
        assertEquals(OrderExpressActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        View row = row(list, "AZ2406010003");
        assertEquals("待电联", ((TextView) row.findViewById(R.id.tv_item_order_status)).getText().toString());
        // The countdown reads minutes and seconds, with 19 or 20 whole minutes at this point.
        assertTrue(((TextView) row.findViewById(R.id.tv_item_count_down)).getText().toString().matches("(19|20)分\\d+秒"));

        step(list, "AZ2406010003", "出发", null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:13900000013", dial.getDataString());
        step(list, "AZ2406010003", "签到", "确定出发前往预约地址？");
        assertEquals("请即刻前往预约地址", toast());
        // 1.2 km away: the code warns, signing in still goes on and sends the distance in km.
        step(list, "AZ2406010003", "开工", "未到达预约地址签到范围内，确定签到？");
        assertEquals("签到成功", toast());
        // The distance is stored as a string with one decimal in kilometres.
        assertEquals("1.2", serverOrder(1003).getAsJsonObject("checkinInfo").get("distance").getAsString());
        step(list, "AZ2406010003", "完成订单", "确定开始施工？");
        assertEquals("请即刻开始施工", toast());
        assertEquals("START", serverOrder(1003).get("currentNode").getAsString());
        assertTrue(((TextView) row(list, "AZ2406010003").findViewById(R.id.tv_item_count_down)).getText().toString().startsWith("施工剩余"));
        // Starting work also opens the order's details; that intent is launched below.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());

        // No car has been worked on yet: neither the list nor the detail lets the order be completed.
        button(list, "AZ2406010003").performClick();
        // The list and the detail screen word this refusal differently, and each text is checked
        // as it stands.
        waitToast("所有车辆均未施工，不可完成订单");
        OrderDetailActivity details = launch(OrderDetailActivity.class, detail);
        TextView bottom = details.findViewById(R.id.tv_bottom_right);
        waitUntil("detail loaded", () -> bottom.getVisibility() == View.VISIBLE && bottom.getText().length() > 0);
        bottom.performClick();
        waitToast("所有车辆均未施工，无法完成订单");
        assertEquals("START", serverOrder(1003).get("currentNode").getAsString());
    }

    @Test
    public void checkInNearTheAddressOrOnABlameOrderAsksPlainly() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        ListView list = myOrders(main);
        step(list, "ZR2406010005", "开工", "确定到达预约地址并签到？");
        // This check-in sends no distance, and the server keeps JSON null.
        assertTrue(serverOrder(1005).getAsJsonObject("checkinInfo").get("distance").isJsonNull());

        // From the order's details, 40 m from its address.
        moveTo(32.0052, 118.7240);
        row(list, "CC2406010004").performClick();
        TextView bottom = follow(main, OrderDetailActivity.class).findViewById(R.id.tv_bottom_right);
        detailStep(bottom, "出发", "签到", "确定出发前往预约地址？");
        detailStep(bottom, "签到", "开工", "确定到达预约地址并签到？");
        // 40 m is 0.04 km, which shows as "0.0" at one decimal.
        assertEquals("0.0", serverOrder(1004).getAsJsonObject("checkinInfo").get("distance").getAsString());
    }

    @Test
    public void ordersAreCompletedFullyOrPartlyAndRefusedWithTheCodesMessages() {
        // A second technician, who holds the orders used in this test.
        MainActivity main = startSignedIn("13800000003", MainActivity.class);
        ListView list = myOrders(main);
        button(list, "CC2406040103").performClick();
        waitToast("车辆需整改，请先完成整改");

        // Partly done: one reason must be chosen.
        button(list, "WX2406040102").performClick();
        Dialog part = dialogWith(R.id.rl_group);
        assertEquals("订单存在未施工的车辆，请选择原因：", ((TextView) part.findViewById(R.id.tv_radio_title)).getText().toString());
        part.findViewById(R.id.tv_dialog_click_right).performClick();
        assertEquals("请选择部分完成原因", toast());
        RadioGroup reasons = part.findViewById(R.id.rl_group);
        // The dialog offers two reasons; picking the second sends its text as partReason.
        assertEquals(2, reasons.getChildCount());
        ((RadioButton) reasons.getChildAt(1)).setChecked(true);
        part.findViewById(R.id.tv_dialog_click_right).performClick();
        waitToast("订单已完成，请等待后台人员审核");
        JsonObject submitted = serverOrder(1102).getAsJsonObject("submitInfo");
        assertEquals("部分车辆需返厂", submitted.get("partReason").getAsString());
        // The server marks the order TOCHECK, and the list row then shows the awaiting-review
        // status.
        assertEquals("TOCHECK", serverOrder(1102).get("status").getAsString());
        waitUntil("awaiting check", () -> "待审核".equals(((TextView) row(list, "WX2406040102").findViewById(R.id.tv_item_order_status)).getText().toString()));

        // Fully done, from the order's details: remarks chosen and typed; the local drafts go.
        DatabaseManager db = DatabaseManager.getDatabaseManager(app());
        // A local draft is saved for order 1101, so the check at the end proves that completion
        // deletes it.
        db.saveData(1101L, 2101L, new DatabaseOrderBean());
        row(list, "AZ2406040101").performClick();
        OrderDetailActivity details = follow(main, OrderDetailActivity.class);
        TextView bottom = details.findViewById(R.id.tv_bottom_right);
        waitUntil("detail loaded", () -> bottom.getVisibility() == View.VISIBLE && bottom.getText().length() > 0);
        bottom.performClick();
        Dialog full = dialogWith(R.id.ll_add_check);
        assertEquals("是否有施工备注需要提交：", ((TextView) full.findViewById(R.id.tv_radio_title)).getText().toString());
        LinearLayout remarks = full.findViewById(R.id.ll_add_check);
        ((CheckBox) remarks.getChildAt(0)).setChecked(true);
        ((CheckBox) remarks.getChildAt(2)).setChecked(true);
        ((EditText) full.findViewById(R.id.et_remark)).setText("现场已拍照");
        full.findViewById(R.id.tv_dialog_click_right).performClick();
        waitUntil("submitted", () -> serverOrder(1101).has("submitInfo"));
        waitToast("订单已完成，请等待后台人员审核");
        submitted = serverOrder(1101).getAsJsonObject("submitInfo");
        // The remark joins the checked boxes in child order (0, then 2) and then the typed text,
        // separated by semicolons.
        assertEquals("客户现场验收通过;已清理施工现场;现场已拍照", submitted.get("remark").getAsString());
        // A full completion sends partReason as JSON null.
        assertTrue(submitted.get("partReason").isJsonNull());
        assertTrue(db.getObjectList(1101L).isEmpty());
    }
}
