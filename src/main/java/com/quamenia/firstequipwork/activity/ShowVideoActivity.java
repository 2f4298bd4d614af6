/*
 * Plays the video at the "URL" intent extra full screen, with both title bars hidden. The
 * VideoView starts itself once prepared and restarts on completion, so the clip loops. Playback
 * pauses when the activity stops and resumes when it restarts. The player is released when the
 * back icon is pressed and again in onDestroy.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;

public class ShowVideoActivity extends BaseActivity implements OnPreparedListener, OnCompletionListener {
    private VideoView videoView;
    private ImageView img;
    private ImageView ivStart;
    private ImageView icBack;
    private int old_duration;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        initViews();
    }

    private void initViews() {
        videoView = findViewById(R.id.video);
        img = findViewById(R.id.iv_img);
        ivStart = findViewById(R.id.iv_start);
        icBack = findViewById(R.id.iv_back_video);
        Intent intent = getIntent();
        url = intent.getStringExtra("URL");
        setAboveTitleBackground(R.color.colorBanTransparent1);
        setTitleBackground(R.color.colorBanTransparent1);
        setTitleVisibilite(false);
        setAboveTitleVisibilite(false);
        setTitleText("查看视频");
        Log.e("video_url", url);
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses before releasing, then leaves the screen.
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                videoView.release();
                finish();
            }
        });
        // Listeners are set before the URI so the prepare callback that starts playback is not
        // missed.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setVideoURI(Uri.parse(url));
    }


    @Override
    public void onPrepared() {
        videoView.start();
    }

    @Override
    public void onCompletion() {
        // Restarting on completion loops the video until the user leaves.
        videoView.restart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The player is paused whenever the activity leaves the screen.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes after onStop paused it; start is called whether or not the video was playing
        // before the stop.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player when the activity is destroyed, including when it closes without the
        // back icon.
        videoView.release();
    }
}
