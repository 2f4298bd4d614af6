/*
 * Runs a tabbed login and register screen. Login validates the fields, then sends the account and
 * the MD5 hash of the password. Each later step runs only after the previous one succeeds:
 * getDynamicData stores the dictionary, then getPersonInfo stores the staff profile and posts
 * message 1. MyHandler then saves credentials, binds the push account, opens MainActivity and
 * finishes this screen. The register tab only runs a 60-second countdown on the code label and
 * opens RegisterMoreActivity. A back press needs a second press while TimerU is running to leave.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.android.material.tabs.TabLayout;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.DynamicModel;
import com.quamenia.firstequipwork.bean.StuffBean;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.MD5U;
import com.quamenia.firstequipwork.utils.TimerU;
import com.quamenia.firstequipwork.utils.ToastU;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Static flag that other classes can read. It is true between onResume and onPause of this
     * screen.
     */
    public static boolean isForeground = false;

    private TabLayout mTabLayout;
    private LinearLayout llLogin, llRegister;

    private EditText mLoginAccount, mLoginPassword;
    private CheckBox cbLoginRemenber;
    private TextView tvForgetPwd;
    private Button btnLogin;

    private EditText mRegisterAccount, mRegisterPwd, mRegisterCode;
    private TextView tvGetCode, tvAgreement;
    private CheckBox cbAgreement;
    private Button btnRegister;

    /**
     * Set by the first back press and cleared by TimerU's onEnd. A second press while it is true
     * sends the task to the background.
     */
    private boolean mExitAble = false;
    /**
     * Captured when the login button is tapped and used later by MyHandler after the request
     * chain, so the saved values are the submitted ones, not the current field text.
     */
    private String launchAccount = "", mPassword = "";
    private ToastU mToastU;
    private TimerU mTimerU;
    private boolean mIsRemenber = false;
    private SharedManager mSharedManager;
    private MyHandler myHandler;
    private CloudPushService mPushService;
    private CountDownTimer countDownTimer;

    /**
     * 60,000 ms countdown ticking every 1000 ms, which is about 60 label updates.
     */
    private int TOTAL_TIME = 60 * 1000;
    private int ONECE_TIME = 1000;
    /**
     * Request code for AgreementActivity, matched in onActivityResult.
     */
    private final int RESULT_AGREEMENT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        setEventListener();
    }

    //初始化View
    private void initViews(){
        setAboveTitleBackground(R.color.colorWhite);
        setTitleVisibilite(false);
        setAboveTitleVisibilite(false);

        mTabLayout = (TabLayout)findViewById(R.id.tablayout);
        llLogin = (LinearLayout)findViewById(R.id.ll_view_login);
        llRegister = (LinearLayout)findViewById(R.id.ll_view_register);

        mLoginAccount = (EditText)findViewById(R.id.et_activity_login_account);
        mLoginPassword = (EditText)findViewById(R.id.et_activity_login_password);
        cbLoginRemenber = (CheckBox)findViewById(R.id.cb_activity_login_remember_password);
        tvForgetPwd = (TextView)findViewById(R.id.tv_forget_password);
        btnLogin = (Button)findViewById(R.id.btn_activity_login);

        mRegisterAccount = (EditText)findViewById(R.id.et_activity_register_account);
        mRegisterPwd = (EditText)findViewById(R.id.et_activity_register_password);
        mRegisterCode = (EditText)findViewById(R.id.et_activity_verification_code);
        tvGetCode = (TextView)findViewById(R.id.tv_get_code);
        cbAgreement = (CheckBox)findViewById(R.id.cb_activity_register_agreement);
        tvAgreement = (TextView)findViewById(R.id.tv_agreement);
        btnRegister = (Button)findViewById(R.id.btn_activity_register);

        mSharedManager = SharedManager.getPreferences(this);
        mPushService = PushServiceFactory.getCloudPushService();
        myHandler = new MyHandler();

        String account = mSharedManager.getAccount();
        String password = mSharedManager.getPassword();
        // The saved auto-login flag decides the checkbox state and its text color.
        mIsRemenber = mSharedManager.getAutoLogin();

        cbLoginRemenber.setChecked(mIsRemenber);
        if(mIsRemenber){
            cbLoginRemenber.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        }else{
            cbLoginRemenber.setTextColor(this.getResources().getColor(R.color.colorGray));
        }

        mLoginAccount.setText(account);
        if(!TextUtils.isEmpty(account)){
            // Puts the cursor after the prefilled text. This is skipped for empty values.
            mLoginAccount.setSelection(account.length());
        }

        mLoginPassword.setText(password);
        if(!TextUtils.isEmpty(password)){
            mLoginPassword.setSelection(password.length());
        }

        mToastU = new ToastU(this);
        mTimerU = new TimerU(2);
    }

    //事件监听
    private void setEventListener(){
        mTimerU.setOnTickListener(new TimerU.OnTickListener() {
            @Override
            public void onTick(int i) {

            }

            @Override
            public void onEnd() {
                mExitAble = false;
            }
        });

        countDownTimer = new CountDownTimer(TOTAL_TIME, ONECE_TIME) {
            @Override
            public void onTick(long l) {
                // l is the remaining milliseconds, truncated to whole seconds. For example, 45,300
                // ms shows "45".
                String time = (int)(l / 1000) + "";
                tvGetCode.setText(time);
                // Keeps the label unclickable while counting, so the countdown cannot be restarted
                // until onFinish restores it.
                tvGetCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                tvGetCode.setText(getResources().getString(R.string.get_verification_code));
                tvGetCode.setClickable(true);
            }
        };

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is login. Switching back to it cancels a running countdown and restores
                // the label and its clickability.
                if(tab.getPosition() == 0){
                    llLogin.setVisibility(View.VISIBLE);
                    llRegister.setVisibility(View.GONE);
                    if(countDownTimer != null){
                        countDownTimer.cancel();
                        tvGetCode.setText(getResources().getString(R.string.get_verification_code));
                        tvGetCode.setClickable(true);
                    }
                }else{
                    llRegister.setVisibility(View.VISIBLE);
                    llLogin.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tvForgetPwd.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not touch views after the screen is destroyed.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    //注册
    private void registerNext(){
        Intent intent = new Intent(this, RegisterMoreActivity.class);
        startActivity(intent);
    }

    //登录请求数据
    private void loginInNet(){
        // The account is not trimmed but the password is, so surrounding spaces in the password
        // are dropped both before hashing and in what is saved.
        launchAccount = mLoginAccount.getText().toString();
        mPassword = mLoginPassword.getText().toString().trim();
        if (TextUtils.isEmpty(launchAccount)) {
            showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
            return;
        }else if(launchAccount.length() < 11){
            showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7");
            return;
        }
        if (TextUtils.isEmpty(mPassword)) {
            showToast("\u8bf7\u8f93\u5165\u5bc6\u7801");
            return;
        }

        showLoadingDialog();
        // The server receives the MD5 hash from MD5U, while the plain password stays in mPassword
        // for possible saving.
        RetrofitHelper.getInstance(this).login(launchAccount, MD5U.getMd5(mPassword))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        if(baseEntity.isSuccess()) {     //登录成功
                            // Both flags are reset before the chain starts, so the final check in
                            // MyHandler only passes when both steps succeed in this attempt.
                            getDic = false;
                            getInfo = false;
                            getDynamicData();
                        }else{
                            disMissLoadingDialog();
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                    }
                });
    }

    private boolean getDic = false;
    private boolean getInfo = false;
    //获取动态所需的字典数据
    private void getDynamicData(){
        RetrofitHelper.getInstance(this).getMainData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DynamicModel>() {
                    @Override
                    protected void onSuccees(BaseEntity<DynamicModel> dynamicModelBaseEntity) throws Exception {
                        if(dynamicModelBaseEntity.isSuccess()) {     //操作成功
                            getDic = true;
                            // Stored under "data_dictionary", the key HistoryOrdersActivity reads
                            // for its adapter.
                            SharedManager.setHashMapData("data_dictionary",dynamicModelBaseEntity.getData().getDictionary());
                            getPersonInfo();
                        }else{
                            disMissLoadingDialog();
                            // A non-success result here shows a fixed message rather than the
                            // server's message.
                            showToast("\u8d26\u53f7\u5bc6\u7801\u9519\u8bef");
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                    }
                });
    }

    //获取个人信息入口
    private void getPersonInfo(){
        RetrofitHelper.getInstance(this).getStuffInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StuffBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<StuffBean> stuffBeanBaseEntity) throws Exception {
                        if(stuffBeanBaseEntity.isSuccess()) {     //获取用户信息成功
                            if(stuffBeanBaseEntity.getData() != null) {
                                getInfo = true;
                                StuffBean stuffBean = stuffBeanBaseEntity.getData();
                                mSharedManager.setPersonImg(stuffBeanBaseEntity.getData().getAvatar());
                                // A null id is stored as 0 so that setStuffInfo always receives a
                                // number.
                                if(stuffBean.getId() ==null){
                                    stuffBean.setId((long) 0);
                                }
                                mSharedManager.setStuffInfo(stuffBean.getJobNo(), stuffBean.getId(),
                                        stuffBean.getName(), stuffBean.getPhone(), stuffBean.getManagerFlag(), stuffBean.getType());
                                mSharedManager.setOperatorType(stuffBean.getOperatorType());
                                // Hands off to MyHandler, which completes login only if getDic and
                                // getInfo are both true.
                                myHandler.sendEmptyMessage(1);
                            }else{
                                // With no profile data the dialog closes without a message and the
                                // user stays on this screen.
                                disMissLoadingDialog();
                            }
                        }else{
                            disMissLoadingDialog();
                            showToast(stuffBeanBaseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                    }
                });
    }

    //跳转主页
    private void toMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so back from MainActivity does not return here.
        this.finish();
    }

    //绑定阿里账号
    private void bindAliAccount(String account){
        // Binds the push service to the login account. The result is only logged, and navigation
        // does not wait for it.
        mPushService.bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("ali-bindAccount","success");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.e("ali-bindAccount","error"+s1);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(mExitAble){
            // Moves the whole task to the background instead of finishing the activity.
            moveTaskToBack(false);
        }else{
            mExitAble = true;
            mToastU.showToast("\u518d\u6309\u4e00\u6b21\u9000\u51fa");
            mTimerU.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_forget_password:   //忘记密码
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;

            case R.id.tv_agreement:     //同意协议
                Intent intent1 = new Intent(this, AgreementActivity.class);
                intent1.putExtra("jumpType", 0);
                // AgreementActivity returning result code 1 checks the agreement box in
                // onActivityResult.
                startActivityForResult(intent1, RESULT_AGREEMENT);
                break;

            case R.id.tv_get_code:      //验证码
                // Only starts the countdown, which disables this label until it finishes.
                countDownTimer.start();
                break;

            case R.id.btn_activity_login:   //登录
                loginInNet();
                break;

            case R.id.btn_activity_register: //注册
                registerNext();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is acted on. Any other result leaves the checkbox unchanged.
        if(resultCode == 1) {
            switch (requestCode) {
                case RESULT_AGREEMENT:
                    cbAgreement.setChecked(true);
                    break;
            }
        }
    }

    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:       //个人信息获取成功
                    if(getDic && getInfo) {
                        disMissLoadingDialog();
                        // The password is saved only when the remember box is checked. Otherwise
                        // an empty string is stored with the account.
                        mSharedManager.saveUserData(launchAccount, cbLoginRemenber.isChecked() ? mPassword : "");
                        bindAliAccount(launchAccount);
                        toMainActivity();
                    }
                    break;

                // MSG_MSG is accepted and ignored.
                case Data.MSG_MSG:
                    break;

                default:
                    Log.i("MainAc", "handleMessage: default");
                    break;
            }
        }
    }
}
