/*
 * Shows a picker dialog with up to three linked option columns and remembers the chosen values
 * between showings. The constructor builds an OptionPicker with `row` columns, styles each column,
 * and attaches a PickerDialog. `setSelectItem` may preset the first one or two values, and `show`
 * loads the data, applies all three stored values, sets the title and opens the dialog. When the
 * user confirms, the callback writes the picked values back into the `selectId` fields, so the
 * next `show` opens on them, and then forwards the selection to the optional listener.
 */
package com.quamenia.firstequipwork.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.SelectArrayModel;
import com.quamenia.firstequipwork.bean.SelectArrayModel1;
import com.quamenia.firstequipwork.view.PickerDialog;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.picker.OptionPicker;
import org.jaaksi.pickerview.util.Util;
import org.jaaksi.pickerview.widget.DefaultCenterDecoration;
import org.jaaksi.pickerview.widget.PickerView;

public class ScorllSelectDialog {
    private Context context;
    /**
     * Number of linked columns; it also decides how many entries of `optionData` the select
     * callback reads.
     */
    private int row;
    /**
     * Values for columns 0, 1 and 2, passed to `setSelectedWithValues` on every `show` so the
     * picker opens on them.
     */
    private String selectId, selectId1, selectId2;

    private int[] selectPosi;

    private DefaultCenterDecoration decoration;
    private OptionPicker optionPicker;
    private OnItemSelectedListener mListener;

    public ScorllSelectDialog(Context context, int row) {
        this.context = context;
        this.row = row;
        decoration = new DefaultCenterDecoration(context);
        // Horizontal margins are 10dp and vertical margins are -3dp, converted to pixels by
        // `dip2px`.
        decoration.setLineColor(context.getResources().getColor(R.color.colorLightGray))
                .setLineWidth(1)
                .setMargin(Util.dip2px(context, 10),
                        Util.dip2px(context, -3),
                        Util.dip2px(context, 10),
                        Util.dip2px(context, -3));

        optionPicker = new OptionPicker.Builder(context, row,
                new OptionPicker.OnOptionSelectListener() {
                    @Override
                    public void onOptionSelect(OptionPicker picker, int[] position, OptionDataSet[] optionData) {
                        // First-column items must be SelectArrayModel and second-column items
                        // SelectArrayModel1, or these casts throw ClassCastException; the third
                        // column is read only through OptionDataSet.
                        SelectArrayModel dataSet=(SelectArrayModel)optionData[0];
                        selectId=dataSet.getValue();
                        // With `row` 2 only `selectId` and `selectId1` are updated, and
                        // `selectId2` keeps whatever it held before.
                        if (row>1){
                            SelectArrayModel1 dataSet1=(SelectArrayModel1)optionData[1];
                            selectId1=dataSet1.getValue();
                        }
                        if (row>2){
                            selectId2=optionData[2].getValue();
                        }
                        if (mListener != null) {
                            mListener.selected(row, position, optionData);
                        }

                    }
                }).dialog(new PickerDialog()).setInterceptor(new BasePicker.Interceptor() {
                    @Override
                    public void intercept(PickerView pickerView, LinearLayout.LayoutParams layoutParams) {
                        // Styling for each PickerView the builder passes in: five visible items,
                        // two text sizes and two colours, and the shared grey centre line.
                        int index = (int) pickerView.getTag();
                        pickerView.setVisibleItemCount(5);
                        pickerView.setTextSize(14, 18);
                        pickerView.setColor(context.getResources().getColor(R.color.colorBlack), context.getResources().getColor(R.color.colorGray));
                        pickerView.setCenterDecoration(decoration);
                    }
                })
                .create();
    }

    /**
     * Sets only the first column; `selectId1` and `selectId2` keep earlier values.
     */
    public void setSelectItem(String carModel) {
        this.selectId=carModel;
    }

    /**
     * Presets the first two columns; `selectId2` is left unchanged.
     */
    public void setSelectItem(String carBrand, String carModel) {
        this.selectId=carBrand;
        this.selectId1=carModel;
    }


    public void show(String title, List<SelectArrayModel> carBrands) {
        optionPicker.setData(carBrands);
        // Runs after `setData` because the values are looked up in the data just set.
        optionPicker.setSelectedWithValues(selectId,selectId1,selectId2);
        ((PickerDialog) optionPicker.dialog()).getTitleView().setText(title);
        optionPicker.show();
    }



    public interface OnItemSelectedListener {
        void selected(int row, int[] position, OptionDataSet[] optionData);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }
}
