/*
 * Robolectric tests of the profile screen, the area and skill lists it opens, and changing the
 * avatar. Each test signs in, reaches the profile from the main screen and waits for the staff
 * data, then checks which rows show for a technician, a manager or a customer. The avatar tests
 * open the popup menu, return a camera or album result with receiveResult, and check the stored
 * avatar in both the saved preferences and the fake server's staff record. GraphicsMode NATIVE
 * lets Bitmap really encode the JPEG the camera test writes.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quamenia.firstequipwork.activity.ChangePicActivity;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.PersonCenterActivity;
import com.quamenia.firstequipwork.activity.PersonRangeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Profile with its areas and skills, and changing the avatar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /**
     * Follows two clicks on the main screen to the profile, then waits until the phone row shows
     * the signed-in phone, which marks the staff data as loaded.
     */
    private static PersonCenterActivity openProfile(String phone) {
        MainActivity main = startSignedIn(phone, MainActivity.class);
        main.findViewById(R.id.iv_layout_title_left).performClick();
        main.findViewById(R.id.iv_main_img).performClick();
        PersonCenterActivity person = follow(main, PersonCenterActivity.class);
        waitUntil("staff info", () -> phone.equals(text(person, R.id.tv_phone)));
        return person;
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the list screen for one profile row and returns its title followed by every row text,
     * so the expected lists begin with the title.
     */
    private static List<String> range(PersonCenterActivity person, int row) {
        person.findViewById(row).performClick();
        PersonRangeActivity range = follow(person, PersonRangeActivity.class);
        List<String> out = texts(range.findViewById(R.id.lv_range));
        out.add(0, text(range, R.id.tv_layout_title_base_middle));
        return out;
    }

    @Test
    public void technicianSeesHisProfileAreasAndSkills() {
        PersonCenterActivity person = openProfile(TECH);
        assertEquals("李明", text(person, R.id.tv_name));
        assertEquals(TECH, text(person, R.id.tv_phone));
        assertEquals("3201**********3456", text(person, R.id.tv_id_card));
        assertEquals("南京市秦淮区中华路88号", text(person, R.id.tv_address));
        assertEquals("所属部门", text(person, R.id.tv6));
        assertEquals("南京服务部", text(person, R.id.tv_depart));
        assertTrue(shown(person, R.id.ll_area_skill));
        assertEquals(Arrays.asList("我的服务范围", "玄武区", "秦淮区", "建邺区", "鼓楼区", "江宁区"), range(person, R.id.tv_service));
        assertEquals(Arrays.asList("我的服务技能", "有线GPS安装", "无线GPS安装", "设备维修", "责任维修", "设备拆除", "车辆过户代办", "旧设备寄回"),
                range(person, R.id.tv_skill));
    }

    @Test
    public void rowsFollowTheStaffType() {
        PersonCenterActivity own = openProfile(MANAGER);
        // A manager's profile hides the identity card row but still shows the address and the area
        // and skill block.
        assertFalse(shown(own, R.id.tv_id_card));
        assertEquals("南京市玄武区中山路1号", text(own, R.id.tv_address));
        assertTrue(shown(own, R.id.ll_area_skill));

        prefs().setToken(""); // another account signs in on this phone
        // A customer account hides the identity card, address and area rows, and labels its
        // department row as a store.
        PersonCenterActivity customer = openProfile("13800000004");
        assertFalse(shown(customer, R.id.tv_id_card));
        assertFalse(shown(customer, R.id.tv_address));
        assertFalse(shown(customer, R.id.ll_area_skill));
        assertEquals("所属门店", text(customer, R.id.tv6));
        assertEquals("顺达物流车队", text(customer, R.id.tv_depart));
    }

    /** Opens the avatar screen's menu (title right, or the picture once one is chosen) and taps an item. */
    private static Intent tapMenu(ChangePicActivity change, int item, String firstItem) {
        // The menu is polled because the popup is shown after the click; its first item reads "拍照"
        // before a picture is chosen and "保存图片" after, which tells the two menus apart.
        waitUntil("menu " + firstItem, () -> {
            PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && firstItem.equals(((TextView) popup.getContentView().findViewById(R.id.tv_take)).getText().toString());
        });
        // Clicks the item inside the popup and returns the next activity the avatar screen
        // started, which Robolectric gives as null when none was started.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        return shadowOf(change).getNextStartedActivity();
    }

    /**
     * Opens the avatar screen from the profile picture and then opens its menu from the title's
     * right icon.
     */
    private static ChangePicActivity openAvatar() {
        PersonCenterActivity person = openProfile(TECH);
        person.findViewById(R.id.iv_person).performClick();
        ChangePicActivity change = follow(person, ChangePicActivity.class);
        change.findViewById(R.id.iv_layout_title_base_right).performClick();
        return change;
    }

    @Test
    public void photoFromTheCameraIsCompressedUploadedAndSaved() throws Exception {
        ChangePicActivity change = openAvatar();
        Intent camera = tapMenu(change, R.id.tv_take, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its picture to the file behind EXTRA_OUTPUT.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Rebuilds the output file from the Uri's last path segment inside the app's pictures
        // folder, the place the app's camera Uri is expected to point to.
        File photo = new File(change.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        // A 2400 × 1800 picture in one colour, saved as JPEG at quality 95, is written where the
        // camera intent asked.
        Bitmap picture = Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream os = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, os);
        }
        // Returns RESULT_OK to the camera request with no data Intent, because the picture was
        // written to the EXTRA_OUTPUT file.
        shadowOf(change).receiveResult(camera, Activity.RESULT_OK, null);
        // With a picture chosen, the menu's first item becomes "保存图片", and tapping it starts the
        // upload; the returned Intent is not needed.
        tapMenu(change, R.id.tv_take, "保存图片");
        waitToast("上传成功");
        assertTrue(change.isFinishing());
        String avatar = prefs().getPersonImg();
        assertTrue(avatar.startsWith("data:image/jpeg;base64,"));
        // The saved preference and the technician's entry at index 1 of the server's staff array
        // must hold the same data URL.
        assertEquals(avatar, server.state().getAsJsonArray("staff").get(1).getAsJsonObject().get("avatar").getAsString());
    }

    @Test
    public void pictureTooLargeToCompressIsRefused() throws Exception {
        ChangePicActivity change = openAvatar();
        Intent album = tapMenu(change, R.id.tv_select, "拍照");
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File big = new File(change.getCacheDir(), "big.jpg");
        try (FileOutputStream os = new FileOutputStream(big)) {
            // 6 × 1024 × 1024 = 6,291,456 zero bytes, picked from the album through a file Uri.
            os.write(new byte[6 * 1024 * 1024]);
        }
        shadowOf(change).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(big)));
        waitToast("选择图片过大，请重新上传！");
        // The refusal happens before any upload, so the server's staff record still has no avatar
        // key.
        assertFalse(server.state().getAsJsonArray("staff").get(1).getAsJsonObject().has("avatar"));
    }
}
