/*
 * A ClickableSpan base that recolours its text from the colorPrimaryText resource and drops the
 * underline, leaving onClick to subclasses.
 */
package com.quamenia.firstequipwork.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quamenia.firstequipwork.R;

/**
 * 可点击文字：主题文字色、无下划线，点击事件由使用处实现 onClick。
 * TextView 需要设置 LinkMovementMethod 才能响应点击。
 */
public abstract class MyClickText extends ClickableSpan {

    private Context mContext;

    public MyClickText(Context context) {
        mContext = context;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super sets the link colour and underline first; the next two lines override both, so
        // they must stay after it.
        super.updateDrawState(ds);
        ds.setColor(ContextCompat.getColor(mContext, R.color.colorPrimaryText));
        ds.setUnderlineText(false);
    }
}
