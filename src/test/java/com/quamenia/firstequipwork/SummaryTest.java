/*
 * Counts the stub server's orders into expected numbers, signs in as manager and compares the
 * summary tab's seven to-handle and nine progress texts with them. It then opens the lists behind
 * several counts and checks their rows, titles, the detail each row opens and the toasts shown
 * instead. HANDLE and PROGRESS hold view ids in the same order as the key arrays in the test, so
 * position i pairs the i-th key's count with the i-th text view. Lists are read by inflating
 * adapter rows directly after waiting for the expected row count.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;
import com.quamenia.firstequipwork.activity.SumHandleOrdersActivity;
import com.quamenia.firstequipwork.activity.SumOrdersActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The manager's summary tab and the order lists behind its counts. */
public class SummaryTest extends AppTest {

    /**
     * Same order as the to-handle keys in the test: index 5 is RECTIFICATIONTIMEOUT and index 6 is
     * FEEDBACK.
     */
    private static final int[] HANDLE = {R.id.tv_right_handle_1, R.id.tv_right_handle_2, R.id.tv_right_handle_3, R.id.tv_right_handle_4,
            R.id.tv_right_handle_5, R.id.tv_right_handle_6, R.id.tv_right_handle_7};
    /**
     * Same order as the progress keys: index 0 is TODISPATCH and index 4 is CALL.
     */
    private static final int[] PROGRESS = {R.id.tv_right_progress_1, R.id.tv_right_progress_2, R.id.tv_right_progress_3,
            R.id.tv_right_progress_4, R.id.tv_right_progress_5, R.id.tv_right_progress_6, R.id.tv_right_progress_7,
            R.id.tv_right_progress_8, R.id.tv_right_progress_9};

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> shown(Activity activity, int[] ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(text(activity, id));
        return out;
    }

    /** Each row's texts, once the list holds n rows. */
    private static List<String> rows(Activity activity, int n) {
        ListView list = activity.findViewById(R.id.lv_order_list);
        // The list fills after a server reply, so rows are read only once the adapter holds
        // exactly n.
        waitUntil(n + " rows", () -> list.getAdapter().getCount() == n);
        List<String> out = new ArrayList<>();
        // A null convertView makes the adapter inflate a fresh row each time, and its texts are
        // collected from that view.
        for (int i = 0; i < n; i++) out.add(texts(list.getAdapter().getView(i, null, list)).toString());
        return out;
    }

    private static void tapRow(Activity activity, int i) {
        ListView list = activity.findViewById(R.id.lv_order_list);
        // Clicks the fresh row view itself, so only a listener the adapter puts on the row fires;
        // a ListView item-click listener would not.
        list.getAdapter().getView(i, null, list).performClick();
    }

    @Test
    public void summaryShowsTheServersCountsAndOpensTheirLists() {
        // What the server holds: to-handle items by kind (six feedback kinds summed), orders by status or node.
        Map<String, Integer> count = new HashMap<>();
        // Orders in these four statuses are counted as not yet complete and compared with
        // tv_no_complete.
        int open = 0;
        for (JsonElement e : server.state().getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            String status = o.get("status").getAsString(), node = o.get("currentNode").getAsString();
            if (Arrays.asList("TODISPATCH", "STAFFCANCEL", "HASDISPATCH", "HANG").contains(status)) open++;
            // Dispatched orders and those at node STAFFFINISH count under their node, the rest
            // under their status. For example, status HASDISPATCH with node CALL counts as CALL,
            // while status TODISPATCH counts as TODISPATCH.
            count.merge("HASDISPATCH".equals(status) || "STAFFFINISH".equals(node) ? node : status, 1, Integer::sum);
            if (o.has("toHandleList")) {
                for (JsonElement h : o.getAsJsonArray("toHandleList")) {
                    String type = h.getAsJsonObject().get("handleType").getAsString();
                    // Non-feedback items count under their sub-type, such as CALLTIMEOUT.
                    count.merge("FEEDBACK".equals(type) ? type : h.getAsJsonObject().get("handleTypeSub").getAsString(), 1, Integer::sum);
                }
            }
        }
        List<String> handle = new ArrayList<>(), progress = new ArrayList<>();
        for (String k : new String[]{"DISPATCHTIMEOUT", "ENGINEERCANCEL", "CALLTIMEOUT", "CHECKTIMEOUT", "FINISHTIMEOUT", "RECTIFICATIONTIMEOUT", "FEEDBACK"}) {
            // A kind with no orders shows as "0" rather than being left out.
            handle.add(String.valueOf(count.getOrDefault(k, 0)));
        }
        for (String k : new String[]{"TODISPATCH", "STAFFCANCEL", "HANG", "DISPATCH", "CALL", "LEAVE", "CHECKIN", "START", "STAFFFINISH"}) {
            progress.add(String.valueOf(count.getOrDefault(k, 0)));
        }
        // Checks the server's data itself; the whole count map is the failure message.
        assertEquals(count.toString(), "2", handle.get(6));
        assertEquals("0", handle.get(5));

        MainActivity main = startSignedIn(MANAGER, MainActivity.class);
        main.findViewById(R.id.rl_sum).performClick();
        // Waits until both panels show every count, since they fill from the server reply.
        waitUntil("counts", () -> shown(main, HANDLE).equals(handle) && shown(main, PROGRESS).equals(progress));
        assertEquals(String.valueOf(open), text(main, R.id.tv_no_complete));
        // The server's data holds no order finished today.
        assertEquals("0", text(main, R.id.tv_today_complete));

        // 反馈待审核: the six feedback kinds in one list.
        main.findViewById(R.id.tv_right_handle_7).performClick();
        SumHandleOrdersActivity feedback = follow(main, SumHandleOrdersActivity.class);
        // The feedback count opens the to-handle list with type FEEDBACK, which covers all six
        // feedback kinds.
        assertEquals("FEEDBACK", feedback.getIntent().getStringExtra("type"));
        String row = rows(feedback, 1).get(0);
        assertTrue(row, row.contains("WX2406010420"));
        assertEquals("反馈待审核", text(feedback, R.id.tv_layout_title_base_middle));
        tapRow(feedback, 0);
        // The row opens the order detail with the order id in uz_intent_order_id.
        assertEquals(1420, follow(feedback, OrderDetailActivity.class).getIntent().getLongExtra("uz_intent_order_id", 0));

        main.findViewById(R.id.tv_right_handle_6).performClick();
        // A count of zero (index 5, checked above) shows a toast instead of opening a list.
        assertEquals("暂无单据", toast());

        // 订单进度
        ((TabLayout) main.findViewById(R.id.tablayout_sum)).getTabAt(1).select();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_orders_progress).getVisibility());
        main.findViewById(R.id.tv_right_progress_1).performClick();
        SumOrdersActivity waiting = follow(main, SumOrdersActivity.class);
        assertEquals("待派单", text(waiting, R.id.tv_layout_title_base_middle));
        List<String> rows = rows(waiting, count.get("TODISPATCH"));
        // The first two rows must be in this order.
        assertTrue(rows.toString(), rows.get(0).contains("AZ2406010001") && rows.get(1).contains("WX2406010002"));
        tapRow(waiting, 0);
        // Rows of orders waiting for dispatch open no detail page, only this toast.
        assertEquals("当前状态的订单无详情页", toast());

        main.findViewById(R.id.tv_right_progress_5).performClick();
        SumOrdersActivity called = follow(main, SumOrdersActivity.class);
        assertEquals("待出发", text(called, R.id.tv_layout_title_base_middle));
        rows = rows(called, count.get("CALL"));
        // Only presence is checked here, not row order.
        assertTrue(rows.toString(), rows.toString().contains("CC2406010004") && rows.toString().contains("WX2406010420"));
    }
}
