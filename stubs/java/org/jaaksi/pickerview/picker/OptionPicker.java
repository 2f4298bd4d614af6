// Stand-in for the pickerview library's OptionPicker: linked option columns (column i+1 lists getSubs() of column i's selected option); only the linked form of setData is supported: the first list is used and the app passes null for the others.
package org.jaaksi.pickerview.picker;

import android.content.Context;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.dialog.IPickerDialog;
import org.jaaksi.pickerview.widget.PickerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionPicker extends BasePicker {

    private final int mHierarchy;
    private final OnOptionSelectListener mListener;
    private final PickerView[] mViews;
    private final List<List<? extends OptionDataSet>> mItems = new ArrayList<>();
    private List<? extends OptionDataSet> mData;

    private OptionPicker(Builder b) {
        super(b.mContext, b.mDialog, b.mInterceptor);
        mHierarchy = b.mHierarchy;
        mListener = b.mListener;
        mViews = new PickerView[mHierarchy];
        for (int i = 0; i < mHierarchy; i++) {
            final int column = i;
            mItems.add(Collections.<OptionDataSet>emptyList());
            mViews[i] = addPickerView(i, new Runnable() {
                @Override
                public void run() {
                    refresh(column + 1);
                }
            });
        }
        refresh(0);
    }

    public void setData(List<? extends OptionDataSet>... data) {
        mData = data.length > 0 ? data[0] : null;
        refresh(0);
    }

    /**
     * 按 getValue() 逐列选中，找不到或为 null 时选第一项
     */
    public void setSelectedWithValues(String... values) {
        for (int i = 0; i < mHierarchy; i++) {
            String value = i < values.length ? values[i] : null;
            List<? extends OptionDataSet> items = mItems.get(i);
            for (int j = 0; j < items.size(); j++) {
                if (value != null && value.equals(items.get(j).getValue())) {
                    mViews[i].setValue(j);
                    break;
                }
            }
            refresh(i + 1);
        }
    }

    @Override
    public void onConfirm() {
        int[] positions = new int[mHierarchy];
        OptionDataSet[] options = new OptionDataSet[mHierarchy];
        for (int i = 0; i < mHierarchy; i++) {
            boolean empty = mItems.get(i).isEmpty();
            positions[i] = empty ? -1 : mViews[i].getValue();
            options[i] = empty ? null : mItems.get(i).get(positions[i]);
        }
        if (mListener != null)
            mListener.onOptionSelect(this, positions, options);
    }

    /**
     * 从第 from 列起按上一列的选中项重填，各列选第一项
     */
    private void refresh(int from) {
        for (int i = from; i < mHierarchy; i++) {
            List<? extends OptionDataSet> items = i == 0 ? mData : null;
            if (i > 0 && !mItems.get(i - 1).isEmpty())
                items = mItems.get(i - 1).get(mViews[i - 1].getValue()).getSubs();
            if (items == null)
                items = Collections.<OptionDataSet>emptyList();
            mItems.set(i, items);
            String[] labels = new String[items.size()];
            for (int j = 0; j < labels.length; j++)
                labels[j] = String.valueOf(items.get(j).getCharSequence());
            setItems(mViews[i], labels, 0);
        }
    }

    public interface OnOptionSelectListener {
        void onOptionSelect(OptionPicker picker, int[] selectedPosition, OptionDataSet[] selectedOptions);
    }

    public static class Builder {
        private final Context mContext;
        private final int mHierarchy;
        private final OnOptionSelectListener mListener;
        private IPickerDialog mDialog;
        private Interceptor mInterceptor;

        /**
         * @param hierarchy 列数
         */
        public Builder(Context context, int hierarchy, OnOptionSelectListener listener) {
            mContext = context;
            mHierarchy = hierarchy;
            mListener = listener;
        }

        public Builder dialog(IPickerDialog dialog) {
            mDialog = dialog;
            return this;
        }

        public Builder setInterceptor(Interceptor interceptor) {
            mInterceptor = interceptor;
            return this;
        }

        public OptionPicker create() {
            OptionPicker picker = new OptionPicker(this);
            picker.onCreated();
            return picker;
        }
    }
}
