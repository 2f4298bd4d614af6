/*
 * Shows the app's version, opens the service and privacy agreement screens, and checks a server
 * for a newer version. onCreate inflates the layout, binds the views, registers this activity as
 * the one click listener for all three items, then writes the local version name. A tap on the
 * check item calls checkVersion. It shows a loading dialog, requests the latest info and compares
 * the server's version string with the local one on the main thread. A difference leads to
 * showUpdateDialog, whose confirm button checks the download address and can fall through to
 * showWrongAddressDialog.
 */
package com.quamenia.firstequipwork.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.LastInfoModel;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.VersionU;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvVersion;
    private TextView tvCheckNew;
    private TextView tvServiceAgreement;
    private TextView tvPrivacyAgreement;
    /**
     * Version string from the last successful server reply; set and read only inside
     * checkVersion's success callback.
     */
    private String mVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitleText("关于");
        // initViews must run before setEventListener and before tvVersion is written, because both
        // use the views it looks up.
        initViews();
        setEventListener();
        String versionName = VersionU.getVersionName(this);
        tvVersion.setText("version:" + versionName);
    }

    private void initViews(){
        tvVersion = findViewById(R.id.tv_app_version);
        tvCheckNew = findViewById(R.id.tv_check_new);
        tvServiceAgreement = findViewById(R.id.tv_agree_s);
        tvPrivacyAgreement = findViewById(R.id.tv_agree_p);
    }

    private void setEventListener(){
        tvCheckNew.setOnClickListener(this);
        tvServiceAgreement.setOnClickListener(this);
        tvPrivacyAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids not listed here are ignored.
        switch (v.getId()){
            case R.id.tv_check_new:
                checkVersion();
                break;
            case R.id.tv_agree_s:
                Intent intentS = new Intent(this, AgreementActivity.class);
                // A non-zero jumpType makes AgreementActivity hide its accept and decline buttons,
                // so the agreement opens here for reading only; the same extra is passed to
                // PrivacyActivity below.
                intentS.putExtra("jumpType",1);
                startActivity(intentS);
                break;
            case R.id.tv_agree_p:
                Intent intentP = new Intent(this, PrivacyActivity.class);
                intentP.putExtra("jumpType",1);
                startActivity(intentP);
                break;
        }
    }

    /**
     * 最新版本信息
     */
    public void checkVersion() {
        showLoadingDialog();
        // Results are moved to the main thread before the callbacks run, because the callbacks
        // touch dialogs and toasts.
        RetrofitHelper.getInstance(this).getLatestInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LastInfoModel>() {
                    @Override
                    protected void onSuccees(BaseEntity<LastInfoModel> t) throws Exception {
                        // The loading dialog is dismissed first in both callbacks, so it goes away
                        // on a reply and on a failure alike.
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            mVersionName = t.getData().getAppVersion();
                            String versionName = VersionU.getVersionName(AboutActivity.this);
                            // Any difference counts as an update, not only a higher number: server
                            // "1.2.0" against local "1.3.0" still opens the dialog, while an empty
                            // server version is treated as up to date.
                            if (!TextUtils.isEmpty(mVersionName) && !versionName.equals(mVersionName)) {
                                showUpdateDialog(t.getData().getAppUpdateUrl());
                            } else {
                                showToast("已经是最新版本");
                            }
                        } else {
                            // A reply that is not a success shows the server's own message
                            // instead.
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

    /**
     * The dialog is not cancelable, so the user has to press confirm or cancel to leave it.
     */
    private void showUpdateDialog(final String downAddress) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("当前版本不是最新版,请到应用市场中下载最新版");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // isMarketPKg is called first with whatever downAddress holds, including an empty
                // one, before the checks below.
                boolean isGoUpShou = VersionU.isMarketPKg(AboutActivity.this,downAddress);
                // The wrong-address dialog opens when the address is empty or is neither a web
                // address nor accepted by isMarketPKg; an address that passes either check makes
                // this handler do nothing more.
                if (TextUtils.isEmpty(downAddress)||!(RegularU.isWebAddress(downAddress)||isGoUpShou)) {
                    showWrongAddressDialog();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Plain notice with one confirm button; it is not cancelable, so the button is the only way to
     * close it.
     */
    private void showWrongAddressDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("下载地址有误");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
