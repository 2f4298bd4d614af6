/*
 * Screen for resetting an account password by SMS verification: the user enters a phone number,
 * asks for a code, then submits the number, code and new password. Asking for a code starts a
 * 60-second countdown on the get-code label that keeps it unclickable. Both network calls go
 * through RetrofitHelper, and their results are observed on the main thread. Each result hides the
 * loading dialog, then shows either the server's message or a network-failure toast. A main-thread
 * Handler can also dismiss the loading fragment and show either a stored message or a modal dialog
 * that sends the user to the login screen.
 */
package com.quamenia.firstequipwork.nouse;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.google.android.material.snackbar.Snackbar;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.activity.LoginActivity;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.base.LoadingDialogFragment;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.DeviceU;
import com.quamenia.firstequipwork.utils.MD5U;
import com.quamenia.firstequipwork.utils.SnackbarU;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChangePasswordActivity extends BaseActivity {

    private static final String TAG = "ModifyPasswordActivity";
    private String newPassword;
    private Button btnSave;
    private SharedManager mSharedpreferenceManager;
    private TextView tvGetCode;
    /**
     * Not assigned anywhere in this class, so getSmsCode always receives the int default of 0.
     */
    private int type;
    private MyHandler myHandler;
    private CountDownTimer countDownTimer;
    //等待框dialogfragment
    private LoadingDialogFragment mLoadingDialogFragment;
    private RetrofitHelper mNetworkManager;
    private EditText etAccount;
    private EditText etNewPassword;
    private EditText etVerificationCode;
    private String mAccount;
    /**
     * Text shown when the handler receives Data.MSG_MSG; it starts empty, so an unset message
     * shows a blank toast.
     */
    private String mStringMessage = "";
    //控件共同点击对话框
    private ViewDialog mViewDialog;
    private String mSmsCode;
    /**
     * Total countdown length in milliseconds; with the 1000 ms tick below the label counts down
     * over about 60 ticks.
     */
    private int TOTAL_TIME = 60000;
    private int ONECE_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        //初始化view
        initViews();
        //设置点击监听
        setEventListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick calls, which would otherwise keep touching the label
        // after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        etAccount = (EditText) findViewById(R.id.et_account);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        btnSave = (Button) findViewById(R.id.btn_save);
        mNetworkManager = new RetrofitHelper(this);
        // Created on the main thread during onCreate, so the no-argument Handler binds to the main
        // looper and handleMessage may touch views.
        myHandler = new MyHandler();
        mSharedpreferenceManager = SharedManager.getPreferences(this);
        mLoadingDialogFragment = new LoadingDialogFragment();
    }


    /**
     * 设置事件监听
     */
    private void setEventListener() {
        // One timer is built here and restarted by every code request, so a new request always
        // restarts the full 60 seconds.
        countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {
            //时间变化方法
            @Override
            public void onTick(long millis) {
                // Integer division drops the remainder, e.g. 59400 ms shows "59".
                String second = String.valueOf((int) (millis / 1000));
                tvGetCode.setBackgroundResource(R.drawable.bg_square_radius_gray);
                tvGetCode.setText(second);
                // Keeping the label unclickable during the countdown blocks repeat requests;
                // onFinish restores the text, background and clickability.
                tvGetCode.setClickable(false);
            }

            //结束方法
            @Override
            public void onFinish() {
                tvGetCode.setText(getResources().getString(R.string.get_verification_code));
                tvGetCode.setBackgroundResource(R.drawable.bg_button_flush);
                tvGetCode.setClickable(true);
            }
        };
        //获取验证码
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getVertifyCode();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveChange();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVertifyCode() {
        mAccount = etAccount.getText().toString();
        // Only the length is checked: "13800" is rejected, and any string of 11 or more characters
        // passes.
        if (TextUtils.isEmpty(mAccount)) {
            showToast("请输入手机号");
        } else if (mAccount.length() < 11){
            showToast("请输入正确手机号");
        } else {
            showLoadingDialog();
            // The countdown starts before the request and runs regardless of its outcome, so a
            // failed request still locks the label until the timer ends.
            countDownTimer.start();
            RetrofitHelper.getInstance(this).getSmsCode(mAccount, DeviceU.getMacAddress(), type)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<String>() {
                @Override
                protected void onSuccees(BaseEntity<String> t) throws Exception {
                    disMissLoadingDialog();
                    // A successful reply only hides the dialog; a failed one shows the server's
                    // message.
                    if (t.isSuccess()) {

                    } else {
                        showToast(t.getMsg());
                    }
                }

                @Override
                protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                    disMissLoadingDialog();
                    showToast("网络请求失败，请检查网络！");
                }
            });
        }
    }

    /**
     * 保存修改
     */
    private void saveChange() {

        mAccount = etAccount.getText().toString();
        newPassword = etNewPassword.getText().toString();
        mSmsCode = etVerificationCode.getText().toString();
        // Checks run in this order: empty phone, empty code, short phone, empty password. An empty
        // code is therefore reported before a too-short phone number.
        if (TextUtils.isEmpty(mAccount)) {
            showToast("请输入手机号");
        } else if (TextUtils.isEmpty(mSmsCode)) {
            showToast("请输入验证码");
        } else if (mAccount.length() < 11) {
            showToast("请输入正确手机号");
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast("请输入新密码");
        } else {
            //显示dialog等待框
            String md5Password = MD5U.getMd5(newPassword);
            showLoadingDialog();
            RetrofitHelper.getInstance(this).resetPassword(mAccount, newPassword, md5Password,
                    mSmsCode).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<String>() {

                        @Override
                        protected void onSuccees(BaseEntity<String> t) throws Exception {
                            disMissLoadingDialog();
                            // Both branches show the server's message, so success and rejection
                            // look the same apart from the text.
                            if (t.isSuccess()) {
                                showToast(t.getMsg());
                            } else {
                                showToast(t.getMsg());
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            disMissLoadingDialog();
                            showToast("网络请求失败，请检查网络！");
                        }
                    });

        }

    }

    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // With NEW_TASK and CLEAR_TASK together, LoginActivity becomes the root of a fresh task
        // and the existing activities are cleared, so Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 显示dialog
     */
    private void showLoginDialog() {
        // Dismissing any earlier dialog first keeps at most one login dialog on screen.
        if (mViewDialog != null) {
            mViewDialog.dismiss();
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_define_right, null);
        TextView textView = inflate.findViewById(R.id.tv_dialog_one_button);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mViewDialog != null) {
                    mViewDialog.dismiss();
                }
                toLogin();
            }
        });
        // Not cancelable, so the only way out is the button, which also navigates to login.
        mViewDialog = ViewDialog.with(this)
                .setView(inflate)
                .setCancelable(false)
                .show();
    }

    /**
     * 显示Snackbar
     */
    private void showToastTop(String string) {
        // The layout with id activity_modify_password anchors the Snackbar, which shows the
        // inflated custom view at the top on a white background.
        LinearLayout linearLayout =
                (LinearLayout) findViewById(R.id.activity_modify_password);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_top_toast, null);
        TextView tvLayoutTopToast = view.findViewById(R.id.tv_layout_top_toast);
        tvLayoutTopToast.setText(string);
        new SnackbarU().make(linearLayout, view, Snackbar.LENGTH_SHORT)
                //设置背景颜色
                .setBackground(Color.WHITE)
                //置于顶部
                .setGravity(Gravity.TOP)
                .show();
    }

    /**
     * 主线程Handler
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only dismiss when the fragment is attached; dismissAllowingStateLoss avoids the
            // exception a plain dismiss throws after state has been saved.
            if (mLoadingDialogFragment.isAdded()) {
                mLoadingDialogFragment.dismissAllowingStateLoss();
            }
            // Data.MSG_MSG shows the stored message, 1 opens the login dialog, and anything else
            // is only logged.
            switch (message.what) {
                case Data.MSG_MSG:
                    showToast(mStringMessage);
                    break;
                case 1:
                    showLoginDialog();
                    break;
                default:
                    Log.i(TAG, "handleMessage: default");
            }
        }
    }
}
