/*
 * A password reset screen that uses an SMS code, serving both forgot-password (type 0, with an
 * editable account) and change-password (any other type, with the stored account filled in and
 * locked). On start it requests runtime permissions and, once they are granted, reads a device id
 * into uuid, which is sent with both requests. Tapping the code label checks the phone number,
 * starts a 60-second countdown that disables the label, and requests a code; a server rejection or
 * a network failure cancels the countdown and restores the label. Saving checks every field,
 * hashes the new password with MD5U and calls resetPassword; on success it either closes or clears
 * the task and opens LoginActivity.
 */
package com.quamenia.firstequipwork.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.DeviceU;
import com.quamenia.firstequipwork.utils.MD5U;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * FileName: ForgetPasswordActivity
 * Description: 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity {

    private int TOTAL_TIME = 60 * 1000; // 发送验证码时钟总时间
    private int ONECE_TIME = 1000; // 发送验证码间隔时间
    private EditText etAccount, etNewPassword, etVerificationCode;
    private TextView tvGetCode;
    private Button btnSave;
    private RetrofitHelper retrofitHelper;
    private SharedManager sharedManager;
    private String mAccount;
    private String newPassword;
    private String mSmsCode;
    /**
     * 0 means forgot-password. It is also sent with the code request and chooses what happens
     * after a successful reset.
     */
    private int type;
    private CountDownTimer countDownTimer;
    /**
     * Stays null until permissions are granted; if they are refused, both requests are sent with a
     * null device id.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initViews();
        setEventListener();
    }

    /**
     * Function: 初始化view对象
     */
    private void initViews() {
        retrofitHelper = RetrofitHelper.getInstance(this);
        sharedManager = SharedManager.getPreferences(this);
        etAccount = findViewById(R.id.et_account);
        etNewPassword = findViewById(R.id.et_new_password);
        etVerificationCode = findViewById(R.id.et_verification_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        btnSave = findViewById(R.id.btn_save);
        // 获取传过来的type值,判断是 修改密码 还是 忘记密码
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            setTitleText("忘记密码");
            etAccount.setEnabled(true);
        } else {
            setTitleText("修改密码");
            // Filled from the stored account and disabled, so the code and the reset target the
            // account already saved on the device.
            etAccount.setText(sharedManager.getAccount());
            etAccount.setEnabled(false);
        }
        // 动态获取权限
        applyPermiss();
    }

    /**
     * Function: 获取权限
     */
    private void applyPermiss() {
        AndPermission.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        // Resumes the permission request immediately without showing any
                        // explanation.
                        executor.execute();
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        uuid = DeviceU.getDeviceId(ForgetPasswordActivity.this);
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The dialog appears only when a permission is permanently denied; an
                        // ordinary denial leaves the screen open with uuid unset.
                        if (AndPermission.hasAlwaysDeniedPermission(ForgetPasswordActivity.this, permissions)) {
                            showMessageDialog();
                        }
                    }
                })
                .start();
    }

    /**
     * Function: 权限提示框
     */
    private void showMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("应用权限被禁止，请打开相关权限");
        // Non-cancelable, so the only way out is the button, which closes this screen.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    /***
     * Function: 监听事件
     */
    private void setEventListener() {
        // Created once and reused; each start() restarts it from the full 60 seconds.
        countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 59,400 ms remaining displays as 59.
                int second = (int) (l / 1000);
                String rest = String.valueOf(second);
                tvGetCode.setBackgroundResource(R.drawable.bg_square_radius_gray);
                tvGetCode.setText(rest);
                // Setting this again on every tick keeps the label disabled for the whole
                // countdown.
                tvGetCode.setClickable(false);
            }
            @Override
            public void onFinish() {
                tvGetCode.setText(getResources().getString(R.string.get_verification_code));
                tvGetCode.setBackgroundResource(R.drawable.bg_button_flush);
                tvGetCode.setClickable(true);
            }
        };

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVertifyCode();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveChange();
            }
        });
    }

    /**
     * Function: 获取验证码网络请求
     */
    private void getVertifyCode() {
        mAccount = etAccount.getText().toString();
        if (TextUtils.isEmpty(mAccount)) {
            showToast("请输入手机号");
            return;
        }
        // Only a minimum length of 11 is checked; longer input passes.
        if (mAccount.length() < 11) {
            showToast("请输入正确手机号");
            return;
        }
        showLoadingDialog();
        // The countdown starts before the response arrives, which locks the label while the
        // request is in flight; both error branches below undo this.
        countDownTimer.start();
        retrofitHelper.getSmsCode(mAccount, uuid, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccees(BaseEntity<String> stringBaseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (stringBaseEntity.isSuccess()) {
                            showToast("获取验证码成功");
                        } else {
                            showToast(stringBaseEntity.getMsg());
                            // Restores the label exactly as onFinish would, so a new code can be
                            // requested at once.
                            countDownTimer.cancel();
                            tvGetCode.setText(getResources().getString(R.string.get_verification_code));
                            tvGetCode.setBackgroundResource(R.drawable.bg_button_flush);
                            tvGetCode.setClickable(true);
                        }
                    }
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        countDownTimer.cancel();
                        tvGetCode.setText(getResources().getString(R.string.get_verification_code));
                        tvGetCode.setBackgroundResource(R.drawable.bg_button_flush);
                        tvGetCode.setClickable(true);
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Function: 修改密码网络请求
     */
    private void saveChange() {
        mAccount = etAccount.getText().toString();
        newPassword = etNewPassword.getText().toString();
        mSmsCode = etVerificationCode.getText().toString();
        // The order of these checks decides which message shows first: empty account, then empty
        // code, then a short account, then an empty password.
        if (TextUtils.isEmpty(mAccount)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mSmsCode)) {
            showToast("请输入验证码");
            return;
        }
        if (mAccount.length() < 11) {
            showToast("请输入正确手机号");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showToast("请输入新密码");
            return;
        }
        // Only the hash is sent, never the plain password.
        String mdPassword = MD5U.getMd5(newPassword);
        showLoadingDialog();
        retrofitHelper.resetPassword(mAccount, uuid, mSmsCode, mdPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccees(BaseEntity<String> stringBaseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (stringBaseEntity.isSuccess()) {
                            showToast("密码修改成功，请重新登录");
                            // Forgot-password simply returns to the previous screen.
                            // Change-password clears the whole back stack so the user has to log
                            // in again with the new password.
                            if (type == 0) {
                                finish();
                            } else {
                                Intent intentToLogin = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                                intentToLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intentToLogin);
                                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                finish();
                            }
                        } else {
                            showToast(stringBaseEntity.getMsg());
                        }
                    }
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the label after the activity is gone.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}
