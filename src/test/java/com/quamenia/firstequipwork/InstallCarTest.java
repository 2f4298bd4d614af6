/*
 * Drives the car construction screen of install orders against the test server, from opening a car
 * on an order's detail to the submitted record. The tests fill the service rows found by label and
 * index (IMEI, location, pictures, video, wiring), then compare the stored car, its constructs,
 * uploaded files and terminals in the server state. They also cover how a short IMEI is completed
 * or refused, a local draft that survives leaving the screen and blocks reusing its device,
 * partial completion with a reason, and a rectification order whose rejected items are redone.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.LocateActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;
import com.quamenia.firstequipwork.activity.OrderInstallActivity;
import com.quamenia.firstequipwork.activity.ShowPicActivity;
import com.quamenia.firstequipwork.activity.ShowVideoActivity;
import com.quamenia.firstequipwork.activity.ShowWebActivity;
import com.quamenia.firstequipwork.manager.DatabaseManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Record an INSTALL car, and its pictures and video. */
public class InstallCarTest extends CarTest {

    private static EditText imeiField(View row) {
        // The IMEI row's editable text, read to see what the app completed, kept or cleared.
        return row.findViewById(R.id.et_add_content);
    }

    @Test
    public void installIsRecordedAndSubmitted() throws Exception {
        OrderInstallActivity car = openCar(detail(1007), "LSVAU2180N2170702", OrderInstallActivity.class);
        ((EditText) car.findViewById(R.id.item_install_car_no)).setText("苏A70702");
        photo(car, "车牌照片", 0);
        // The usable terminal models of the service.
        car.findViewById(R.id.item_install_product_right).performClick();
        answer("可用设备型号", R.id.tv_dialog_click);
        // A part of the IMEI is completed by the server; its location opens the map.
        View imei = row(car, "设备IMEI", 0);
        // Eight digits are enough for the server to complete the number: "00000011" becomes the
        // full 15-digit "860000000000011".
        typeImei(imei, "00000011");
        waitUntil("whole IMEI", () -> "860000000000011".equals(imeiField(imei).getText().toString()));
        imei.findViewById(R.id.iv_add_locate).performClick();
        Intent locate = open(car, LocateActivity.class).getIntent();
        assertEquals("860000000000011", locate.getStringExtra("equip_intent_locate_imei"));
        // Text and an album picture (compressed before upload).
        View place = row(car, "安装位置", 0);
        ((EditText) place.findViewById(R.id.et_add_content)).setText("仪表台下方");
        // A 2000 x 1500 JPEG written to the app cache stands as the user's album picture.
        File album = new File(app().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(album)) {
            out.write(jpeg(2000, 1500));
        }
        pickPhoto(car, place.findViewById(R.id.iv_right), album);
        waitUntil("place photo", () -> place.findViewById(R.id.iv_right1).getVisibility() == View.VISIBLE);
        // Leaving the album again without a choice keeps the user's own picture.
        row(car, "安装照片", 0).findViewById(R.id.iv_right).performClick();
        ((View) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select)).performClick();
        // Handing back RESULT_CANCELED with no data to the pending pick intent models leaving the
        // album without a choice; the album file must still exist afterwards.
        shadowOf(car).receiveResult(started(car, Intent.ACTION_PICK).intent, Activity.RESULT_CANCELED, null);
        assertTrue(album.exists());
        // A camera picture, deleted and taken again.
        photo(car, "安装照片", 0);
        // Remembering the server's file count shows that deleting the picture removes exactly one
        // uploaded file.
        int files = serverFiles().size();
        row(car, "安装照片", 0).findViewById(R.id.iv_right2).performClick();
        waitToast("删除图片成功");
        assertEquals(files - 1, serverFiles().size());
        // After the delete, the add-picture button of the row is visible again so a new picture
        // can be taken.
        assertEquals(View.VISIBLE, row(car, "安装照片", 0).findViewById(R.id.iv_right).getVisibility());
        photo(car, "安装照片", 0);
        takeVideo(car, row(car, "安装视频", 0));
        select(row(car, "接线方式", 0).findViewById(R.id.tv_select_content), "仅常电");

        // The picture and the video open from the screen and show what was uploaded.
        row(car, "安装照片", 0).findViewById(R.id.iv_right1).performClick();
        ShowPicActivity pic = open(car, ShowPicActivity.class);
        // The viewer gets a URL under the server's files path, so it shows the uploaded copy
        // rather than the local file.
        assertTrue(pic.getIntent().getStringExtra("URL").startsWith(server.url() + "files/"));
        ImageView shown = pic.findViewById(R.id.iv_activity_show_pic);
        waitUntil("picture shown", () -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() > 1);
        row(car, "安装视频", 0).findViewById(R.id.iv_video).performClick();
        ShowVideoActivity video = open(car, ShowVideoActivity.class);
        VideoView player = (VideoView) ((ViewGroup) video.findViewById(R.id.video)).getChildAt(0);
        assertTrue(shadowOf(player).getVideoURIString().startsWith(server.url() + "files/"));

        car.findViewById(R.id.tv_click).performClick();
        answer("确定完成车辆施工，确定后不可修改施工信息", R.id.tv_dialog_click_right);
        waitToast("车辆施工已完成");
        assertTrue(car.isFinishing());
        // Car 2009 of order 1007 as the server stored it; the template indexes follow the row
        // order of the service, with index 1 the location, 3 the install picture and 4 the wiring.
        JsonObject stored = serverCar(1007, 2009);
        assertEquals("FINISHED", stored.get("status").getAsString());
        assertEquals("苏A70702", stored.get("carNo").getAsString());
        JsonObject service = stored.getAsJsonArray("carServiceConstructs").get(0).getAsJsonObject();
        assertEquals("860000000000011", service.get("imei").getAsString());
        assertEquals("仪表台下方", service.getAsJsonArray("carServiceTemplates").get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("仅常电", service.getAsJsonArray("carServiceTemplates").get(4).getAsJsonObject().get("content").getAsString());
        assertFalse(service.getAsJsonArray("carServiceTemplates").get(3).getAsJsonObject().get("ossPath").isJsonNull());
        // The album picture went up compressed (longer side at most 1280 px).
        try (InputStream in = new URL(server.url() + "files/" + service.getAsJsonArray("carServiceTemplates").get(1).getAsJsonObject().get("ossResourceId").getAsLong()).openStream()) {
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, size);
            // The 2000 x 1500 source is expected back with its longer side at 1000, half of the
            // original.
            assertEquals(1000, Math.max(size.outWidth, size.outHeight));
        }
        // After a successful submission no local draft remains for this order and car.
        assertNull(DatabaseManager.getDatabaseManager(app()).getObjectItem(1007L, 2009L));
        for (JsonElement t : server.state().getAsJsonArray("terminals")) {
            if ("860000000000011".equals(t.getAsJsonObject().get("imei").getAsString())) {
                // The installed terminal is marked USED and bound to the car's VIN, so it cannot
                // be offered as free stock again.
                assertEquals("USED", t.getAsJsonObject().get("stockStatus").getAsString());
                assertEquals("LSVAU2180N2170702", t.getAsJsonObject().get("carVin").getAsString());
            }
        }
    }

    @Test
    public void aReopenedCarKeepsItsPictures() throws Exception {
        OrderDetailActivity detail = detail(1007);
        OrderInstallActivity car = openCar(detail, "LSVAU2180N2170702", OrderInstallActivity.class);
        photo(car, "车牌照片", 0);
        // The title's left button leaves the car without submitting; the picture already uploaded
        // stays on the server.
        car.findViewById(R.id.iv_layout_title_base_left).performClick();
        // The picture comes back from the server, opens, and counts for the submission.
        car = openCar(detail, "LSVAU2180N2170702", OrderInstallActivity.class);
        row(car, "车牌照片", 0).findViewById(R.id.iv_right1).performClick();
        assertTrue(open(car, ShowPicActivity.class).getIntent().getStringExtra("URL").startsWith(server.url() + "files/"));
        View imei = row(car, "设备IMEI", 0);
        typeImei(imei, "00000011");
        waitUntil("whole IMEI", () -> "860000000000011".equals(imeiField(imei).getText().toString()));
        ((EditText) row(car, "安装位置", 0).findViewById(R.id.et_add_content)).setText("仪表台下方");
        photo(car, "安装位置", 0);
        photo(car, "安装照片", 0);
        car.findViewById(R.id.tv_click).performClick();
        answer("确定完成车辆施工，确定后不可修改施工信息", R.id.tv_dialog_click_right);
        waitToast("车辆施工已完成");
        assertEquals("FINISHED", serverCar(1007, 2009).get("status").getAsString());
    }

    @Test
    public void partialSubmissionAsksAReason() throws Exception {
        OrderInstallActivity car = openCar(detail(1007), "LSVAU2180N2170701", OrderInstallActivity.class);
        photo(car, "车牌照片", 0);
        // The wired service: the IMEI scanned, location text and pictures.
        View wired = row(car, "设备IMEI", 0);
        // The wired service gets its IMEI by scanning, which fills the whole number directly.
        scan(car, wired.findViewById(R.id.iv_add_scan), "860000000000012");
        waitUntil("scanned IMEI", () -> "860000000000012".equals(imeiField(wired).getText().toString()));
        ((EditText) row(car, "安装位置", 0).findViewById(R.id.et_add_content)).setText("副驾储物箱内");
        photo(car, "安装位置", 0);
        photo(car, "安装照片", 0);
        // The wireless service gets only its IMEI; a manual-check model's location opens the web page.
        View wireless = row(car, "设备IMEI", 1);
        typeImei(wireless, "00000021");
        waitUntil("whole IMEI", () -> "860000000000021".equals(imeiField(wireless).getText().toString()));
        wireless.findViewById(R.id.iv_add_locate).performClick();
        ShowWebActivity web = open(car, ShowWebActivity.class);
        // A manual-check model opens the server's terminal check page for that IMEI instead of the
        // map.
        assertEquals(server.url() + "terminal/check/860000000000021", web.getIntent().getStringExtra("URL"));
        // A begun service with required items missing blocks the submission.
        car.findViewById(R.id.tv_click).performClick();
        waitToast("请录入施工信息");
        // The wireless service has a number but no pictures, so it counts as begun; its install
        // picture row shows the warning and the submission is stopped.
        assertEquals(View.VISIBLE, row(car, "安装照片", 1).findViewById(R.id.tv_warn).getVisibility());
        // Clearing the wireless IMEI makes that service empty again, so only then can the car be
        // submitted in part; the toast is the location hint for an empty number.
        typeImei(wireless, "");
        assertEquals("请输入设备号查看定位", toast());
        // With that service left empty the car can be submitted in part, with a reason.
        car.findViewById(R.id.tv_click).performClick();
        answer("订单存在未施工的服务，请选择原因：", R.id.tv_dialog_click_right);
        // Confirming without a reason only shows a toast, and the reason dialog is the latest
        // dialog that is then filled in.
        assertEquals("请选择部分完成原因", toast());
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((RadioButton) find(reasons.getWindow().getDecorView(), "客户只同意安装部分设备", 0)).setChecked(true);
        ((EditText) reasons.findViewById(R.id.et_remark)).setText("无线设备下次安装");
        reasons.findViewById(R.id.tv_dialog_click_right).performClick();
        waitToast("车辆施工已完成");
        JsonObject stored = serverCar(1007, 2008);
        assertEquals("PARTFINISHED", stored.get("status").getAsString());
        // The stored reason joins the chosen reason and the remark with a semicolon.
        assertEquals("客户只同意安装部分设备;无线设备下次安装", stored.get("partFinishReason").getAsString());
        assertEquals("860000000000012", stored.getAsJsonArray("carServiceConstructs").get(0).getAsJsonObject().get("imei").getAsString());
    }

    @Test
    public void imeiChecksAndTheDraft() throws Exception {
        OrderDetailActivity detail = detail(1300);
        OrderInstallActivity car = openCar(detail, "LSVAU2180N2130001", OrderInstallActivity.class);
        View imei = row(car, "设备IMEI", 0);
        // Five digits are too few to complete: the field is cleared with a toast and no server
        // lookup.
        typeImei(imei, "12345");
        assertEquals("请输入更准确的设备号", toast());
        assertEquals("", imeiField(imei).getText().toString());
        // Nine digits that the server finds unusable are refused and cleared too.
        typeImei(imei, "000000014");
        waitToast("IMEI号不可用！");
        assertEquals("", imeiField(imei).getText().toString());
        typeImei(imei, "00000013");
        waitUntil("whole IMEI", () -> "860000000000013".equals(imeiField(imei).getText().toString()));
        ((EditText) row(car, "安装位置", 0).findViewById(R.id.et_add_content)).setText("中控台内");
        select(row(car, "接线方式", 0).findViewById(R.id.tv_select_content), "常电+ACC");
        File big = new File(app().getCacheDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(big)) {
            // 6 * 1024 * 1024 = 6,291,456 zero bytes; the file is refused by size with a toast,
            // before it could be read as an image.
            out.write(new byte[6 * 1024 * 1024]);
        }
        pickPhoto(car, row(car, "安装照片", 0).findViewById(R.id.iv_right), big);
        waitToast("选择图片过大，请重新上传！");

        // Leaving keeps a draft, and coming back shows it.
        car.findViewById(R.id.iv_layout_title_base_left).performClick();
        assertTrue(car.isFinishing());
        // The draft is kept in the local database under order 1300 and car 2300, with the IMEI as
        // the first template's content.
        assertEquals("860000000000013", DatabaseManager.getDatabaseManager(app()).getObjectItem(1300L, 2300L)
                .getCarServiceConstructs().get(0).getCarServiceTemplates().get(0).getContent());
        // Reopening the same car fills the IMEI, the location text and the wiring choice from that
        // draft.
        OrderInstallActivity again = openCar(detail, "LSVAU2180N2130001", OrderInstallActivity.class);
        assertEquals("860000000000013", imeiField(row(again, "设备IMEI", 0)).getText().toString());
        assertEquals("中控台内", ((EditText) row(again, "安装位置", 0).findViewById(R.id.et_add_content)).getText().toString());
        assertEquals("常电+ACC", ((TextView) row(again, "接线方式", 0).findViewById(R.id.tv_select_content)).getText().toString());

        // A device kept in another order's draft cannot be used again.
        OrderInstallActivity other = openCar(detail(1007), "LSVAU2180N2170702", OrderInstallActivity.class);
        // Device 13 is only in order 1300's draft, yet order 1007 refuses it.
        typeImei(row(other, "设备IMEI", 0), "00000013");
        waitToast("已经使用过此设备，不能再次使用");
    }

    @Test
    public void rectificationShowsWhatToRedo() throws Exception {
        OrderInstallActivity car = openCar(detail(1304), "LSVAU2180N2130401", OrderInstallActivity.class);
        // A rectification order shows a different submit label and a pending-rectification mark on
        // the screen.
        assertEquals("完成整改", ((TextView) car.findViewById(R.id.tv_click)).getText().toString());
        assertTrue(texts(car.getWindow().getDecorView()).contains("待整改"));
        int red = car.getResources().getColor(R.color.colorRed);
        TextView imeiName = row(car, "设备IMEI", 0).findViewById(R.id.tv_add_name);
        TextView photoName = row(car, "安装照片", 0).findViewById(R.id.tv_left);
        // Rejected items have their names in red.
        assertEquals(red, imeiName.getCurrentTextColor());
        assertEquals(red, photoName.getCurrentTextColor());
        // Tapping a red name shows the rejection reason and remark in a dialog.
        photoName.performClick();
        answer("错误原因:照片模糊\n备注: - ", R.id.tv_dialog_click);
        // The rejected IMEI and picture are replaced, then the car is submitted again.
        View imei = row(car, "设备IMEI", 0);
        typeImei(imei, "00000022");
        waitUntil("whole IMEI", () -> "860000000000022".equals(imeiField(imei).getText().toString()));
        row(car, "安装照片", 0).findViewById(R.id.iv_right2).performClick();
        waitToast("删除图片成功");
        // Deleting the rejected picture also removes its file, 230402, from the server.
        assertFalse(serverFiles().contains(230402L));
        photo(car, "安装照片", 0);
        car.findViewById(R.id.tv_click).performClick();
        answer("确定完成车辆施工，确定后不可修改施工信息", R.id.tv_dialog_click_right);
        waitToast("车辆施工已完成");
        JsonObject stored = serverCar(1304, 2304);
        assertEquals("FINISHED", stored.get("status").getAsString());
        // The resubmitted car is FINISHED with the replacement IMEI in its first construct.
        assertEquals("860000000000022", stored.getAsJsonArray("carServiceConstructs").get(0).getAsJsonObject().get("imei").getAsString());
    }
}
