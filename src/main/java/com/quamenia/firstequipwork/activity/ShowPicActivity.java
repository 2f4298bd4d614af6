/*
 * Displays one image that Glide loads from the "URL" string extra, scaled to fit inside the view
 * without cropping.
 */
package com.quamenia.firstequipwork.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;

/**
 * 查看单张图片，地址在 "URL"
 */
public class ShowPicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic);
        ImageView imageView = findViewById(R.id.iv_activity_show_pic);
        // If the load fails, Glide shows the colorNull resource in place of the image.
        Glide.with(this).load(getIntent().getStringExtra("URL")).error(R.color.colorNull).centerInside().into(imageView);
    }
}
