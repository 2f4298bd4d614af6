/*
 * A Robolectric walk through the removal screen for one car, from order 1302's detail to a
 * finished submission. It first checks the fields filled from the server, then opens the
 * installation pictures as a paged list and one picture on its own. It picks the result, enters
 * the IMEI once by typing and once by scanning, adds photos and a note, confirms, and reads back
 * the car stored on the fake server.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.OrderRemoveActivity;
import com.quamenia.firstequipwork.activity.ShowPicActivity;
import com.quamenia.firstequipwork.activity.ShowPicListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Record a REMOVE car, and the installation's pictures. */
public class RemoveCarTest extends CarTest {

    @Test
    public void removalIsRecordedAndSubmitted() throws Exception {
        // Opens order 1302's detail, then the car card with this VIN, expecting the removal
        // screen.
        OrderRemoveActivity car = openCar(detail(1302), "LSVAU2180N2130201", OrderRemoveActivity.class);
        assertEquals("860000000000908", ((TextView) car.findViewById(R.id.tv_remove_imei)).getText().toString());
        assertEquals("贷款结清", ((TextView) car.findViewById(R.id.tv_remove_reason)).getText().toString());
        assertEquals("后备箱内", ((TextView) car.findViewById(R.id.tv_equip_location)).getText().toString());

        // The installation's two pictures open as a list, "i / n".
        car.findViewById(R.id.tv_equip_location_img).performClick();
        ShowPicListActivity list = open(car, ShowPicListActivity.class);
        ArrayList<String> urls = list.getIntent().getStringArrayListExtra("URLS");
        // The picture URLs are the fake server's base URL followed by files/ and a file id, in the
        // installation's order.
        assertEquals(Arrays.asList(server.url() + "files/230201", server.url() + "files/230202"), urls);
        TextView title = list.findViewById(R.id.tv_layout_title_base_middle);
        // The title shows the current picture, counted from one, over the count; tapping the
        // second thumbnail moves it to "2 / 2".
        assertEquals("1 / 2", title.getText().toString());
        ((ViewGroup) list.findViewById(R.id.ll_views)).getChildAt(1).findViewById(R.id.iv_item).performClick();
        assertEquals("2 / 2", title.getText().toString());
        list.findViewById(R.id.iv_activity_show_pic).performClick();
        ShowPicActivity pic = open(list, ShowPicActivity.class);
        // Opening the large view from the list passes the URL of the picture currently selected,
        // here the second one.
        assertEquals(urls.get(1), pic.getIntent().getStringExtra("URL"));
        ImageView shown = pic.findViewById(R.id.iv_activity_show_pic);
        // The image is loaded after the screen opens, so the test polls for a drawable of the
        // expected width.
        waitUntil("picture shown", () -> shown.getDrawable() != null && shown.getDrawable().getIntrinsicWidth() == 16);

        // A two-level choice; the submission stores the two levels joined by a slash, as
        // "拆除成功/设备未带回".
        select(car.findViewById(R.id.tv_remove_result), "拆除成功", "设备未带回");
        // Typed after a picture, the IMEI still lands in its own row.
        photo(car, "拆除照片", 0);
        View imei = row(car, "拆除设备IMEI", 0);
        // Eight trailing digits are typed and the field is completed to the whole fifteen-digit
        // IMEI 860000000000908.
        typeImei(imei, "00000908");
        waitUntil("whole IMEI", () -> "860000000000908".equals(((EditText) imei.findViewById(R.id.et_add_content)).getText().toString()));
        // A scanned part of the IMEI is completed into the same row.
        ((EditText) imei.findViewById(R.id.et_add_content)).setText("");
        // A scan of only seven trailing digits, "0000908", is completed to the same IMEI in the
        // same row.
        scan(car, imei.findViewById(R.id.iv_add_scan), "0000908");
        waitUntil("scanned IMEI", () -> "860000000000908".equals(((EditText) imei.findViewById(R.id.et_add_content)).getText().toString()));
        photo(car, "车牌照片", 0);
        ((EditText) row(car, "拆除说明", 0).findViewById(R.id.et_text_long)).setText("设备已交客户");
        car.findViewById(R.id.tv_click).performClick();
        // Submitting asks for confirmation first; the right-hand button confirms.
        answer("确定完成车辆施工，确定后不可修改施工信息", R.id.tv_dialog_click_right);
        waitToast("车辆施工已完成");
        JsonObject stored = serverCar(1302, 2302);
        assertEquals("FINISHED", stored.get("status").getAsString());
        // The removal note is the second append info, index 1, of the stored car.
        assertEquals("设备已交客户", stored.getAsJsonArray("carAppendInfos").get(1).getAsJsonObject().get("content").getAsString());
        JsonObject service = stored.getAsJsonArray("carServiceConstructs").get(0).getAsJsonObject();
        assertEquals("拆除成功/设备未带回", service.get("removeResult").getAsString());
        // The completed IMEI is stored as the first template content of the first construct.
        assertEquals("860000000000908", service.getAsJsonArray("carServiceTemplates").get(0).getAsJsonObject().get("content").getAsString());
    }
}
