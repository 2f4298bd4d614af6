package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.bean.TerminalInfoBean;
import com.quamenia.firstequipwork.dialog.DefineDialog;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.util.List;

public class OrderRemoveActivity extends BaseActivity {

    // 0 after the IMEI box loses focus, 1 after the locate button is clicked
    private int imeiLocate;

    private CarGetSumitBean carGetInfo;
    private String carStatus;
    private String currentNode;
    private Long orderId;
    private Drawable drawableStar;
    private DefineDialog defineDialog;
    private List<CarGetSumitBean.OrderCarConstructBOBean.RectificationLogListBean> rectificationLogList;
    private TextView tvClick;

    /**
     * Current view type.
     */
    private int viewType;
    // Scan position
    private int viewPosi1;
    private int viewPosi2;

    private RetrofitHelper retrofitHelper;

    private LayoutInflater layoutInflater;

    /**
     * Add the view for an IMEI-style item.
     *
     * @param ll      the containing LinearLayout
     * @param bean    the template bean
     * @param posi1   position of the service construct
     * @param posi2   position of the current item
     * @param hasLine whether the separator line is shown
     * @param canEdit not used here
     */
    private void addInstallDeviceImei(LinearLayout ll,
                                      CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean bean,
                                      final int posi1, final int posi2, boolean hasLine, boolean canEdit) {
        // With no parent, the root's layout params are resolved only when the row is added to ll.
        LinearLayout llAdd = (LinearLayout) layoutInflater.inflate(R.layout.layout_install_device_imei, null);
        final TextView tvName = (TextView) llAdd.findViewById(R.id.tv_add_name);
        final TextView tvWarn = (TextView) llAdd.findViewById(R.id.tv_warn);
        final EditText etContent = (EditText) llAdd.findViewById(R.id.et_add_content);
        ImageView ivScan = (ImageView) llAdd.findViewById(R.id.iv_add_scan);
        ImageView ivLocate = (ImageView) llAdd.findViewById(R.id.iv_add_locate);

        final View line = llAdd.findViewById(R.id.v_add_line);
        tvName.setText(bean.getName());
        tvWarn.setText("请输入" + bean.getName());

        // Rectification logic - only at the start: if the item is in the rectification list
        // and its content equals the rectification content, show it in red and show the details on click.
        String str = "";
        // currentNode and carStatus are dereferenced here, so both must be set before any row is
        // built.
        if (currentNode.equals("START") && carStatus.equals("TORECTIFICATION")) {
            if (rectificationLogList != null && rectificationLogList.size() > 0) {
                // With a non-empty log list every name starts black, and only rows whose IMEI
                // matches the item content turn red.
                tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorBlack));
                for (int i = 0; i < rectificationLogList.size(); i++) {
                    // Log entries with an empty IMEI never match, even when the item content is
                    // empty too.
                    if (!TextUtils.isEmpty(rectificationLogList.get(i).getImei()) && rectificationLogList.get(i).getImei().equals(bean.getContent())) {
                        tvName.setTextColor(Utils.getColor(tvName.getContext(), R.color.colorRed));
                        // Error reason
                        if (!TextUtils.isEmpty(rectificationLogList.get(i).getRemark())) {
                            // The reason is inserted as given. Only an empty remark is replaced by
                            // " - ".
                            str = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" +
                                    "备注:<font color='#666666'>" + rectificationLogList.get(i).getRemark() + "</font>";
                        } else {
                            str = "错误原因:<font color='#666666'>" + rectificationLogList.get(i).getReason() + "</font><br>" +
                                    "备注:<font color='#666666'> - </font>";
                        }
                    }
                }
            }


        }
        // The reason text is fixed when the row is built, so later changes to the rectification
        // list do not reach this dialog. If several log entries match the content, the last one
        // wins. An empty text means a click opens nothing.
        final String reasonText = str;
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(reasonText)) {
                    defineDialog = new DefineDialog(OrderRemoveActivity.this);
                    defineDialog.showDialogView("整改说明", reasonText, false, true);
                }
            }
        });

        // Show a star if required
        if (bean.getRequiredFlag().equals("YES")) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(drawableStar, null, null, null);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    line.setBackgroundResource(R.color.colorPrimaryText);
                    // Hide the hint text
                    tvWarn.setVisibility(View.GONE);
                    // The edit box is focused, the locate button cannot take effect
                    tvClick.setClickable(false);
                } else {
                    // Edit finished, check the entered device number
                    line.setBackgroundResource(R.color.colorLine);
                    String strValue = etContent.getText().toString();

                    // Input that is empty or under 6 characters shows a toast and re-enables
                    // tvClick instead of starting a lookup.
                    if (TextUtils.isEmpty(strValue)) {
                        showToast("请输入设备号查看定位");
                        // The locate button can take effect
                        tvClick.setClickable(true);
                    } else if (strValue.length() < 6) {
                        showToast("请输入更准确的设备号");
                        // Locate button can take effect
                        tvClick.setClickable(true);
                    } else {
                        // Per the field's meaning, 0 marks this lookup as started by losing focus
                        // rather than by the locate button.
                        imeiLocate = 0;
                        tvClick.setClickable(false);
                        // posi1 indexes getCarServiceConstructs(). The service and terminal fields
                        // are read again each time focus is lost, not when the row is built, so
                        // that index must still be valid then.
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType(),
                                strValue);
                    }

                }
            }
        });

        // Determine whether to show the separator bar
        if (hasLine)
            line.setVisibility(View.VISIBLE);
        else
            line.setVisibility(View.GONE);
        // Determine whether to show the scan button
        if (!(currentNode.equals("START")) || !(carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")))
            ivScan.setVisibility(View.GONE);
        else
            ivScan.setVisibility(View.VISIBLE);
        ivLocate.setVisibility(View.VISIBLE);

        // Listen for the scan click: tell the scan result to use which position
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type and positions are stored in fields before the scanner starts because the
                // result comes back later. Only the row clicked last is remembered.
                viewType = 1;
                viewPosi1 = posi1;
                viewPosi2 = posi2;
                toScanner();

            }
        });
        // Listen for the locate click: tell the locate result to use which position
        ivLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Determine which operation was clicked based on the current status
                if (currentNode.equals("START") && (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION"))) {
                    viewType = 1;
                    viewPosi1 = posi1;
                    viewPosi2 = posi2;
                    String strImei = etContent.getText().toString();
                    if (TextUtils.isEmpty(strImei)) {
                        showToast("请输入设备号查看定位");
                    } else if (strImei.length() < 6) {
                        showToast("请输入更准确的设备号");
                    } else {
                        imeiLocate = 1;
                        getWholeImei(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getServiceId(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTakeTerminalType(),
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType(),
                                strImei);
                    }
                } else {
                    // Other locate states do not check IMEI validity
                    String strImei = etContent.getText().toString();
                    // Empty text does nothing here and shows no toast. Any non-empty text goes
                    // straight to the location query.
                    if (!TextUtils.isEmpty(strImei)) {
                        getImeiLocation(strImei, carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(posi1).getTerminalType());
                    }
                }
            }
        });
        // Rows appear in the order this method is called.
        ll.addView(llAdd);
    }

    /**
     * Get the location information of the IMEI.
     */
    private void getImeiLocation(final String imeiText, final String terminalType) {
        showLoadingDialog();
        retrofitHelper.getLocationInfo(imeiText, orderId, terminalType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TerminalInfoBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<TerminalInfoBean> t) throws Exception {
                        disMissLoadingDialog();
                        if (t.isSuccess()) {
                            TerminalInfoBean terminalBean = t.getData();
                            // A successful response with no data still shows the server message,
                            // which may be empty.
                            if (terminalBean != null) {
                                // A "MANUAL" request type opens the check result as a web page.
                                // Any other type opens the map screen.
                                if (terminalBean.getReqType().equals("MANUAL")) {
                                    Intent intent = new Intent(OrderRemoveActivity.this, ShowWebActivity.class);
                                    intent.putExtra("URL", terminalBean.getCheckResult());
                                    intent.putExtra("equip_intent_locate_imei", imeiText);
                                    intent.putExtra("uz_intent_order_id", orderId);
                                    intent.putExtra("equip_intent_terminal_type", terminalType);
                                    startActivity(intent);
                                } else {
                                    toLocate(imeiText, terminalType);
                                }
                            } else {
                                showToast(t.getMsg());
                            }
                        } else {
                            // Falls back to a fixed message when the server sends none.
                            if (!TextUtils.isEmpty(t.getMsg())) {
                                showToast(t.getMsg());
                            } else {
                                showToast("获取定位信息失败");
                            }

                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }


    /**
     * Locate
     */
    private void toLocate(String imeiText, String terminalType) {
        // A null or empty IMEI shows a message dialog and opens nothing.
        if (imeiText == null || "".equals(imeiText)) {
            showMessageDialog("IMEI号不可用！");
            return;
        }
        Intent mIntent = new Intent(this, LocateActivity.class);
        mIntent.putExtra("equip_intent_locate_type", false);
        mIntent.putExtra("equip_intent_locate_imei", imeiText);
        mIntent.putExtra("uz_intent_order_id", orderId);
        mIntent.putExtra("equip_intent_terminal_type", terminalType);
        // Request code 9 is what this screen's result returns with.
        startActivityForResult(mIntent, 9);
    }

    /**
     * Scan
     */
    private void toScanner() {
        Intent mIntent = new Intent(this, ScannerActivity.class);
        // Request code 1 comes back with the scan result, which is applied using viewType,
        // viewPosi1 and viewPosi2.
        startActivityForResult(mIntent, 1);
    }

}
