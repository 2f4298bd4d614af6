/*
 * Drives the pending-order list and the dispatch flow on MainActivity against the stub server.
 * pending opens the OrderPendingFragment page and waits for rows, and the tests find rows by order
 * number through the shared row and texts helpers. A technician grabs orders until the list is
 * empty. A manager dispatches through SelectWorkerActivity, takes an order himself and passes it
 * on from the detail screen, with each result handed back through receiveResult. The other tests
 * read the equipment dialog, copy the address and order number to the clipboard, and check which
 * map choices appear for the installed packages.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;
import com.quamenia.firstequipwork.activity.SelectWorkerActivity;
import com.quamenia.firstequipwork.fragment.MyOrdersFragment;
import com.quamenia.firstequipwork.fragment.OrderPendingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Grab an order, dispatch it, the equipment to bring, copy and navigate. */
public class GrabDispatchTest extends AppTest {

    /**
     * A count above zero means the server's pending orders have been bound to the list. Callers
     * can then look rows up without racing the load.
     */
    private static ListView pending(MainActivity main) {
        ListView list = page(main, OrderPendingFragment.class).findViewById(R.id.lv_fragment_worker_order);
        waitUntil("pending orders", () -> list.getCount() > 0);
        return list;
    }

    @Test
    public void technicianGrabsEveryPendingOrder() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        ListView list = pending(main);
        // The row's texts are compared only after the distance appears somewhere in the list,
        // since the expected texts include it.
        waitUntil("distance", () -> String.join("", texts(list)).contains("3.8公里"));
        View row = row(list, "AZ2406010001");
        // The appointment line expects the server's doorTime cut to its first 16 characters, which
        // drops the seconds.
        assertEquals(Arrays.asList("安装单：AZ2406010001  复制", "共计2辆车", "所需设备",
                "有线GPS安装 - 技师带设备 - 有线定位终端：2个\n无线GPS安装 - 技师带设备 - 无线定位终端：1个",
                "预约信息", "顺达物流\n" + serverOrder(1001).get("doorTime").getAsString().substring(0, 16),
                "距离我直线距离：3.8公里", "江苏省南京市鼓楼区中山北路200号顺达物流园", "抢单"), texts(row));

        // Grabbing shows a one-button dialog titled 抢单成功. On the server the order gets staffId 2
        // and status HASDISPATCH. The dialog's right button then starts the order's detail, with
        // the id in uz_intent_order_id.
        row.findViewById(R.id.tv_pending_order_click).performClick();
        Dialog done = dialogWith(R.id.tv_dialog_one_button);
        assertEquals("抢单成功", ((TextView) done.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(2L, serverOrder(1001).get("staffId").getAsLong());
        assertEquals("HASDISPATCH", serverOrder(1001).get("status").getAsString());
        done.findViewById(R.id.tv_dialog_click_right).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001L, detail.getLongExtra("uz_intent_order_id", 0));

        // Grabbing what is left empties the list.
        waitUntil("reloaded", () -> !String.join("", texts(list)).contains("AZ2406010001"));
        // Each pass grabs the first row, since every order number contains 单：. It closes the
        // success dialog with its left button and waits until that number is gone, so the loop
        // ends only when the list is empty.
        while (list.getCount() > 0) {
            View first = row(list, "单：");
            String no = ((TextView) first.findViewById(R.id.tv_pending_order_num)).getText().toString();
            first.findViewById(R.id.tv_pending_order_click).performClick();
            dialogWith(R.id.tv_dialog_one_button).findViewById(R.id.tv_dialog_click_left).performClick();
            waitUntil("reloaded", () -> !String.join("", texts(list)).contains(no));
        }
        // With no orders left the default panel shows its message, and the grab tab's title
        // reverts to plain 抢单 without a count.
        View empty = page(main, OrderPendingFragment.class).findViewById(R.id.ll_fragment_order_default);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("暂无抢单信息", ((TextView) empty.findViewById(R.id.tv_no_data)).getText().toString());
        waitUntil("no count", () -> "抢单".equals(((TextView) main.findViewById(R.id.tv_grab)).getText().toString()));
    }

    @Test
    public void managerDispatchesToATechnicianOrTakesTheOrderHimself() {
        MainActivity main = startSignedIn(MANAGER, MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_sum).getVisibility());
        ListView list = pending(main);
        View row = row(list, "AZ2406010001");
        TextView dispatch = row.findViewById(R.id.tv_pending_order_click);
        // For the manager the row's button reads 派单 instead of the grab label.
        assertEquals("派单", dispatch.getText().toString());
        dispatch.performClick();
        SelectWorkerActivity select = follow(main, SelectWorkerActivity.class);
        ListView workers = select.findViewById(R.id.lv_activity_choice_worker);
        waitUntil("technicians", () -> workers.getCount() == 2);
        ((EditText) select.findViewById(R.id.et_activity_select_worker_search)).setText("赵");
        select.findViewById(R.id.iv_activity_select_worker_search).performClick();
        waitUntil("search", () -> workers.getCount() == 1);
        View zhao = row(workers, "赵强");
        assertEquals(Arrays.asList("详情", "NJ003  赵强(自有)", "13800000003", "库存匹配", "技能不匹配", "范围匹配"), texts(zhao));

        // Dispatching with nobody selected gives an AlertDialog refusal, which is dismissed before
        // a technician is chosen.
        select.findViewById(R.id.btn_activity_select_worker_pend).performClick();
        waitUntil("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请选择技师！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Clicking the technician's row selects them, and the header repeats the id, name and
        // phone.
        zhao.performClick();
        assertEquals("已选中：NJ003 赵强(自有)  13800000003", ((TextView) select.findViewById(R.id.tv_select_worker)).getText().toString());
        select.findViewById(R.id.btn_activity_select_worker_pend).performClick();
        waitToast("派单成功");
        waitUntil("result", select::isFinishing);
        // Result code 8 with uz_intent_pend_result true is the dispatch answer. Once it is passed
        // to the main activity, the dispatched order drops out of the pending list.
        assertEquals(8, shadowOf(select).getResultCode());
        assertTrue(shadowOf(select).getResultIntent().getBooleanExtra("uz_intent_pend_result", false));
        assertEquals(3L, serverOrder(1001).get("staffId").getAsLong());
        shadowOf(main).receiveResult(select.getIntent(), 8, shadowOf(select).getResultIntent());
        waitUntil("list without it", () -> !String.join("", texts(list)).contains("AZ2406010001"));

        // The details dialog lists the technician's areas, skills and stock; the manager then takes the order himself.
        row(list, "WX2406010002").findViewById(R.id.tv_pending_order_click).performClick();
        SelectWorkerActivity self = follow(main, SelectWorkerActivity.class);
        ListView staff = self.findViewById(R.id.lv_activity_choice_worker);
        waitUntil("technicians", () -> staff.getCount() == 2);
        // tv_item_show_dialog opens the technician's details dialog, recognised by its
        // tv_worker_id view.
        row(staff, "李明").findViewById(R.id.tv_item_show_dialog).performClick();
        Dialog details = dialogWith(R.id.tv_worker_id);
        assertEquals("服务范围 - 匹配", ((TextView) details.findViewById(R.id.tv_area_match_left)).getText().toString());
        assertEquals("玄武区、秦淮区、建邺区、鼓楼区、江宁区", ((TextView) details.findViewById(R.id.tv_area_match)).getText().toString());
        assertEquals("服务技能 - 匹配", ((TextView) details.findViewById(R.id.tv_skill_match_left)).getText().toString());
        details.findViewById(R.id.tv_dialog_click_left).performClick();
        // The self button assigns the order to staffId 1. The result goes back with code 8, after
        // which the my-orders tab counts one order.
        self.findViewById(R.id.btn_activity_select_worker_self).performClick();
        waitUntil("taken", self::isFinishing);
        assertEquals(1L, serverOrder(1002).get("staffId").getAsLong());
        shadowOf(main).receiveResult(self.getIntent(), 8, shadowOf(self).getResultIntent());
        waitUntil("my orders count", () -> "我的工单 (1)".equals(((TextView) main.findViewById(R.id.tv_order)).getText().toString()));

        // From the order's details he passes it on to 李明; his own list is then empty.
        main.findViewById(R.id.rl_order).performClick();
        ListView mine = page(main, MyOrdersFragment.class).findViewById(R.id.lv_fragment_worker_order);
        waitUntil("his order", () -> mine.getCount() == 1);
        waitUntil("his position", () -> server.state().getAsJsonArray("staff").get(0).getAsJsonObject().has("position"));
        row(mine, "WX2406010002").performClick();
        OrderDetailActivity detail = follow(main, OrderDetailActivity.class);
        TextView reassign = detail.findViewById(R.id.tv_bottom_left);
        waitUntil("detail loaded", () -> "指派技师".equals(reassign.getText().toString()) && reassign.getVisibility() == View.VISIBLE);
        reassign.performClick();
        SelectWorkerActivity pass = follow(detail, SelectWorkerActivity.class);
        ListView others = pass.findViewById(R.id.lv_activity_choice_worker);
        waitUntil("technicians", () -> others.getCount() == 2);
        row(others, "李明").performClick();
        pass.findViewById(R.id.btn_activity_select_worker_pend).performClick();
        waitUntil("passed on", pass::isFinishing);
        // Passing the order on moves it to staffId 2.
        assertEquals(2L, serverOrder(1002).get("staffId").getAsLong());
        // Switching tabs away and back, then waiting, leaves the my-orders page showing its empty
        // panel and no rows.
        main.findViewById(R.id.rl_grab).performClick();
        main.findViewById(R.id.rl_order).performClick();
        View empty = page(main, MyOrdersFragment.class).findViewById(R.id.ll_fragment_order_default);
        waitUntil("empty", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) empty.findViewById(R.id.tv_no_data)).getText().toString());
        assertEquals(0, mine.getCount());
    }

    @Test
    public void equipmentToBringListsTheTypesAndMyStock() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        row(pending(main), "AZ2406010001").findViewById(R.id.tv_pending_dialog1).performClick();
        Dialog need = dialogWith(R.id.ll_lists);
        // The texts run per equipment type: the type and count, then for each model its brand,
        // model name and stock figure.
        assertEquals(Arrays.asList("有线:2个", "中天源", "ZTY1218", "3", "无线:1个", "谷米", "GT06W", "2", "中天源", "ZTY-W3", "1"),
                texts(need.findViewById(R.id.ll_lists)));
    }

    @Test
    public void addressAndOrderNumberAreCopiedAndTheAddressOffersTheInstalledMaps() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        View row = row(pending(main), "AZ2406010001");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        TextView address = row.findViewById(R.id.tv_pending_location);
        // A long press on the address copies it and shows a toast. The clipboard's first item
        // holds the full address.
        address.performLongClick();
        assertEquals("地址已成功复制", toast());
        assertEquals("江苏省南京市鼓楼区中山北路200号顺达物流园", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TextView number = row.findViewById(R.id.tv_pending_order_num);
        // The order number's text is a Spanned with a ClickableSpan. Calling that span's onClick
        // copies the bare number, without the 复制 label shown beside it.
        Spanned spanned = (Spanned) number.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(number);
        assertEquals("订单编号已成功复制", toast());
        assertEquals("AZ2406010001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // No map app: the user is told so and no chooser opens; with Baidu Map installed it offers Baidu Map only.
        address.performClick();
        assertEquals("请先安装百度地图或高德地图", toast());
        Dialog latest = ShadowDialog.getLatestDialog();
        // This passes if there is no dialog, the latest is hidden, or it lacks the chooser's map
        // row, so any leftover dialog is tolerated.
        assertTrue(latest == null || !latest.isShowing() || latest.findViewById(R.id.tr_dialog_choice_map_baidu) == null);
        // Registering a PackageInfo with that package name through the shadow PackageManager is
        // enough for the app to see the map app as installed.
        android.content.pm.PackageInfo baidu = new android.content.pm.PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app().getPackageManager()).installPackage(baidu);
        address.performClick();
        Dialog chooser = dialogWith(R.id.tr_dialog_choice_map_baidu);
        // Only the installed app's row is visible in the chooser. The other map row is GONE.
        assertEquals(View.GONE, chooser.findViewById(R.id.tr_dialog_choice_map_gaode).getVisibility());
        chooser.findViewById(R.id.tr_dialog_choice_map_baidu).performClick();
        // The started intent targets the installed package and carries the address's street part,
        // without province and city, as the destination query parameter. Picking a row also closes
        // the chooser.
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", map.getPackage());
        assertEquals("中山北路200号顺达物流园", map.getData().getQueryParameter("destination"));
        assertFalse(chooser.isShowing());
    }
}
