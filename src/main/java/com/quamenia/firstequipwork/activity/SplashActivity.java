/*
 * Runs the app's launch sequence: it starts the map, crash-report and push SDKs, shows splash
 * images, asks the server for the latest version, then decides where the user goes next. Control
 * moves through MyHandler messages. Message 2 compares the server version with the installed one,
 * message 3 checks stored privacy consent, and once permissions are granted a delayed runnable
 * calls toLogin. For a returning user with stored credentials, toLogin logs in only when no token
 * is stored, then fetches dynamic data and then staff info, and message 1 opens the main screen
 * once both getDic and getInfo are set. Any failure on that chain sends message 4, which opens the
 * login screen.
 */
package com.quamenia.firstequipwork.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.base.LoadingDialogFragment;
import com.quamenia.firstequipwork.bean.DynamicModel;
import com.quamenia.firstequipwork.bean.LastInfoModel;
import com.quamenia.firstequipwork.bean.StuffBean;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.dialog.AgreementServiceDialog;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.BitmapU;
import com.quamenia.firstequipwork.utils.MD5U;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.ToastU;
import com.quamenia.firstequipwork.utils.VersionU;
import com.xsj.crasheye.Crasheye;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Milliseconds mRunnable waits after permissions are granted before routing.
     */
    private static final int DELAY = 500;
    private String mVersionName;
    private String mDownloadAddress;
    private ToastU mToast;
    private RetrofitHelper mNetworkManager;
    private LoadingDialogFragment mLoadingDialogFragment;
    private SharedManager mSharedManager;
    private ImageView mImageViewSplash, mImageViewSplash1;
    private ImageView mIVFirstBg, mIvFirstClick;
    private TextView tvContent;
    private RelativeLayout rlFirst;
    private Bitmap mBitmap, mBitmap1;
    private MyHandler myHandler;
    private String mAccount;

    /**
     * Request code used when opening PrivacyActivity; onActivityResult accepts agreement only for
     * this code.
     */
    private final int RESULT_AGREEMENT = 101; //请求隐私协议

    private String mPwd;
    private Runnable mRunnable;
    /**
     * True from the moment mRunnable is posted until it runs, so onResume knows to post it again
     * after onPause removed it.
     */
    private boolean mPendingLogin;
    private boolean ifAgreePrivacy;
    private AgreementServiceDialog agreementServiceDialog;
    /**
     * Set when the dynamic-data request succeeds and reset to false before each fetch chain;
     * message 1 opens the main screen only when this and getInfo are both true.
     */
    private boolean getDic = false;
    /**
     * Set only when staff info comes back with non-null data.
     */
    private boolean getInfo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The map SDK is initialized with the application context before any layout is inflated.
        SDKInitializer.initialize(getApplicationContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);
        Crasheye.init(this, "YOUR_CRASHEYE_APP_KEY");
        // requestWindowFeature must run before setContentView, otherwise Android throws, so the
        // window setup comes before super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        JPushInterface.init(getApplicationContext());

        // initViews creates myHandler and the loading fragment that checkVersion uses at once, so
        // it must run first.
        initViews();
        checkVersion();
    }

    /**
     * set views
     */
    private void initViews() {
        mImageViewSplash = findViewById(R.id.iv_activity_splash);
        mImageViewSplash1 = findViewById(R.id.iv_activity_buttom);
        tvContent = findViewById(R.id.tv_1);
        rlFirst = findViewById(R.id.rl_first);
        mIVFirstBg = findViewById(R.id.iv_first_bg);
        mIvFirstClick = findViewById(R.id.iv_first_click);

        mSharedManager = SharedManager.getPreferences(this);
        mNetworkManager = new RetrofitHelper(null);
        myHandler = new MyHandler();
        mToast = new ToastU(this);
        mLoadingDialogFragment = new LoadingDialogFragment();
        // Account and password are read once here; toLogin and loginAccount use these cached
        // values rather than reading preferences again.
        mAccount = mSharedManager.getAccount();
        mPwd = mSharedManager.getPassword();
        agreementServiceDialog = new AgreementServiceDialog(this);
        // Bitmaps are kept in fields so onDestroy can recycle them.
        mBitmap = BitmapU.getBitmap(this, R.mipmap.ic_flash);
        mBitmap1 = BitmapU.getBitmap(this, R.mipmap.ic_flash_1);
        mImageViewSplash.setImageBitmap(mBitmap);
        mImageViewSplash1.setImageBitmap(mBitmap1);
        mImageViewSplash.setVisibility(View.VISIBLE);
        mImageViewSplash1.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.VISIBLE);

        // The runnable clears mPendingLogin before routing, so a later onResume does not post it a
        // second time.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mPendingLogin = false;
                toLogin();
            }
        };

        // Tapping this image skips the remaining startup flow and opens the guide screen directly.
        mIvFirstClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGuideActivity();
            }
        });

    }

    /**
     * show Dialog about privacy
     */
    private void showPrivacyDialog() {
        // The listener is set before the dialog is shown. Tapping the content opens
        // PrivacyActivity for a result, Yes stores consent so message 3 skips this dialog on later
        // launches, and Cancel closes the activity.
        agreementServiceDialog.setOnItemListener(new AgreementServiceDialog.OnItemListener() {
            @Override
            public void onContentClick() {
                Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
                intent.putExtra("jumpType", 0);
                startActivityForResult(intent, RESULT_AGREEMENT);
            }

            @Override
            public void onYesClick() {
                mSharedManager.setAgreementPrivacy(true);
                applyPermiss();
            }

            @Override
            public void onCancelClick() {
                finish();
            }
        });
        agreementServiceDialog.showDialogView();

    }


    /**
     * Built with the no-argument Handler constructor in initViews, so it is bound to the main
     * thread's looper and handleMessage runs on the UI thread.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Data.MSG_ERO:
                    toLogin();
                    break;

                case 1:
                    // In the normal chain getDic is set before getPersonInfo starts and getInfo is
                    // set just before this message is sent, so both are true here.
                    if (getDic && getInfo) {
                        bindAliAccount(mAccount);
                        // Registers the account as the push alias, using 0 as the sequence number.
                        JPushInterface.setAlias(SplashActivity.this, 0, mAccount);
                        toMainActivity();
                    }
                    break;

                case 2:
                    String versionName = VersionU.getVersionName(SplashActivity.this);
                    // Any difference triggers the prompt, not only a newer server version. For
                    // example, server "1.2.0" against installed "1.1.0" shows the dialog, while
                    // matching versions or an empty server value go on to message 3.
                    if (!TextUtils.isEmpty(mVersionName) && !versionName.equals(mVersionName)) {
                        showUpdateDialog(mDownloadAddress);
                    } else {
                        myHandler.sendEmptyMessage(3);
                    }
                    break;

                case 3:
                    // Consent is read from preferences each time this message is handled, so a Yes
                    // given in the dialog takes effect on the next pass.
                    ifAgreePrivacy = mSharedManager.getAgreementPrivacy();
                    if (ifAgreePrivacy) {
                        applyPermiss();
                    } else {
                        showPrivacyDialog();
                    }
                    break;

                case 4:
                    toLoginActivity();
                    break;

                default:
                    Log.i(TAG, "handleMessage: default");
            }
        }
    }

    /**
     * Fetches the latest version info, with the loading dialog shown until either callback
     * dismisses it.
     */
    public void checkVersion() {
        showLoadingDialog();
        RetrofitHelper.getInstance(this).getLatestInfo().
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<LastInfoModel>() {
            @Override
            protected void onSuccees(BaseEntity<LastInfoModel> baseEntity) throws Exception {
                disMissLoadingDialog();
                // An unsuccessful response, null data, or a failure all send message 3, so a
                // version-check problem never stops startup.
                if (baseEntity.isSuccess()) {
                    if (baseEntity.getData() == null) {
                        myHandler.sendEmptyMessage(3);
                    } else {
                        mVersionName = baseEntity.getData().getAppVersion();
                        mDownloadAddress = baseEntity.getData().getAppUpdateUrl();
                        myHandler.sendEmptyMessage(2);
                    }
                } else {
                    myHandler.sendEmptyMessage(3);
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                myHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * apply for permission
     */
    private void applyPermiss() {
        // request permission
        AndPermission.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                        , Manifest.permission.READ_PHONE_STATE
                        , Manifest.permission.CAMERA
                        , Manifest.permission.RECORD_AUDIO)
                .rationale(new Rationale() {
                    @Override
                    public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
                        // Resumes the permission request at once, without showing any explanation
                        // to the user.
                        executor.execute();
                    }
                })
                // onGranted
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permission) {
                        // Navigation waits DELAY (500 ms) so the splash stays visible. onPause
                        // removes this runnable and onResume posts it again if it had not run.
                        mPendingLogin = true;
                        // The runnable is posted only on grant; a denial shows a dialog whose only
                        // button closes the activity.
                        myHandler.postDelayed(mRunnable, DELAY);
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(List<String> permissions) {
                if (AndPermission.hasAlwaysDeniedPermission(SplashActivity.this, permissions)) {
                    showMessageDialog();
                } else {
                    showMessageDialog();
                }
            }
        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // removeCallbacks comes first so that only one copy of the runnable is ever pending.
        if (mPendingLogin) {
            myHandler.removeCallbacks(mRunnable);
            myHandler.postDelayed(mRunnable, DELAY);
        }
    }

    /**
     * whether app first login，YES to guideActivity
     */
    private boolean isFirst() {
        // Returns the stored first-login flag directly.
        if (mSharedManager.getIsFirstLogin()) {
            return true;
        }
        return false;
    }

    /**
     * jump to which Activity
     * first launch to GuideActivity
     * saved account without token: login again, with token: load data and go to MainActivity
     * no saved account to LoginActivity
     */
    private void toLogin() {
        // First launch goes to the guide whether or not credentials are stored.
        if (isFirst()) {
            toGuideActivity();
        } else {
            // Both the account and the password must be non-empty to try an automatic login.
            if (!TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(mPwd)) {
                // A stored token means the login request is skipped and the code goes straight to
                // the data fetch; without one, loginAccount logs in first.
                if (TextUtils.isEmpty(mSharedManager.getToken())) {
                    loginAccount();
                } else {
                    // Flags are reset so results from an earlier chain cannot satisfy message 1.
                    getDic = false;
                    getInfo = false;
                    showLoadingDialog();
                    getDynamicData();
                }

            } else {
                toLoginActivity();
            }
        }
    }

    /**
     * to GuideActivity
     */
    private void toGuideActivity() {
        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Each navigation helper finishes the splash so it does not stay on the back stack.
        finish();
    }

    /**
     * to LoginActivity
     */
    private void toLoginActivity() {
        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    /**
     * to MainActivity
     */
    private void toMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    /**
     * 拦截回退键
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Only resultCode 1 with the agreement request code counts as consent; any other result leaves
     * the privacy dialog open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1) {
            if (requestCode == RESULT_AGREEMENT) {
                agreementServiceDialog.dimissDilaog();
                mSharedManager.setAgreementPrivacy(true);
                applyPermiss();
            }
        }
    }

    private void loginAccount() {
        showLoadingDialog();
        // The password is hashed with MD5U before it is sent. On success the loading dialog stays
        // up because the chain continues into getDynamicData.
        RetrofitHelper.getInstance(this).login(mAccount, MD5U.getMd5(mPwd)).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Object>() {
            @Override
            protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                if (baseEntity.isSuccess()) {
                    getDic = false;
                    getInfo = false;
                    getDynamicData();
                } else {
                    disMissLoadingDialog();
                    myHandler.sendEmptyMessage(4);
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                myHandler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Last step of the chain: stores avatar, staff details and operator type in SharedManager,
     * then sends message 1.
     */
    private void getPersonInfo() {
        RetrofitHelper.getInstance(this).getStuffInfo().
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<StuffBean>() {
            @Override
            protected void onSuccees(BaseEntity<StuffBean> baseEntity) throws Exception {
                disMissLoadingDialog();
                if (baseEntity.isSuccess()) {
                    if (baseEntity.getData() != null) {
                        getInfo = true;
                        StuffBean stuffBean = baseEntity.getData();
                        mSharedManager.setPersonImg(baseEntity.getData().getAvatar());
                        // A missing id is replaced with 0L, so setStuffInfo receives 0 instead of
                        // null.
                        if (stuffBean.getId() == null) {
                            stuffBean.setId(0L);
                        }
                        mSharedManager.setStuffInfo(stuffBean.getJobNo(), stuffBean.getId(), stuffBean.getName(),
                                stuffBean.getPhone(), stuffBean.getManagerFlag(), stuffBean.getType());
                        mSharedManager.setOperatorType(stuffBean.getOperatorType());
                        myHandler.sendEmptyMessage(1);
                    } else {
                        // Successful responses with null data are treated like failures and open
                        // the login screen.
                        myHandler.sendEmptyMessage(4);
                    }
                } else {
                    disMissLoadingDialog();
                    myHandler.sendEmptyMessage(4);
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                myHandler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Middle step of the chain: stores the dictionary under "data_dictionary" and then calls
     * getPersonInfo, keeping the loading dialog visible between the two requests.
     */
    private void getDynamicData() {
        RetrofitHelper.getInstance(this).getMainData().
                observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<DynamicModel>() {
            @Override
            protected void onSuccees(BaseEntity<DynamicModel> baseEntity) throws Exception {
                if (baseEntity.isSuccess()) {
                    getDic = true;
                    SharedManager.setHashMapData("data_dictionary",
                            baseEntity.getData().getDictionary());
                    getPersonInfo();
                } else {
                    disMissLoadingDialog();
                    myHandler.sendEmptyMessage(4);
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                disMissLoadingDialog();
                myHandler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * A non-cancelable dialog whose only button closes the activity, so the user cannot go on
     * without permissions.
     */
    private void showMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("应用权限被禁止，请打开相关权限");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.create().show();
    }

    /*** *
     * show update dialog
     */
    private void showUpdateDialog(final String downloadAddress) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("当前版本不是最新版,请更新至最新版" +
                "使" +
                "用");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean isMarket = VersionU.isMarketPKg(SplashActivity.this, downloadAddress);
                if (!TextUtils.isEmpty(downloadAddress)) {
                    if (RegularU.isWebAddress(downloadAddress) || isMarket) {
                        myHandler.sendEmptyMessage(3);
                    } else {
                        showWrongAddressDialog();
                    }
                } else {
                    showWrongAddressDialog();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * A non-cancelable error dialog; confirming it closes the activity.
     */
    private void showWrongAddressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("下载地址有误");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.create().show();

    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        // The isAdded check stops the fragment being shown twice, for example when toLogin and
        // loginAccount both call this in one chain.
        if (!mLoadingDialogFragment.isAdded()) {
            mLoadingDialogFragment.show(getSupportFragmentManager(), "BaseActivity");
        }
    }

    /**
     * 关闭加载框
     */
    public void disMissLoadingDialog() {
        if (mLoadingDialogFragment.isAdded()) {
            // dismissAllowingStateLoss lets network callbacks dismiss the dialog even after the
            // activity state has been saved, without throwing.
            mLoadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending runnable is removed while paused, but mPendingLogin stays true so onResume
        // can post it again.
        myHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onDestroy() {
        // The splash bitmaps are recycled here because the activity is finishing and will not show
        // them again.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        if (mBitmap1 != null) {
            mBitmap1.recycle();
        }
        if (agreementServiceDialog != null) {
            agreementServiceDialog.dimissDilaog();
        }

        // Runs before super.onDestroy so the fragment is dismissed while the activity can still do
        // it.
        disMissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Binds the account to the Alibaba cloud push service; the result is only logged and does not
     * affect navigation.
     */
    private void bindAliAccount(String account) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.e("ali-bindAccount", "success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("ali-bindAccount", "error" + errorMessage);
            }
        });
    }
}
