// Stand-in for the pickerview library's IPickerDialog: the dialog a picker is shown in (the app supplies its own).
package org.jaaksi.pickerview.dialog;

import org.jaaksi.pickerview.picker.BasePicker;

public interface IPickerDialog {

    /**
     * 选择器创建完成时调用，在这里把 picker.view() 放进对话框
     */
    void onCreate(BasePicker picker);

    void showDialog();
}
