/*
 * Exercises sign-in, registration and password reset against the stub server and the app's
 * preferences. logIn fills both fields and taps the button. Each test then follows the next
 * started activity, reads toasts, or checks preferences and the server's staff records. The reset
 * test also scans the Robolectric log, so the SMS code and the hash of the new password must never
 * appear in a logged message.
 */
package com.quamenia.firstequipwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.quamenia.firstequipwork.activity.AgreementActivity;
import com.quamenia.firstequipwork.activity.ForgetPasswordActivity;
import com.quamenia.firstequipwork.activity.LoginActivity;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.RegisterMoreActivity;
import com.quamenia.firstequipwork.utils.MD5U;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Log in, register, and reset a forgotten password. */
public class LoginTest extends AppTest {

    /**
     * Both fields are set before the click; an empty string is passed deliberately to reach each
     * field's own message.
     */
    private static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_activity_login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_activity_login_password)).setText(password);
        login.findViewById(R.id.btn_activity_login).performClick();
    }

    @Test
    public void logInOpensMainAndSavesTheAccount() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        logIn(login, MANAGER, PWD);
        follow(login, MainActivity.class);
        // A successful sign-in saves the account, the plain password, the staff name, the manager
        // flag and the data dictionary in preferences.
        assertEquals(MANAGER, prefs().getAccount());
        assertEquals(PWD, prefs().getPassword());
        assertEquals("王建国", prefs().getStuffName());
        assertTrue(prefs().getManagerFlag());
        assertTrue(prefs().getMap("data_dictionary").containsKey("CurrentNode"));
    }

    @Test
    public void logInChecksItsInput() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // The checks run in order: empty phone, phone format, empty password. Each call here fails
        // exactly one of them, and only the wrong password reaches the server.
        logIn(login, "", PWD);
        assertEquals("请输入手机号", toast());
        logIn(login, "1380000", PWD);
        assertEquals("请输入正确手机号", toast());
        logIn(login, TECH, "");
        assertEquals("请输入密码", toast());
        logIn(login, TECH, "654321");
        waitToast("账号或密码错误");
        assertNotEquals(MainActivity.class.getName(), String.valueOf(shadowOf(login).getNextStartedActivity()));
        // A rejected sign-in leaves the saved account empty.
        assertEquals("", prefs().getAccount());
    }

    @Test
    public void backTwiceLeaves() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.onBackPressed();
        assertEquals("再按一次退出", toast());
        login.onBackPressed();
        // Either moving the task to the back or finishing counts as leaving the app.
        assertTrue(shadowOf(login).isTaskMovedToBack() || login.isFinishing());
    }

    @Test
    public void registerTabCountsDownAndGoesOn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        TabLayout tabs = login.findViewById(R.id.tablayout);
        tabs.getTabAt(1).select();
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.ll_view_register).getVisibility());
        TextView code = login.findViewById(R.id.tv_get_code);
        code.performClick();
        // Five idle seconds on the main looper leave a number below 60 on the code button and make
        // it unclickable; sixty more seconds bring back its original label.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(Integer.parseInt(code.getText().toString()) < 60);
        assertFalse(code.isClickable());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(login.getString(R.string.get_verification_code), code.getText().toString());

        login.findViewById(R.id.tv_agreement).performClick();
        Intent agreement = shadowOf(login).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // Returning result code 1 from the agreement screen ticks the agreement checkbox.
        shadowOf(login).receiveResult(agreement, 1, null);
        assertTrue(((CheckBox) login.findViewById(R.id.cb_activity_register_agreement)).isChecked());

        login.findViewById(R.id.btn_activity_register).performClick();
        assertNotNull(follow(login, RegisterMoreActivity.class));
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.et_account)).setText(TECH);
        forget.findViewById(R.id.tv_get_code).performClick();
        waitToast("获取验证码成功");
        String code = server.smsCode(TECH);
        ((EditText) forget.findViewById(R.id.et_new_password)).setText("new-pass");
        ((EditText) forget.findViewById(R.id.et_verification_code)).setText(code.equals("000000") ? "111111" : "000000");
        forget.findViewById(R.id.btn_save).performClick();
        waitToast("验证码错误");
        ((EditText) forget.findViewById(R.id.et_verification_code)).setText(code);
        forget.findViewById(R.id.btn_save).performClick();
        waitToast("密码修改成功，请重新登录");
        assertTrue(forget.isFinishing());
        // The code and the new password go in the request body, so the request log never shows them.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("code=" + code) || item.msg.contains(MD5U.getMd5("new-pass")));
        }

        logIn(login, TECH, "new-pass");
        follow(login, MainActivity.class);
        // The second staff record must now hold the MD5 of the new password.
        assertEquals(MD5U.getMd5("new-pass"), server.state().getAsJsonArray("staff").get(1).getAsJsonObject().get("passwordMd5").getAsString());
    }

    @Test
    public void resetChecksItsInput() {
        // The order of the checks shows here: getting a code checks the phone first; saving checks
        // the code, then the phone format, then the new password.
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, new Intent().putExtra("type", 0));
        forget.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入手机号", toast());
        ((EditText) forget.findViewById(R.id.et_account)).setText("138");
        forget.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入正确手机号", toast());
        forget.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入验证码", toast());
        ((EditText) forget.findViewById(R.id.et_verification_code)).setText("123456");
        forget.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确手机号", toast());
        ((EditText) forget.findViewById(R.id.et_account)).setText(TECH);
        forget.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入新密码", toast());
    }
}
