/*
 * Shows one or more images whose URLs arrive as the "URLS" string list in the intent. The first
 * URL is always loaded into the large view. With more than one URL, a thumbnail strip is built in
 * which the tapped thumbnail gets a blue frame, sets the title to "n / total" and loads into the
 * large view. selectPosition is shared by the thumbnails and the large view, so tapping the large
 * view opens ShowPicActivity with whichever URL is shown.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;

import java.util.List;

public class ShowPicListActivity extends BaseActivity {
    private List<String> urls;
    private ImageView mImageView;
    private int selectPosition;
    private LayoutInflater layoutInflater;
    private LinearLayout llViews;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pic_list);
        initViews();
        setEventListener();
    }


    private void initViews(){
        mImageView = findViewById(R.id.iv_activity_show_pic);
        layoutInflater = LayoutInflater.from(this);
        llViews = findViewById(R.id.ll_views);
        Intent intent = getIntent();
        urls = intent.getStringArrayListExtra("URLS");
        // A single image gets no thumbnail strip and no position title; selectPosition keeps its
        // default 0.
        if(urls.size()==1){
            Glide.with(this).load(urls.get(0)).error(R.color.colorNull).centerInside().into(mImageView);
        }else{
            Glide.with(this).load(urls.get(0)).error(R.color.colorNull).centerInside().into(mImageView);
            addListImage();
        }
    }
    private void addListImage(){
        // Selection restarts at the first image, matching the URL already loaded into the large
        // view.
        selectPosition = 0;
        setTitleText((selectPosition+1)+" / "+urls.size());
        llViews.removeAllViews();
        for(int i = 0;i<urls.size();i++){
            // Each thumbnail is its own inflated row, so later code finds a thumbnail via
            // getChildAt(i) and its iv_item view.
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.item_show_pic,null);
            ImageView imageView = layout.findViewById(R.id.iv_item);
            Glide.with(this).load(urls.get(i)).error(R.color.colorNull).centerCrop().into(imageView);

            // Only the first thumbnail starts framed, in step with selectPosition 0.
            if(i==0){
                imageView.setBackgroundResource(R.drawable.bg_square_radiu_empty_blue);
            }else {
                imageView.setBackgroundResource(R.color.colorWhite);
            }
            // Copies the loop index into a variable the listener can capture; the loop counter
            // itself changes and cannot be captured.
            int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every other thumbnail's frame; the tapped one is framed below, e.g.
                    // tapping the second of three makes the title "2 / 3".
                    for (int i = 0; i <llViews.getChildCount();i++){
                        if(i!=position){
                            LinearLayout linearLayout = (LinearLayout) llViews.getChildAt(i);
                            ImageView imageView1 = linearLayout.findViewById(R.id.iv_item);
                            imageView1.setBackgroundResource(R.color.colorWhite);
                        }
                    }
                    selectPosition = position;
                    setTitleText((selectPosition+1)+" / "+urls.size());
                    imageView.setBackgroundResource(R.drawable.bg_square_radiu_empty_blue);
                    Glide.with(ShowPicListActivity.this).load(urls.get(position)).error(R.color.colorNull).centerInside().into(mImageView);
                }
            });
            llViews.addView(layout);
        }
    }
    public void setEventListener() {
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowPicListActivity.this,ShowPicActivity.class);
                // Uses selectPosition so the full-screen view matches the image currently in the
                // large view.
                intent.putExtra("URL",urls.get(selectPosition));
                startActivity(intent);
            }
        });

    }

}
