/*
 * Robolectric tests of the search history screen and the result screen. A search from the history
 * screen opens results and closes the history. Each later search is appended to the signed-in
 * account's history, once per text. The tests poll the list until the expected order numbers
 * appear, then check the rows, navigation, paging and dispatch offered to a manager. A further
 * test checks the input rules, duplicates, per-account history and clearing it after confirmation.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;
import com.quamenia.firstequipwork.activity.SearchOrderActivity;
import com.quamenia.firstequipwork.activity.SearchRecordActivity;
import com.quamenia.firstequipwork.activity.SelectWorkerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Search: the history of searches and the server's orders for a condition. */
public class SearchTest extends AppTest {

    /**
     * Types the text into the search field and presses search, on either screen, since both use
     * the same ids.
     */
    private static void search(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_orders_search)).setText(text);
        screen.findViewById(R.id.tv_search).performClick();
    }

    /** Waits until the list shows these orders, in this order, and returns each row's texts. */
    private static List<String> results(SearchOrderActivity result, String... orderNos) {
        ListView list = result.findViewById(R.id.lv_order_list);
        // Row texts are written into an array because the polling lambda cannot assign a local
        // variable.
        String[] out = new String[orderNos.length];
        waitUntil(Arrays.toString(orderNos), () -> {
            // The count must match first, otherwise the loop would compare only some rows.
            if (list.getAdapter().getCount() != orderNos.length) return false;
            for (int i = 0; i < orderNos.length; i++) {
                // Each row's texts must contain the order number at the same position, so both
                // content and order are checked.
                out[i] = texts(row(result, i)).toString();
                if (!out[i].contains(orderNos[i])) return false;
            }
            return true;
        });
        // Returns the row texts from the poll that succeeded.
        return Arrays.asList(out);
    }

    private static View row(SearchOrderActivity result, int i) {
        ListView list = result.findViewById(R.id.lv_order_list);
        // Builds the row from the adapter with no view to reuse, so it shows the current data even
        // if the list has not laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    private static List<String> chips(SearchRecordActivity record) {
        return texts(record.findViewById(R.id.flowlayout));
    }

    @Test
    public void searchListsTheServersOrdersAndKeepsTheHistory() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        main.findViewById(R.id.iv_layout_title_right).performClick();
        SearchRecordActivity record = follow(main, SearchRecordActivity.class);
        // With no history yet, the history title is hidden.
        assertEquals(View.GONE, record.findViewById(R.id.tv_search_title).getVisibility());
        search(record, "顺达");
        SearchOrderActivity result = follow(record, SearchOrderActivity.class);
        // Opening the results finishes the history screen.
        assertTrue(record.isFinishing());
        // Only his own orders: the one under way first, then the finished one.
        List<String> rows = results(result, "AZ2406010007", "AZ2405280010");
        assertTrue(rows.get(0), rows.get(0).contains("施工中, 共计2辆车"));
        assertTrue(rows.get(1), rows.get(1).contains("已完成"));
        // Navigating from a result goes to that order's address.
        android.content.pm.PackageInfo baidu = new android.content.pm.PackageInfo();
        // Installing this package makes the map chooser offer the Baidu map, whose Intent is then
        // checked.
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app().getPackageManager()).installPackage(baidu);
        row(result, 0).findViewById(R.id.tv_item_order_address).performClick();
        dialogWith(R.id.tr_dialog_choice_map_baidu).findViewById(R.id.tr_dialog_choice_map_baidu).performClick();
        Intent map = shadowOf(result).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", map.getPackage());
        // The chosen map receives the order's address as the destination query parameter.
        assertEquals("江苏省南京市北京西路50号", map.getData().getQueryParameter("destination"));
        row(result, 1).performClick();
        // A finished order opens no detail page and shows a toast instead.
        assertEquals("当前状态的订单无详情页", toast());
        row(result, 0).performClick();
        assertEquals(1007, follow(result, OrderDetailActivity.class).getIntent().getLongExtra("uz_intent_order_id", 0));

        // A search on the result screen reloads that screen and adds to the history.
        search(result, "苏A40401");
        results(result, "CC2406010004");

        main.findViewById(R.id.iv_layout_title_right).performClick();
        record = follow(main, SearchRecordActivity.class);
        // History is kept oldest first: "顺达" and then "苏A40401".
        assertEquals(Arrays.asList("顺达", "苏A40401"), chips(record));
        ((ViewGroup) record.findViewById(R.id.flowlayout)).getChildAt(1).performClick();
        SearchOrderActivity again = follow(record, SearchOrderActivity.class);
        // A history chip passes its text as the "str" extra to a new result screen.
        assertEquals("苏A40401", again.getIntent().getStringExtra("str"));
        // A long result pages on past its first ten orders.
        search(again, "中华路");
        ListView list = again.findViewById(R.id.lv_order_list);
        // The first page holds 10 orders; selecting the last row loads the next page, which brings
        // the total to 11.
        waitUntil("first page", () -> list.getAdapter().getCount() == 10);
        list.setSelection(list.getCount() - 1);
        waitUntil("second page", () -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void historyIsPerAccountWithoutRepeatsAndClearedAfterConfirming() {
        prefs().saveUserData(TECH, PWD);
        // The history screen is launched directly after saving the account, without signing in.
        SearchRecordActivity record = launch(SearchRecordActivity.class, new Intent());
        search(record, "");
        assertEquals("请输入搜索内容", toast());
        // " a " has three characters but is rejected as too short, so the input is trimmed to "a"
        // before its length is checked.
        search(record, " a ");
        assertEquals("请最少输入两位字符", toast());
        search(record, "顺达");
        search(record, "南京");
        search(record, "顺达");
        // Searching "顺达" a second time adds nothing and keeps it in its first place.
        assertEquals(Arrays.asList("顺达", "南京"), prefs().getSearchRecord());

        prefs().saveUserData(MANAGER, PWD);
        // Another account starts with no history chips.
        assertEquals(Collections.emptyList(), chips(launch(SearchRecordActivity.class, new Intent())));
        prefs().saveUserData(TECH, PWD);
        record = launch(SearchRecordActivity.class, new Intent());
        assertEquals(Arrays.asList("顺达", "南京"), chips(record));

        record.findViewById(R.id.iv_clear_history).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除全部历史记录？", shadowOf(confirm).getMessage().toString());
        // Cancelling the confirmation keeps both entries.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, prefs().getSearchRecord().size());
        record.findViewById(R.id.iv_clear_history).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(prefs().getSearchRecord().isEmpty());
        assertTrue(chips(record).isEmpty());
        // Once the history is empty, the clear icon is hidden.
        assertEquals(View.GONE, record.findViewById(R.id.iv_clear_history).getVisibility());
    }

    @Test
    public void resultsCheckTheirInputAndOfferDispatchForOthersOrders() {
        MainActivity main = startSignedIn(MANAGER, MainActivity.class);
        main.findViewById(R.id.iv_layout_title_right).performClick();
        SearchRecordActivity record = follow(main, SearchRecordActivity.class);
        search(record, "顺达");
        SearchOrderActivity result = follow(record, SearchOrderActivity.class);
        // A manager's results include order AZ2406010001 as well, listed first.
        List<String> rows = results(result, "AZ2406010001", "AZ2406010007", "AZ2405280010");
        // The first row offers dispatch, and its button starts worker selection with order id
        // 1001.
        assertTrue(rows.get(0), rows.get(0).contains("派单"));
        row(result, 0).findViewById(R.id.tv_item_orders_click).performClick();
        Intent dispatch = shadowOf(result).getNextStartedActivity();
        assertEquals(SelectWorkerActivity.class.getName(), dispatch.getComponent().getClassName());
        assertEquals(1001, dispatch.getLongExtra("uz_intent_order_id", 0));

        // A blank search trims to empty and is refused.
        search(result, " ");
        assertEquals("请输入搜索内容", toast());
        // A single character is refused as too short.
        search(result, "顺");
        assertEquals("请最少输入两位字符", toast());
        search(result, "不存在的客户");
        waitUntil("no results", () -> result.findViewById(R.id.ll_order_default).getVisibility() == View.VISIBLE);
        // Only accepted searches are stored; a search with no results is still added after "顺达".
        assertEquals(Arrays.asList("顺达", "不存在的客户"), prefs().getSearchRecord());
    }
}
