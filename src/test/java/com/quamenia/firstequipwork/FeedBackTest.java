/*
 * Exercises the feedback requests reached from the order detail's title menu. menu clicks the
 * popup entry whose adapter item equals the given title, feedBack follows the FeedBackActivity it
 * starts, and submit fills the reason picker and description before pressing submit. Results are
 * read back from the stub server's feedbackRecords array on the order, newest last. The tests
 * cover each menu item's operate code, the validation toasts given before anything is sent, and
 * the history screen built from seeded records plus one sent live.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.FeedBackActivity;
import com.quamenia.firstequipwork.activity.FeedBackListActivity;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** Feedback requests from the order's menu, and their history. */
public class FeedBackTest extends CarTest {

    /** The detail's title menu → the item with this title. */
    private static void menu(OrderDetailActivity detail, String item) {
        // The icon is clicked only once it is shown. Clicking it opens a PopupWindow, whose
        // ListView is taken from the latest popup.
        waitUntil("menu", () -> detail.findViewById(R.id.iv_layout_title_base_right).isShown());
        detail.findViewById(R.id.iv_layout_title_base_right).performClick();
        ListView list = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_content);
        // Every entry whose adapter item equals the title is clicked through performItemClick,
        // using the row view the adapter builds, as a tap would. A title missing from the menu
        // clicks nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
    }

    /** Menu item → FeedBackActivity with its reasons loaded. */
    private static FeedBackActivity feedBack(OrderDetailActivity detail, String item) {
        menu(detail, item);
        // follow takes the activity the detail has started. settle then lets the reasons load
        // before the caller picks one.
        FeedBackActivity feedBack = follow(detail, FeedBackActivity.class);
        settle();
        return feedBack;
    }

    /** Picks the reason, types the description and submits. */
    private static void submit(FeedBackActivity feedBack, String reason, String description) {
        // select clicks the reason field, picks the reason in the picker's first column and
        // confirms.
        select(feedBack.findViewById(R.id.tv_item_select_content1), reason);
        ((EditText) feedBack.findViewById(R.id.et_other_content)).setText(description);
        feedBack.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * The last element is the newest record. An order with no feedbackRecords gives a null array
     * here, and size() then throws.
     */
    private static JsonObject lastRecord(long orderId) {
        JsonArray records = serverOrder(orderId).getAsJsonArray("feedbackRecords");
        return records.get(records.size() - 1).getAsJsonObject();
    }

    @Test
    public void everyMenuItemSendsItsRequest() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        OrderDetailActivity detail = openMyOrder(main, 1003, OrderDetailActivity.class);

        FeedBackActivity revise = feedBack(detail, "改约申请");
        // The time field opens a picker. Confirming its preset value fills the field with a
        // minute-precision time, which the server stores with ":00" added.
        revise.findViewById(R.id.tv_item_select_content2).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定", 0).performClick();
        String time = ((TextView) revise.findViewById(R.id.tv_item_select_content2)).getText().toString();
        submit(revise, "天气原因", "暴雨");
        waitToast("改约申请提交成功");
        assertTrue(revise.isFinishing());
        JsonObject record = lastRecord(1003);
        assertEquals("APPLYREVISE", record.get("operate").getAsString());
        assertEquals("天气原因", record.get("reason").getAsString());
        assertEquals(time + ":00", record.get("reviseTime").getAsString());
        // The typed description reaches the server prefixed with 备注：.
        assertEquals("备注：暴雨", record.get("description").getAsString());
        // onRefresh reloads the detail, so the revision's reason and time appear in ll_content1.
        detail.onRefresh();
        waitUntil("revision shown", () -> texts(detail.findViewById(R.id.ll_content1)).toString().contains("改约原因：天气原因\n改约到：" + time));

        // Each entry holds the menu title, the reason to pick and the operate code expected on the
        // server. The success toast is the title followed by 提交成功.
        String[][] items = {{"订单信息错误", "地址错误", "ERRORFEEDBACK"}, {"取消订单", "重复下单", "APPLYCANCEL"}};
        for (String[] item : items) {
            FeedBackActivity feedBack = feedBack(detail, item[0]);
            submit(feedBack, item[1], "");
            waitToast(item[0] + "提交成功");
            assertEquals(item[2], lastRecord(1003).get("operate").getAsString());
            assertEquals(item[1], lastRecord(1003).get("reason").getAsString());
        }

        FeedBackActivity refuse = feedBack(detail, "取消接单");
        submit(refuse, "时间冲突", "");
        waitToast("取消接单提交成功");
        // Refusing the order answers with result code 17. Handing that code back to the detail
        // makes it finish, and the server marks the order STAFFCANCEL.
        assertEquals(17, shadowOf(refuse).getResultCode());
        shadowOf(detail).receiveResult(refuse.getIntent(), 17, null);
        assertTrue(detail.isFinishing());
        assertEquals("STAFFCANCEL", serverOrder(1003).get("status").getAsString());
        assertEquals("STAFFCANCELORDER", lastRecord(1003).get("operate").getAsString());

        OrderDetailActivity checkedIn = openMyOrder(main, 1006, OrderDetailActivity.class);
        // Order 1006 is opened for the 空跑申请 item, which the server records as APPLYVAIN.
        submit(feedBack(checkedIn, "空跑申请"), "客户不在现场", "等候一小时");
        waitToast("空跑申请提交成功");
        assertEquals("APPLYVAIN", lastRecord(1006).get("operate").getAsString());
    }

    @Test
    public void revisionNeedsAReasonAndATimeStillAhead() {
        OrderDetailActivity detail = openMyOrder(startSignedIn(TECH, MainActivity.class), 1003, OrderDetailActivity.class);
        FeedBackActivity revise = feedBack(detail, "改约申请");
        // Each press is checked against toast() immediately, so validation runs synchronously. The
        // checks come in order: no reason, then no time, then a time one minute in the past,
        // passed straight to onTimeSelect.
        revise.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择改约原因", toast());
        select(revise.findViewById(R.id.tv_item_select_content1), "天气原因");
        revise.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择改约到的时间", toast());
        // 选好的时间在提交前已经过去
        revise.onTimeSelect(null, new Date(System.currentTimeMillis() - 60000));
        revise.findViewById(R.id.btn_submit).performClick();
        assertEquals("改约时间不能小于当前时间", toast());

        // The error form also needs a reason. After settle the order still has no feedbackRecords,
        // so none of the refused submits reached the server.
        FeedBackActivity error = feedBack(detail, "订单信息错误");
        error.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择原因", toast());
        settle();
        assertFalse(serverOrder(1003).has("feedbackRecords"));
    }

    @Test
    public void historyListsTheRequestsAndTheirReviews() {
        // 后台已审核过的一次改约
        JsonArray records = new JsonArray();
        // An application and its failed review are seeded straight into the server order before
        // sign-in. The history shows them together as one row.
        JsonObject apply = new JsonObject(), review = new JsonObject();
        apply.addProperty("operate", "APPLYREVISE");
        apply.addProperty("reason", "客户临时有事");
        apply.addProperty("reviseTime", "2026-01-05 09:00:00");
        apply.addProperty("remark", "备注：客户出差");
        review.addProperty("operate", "REVISECHECKFAIL");
        review.addProperty("reason", "当天无技师可派");
        review.addProperty("operator", "王建国");
        review.addProperty("operatorPhone", "13800000001");
        records.add(apply);
        records.add(review);
        serverOrder(1003).add("feedbackRecords", records);

        OrderDetailActivity detail = openMyOrder(startSignedIn(TECH, MainActivity.class), 1003, OrderDetailActivity.class);
        submit(feedBack(detail, "订单信息错误"), "联系人电话错误", "电话打不通");
        waitToast("订单信息错误提交成功");
        menu(detail, "订单反馈记录");
        // follow picks up the FeedBackListActivity started by the history menu item.
        FeedBackListActivity history = follow(detail, FeedBackListActivity.class);
        ListView list = history.findViewById(R.id.lv_order_list_history);
        // Three records, two seeded and one submitted, make two rows, because a request and its
        // review share a row.
        waitUntil("records", () -> list.getAdapter().getCount() == 2);
        String first = texts(list.getAdapter().getView(0, null, list)).toString();
        String second = texts(list.getAdapter().getView(1, null, list)).toString();
        // startsWith leaves room for text after the reviewer's reason. The revision time is shown
        // without seconds.
        assertTrue(first, first.startsWith("[改约申请, 改约原因：客户临时有事\n改约到：2026-01-05 09:00\n备注：客户出差, 审核未通过, 审核人：王建国     13800000001\n原因：当天无技师可派"));
        // The newly sent request has no review yet, so its row ends with the awaiting-review
        // status.
        assertEquals("[订单信息错误, 反馈原因：联系人电话错误\n备注：电话打不通, 待审核]", second);
    }
}
