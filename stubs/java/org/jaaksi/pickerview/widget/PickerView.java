// Stand-in for the pickerview library's PickerView: one wheel column, here an android.widget.NumberPicker (always three visible rows; text size, colour and divider width are applied where the platform allows, API 29+).
package org.jaaksi.pickerview.widget;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.widget.NumberPicker;

public class PickerView extends NumberPicker {

    public PickerView(Context context) {
        super(context);
        // 只能滚动选择，不弹输入法
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setVisibleItemCount(int count) {
    }

    /**
     * @param minSp 上下行字号, maxSp 选中行字号（sp）
     */
    public void setTextSize(int minSp, int maxSp) {
        if (Build.VERSION.SDK_INT >= 29)
            setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, maxSp, getResources().getDisplayMetrics()));
    }

    public void setColor(int centerColor, int outColor) {
        if (Build.VERSION.SDK_INT >= 29)
            setTextColor(centerColor);
    }

    public void setCenterDecoration(DefaultCenterDecoration decoration) {
        if (Build.VERSION.SDK_INT >= 29)
            setSelectionDividerHeight(decoration.mLineWidth);
    }
}
