package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quamenia.firstequipwork.activity.OrderInstallAffairActivity;

import org.junit.Test;

/** Record a car's other work (a VEHICLE order). */
public class AffairCarTest extends CarTest {

    @Test
    public void affairIsRecordedAndSubmitted() throws Exception {
        OrderInstallAffairActivity car = openCar(detail(1303), "LFV3A23C8J3130301", OrderInstallAffairActivity.class);
        car.findViewById(R.id.tv_click).performClick();
        waitToast("请录入施工信息");
        ((EditText) row(car, "办理单号", 0).findViewById(R.id.et_text_short)).setText("GH20240603001");
        select(row(car, "办理结果", 0).findViewById(R.id.tv_select_content), "办理成功");
        ((EditText) row(car, "车主备注", 0).findViewById(R.id.et_text_long)).setText("原件已归还车主");
        photo(car, "行驶证照片", 0);
        photo(car, "凭证照片", 0);
        // A video uploaded and deleted again is gone from the server.
        View video = row(car, "现场视频", 0);
        takeVideo(car, video);
        int files = serverFiles().size();
        video.findViewById(R.id.iv_video_delete).performClick();
        waitToast("删除视频成功");
        assertEquals(files - 1, serverFiles().size());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_select_video).getVisibility());
        car.findViewById(R.id.tv_click).performClick();
        answer("确定完成车辆施工，确定后不可修改施工信息", R.id.tv_dialog_click_right);
        waitToast("车辆施工已完成");
        JsonObject stored = serverCar(1303, 2303);
        assertEquals("FINISHED", stored.get("status").getAsString());
        JsonObject service = stored.getAsJsonArray("carServiceConstructs").get(0).getAsJsonObject();
        assertEquals("GH20240603001", service.getAsJsonArray("carServiceTemplates").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("办理成功", service.getAsJsonArray("carServiceTemplates").get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("原件已归还车主", stored.getAsJsonArray("carAppendInfos").get(1).getAsJsonObject().get("content").getAsString());
    }
}
