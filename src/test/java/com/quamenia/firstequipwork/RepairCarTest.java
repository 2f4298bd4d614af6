/*
 * Robolectric tests of the repair screen for a normal repair and for a blame repair. The first
 * test applies to add a device through the feedback screen, whose result closes the car screen. It
 * then reopens the car, adds a device from the technician's stock and submits. The second test
 * checks what a blame repair offers and refuses before it accepts a complete entry. Both end by
 * reading the stored car back from the fake server.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.FeedBackActivity;
import com.quamenia.firstequipwork.activity.LocateActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;
import com.quamenia.firstequipwork.activity.OrderRepairActivity;

import org.junit.Test;

import java.util.Arrays;

/** Record a REPAIR or BLAME car. */
public class RepairCarTest extends CarTest {

    /** The installed device's IMEI, typed in part and completed by the server from the order's cars. */
    private static void oldImei(OrderRepairActivity car, String part, String whole) {
        View imei = row(car, "原设备IMEI", 0);
        typeImei(imei, part);
        // The completed IMEI arrives from the server later, so the row is polled until it holds
        // the whole number.
        waitUntil("whole IMEI", () -> whole.equals(((EditText) imei.findViewById(R.id.et_add_content)).getText().toString()));
    }

    @Test
    public void repairAddsADeviceAfterApplying() throws Exception {
        // The detail activity is kept so the same car can be reopened after the application closes
        // it.
        OrderDetailActivity detail = detail(1008);
        OrderRepairActivity car = openCar(detail, "LHGCR2650H8080801", OrderRepairActivity.class);
        assertEquals("860000000000904", ((TextView) car.findViewById(R.id.tv_repair_old_imei)).getText().toString());
        car.findViewById(R.id.iv_old_locate).performClick();
        // The locate button hands the old device's IMEI to the locate screen.
        assertEquals("860000000000904", open(car, LocateActivity.class).getIntent().getStringExtra("equip_intent_locate_imei"));
        // 申请加装 goes through the feedback screen; its success closes the car screen.
        car.findViewById(R.id.item_repair_add_device).performClick();
        FeedBackActivity apply = open(car, FeedBackActivity.class);
        // Lets pending work on the feedback screen finish so its choices are loaded before one is
        // selected.
        settle();
        select(apply.findViewById(R.id.tv_item_select_content1), "原设备信号弱需加装");
        apply.findViewById(R.id.btn_submit).performClick();
        waitToast("申请加装设备提交成功");
        // A successful application finishes with result code 17.
        assertEquals(17, shadowOf(apply).getResultCode());
        // Returning code 17 to the car screen, with the application's own Intent, is what makes
        // the car screen finish.
        shadowOf(car).receiveResult(apply.getIntent(), 17, null);
        assertTrue(car.isFinishing());

        // Back on the car, 加装设备 is offered and takes a new device from the technician's stock.
        car = openCar(detail, "LHGCR2650H8080801", OrderRepairActivity.class);
        select(car.findViewById(R.id.tv_repair_ways), "加装设备");
        EditText newImei = car.findViewById(R.id.et_new_imei);
        assertEquals(View.VISIBLE, car.findViewById(R.id.rl_new_imei).getVisibility());
        // Focus is taken before the text is set and dropped afterwards, and only then is the
        // completion awaited.
        newImei.requestFocus();
        newImei.setText("00000012");
        newImei.clearFocus();
        // "00000012" is completed from the technician's stock to 860000000000012.
        waitUntil("new IMEI", () -> "860000000000012".equals(newImei.getText().toString()));
        oldImei(car, "00000904", "860000000000904");
        select(row(car, "故障类型", 0).findViewById(R.id.tv_select_content), "SIM卡异常");
        ((EditText) row(car, "维修说明", 0).findViewById(R.id.et_text_long)).setText("更换SIM卡并加装一台有线设备");
        photo(car, "维修后照片", 0);
        photo(car, "车牌照片", 0);
        car.findViewById(R.id.tv_click).performClick();
        answer("确定完成车辆施工，确定后不可修改施工信息", R.id.tv_dialog_click_right);
        waitToast("车辆施工已完成");
        JsonObject stored = serverCar(1008, 2010);
        assertEquals("FINISHED", stored.get("status").getAsString());
        // The repair type and the new device's IMEI are stored in the first construct's repair
        // info.
        JsonObject repair = stored.getAsJsonArray("carServiceConstructs").get(0).getAsJsonObject().getAsJsonObject("carServiceRepaireInfoBO");
        assertEquals("加装设备", repair.get("repaireType").getAsString());
        assertEquals("860000000000012", repair.get("imei").getAsString());
    }

    @Test
    public void blameRepairNeedsItsItems() throws Exception {
        OrderRepairActivity car = openCar(detail(1301), "LGBH52E07HY130101", OrderRepairActivity.class);
        assertEquals("仪表台下方", ((TextView) car.findViewById(R.id.tv_old_install_location)).getText().toString());
        assertEquals("设备离线", ((TextView) car.findViewById(R.id.tv_old_describe)).getText().toString());
        // Without an approved application the repair types offer no new device.
        assertEquals(Arrays.asList("重新接线", "更换保险丝", "设备复位", "更换SIM卡"), select(car.findViewById(R.id.tv_repair_ways), "重新接线"));
        assertEquals(View.GONE, car.findViewById(R.id.rl_new_imei).getVisibility());
        car.findViewById(R.id.tv_click).performClick();
        // Submitting with nothing entered is refused with a toast.
        waitToast("请录入施工信息");
        // A device not installed on this order's cars is refused; typed after a picture, the IMEI still lands in its own row.
        photo(car, "维修后照片", 0);
        // An IMEI ending 00000905 is not on this order's cars, so it is refused rather than
        // completed.
        typeImei(row(car, "原设备IMEI", 0), "00000905");
        waitToast("IMEI号不可用！");
        oldImei(car, "00000907", "860000000000907");
        select(row(car, "故障类型", 0).findViewById(R.id.tv_select_content), "接线不规范");
        photo(car, "车牌照片", 0);
        car.findViewById(R.id.tv_click).performClick();
        answer("确定完成车辆施工，确定后不可修改施工信息", R.id.tv_dialog_click_right);
        waitToast("车辆施工已完成");
        JsonObject stored = serverCar(1301, 2301);
        assertEquals("FINISHED", stored.get("status").getAsString());
        JsonObject service = stored.getAsJsonArray("carServiceConstructs").get(0).getAsJsonObject();
        assertEquals("重新接线", service.getAsJsonObject("carServiceRepaireInfoBO").get("repaireType").getAsString());
        // The old IMEI is stored as the first template content, and the repair type in the repair
        // info.
        assertEquals("860000000000907", service.getAsJsonArray("carServiceTemplates").get(0).getAsJsonObject().get("content").getAsString());
    }
}
