package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.quamenia.firstequipwork.activity.AboutActivity;
import com.quamenia.firstequipwork.activity.AgreementActivity;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.PrivacyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** About: the version check against the server and the agreement links. */
public class AboutTest extends AppTest {

    private static AboutActivity openAbout() {
        MainActivity main = startSignedIn(TECH, MainActivity.class);
        tapDrawerItem(main, 5);
        return follow(main, AboutActivity.class);
    }

    /** Taps 检查更新 against a server that offers another version, and returns the update dialog. */
    private static AlertDialog updateDialog(AboutActivity about, String url) {
        server.state().getAsJsonObject("version").addProperty("appVersion", "1.0.1");
        server.state().getAsJsonObject("version").addProperty("appUpdateUrl", url);
        about.findViewById(R.id.tv_check_new).performClick();
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前版本不是最新版,请到应用市场中下载最新版", shadowOf(update).getMessage().toString());
        return update;
    }

    @Test
    public void aboutChecksTheVersionAndOpensTheAgreements() {
        AboutActivity about = openAbout();
        assertEquals("version:1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        about.findViewById(R.id.tv_check_new).performClick();
        waitToast("已经是最新版本");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        about.findViewById(R.id.tv_agree_s).performClick();
        assertEquals(1, follow(about, AgreementActivity.class).getIntent().getIntExtra("jumpType", -1));
        about.findViewById(R.id.tv_agree_p).performClick();
        assertEquals(1, follow(about, PrivacyActivity.class).getIntent().getIntExtra("jumpType", -1));
    }

    @Test
    public void updateWithABadAddressSaysSo() {
        AboutActivity about = openAbout();
        updateDialog(about, "www.example.com/app.apk").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("下载地址有误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void updateWithAWebAddressOpensItAndCancelStays() {
        String url = "https://example.com/download/equip-1.0.1.apk";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        AboutActivity about = openAbout();
        AlertDialog update = updateDialog(about, url);
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url, download.getDataString());
        assertEquals(update, ShadowAlertDialog.getLatestAlertDialog());

        updateDialog(about, url).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertNull(shadowOf(about).getNextStartedActivity());
        assertEquals(false, about.isFinishing());
    }
}
