/*
 * Shows the activity_register_more layout inside BaseActivity and adds no behavior of its own.
 */
package com.quamenia.firstequipwork.activity;

import android.os.Bundle;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;

/**
 * 注册补充信息
 */
public class RegisterMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_more);
    }
}
