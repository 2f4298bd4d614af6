// Stand-in for the pickerview library's BasePicker: a row of PickerView columns (view()) shown by the IPickerDialog it was built with; the dialog calls onConfirm() to report the choice.
package org.jaaksi.pickerview.picker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.widget.PickerView;

public abstract class BasePicker {

    private final Context mContext;
    private final LinearLayout mView;
    private final IPickerDialog mDialog;
    private final Interceptor mInterceptor;

    BasePicker(Context context, IPickerDialog dialog, Interceptor interceptor) {
        mContext = context;
        mDialog = dialog;
        mInterceptor = interceptor;
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
    }

    public Context getContext() {
        return mContext;
    }

    public View view() {
        return mView;
    }

    public IPickerDialog dialog() {
        return mDialog;
    }

    public void show() {
        mDialog.showDialog();
    }

    /**
     * 对话框点确定时调用，回调选中的数据
     */
    public abstract void onConfirm();

    /**
     * 列建好后交给对话框
     */
    void onCreated() {
        if (mDialog != null)
            mDialog.onCreate(this);
    }

    /**
     * 加一列，tag 为列的标识（OptionPicker 是列序号，TimePicker 是列类型）
     */
    PickerView addPickerView(int tag, final Runnable onChanged) {
        PickerView pickerView = new PickerView(mContext);
        pickerView.setTag(tag);
        pickerView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                onChanged.run();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        if (mInterceptor != null)
            mInterceptor.intercept(pickerView, params);
        mView.addView(pickerView, params);
        return pickerView;
    }

    /**
     * 换一列的内容（空列显示一个空行）
     */
    static void setItems(PickerView pickerView, String[] labels, int selected) {
        pickerView.setDisplayedValues(null);
        pickerView.setMinValue(0);
        pickerView.setMaxValue(Math.max(labels.length, 1) - 1);
        pickerView.setDisplayedValues(labels.length > 0 ? labels : new String[]{""});
        pickerView.setValue(selected);
        pickerView.setWrapSelectorWheel(false);
    }

    public interface Interceptor {
        void intercept(PickerView pickerView, LinearLayout.LayoutParams params);
    }
}
