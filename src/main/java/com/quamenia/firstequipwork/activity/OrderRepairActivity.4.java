package com.quamenia.firstequipwork.activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.CarGetSumitBean;
import com.quamenia.firstequipwork.manager.DatabaseOrderBean;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.utils.Utils;
import java.util.List;

//维修
public class OrderRepairActivity extends BaseActivity {

    private CarGetSumitBean carGetInfo;

    private String carStatus;

    private String currentNode;

    private DatabaseOrderBean dbData;

    private LayoutInflater layoutInflater;

    private LinearLayout llContent1;
    private LinearLayout llContent2;
    private LinearLayout llContent3;

    private LinearLayout.LayoutParams lp;

    private String orderType;

    private RelativeLayout.LayoutParams rp;

    private SharedManager sharedManager;


    private void showCarInfoViews() {
        //初始化 备注
        showAddRemarkView();
        // Locally saved values are merged into the server data only while the node is "START".
        // Otherwise, or when dbData is null, the server data is shown unchanged. currentNode must
        // not be null.
        if (currentNode.equals("START")){
            //数据库数据存在时
            if (dbData != null){
                //车牌
                if (TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getCarNo()) && !TextUtils.isEmpty(dbData.getCarNo())){
                    carGetInfo.getOrderCarConstructBO().setCarNo(dbData.getCarNo());
                }
                //车辆信息
                if (carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size() > 0 && (dbData.getCarAppendInfos() != null && dbData.getCarAppendInfos().size() > 0)){
                    for (int i = 0; i < carGetInfo.getOrderCarConstructBO().getCarAppendInfos().size(); i++) {
                        for (int j = 0; j < dbData.getCarAppendInfos().size(); j++) {
                            // Append infos are paired by id with a nested scan, so the cost grows
                            // as server count times local count. A local entry with a null id is
                            // skipped.
                            if (dbData.getCarAppendInfos().get(j).getId() != null && dbData.getCarAppendInfos().get(j).getId().equals(carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).getId())){
                                if (!TextUtils.isEmpty(dbData.getCarAppendInfos().get(j).getContent())){
                                    carGetInfo.getOrderCarConstructBO().getCarAppendInfos().get(i).setContent(dbData.getCarAppendInfos().get(j).getContent());
                                }
                            }
                        }
                    }
                }
                //服务信息
                if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size() > 0 && (dbData.getCarServiceConstructs() != null && dbData.getCarServiceConstructs().size() > 0)){
                    for (int i = 0; i < carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().size(); i++) {
                        CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean carServiceConstructsBean = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i);
                        for (int j = 0; j < dbData.getCarServiceConstructs().size(); j++) {
                            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean orderCarService = dbData.getCarServiceConstructs().get(j);
                            // This runs for every server service entry once the local list is
                            // non-empty, even if no local id matches. Later code can then call
                            // getCarServiceRepaireInfoBO() without a null check.
                            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO() == null){
                                CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean carServiceRepaireInfoBOBean = new CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceRepaireInfoBOBean();
                                carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).setCarServiceRepaireInfoBO(carServiceRepaireInfoBOBean);
                            }
                            // Entries are matched by id. A local value replaces the server value
                            // only when it is non-empty, so a blank draft field never erases
                            // server data.
                            if (carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getId() != null
                                    && orderCarService.getCarServiceRepaireInfoBO() != null
                                    && dbData.getCarServiceConstructs().get(j).getId().equals(carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getId())){
                                if (!TextUtils.isEmpty(orderCarService.getCarServiceRepaireInfoBO().getImei())){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setImei(orderCarService.getCarServiceRepaireInfoBO().getImei());
                                }
                                // The old IMEI stock is restored only when
                                // sharedManager.isUZOperator() is true. Otherwise the server value
                                // stays.
                                if (!TextUtils.isEmpty(orderCarService.getCarServiceRepaireInfoBO().getOldImeiStock()) && sharedManager.isUZOperator()){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setOldImeiStock(orderCarService.getCarServiceRepaireInfoBO().getOldImeiStock());
                                }
                                if (!TextUtils.isEmpty(orderCarService.getCarServiceRepaireInfoBO().getRepaireType())){
                                    carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceRepaireInfoBO().setRepaireType(orderCarService.getCarServiceRepaireInfoBO().getRepaireType());
                                }
                            }
                            if (orderCarService.getId() != null && carServiceConstructsBean.getId() != null) {
                                if (orderCarService.getId().equals(carServiceConstructsBean.getId())){
                                    if (orderCarService.getCarServiceTemplates().size() > 0){
                                        for (int k = 0; k < carServiceConstructsBean.getCarServiceTemplates().size(); k++) {
                                            CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean.CarServiceTemplatesBean carServiceTemplatesBean = carServiceConstructsBean.getCarServiceTemplates().get(k);
                                            for (int l = 0; l < orderCarService.getCarServiceTemplates().size(); l++) {
                                                if (orderCarService.getCarServiceTemplates().get(l).getId() != null
                                                        && orderCarService.getCarServiceTemplates().get(l).getId().equals(carServiceTemplatesBean.getId())){
                                                    if (!TextUtils.isEmpty(orderCarService.getCarServiceTemplates().get(l).getContent())){
                                                        carGetInfo.getOrderCarConstructBO().getCarServiceConstructs().get(i).getCarServiceTemplates().get(k).setContent(dbData.getCarServiceConstructs().get(j).getCarServiceTemplates().get(l).getContent());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each container is cleared before refilling, so calling this again does not duplicate
        // rows.
        llContent2.removeAllViews();
        addCarInfo(llContent2, carGetInfo.getOrderCarConstructBO());

        List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> carServiceConstructsList = carGetInfo.getOrderCarConstructBO().getCarServiceConstructs();
        llContent3.removeAllViews();
        if (carServiceConstructsList != null && carServiceConstructsList.size() > 0) {
            for (int i = 0; i < carServiceConstructsList.size(); i++) {
                // REPAIR and BLAME entries use the product layout, COMMON entries use the common
                // layout, and any other type adds nothing. The index passed is the position in the
                // full list, not among the added rows.
                if (carServiceConstructsList.get(i).getBusinessType().equals("REPAIR") || carServiceConstructsList.get(i).getBusinessType().equals("BLAME")) {
                    addProductItem(llContent3, carServiceConstructsList.get(i), i);
                } else if (carServiceConstructsList.get(i).getBusinessType().equals("COMMON")) {
                    addProductCommonItem(llContent3, carServiceConstructsList.get(i), i);
                }
            }
        }
    }

    private void showAddRemarkView() {
        llContent1.removeAllViews();
        StringBuilder sb = new StringBuilder();
        // Only NOTFINISHED and TORECTIFICATION show the order remark, and only PARTFINISHED shows
        // the part-finish reason. Any other status leaves llContent1 empty. carStatus must not be
        // null.
        if (carStatus.equals("NOTFINISHED") || carStatus.equals("TORECTIFICATION")) {
            if (!TextUtils.isEmpty(carGetInfo.getRemark())) {
                // The message is built as font-tagged markup and passed through Utils.setHtmlStr
                // in addRemark, so the remark text is embedded in that markup as is.
                sb.append("<font color='#666666'>").append(carGetInfo.getRemark()).append("</font>");
                addRemark(llContent1, "订单备注", R.color.colorBlack, sb.toString());
            }
        } else if (carStatus.equals("PARTFINISHED")) {
            if (!TextUtils.isEmpty(carGetInfo.getOrderCarConstructBO().getPartFinishReason())) {
                // The reason is split at the first ';'. For example, "A;B;C" shows reason "A" and
                // remark "B;C". Without a ';' the whole text is the reason and the remark shows "
                // - ".
                if (carGetInfo.getOrderCarConstructBO().getPartFinishReason().contains(";")) {
                    sb.append("原因： ")
                            .append("<font color='#666666'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason().substring(0, carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";")))
                            .append("</font>");
                    sb.append("<br>")
                            .append("备注:  ")
                            .append("<font color='#666666'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason().substring(carGetInfo.getOrderCarConstructBO().getPartFinishReason().indexOf(";") + 1))
                            .append("</font>");
                } else {
                    sb.append("原因： ")
                            .append("<font color='#666666'>")
                            .append(carGetInfo.getOrderCarConstructBO().getPartFinishReason())
                            .append("</font>");
                    sb.append("<br>")
                            .append("备注:  ")
                            .append("<font color='#666666'> - ")
                            .append("</font>");
                }
                addRemark(llContent1, "部分完成原因", R.color.colorBlack, sb.toString());
            }
        }
    }

    private void addRemark(LinearLayout viewGroup, String title, int titleColor, String message) {
        // The view is inflated with a null parent, so the root layout attributes from XML are
        // dropped. That is why lp is set explicitly before adding.
        LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.layout_order_add_tv, null);
        TextView tvTitle = ll.findViewById(R.id.item_order_tip_title);
        TextView tvContent = ll.findViewById(R.id.item_order_tip_content);
        tvTitle.setTextColor(Utils.getColor(this, titleColor));
        tvTitle.setText(title);
        tvContent.setText(Utils.setHtmlStr(message));
        ll.setLayoutParams(lp);
        viewGroup.addView(ll);
    }


    private void addCarInfo(LinearLayout viewGroup, CarGetSumitBean.OrderCarConstructBOBean object) {
        // Same null-parent inflate as in addRemark, so rp supplies the layout params.
        RelativeLayout layoutInstallItem = (RelativeLayout) layoutInflater.inflate(R.layout.layout_install_car, null);
        TextView itemInstallCarTitle = layoutInstallItem.findViewById(R.id.item_install_car_title);
        TextView itemInstallId = layoutInstallItem.findViewById(R.id.item_install_id);
        EditText etInstallCarNo = layoutInstallItem.findViewById(R.id.item_install_car_no);
        TextView itemInstallCarType = layoutInstallItem.findViewById(R.id.item_install_car_type);
        TextView itemInstallCarOwner = layoutInstallItem.findViewById(R.id.item_install_car_owner);
        View v_line3 = layoutInstallItem.findViewById(R.id.v_line3);
        LinearLayout ll = layoutInstallItem.findViewById(R.id.ll_car_info_other);
        // The title is set only for REPAIR and BLAME. Other order types keep the layout's default
        // text.
        if (orderType.equals("REPAIR")) {
            itemInstallCarTitle.setText("维修车辆");
        } else if (orderType.equals("BLAME")) {
            itemInstallCarTitle.setText("定责车辆");
        }
        itemInstallId.setText(object.getCarVin());
        // The car number field is display only here.
        etInstallCarNo.setEnabled(false);
        // Empty or null values show "-" so that no row is left blank.
        if (!TextUtils.isEmpty(object.getCarNo())) {
            etInstallCarNo.setText(object.getCarNo());
        } else {
            etInstallCarNo.setText("-");
        }
        if (!TextUtils.isEmpty(object.getCarBrand())) {
            itemInstallCarType.setText(object.getCarBrand());
        } else {
            itemInstallCarType.setText("-");
        }
        if (!TextUtils.isEmpty(object.getOwnerName())) {
            itemInstallCarOwner.setText(object.getOwnerName());
        } else {
            itemInstallCarOwner.setText("-");
        }
        if (object.getCarAppendInfos() != null && object.getCarAppendInfos().size() > 0) {
            v_line3.setVisibility(View.VISIBLE);
            // isShow is true for every item but the last. For example, 3 items give true, true,
            // false.
            final int size = object.getCarAppendInfos().size() - 1;

            for (int i = 0; i < object.getCarAppendInfos().size(); i++) {
                boolean isShow = false;
                if (i < size) {
                    isShow = true;
                }
                // The input type picks the row builder. The last argument is 0 for SHORTTEXT and 1
                // for LONGTEXT. The three picture types share one builder, and unknown types add
                // no row.
                if (object.getCarAppendInfos().get(i).getInputType().equals("SHORTTEXT")) {
                    addInstallText(ll, object.getCarAppendInfos().get(i), null, i, 0, isShow, 0);
                } else if (object.getCarAppendInfos().get(i).getInputType().equals("LONGTEXT")) {
                    addInstallText(ll, object.getCarAppendInfos().get(i), null, i, 0, isShow, 1);
                } else if (object.getCarAppendInfos().get(i).getInputType().equals("PIC")
                        || object.getCarAppendInfos().get(i).getInputType().equals("CAR_NO_PIC")
                        || object.getCarAppendInfos().get(i).getInputType().equals("CAR_VIN_PIC")) { //pic
                    addCarImageViewItem(ll, object.getCarAppendInfos().get(i), null, i, 0, isShow, false);
                } else if (object.getCarAppendInfos().get(i).getInputType().equals("VIDEO")) {
                    addInstallVideo(ll, object.getCarAppendInfos().get(i), null, i, 0, isShow);
                } else if (object.getCarAppendInfos().get(i).getInputType().equals("SELECTITEM")) {
                    addInstallSelect(ll, object.getCarAppendInfos().get(i), null, i, 0, isShow);
                }
            }
        } else {
            v_line3.setVisibility(View.GONE);
        }
        layoutInstallItem.setLayoutParams(rp);
        viewGroup.addView(layoutInstallItem);
    }


}
