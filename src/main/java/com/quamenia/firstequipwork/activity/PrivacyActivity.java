/*
 * Displays the privacy agreement text. The "jumpType" extra decides whether agree and decline
 * buttons are shown. Declining closes the screen without setting a result, and agreeing returns
 * result code 1 to the caller.
 */
package com.quamenia.firstequipwork.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;

/**
 * 隐私协议
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    private View bgService;
    private LinearLayout rlService;
    private TextView tvNo, tvYes, tvContent;
    private ConstraintLayout clButton;
    private boolean showButton = false;
    private int jumpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // A missing extra defaults to 0, which shows the buttons. Any other value opens the text
        // read-only.
        jumpType = getIntent().getIntExtra("jumpType", 0);
        if (jumpType == 0) {
            showButton = true;
        } else {
            showButton = false;
        }

        initViews();
        setEventListener();

    }

    private void initViews() {

        clButton = findViewById(R.id.cl_button);
        tvNo = findViewById(R.id.tv_no);
        tvYes = findViewById(R.id.tv_yes);
        tvContent = findViewById(R.id.tv_content);

        setTitleText(R.string.agree_p_title);
        if (showButton) {
            clButton.setVisibility(View.VISIBLE);
        } else {
            clButton.setVisibility(View.GONE);
        }
        tvContent.setText(R.string.agreement_privacy);

    }

    private void setEventListener() {
        tvNo.setOnClickListener(this);
        tvYes.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no:
                finish();
                break;
            case R.id.tv_yes:
                // A caller can check for 1. Declining finishes without setResult, so the caller
                // receives the default RESULT_CANCELED.
                setResult(1);
                finish();
                break;
        }
    }

}
