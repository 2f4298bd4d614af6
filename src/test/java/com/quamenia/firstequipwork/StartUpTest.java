/*
 * Drives SplashActivity through its start-up branches and checks which activity it starts next and
 * what the preferences hold afterwards. Those branches are the privacy dialog (agree, decline, or
 * agree through the privacy page), a denied permission, the version-update dialogs and sign-in
 * with a saved account. Dialogs are found through Robolectric's record of the latest dialog or
 * alert dialog, so each check relies on the wanted dialog being the one created last. Server state
 * and preferences are set before launch so the splash reads them on its way through start-up.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quamenia.firstequipwork.activity.AgreementActivity;
import com.quamenia.firstequipwork.activity.GuideActivity;
import com.quamenia.firstequipwork.activity.LoginActivity;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.PrivacyActivity;
import com.quamenia.firstequipwork.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Start-up and automatic sign-in, and the agreements. */
public class StartUpTest extends AppTest {

    /**
     * Waiting for the right-hand button id tells the privacy dialog apart from any other latest
     * dialog, such as the update alert. The dialog is then read again once the wait succeeds.
     */
    private static Dialog privacyDialog() {
        waitUntil("privacy dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_click_right) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstLaunchAgreesThenShowsGuideThenLogin() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // The right-hand button agrees; the test then expects the splash to open the guide.
        privacyDialog().findViewById(R.id.tv_dialog_click_right).performClick();
        GuideActivity guide = follow(splash, GuideActivity.class);
        assertTrue(prefs().getAgreementPrivacy());
        guide.findViewById(R.id.btn_guide_start).performClick();
        follow(guide, LoginActivity.class);
        // The guide's start button clears the first-login flag, so the next launch can skip the
        // guide.
        assertFalse(prefs().getIsFirstLogin());
    }

    @Test
    public void decliningThePrivacyDialogCloses() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        // The left-hand button declines: the splash finishes and the agreement stays unsaved.
        privacyDialog().findViewById(R.id.tv_dialog_click_left).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(prefs().getAgreementPrivacy());
    }

    @Test
    public void deniedPermissionsClose() {
        shadowOf(app()).denyPermissions(android.Manifest.permission.CAMERA);
        // Agreement is stored beforehand, so start-up reaches the permission request without the
        // privacy dialog.
        prefs().setAgreementPrivacy(true);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Intent ask = shadowOf(splash).getNextStartedActivity();
        // Polls up to 100 settle rounds for the permission activity's intent, since the request is
        // made after start-up work.
        for (int i = 0; ask == null && i < 100; i++) {
            settle();
            ask = shadowOf(splash).getNextStartedActivity();
        }
        // Robolectric only records started intents, so the permission activity is built by hand
        // from the recorded one.
        com.yanzhenjie.permission.PermissionActivity asking = launch(com.yanzhenjie.permission.PermissionActivity.class, ask);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission is answered as denied, however many were asked for.
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        // No system prompt appears under Robolectric, so the result is delivered by calling the
        // callback directly.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        waitUntil("denial dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("应用权限被禁止，请打开相关权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The positive button of the denial alert is what closes the splash.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void privacyLinkAgreedIsRememberedOnTheNextLaunch() {
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        TextView content = privacyDialog().findViewById(R.id.tv_dialog_content);
        Spanned text = (Spanned) content.getText();
        // The first span returned is taken as the privacy link; clicking it must start
        // PrivacyActivity.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
        Intent toPrivacy = shadowOf(splash).getNextStartedActivity();
        // The default -1 tells a missing extra apart from the jumpType 0 that asks the page to
        // agree.
        assertEquals(0, toPrivacy.getIntExtra("jumpType", -1));
        PrivacyActivity privacy = launch(PrivacyActivity.class, toPrivacy);
        // More than 50 characters shows the policy text was loaded, not left empty.
        assertTrue(((TextView) privacy.findViewById(R.id.tv_content)).getText().length() > 50);
        privacy.findViewById(R.id.tv_yes).performClick();
        assertEquals(1, shadowOf(privacy).getResultCode());
        // Robolectric does not route activity results back by itself. The same intent and result
        // code 1 (agreed) are handed to the splash, which then goes on to the guide.
        shadowOf(splash).receiveResult(toPrivacy, 1, null);
        follow(splash, GuideActivity.class);

        // Second launch: with agreement remembered and first login cleared, the splash goes
        // straight to login. No new dialog is created, so the latest dialog is the earlier privacy
        // dialog, which must be dismissed.
        prefs().saveIsFirstLogin(false);
        SplashActivity again = launch(SplashActivity.class, new Intent());
        follow(again, LoginActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementIsReadOnlyUnlessAskedToAgree() {
        AgreementActivity agreement = launch(AgreementActivity.class, new Intent().putExtra("jumpType", 1));
        assertTrue(((TextView) agreement.findViewById(R.id.tv_content_service)).getText().length() > 50);
        // assertNotEquals accepts both GONE and INVISIBLE for the hidden button row.
        assertNotEquals(android.view.View.VISIBLE, agreement.findViewById(R.id.ll_button).getVisibility());
        PrivacyActivity privacy = launch(PrivacyActivity.class, new Intent().putExtra("jumpType", 1));
        assertNotEquals(android.view.View.VISIBLE, privacy.findViewById(R.id.cl_button).getVisibility());
    }

    @Test
    public void savedAccountSignsInByItself() {
        startSignedIn(TECH, MainActivity.class);
        assertEquals("李明", prefs().getStuffName());
        assertFalse(prefs().getManagerFlag());
        assertTrue(prefs().getMap("data_dictionary").containsKey("BusinessType"));
        assertFalse(prefs().getToken().isEmpty());
    }

    @Test
    public void refusedSavedPasswordLandsOnLogin() {
        prefs().saveIsFirstLogin(false);
        prefs().setAgreementPrivacy(true);
        // A saved account with the wrong password; the server's refusal must send the splash to
        // login.
        prefs().saveUserData(TECH, "wrong");
        follow(launch(SplashActivity.class, new Intent()), LoginActivity.class);
        // An empty staff name shows nothing from a successful sign-in was stored.
        assertEquals("", prefs().getStuffName());
    }

    @Test
    public void otherServerVersionAsksToUpdate() {
        // The server's version record is changed before launch so the splash sees a different
        // version.
        server.state().getAsJsonObject("version").addProperty("appVersion", "2.0.0");
        // Not a valid address, so accepting the update leads to a second alert ("下载地址有误", wrong
        // download address) whose button closes the splash.
        server.state().getAsJsonObject("version").addProperty("appUpdateUrl", "not an address");
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(update).getMessage().toString().startsWith("当前版本不是最新版"));
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载地址有误", shadowOf(wrong).getMessage().toString());
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void updateWithAWebAddressGoesOnAndCancelCloses() {
        server.state().getAsJsonObject("version").addProperty("appVersion", "2.0.0");
        server.state().getAsJsonObject("version").addProperty("appUpdateUrl", "https://example.com/app.apk");
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a web address, accepting lets start-up continue to the privacy dialog, and the
        // splash stays open.
        privacyDialog();
        assertFalse(splash.isFinishing());

        SplashActivity other = launch(SplashActivity.class, new Intent());
        // The first launch showed the update alert and the privacy dialog, so a third shown dialog
        // is the second launch's update alert.
        waitUntil("second update dialog", () -> ShadowAlertDialog.getShownDialogs().size() > 2);
        // The negative button cancels the update and closes this splash.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(other.isFinishing());
    }
}
