/*
 * Counts down with one self-reposting Runnable on a main-thread Handler; mLeft holds the seconds
 * left and mRunning stops a second chain from starting. start arms the first tick one second
 * later. Each tick decrements, then either reports and re-posts, or stops and reports the end.
 * cancel removes the pending tick.
 */
package com.quamenia.firstequipwork.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 秒级倒计时，在主线程回调：每秒 onTick(剩余秒数)，到时 onEnd()。
 */
public class TimerU {

    private final int mSeconds;
    private int mLeft;
    private boolean mRunning;
    private OnTickListener mOnTickListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // With seconds = 3, ticks report 2 then 1, and the third second calls onEnd instead of
            // onTick(0); the starting value is never reported.
            mLeft--;
            if (mLeft > 0) {
                if (mOnTickListener != null) {
                    mOnTickListener.onTick(mLeft);
                }
                mHandler.postDelayed(this, 1000);
            } else {
                // Cleared before onEnd, so the listener can call start() again from inside onEnd.
                mRunning = false;
                if (mOnTickListener != null) {
                    mOnTickListener.onEnd();
                }
            }
        }
    };

    public TimerU(int seconds) {
        mSeconds = seconds;
    }

    public void setOnTickListener(OnTickListener onTickListener) {
        mOnTickListener = onTickListener;
    }

    /**
     * 开始计时；正在计时时不重复开始
     */
    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // Each start resets from the full mSeconds; a value of 1 or less ends on the first tick.
        mLeft = mSeconds;
        mHandler.postDelayed(mTick, 1000);
    }

    /**
     * 从头重新计时
     */
    public void reStart() {
        cancel();
        start();
    }

    public void cancel() {
        // Only the pending tick is removed; cancel never calls onEnd.
        mHandler.removeCallbacks(mTick);
        mRunning = false;
    }

    public interface OnTickListener {
        void onTick(int second);

        void onEnd();
    }
}
