// Stand-in for ExoMedia's VideoView: a FrameLayout (usable in layout XML) wrapping android.widget.VideoView, which really plays the video.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends FrameLayout {

    private final android.widget.VideoView mVideoView;

    /**
     * Only the two-argument constructor used for layout inflation exists here, while ExoMedia's
     * VideoView can also be built from a Context alone, so code that creates this view directly
     * must use this form.
     */
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new android.widget.VideoView(context);
        addView(mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setVideoURI(Uri uri) {
        mVideoView.setVideoURI(uri);
    }

    public void start() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * 从头重新播放
     */
    public void restart() {
        mVideoView.seekTo(0);
        mVideoView.start();
    }

    public void release() {
        mVideoView.stopPlayback();
    }
}
