/*
 * Drives the finished-order history and the equipment stock screens end to end against the test
 * server, through the signed-in drawer. The history test first adds finished orders to the server
 * state, then checks the first rows, paging by scrolling to the end, and the copy link on an order
 * number. The stock tests compare the rows each screen builds (own stock, subordinates, one
 * technician's stock, one model's devices) as lists of their texts. Row contents load
 * asynchronously, so each check waits for the expected row count before reading.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.EquipmentListActivity;
import com.quamenia.firstequipwork.activity.EquipmentStockActivity;
import com.quamenia.firstequipwork.activity.EquipmentStockSubActivity;
import com.quamenia.firstequipwork.activity.HistoryOrdersActivity;
import com.quamenia.firstequipwork.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finished-order history and equipment stock. */
public class HistoryStockTest extends AppTest {

    /** The texts of each row the list's adapter makes. */
    private static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        // getView is called with no recycled view for each position up to the adapter's count, so
        // every row is freshly built and read, not only the rows on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /** The texts of each stock row (brand-model, total, available/frozen, age) in a stock screen. */
    private static List<List<String>> stockRows(ViewGroup content) {
        List<List<String>> out = new ArrayList<>();
        // Stock rows are direct children of the container rather than adapter items, so the child
        // count is the row count.
        for (int i = 0; i < content.getChildCount(); i++) out.add(texts(content.getChildAt(i)));
        return out;
    }

    @Test
    public void historyListsFinishedOrdersAndPagesOn() {
        // Ten more finished orders, older than the seeded ones, so that the history has three pages.
        JsonArray orders = server.state().getAsJsonArray("orders");
        // Order 1411 is the template for the added orders; the copies keep its other fields, staff
        // id and customer included, and only id, number and finish time change.
        JsonObject removal = null;
        for (JsonElement e : orders) {
            if (e.getAsJsonObject().get("id").getAsLong() == 1411) removal = e.getAsJsonObject();
        }
        for (int i = 0; i < 10; i++) {
            JsonObject o = removal.deepCopy();
            o.addProperty("id", 1490 + i);
            o.addProperty("orderNo", "CC2405" + (1490 + i));
            // Finish times count back from now: i = 0 gives 20 days ago and i = 9 gives 29 days
            // ago, so order 1499 is the oldest added order and is expected last in the list.
            o.addProperty("finishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - (20 + i) * 86400000L));
            orders.add(o);
        }
        // The expected length of the full history is every order in the state with a finish time
        // whose staffId is "2", counted after the ten copies were added.
        int finished = 0;
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("finishTime") && "2".equals(o.get("staffId").getAsString())) finished++;
        }
        int total = finished;
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        tapDrawerItem(main, 1);
        HistoryOrdersActivity history = follow(main, HistoryOrdersActivity.class);
        ListView list = history.findViewById(R.id.lv_order_list_history);
        // The first load is expected to hold ten rows; the second and third loads are checked the
        // same way at 20 and at the full total.
        waitUntil("first page", () -> list.getAdapter().getCount() == 10);
        List<String> first = rows(list).get(0);
        assertEquals("安装单：AZ2405280010  复制", first.get(0));
        assertTrue(first.toString(), first.containsAll(Arrays.asList("共计1辆车", "预约信息", "顺达物流", "江苏省南京市鼓楼区北京西路50号")));
        assertEquals("维修单：WX240501402  复制", rows(list).get(2).get(0));

        // Moving the selection to the last row is what asks the list for the next page; the wait
        // that follows gives the load time to append.
        list.setSelection(list.getCount() - 1);
        waitUntil("second page", () -> list.getAdapter().getCount() == 20);
        list.setSelection(list.getCount() - 1);
        waitUntil("third page", () -> list.getAdapter().getCount() == total);
        assertEquals("拆除单：CC24051499  复制", rows(list).get(total - 1).get(0));

        TextView orderNo = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_history_orderId);
        Spanned text = (Spanned) orderNo.getText();
        // The first ClickableSpan in the order number text is the copy link; clicking it should
        // show the toast and put the bare number, without its prefix, on the clipboard.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(orderNo);
        assertEquals("订单编号已成功复制", toast());
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AZ2405280010", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Opens the filter (title right), taps the chips with these labels, and confirms. */
    private static void filter(EquipmentListActivity list, String... chips) {
        list.findViewById(R.id.iv_layout_title_base_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String chip : chips) {
            // Each label is looked up in both the status and the date group, so one call can mix
            // chips from both; a label found in neither is skipped silently.
            for (int id : new int[]{R.id.fl_status, R.id.fl_equip_date}) {
                ViewGroup group = dialog.findViewById(id);
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (chip.equals(((TextView) group.getChildAt(i)).getText().toString())) group.getChildAt(i).performClick();
                }
            }
        }
        // The right button of the dialog applies the selection, and the next assertion reads the
        // list straight after that.
        dialog.findViewById(R.id.tv_dialog_click_right).performClick();
    }

    private static List<String> devices(EquipmentListActivity list) {
        List<String> out = new ArrayList<>();
        // Digits in the age text become "n", so the expected strings do not depend on how many
        // days old the seeded devices are on the day the test runs.
        for (List<String> row : rows(list.findViewById(R.id.lv_model))) out.add(row.get(0) + row.get(1) + row.get(2).replaceAll("\\d+", "n"));
        return out;
    }

    @Test
    public void managerSeesHisStockAndHisTechniciansStock() {
        MainActivity main = startSignedIn(MANAGER, MainActivity.class);
        tapDrawerItem(main, 2);
        EquipmentStockActivity stock = follow(main, EquipmentStockActivity.class);
        assertEquals("NJ001   王建国(自有)", ((TextView) stock.findViewById(R.id.tv_my_name)).getText().toString());
        ViewGroup mine = stock.findViewById(R.id.ll_my_stock_content);
        // The manager's own stock has two models; the first row's age column says one device is
        // older than 60 days.
        waitUntil("my stock", () -> mine.getChildCount() == 2);
        assertEquals(Arrays.asList(Arrays.asList("中天源-ZTY1218", "3 台", "可用2 / 冻结1", "库龄 > 60 天：1台"),
                Arrays.asList("谷米-GT06W", "1 台", "可用1 / 冻结0", "库龄 > 60 天：0台")), stockRows(mine));

        // A model's devices, with the status and age filter.
        mine.getChildAt(0).performClick();
        EquipmentListActivity list = follow(stock, EquipmentListActivity.class);
        waitUntil("devices", () -> list.<ListView>findViewById(R.id.lv_model).getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("ZTY1218 ：860000000001401可用 / 库龄 n 天", "ZTY1218 ：860000000001402可用 / 库龄 n 天",
                "ZTY1218 ：860000000001403冻结 / 库龄 n 天"), devices(list));
        filter(list, "冻结");
        assertEquals(Arrays.asList("ZTY1218 ：860000000001403冻结 / 库龄 n 天"), devices(list));
        // The test expects chips to toggle and to stay selected between openings: "冻结" was on, so
        // tapping it again turns it off, and "可用" with "0-30天" leave only device 1402.
        filter(list, "冻结", "可用", "0-30天");
        assertEquals(Arrays.asList("ZTY1218 ：860000000001402可用 / 库龄 n 天"), devices(list));
        // Tapping "可用" and "0-30天" again turns them off and "60天以上" on, so with no status chip
        // only the one device older than 60 days, 1401, is left; turning that chip off again
        // brings back all three.
        filter(list, "可用", "0-30天", "60天以上");
        assertEquals(Arrays.asList("ZTY1218 ：860000000001401可用 / 库龄 n 天"), devices(list));
        filter(list, "60天以上");
        assertEquals(3, devices(list).size());

        // Subordinates: most stock older than 60 days first; a row opens that technician's stock.
        stock.findViewById(R.id.rl_sub).performClick();
        ListView subs = stock.findViewById(R.id.lv_sub_stock);
        waitUntil("subordinates", () -> subs.getAdapter().getCount() == 2);
        // Subordinates are ordered by stock older than 60 days, most first: 2 devices before 1.
        assertEquals(Arrays.asList(Arrays.asList("NJ002   李明(外协)", "13800000002", "总计： 4 个型号/ 7 台", "库龄 > 60 天：2台"),
                Arrays.asList("NJ003   赵强(自有)", "13800000003", "总计： 2 个型号/ 3 台", "库龄 > 60 天：1台")), rows(subs));
        // The clicked view is a fresh one from getView, so opening the technician's stock relies
        // on a listener the adapter sets on the row itself.
        subs.getAdapter().getView(1, null, subs).performClick();
        EquipmentStockSubActivity sub = follow(stock, EquipmentStockSubActivity.class);
        assertEquals("NJ003   赵强(自有)", ((TextView) sub.findViewById(R.id.tv_my_name)).getText().toString());
        ViewGroup his = sub.findViewById(R.id.ll_my_stock_content);
        waitUntil("his stock", () -> his.getChildCount() == 2);
        assertEquals(Arrays.asList(Arrays.asList("中天源-ZTY1218", "2 台", "可用2 / 冻结0", "库龄 > 60 天：1台"),
                Arrays.asList("中天源-ZTY-W3", "1 台", "可用1 / 冻结0", "库龄 > 60 天：0台")), stockRows(his));
        his.getChildAt(0).performClick();
        EquipmentListActivity hisList = follow(sub, EquipmentListActivity.class);
        waitUntil("his devices", () -> hisList.<ListView>findViewById(R.id.lv_model).getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("ZTY1218 ：860000000000031可用 / 库龄 n 天", "ZTY1218 ：860000000000032可用 / 库龄 n 天"), devices(hisList));
    }

    @Test
    public void technicianSeesHisOwnStock() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        tapDrawerItem(main, 2);
        // A technician's drawer entry leads straight to the single-person stock screen, not to the
        // manager's screen with subordinates.
        EquipmentStockSubActivity sub = follow(main, EquipmentStockSubActivity.class);
        assertEquals("NJ002   李明(外协)", ((TextView) sub.findViewById(R.id.tv_my_name)).getText().toString());
        ViewGroup mine = sub.findViewById(R.id.ll_my_stock_content);
        // Four model rows are expected; only the first is checked by position, and the frozen
        // ZTY1211 row is checked by membership so its place in the list does not matter.
        waitUntil("my stock", () -> mine.getChildCount() == 4);
        assertEquals(Arrays.asList("中天源-ZTY1218", "3 台", "可用3 / 冻结0", "库龄 > 60 天：1台"), stockRows(mine).get(0));
        assertTrue(stockRows(mine).contains(Arrays.asList("中天源-ZTY1211", "1 台", "可用0 / 冻结1", "库龄 > 60 天：0台")));
    }
}
