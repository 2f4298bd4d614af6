/*
 * Drives the express-order screen of order 1009 against the stub server. Each test signs in as the
 * technician and opens the form through open, which waits until repeated loads stop replacing it.
 * The tests then act through the CarTest helpers plus local ones for the company, number scanning,
 * template pictures and submit. Uploaded pictures land in the server's files list, which files1009
 * filters back by order id. The tests check the submitted order, the DatabaseManager draft kept on
 * leaving and brought back, and the toast and warning given for each missing field.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderExpressActivity;
import com.quamenia.firstequipwork.activity.ScannerActivity;
import com.quamenia.firstequipwork.activity.ShowPicActivity;
import com.quamenia.firstequipwork.manager.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The express order: company, tracking number, template pictures, submit; the draft kept on leaving. */
public class ExpressOrderTest extends CarTest {

    /**
     * Reaches order 1009's screen from the main activity through openMyOrder, then holds the
     * caller back until the form is stable, so later lookups by position do not hit views that a
     * second load is about to throw away.
     */
    private static OrderExpressActivity open(MainActivity main) {
        OrderExpressActivity express = openMyOrder(main, 1009, OrderExpressActivity.class);
        // onCreate and onResume each load the order and rebuild the form: wait until it stays the same.
        View[] form = {null};
        // Each poll settles pending work, then compares the current first child of ll_content4
        // with the one kept from the last poll in the one-element array. A rebuild makes a new
        // view, so the same non-null view on two polls in a row means no rebuild happened in
        // between. The first poll can never pass because form[0] starts as null, and ll_content3
        // must also hold at least one child.
        waitUntil("express form and cars", () -> {
            settle();
            View now = ((ViewGroup) express.findViewById(R.id.ll_content4)).getChildAt(0);
            boolean same = now != null && now == form[0] && ((ViewGroup) express.findViewById(R.id.ll_content3)).getChildCount() > 0;
            form[0] = now;
            return same;
        });
        return express;
    }

    /** The company picker: the first company offered is confirmed. */
    private static void pickCompany(OrderExpressActivity express) {
        express.findViewById(R.id.tv_select_company).performClick();
        // Waiting until the latest dialog is showing and holds the picker's prompt makes sure
        // confirm is clicked in the company picker, not in whatever dialog was latest before.
        waitUntil("companies", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择快递公司", 0) != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定", 0).performClick();
    }

    /** The picture row of the n-th template. */
    private static View picture(OrderExpressActivity express, int n) {
        // Relies on the template rows being the direct children of ll_ex_other, in template order.
        // An n past the last row returns null, and the caller's findViewById then throws.
        return ((ViewGroup) express.findViewById(R.id.ll_ex_other)).getChildAt(n);
    }

    /**
     * Counterpart of CarTest.photo for this screen, whose rows are found by position rather than
     * by title. It waits for the same sign of a finished upload, iv_right1 becoming visible.
     */
    private static void photo(OrderExpressActivity express, int n) {
        takePhoto(express, picture(express, n).findViewById(R.id.iv_right));
        waitUntil("picture " + n, () -> picture(express, n).findViewById(R.id.iv_right1).getVisibility() == View.VISIBLE);
    }

    /**
     * String.valueOf gives the element's JSON text, so only a numeric orderId of 1009 matches. A
     * string "1009" would print with quotes and be skipped. The files are kept in the server's own
     * order.
     */
    private static List<JsonObject> files1009() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement f : server.state().getAsJsonArray("files")) {
            if ("1009".equals(String.valueOf(f.getAsJsonObject().get("orderId")))) list.add(f.getAsJsonObject());
        }
        return list;
    }

    private static void submit(OrderExpressActivity express) {
        express.findViewById(R.id.tv_complete_order).performClick();
    }

    /** The scan icon of the number field → ScannerActivity, whose camera photographs a Code 128 barcode of text. */
    private static void scan(OrderExpressActivity express, String text) throws WriterException {
        // The touch is a lone ACTION_UP two pixels inside the field's right edge, where the scan
        // icon sits. The width wait is needed because before layout getWidth is 0, and the touch
        // would land at a negative x.
        EditText number = express.findViewById(R.id.et_right1);
        waitUntil("laid out", () -> number.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        number.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, number.getWidth() - 2, number.getHeight() / 2f, 0));
        // Unlike CarTest.started, this takes the next started activity without waiting, so it
        // expects the touch to start ScannerActivity at once. The same goes for the scanner
        // starting its camera on launch.
        ShadowActivity.IntentForResult toScanner = shadowOf(express).getNextStartedActivityForResult();
        ScannerActivity scanner = launch(ScannerActivity.class, toScanner.intent);
        ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
        // A 480 by 160 Code 128 pattern is painted pixel by pixel as opaque black or white and
        // saved as lossless PNG at the URI the scanner's camera intent asked for.
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 480, 160);
        Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) bitmap.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        write((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), png.toByteArray());
        shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // ScannerActivity answers with result code 2. That code and the scanner's result intent
        // are handed to the express screen unchanged, as the system would deliver them.
        assertEquals(2, shadowOf(scanner).getResultCode());
        shadowOf(express).receiveResult(toScanner.intent, 2, shadowOf(scanner).getResultIntent());
    }

    @Test
    public void expressOrderIsFilledAndSubmitted() throws Exception {
        OrderExpressActivity express = open(startSignedIn(TECH, MainActivity.class));
        // The texts of the whole window are joined into one list string. It serves both as the
        // search target and as the failure message, so a failed check shows everything on screen.
        String shown = texts(express.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("待完成") && shown.contains("鑫源租赁") && shown.contains("CC2405200007")
                && shown.contains("仓库管理员 / 02584000000") && shown.contains("快递单照片"));

        pickCompany(express);
        scan(express, "SF1234567890");
        assertEquals("SF1234567890", ((TextView) express.findViewById(R.id.et_right1)).getText().toString());
        photo(express, 0);
        photo(express, 1);
        // The first picture still opens once the second is taken.
        picture(express, 0).findViewById(R.id.iv_right1).performClick();
        // The first stored file belongs to template 0, and its ossUrl must reach ShowPicActivity
        // as the URL extra.
        assertEquals(files1009().get(0).get("ossUrl").getAsString(), open(express, ShowPicActivity.class).getIntent().getStringExtra("URL"));
        // iv_right2 on the second row deletes that picture, so the server's files for 1009 drop
        // from two to one.
        picture(express, 1).findViewById(R.id.iv_right2).performClick();
        waitToast("删除图片成功");
        assertEquals(1, files1009().size());
        submit(express);
        waitToast("订单已完成，请等待后台人员审核");
        assertTrue(express.isFinishing());

        JsonObject order = serverOrder(1009);
        // After submit the server holds status TOCHECK, the company confirmed as the picker's
        // first entry and the scanned number. Template 0 points at the remaining file's ossKey.
        // Template 1 has a null path because its picture was deleted. The address is a "lat,lng"
        // pair matching 32.x,118.x.
        assertEquals("TOCHECK", order.get("status").getAsString());
        assertEquals("顺丰速运", order.getAsJsonObject("expressInfoBO").get("expressCompany").getAsString());
        assertEquals("SF1234567890", order.getAsJsonObject("expressInfoBO").get("expressNo").getAsString());
        JsonObject file = files1009().get(0);
        assertEquals(file.get("ossKey").getAsString(), order.getAsJsonArray("expressTmplDataList").get(0).getAsJsonObject().get("ossPath").getAsString());
        assertTrue(order.getAsJsonArray("expressTmplDataList").get(1).getAsJsonObject().get("ossPath").isJsonNull());
        assertTrue(order.getAsJsonObject("submitInfo").get("address").getAsString().matches("32\\.\\d+,118\\.\\d+"));
    }

    @Test
    public void leavingKeepsADraftThatComesBack() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        OrderExpressActivity express = open(main);
        pickCompany(express);
        ((EditText) express.findViewById(R.id.et_right1)).setText("YT998877");
        photo(express, 0);
        // The title's back button finishes the screen. The draft is then read straight from
        // DatabaseManager by order id.
        express.findViewById(R.id.iv_layout_title_base_left).performClick();
        assertTrue(express.isFinishing());
        assertEquals("YT998877", DatabaseManager.getDatabaseManager(app()).getObjectItemEx(1009L).getExpressNo());

        // A fresh screen is opened from the same main activity. The extra wait covers the draft
        // being written into the number field after the form loads.
        OrderExpressActivity again = open(main);
        waitUntil("draft", () -> "YT998877".equals(((TextView) again.findViewById(R.id.et_right1)).getText().toString()));
        assertEquals("顺丰速运", ((TextView) again.findViewById(R.id.tv_select_company)).getText().toString());
        assertEquals(View.VISIBLE, picture(again, 0).findViewById(R.id.iv_right1).getVisibility());
        submit(again);
        waitToast("订单已完成，请等待后台人员审核");
        // A successful submit clears the stored draft, so the express number reads back as null.
        assertNull(DatabaseManager.getDatabaseManager(app()).getObjectItemEx(1009L).getExpressNo());
    }

    /**
     * Submit reports only the first missing field, in a fixed order: company, then number, then
     * required pictures. Only template 1 gets a picture, so the required template 0 stays empty
     * and shows tv_warn, and the order's server status stays HASDISPATCH.
     */
    @Test
    public void submitNeedsCompanyNumberAndRequiredPictures() {
        OrderExpressActivity express = open(startSignedIn(TECH, MainActivity.class));
        submit(express);
        waitToast("请选择快递公司");
        pickCompany(express);
        submit(express);
        waitToast("请输入快递单号");
        ((EditText) express.findViewById(R.id.et_right1)).setText("ZT5566");
        photo(express, 1);
        submit(express);
        waitToast("请上传快递单照片");
        assertEquals(View.VISIBLE, picture(express, 0).findViewById(R.id.tv_warn).getVisibility());
        assertEquals("HASDISPATCH", serverOrder(1009).get("status").getAsString());
    }
}
