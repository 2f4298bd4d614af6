// Stand-in for the pickerview library's DefaultCenterDecoration: the lines around a wheel's selected row; the NumberPicker-based PickerView can only apply the line width (its divider has no colour or margin setting).
package org.jaaksi.pickerview.widget;

import android.content.Context;

public class DefaultCenterDecoration {

    int mLineWidth = 1;

    public DefaultCenterDecoration(Context context) {
    }

    public DefaultCenterDecoration setLineColor(int color) {
        return this;
    }

    /**
     * @param width 线宽（px）
     */
    public DefaultCenterDecoration setLineWidth(float width) {
        mLineWidth = Math.round(width);
        return this;
    }

    public DefaultCenterDecoration setMargin(int left, int top, int right, int bottom) {
        return this;
    }
}
