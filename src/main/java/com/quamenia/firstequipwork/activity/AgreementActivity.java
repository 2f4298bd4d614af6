/*
 * Shows the service agreement text and, depending on how the screen was opened, a row of buttons
 * to accept or decline it. onCreate reads the jumpType extra into showButton before initViews
 * runs, and initViews uses that flag to show or hide the button row and its tip. The back arrow
 * and decline both just finish. Accept first sets result code 1, which a caller that started this
 * screen for a result receives.
 */
package com.quamenia.firstequipwork.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;

public class AgreementActivity extends BaseActivity  implements View.OnClickListener{

    private TextView tvContent;
    private TextView tvNoService;
    private TextView tvTitle1;
    private Button btnService;
    private LinearLayout llButtons;
    private TextView tvTip;
    private ImageView ivback1;
    private int type;
    private View bgService;
    /**
     * Derived from jumpType in onCreate: true only when the extra is 0 or absent.
     */
    private boolean showButton=false;
    private int jumpType;//跳转类型，0：显示同意按钮;其他：不显示按钮
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // A missing extra defaults to 0, so a plain start shows the accept buttons.
        jumpType = getIntent().getIntExtra("jumpType",0);
        if (jumpType==0){
            showButton = true;
        }else {
            showButton = false;
        }
        initViews();
        setEventListener();
    }
    private void initViews(){
        setAboveTitleBackground(R.color.colorWhite);
        // The shared title bars from BaseActivity are hidden because this layout has its own title
        // and back arrow.
        setTitleVisibilite(false);
        setAboveTitleVisibilite(false);
        ivback1 = findViewById(R.id.iv_back_1);
        tvTitle1 = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content_service);
        llButtons = findViewById(R.id.ll_button);
        tvNoService = findViewById(R.id.tv_no_1);
        tvTip = findViewById(R.id.tv_tip);
        btnService = findViewById(R.id.btn_agree);
        if (showButton){
            // The tip is built from HTML so the agreement title can be drawn in a different colour
            // from the lead-in text.
            tvTip.setText(Html.fromHtml("点击按钮即表示同意"+"<font color='#5EB0FA'>《优装助手服务要求和服务承诺》</font"));
            llButtons.setVisibility(View.VISIBLE);
        }else {
            llButtons.setVisibility(View.GONE);
        }
        tvContent.setText(R.string.agreement_service);
        tvTitle1.setText(R.string.agree_s_title);
    }

    private void setEventListener(){
        ivback1.setOnClickListener(this);
        tvNoService.setOnClickListener(this);
        btnService.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_1:
                finish();
                break;
            case R.id.tv_no_1:
                finish();
                break;
            case R.id.btn_agree:
                // Result code 1 marks acceptance; leaving by back or decline keeps the default
                // canceled result.
                setResult(1);
                finish();
                break;
        }
    }
}
