/*
 * Shows the equipment stock of one staff member and lets the user filter it. The person's details
 * come from the launching intent and shared preferences, and the item list is fetched over the
 * network for that staff id and model. mDataList keeps the full fetched list, while mDataShow is
 * the list the adapter displays. The filter dialog's callback clears mDataShow and refills it,
 * either from matching items or from the whole list. initView must run before setEventListener,
 * because the phone view the listener is attached to is only found in initView.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.adapter.EquipListAdapter;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.EquipTypeBean;
import com.quamenia.firstequipwork.bean.StuffEquipDetailBean;
import com.quamenia.firstequipwork.dialog.EquipTypeDialog;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.view.CircleTransform;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EquipmentListActivity extends BaseActivity{

    private final static String TAG="EquipmentListActivity";
    private String stuffPhone;
    private ImageView ivMy;
    private TextView tvMyName;
    private TextView tvMyPhone;
    private ListView lvModel;
    private SharedManager sharedManager;
    private RetrofitHelper retrofitHelper;
    private Long stuffId;
    private String stuffName;
    private String stuffImg;
    private String stuffJobNo;
    private String stuffTypeText;
    /**
     * Maps a dictionary category to its own key-to-label map; the "StockStatus" entry supplies the
     * status filter options.
     */
    private Map<String, Map<String,String>> dictionary;
    private String terminalModel;
    private List<EquipTypeBean> statusList;
    private List<EquipTypeBean> timeList;
    /**
     * Full result of the last successful fetch; filtering reads from it and never changes it.
     */
    private List<StuffEquipDetailBean> mDataList;
    /**
     * Same list object given to the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<StuffEquipDetailBean> mDataShow;
    private EquipListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equip_list);
        initView();
        setEventListener();
    }

    private void initView() {

        setTitleText("设备明细");
        setTitleRightButtonResource(R.mipmap.ic_more);
        setTitleRightButtonVisibilite(true);
        setTitleRightButtonClickable(true);
        ivMy=findViewById(R.id.iv_my_img);
        tvMyName=findViewById(R.id.tv_my_name);
        tvMyPhone=findViewById(R.id.tv_my_phone);
        lvModel=findViewById(R.id.lv_model);
        sharedManager= SharedManager.getPreferences(this);
        retrofitHelper=RetrofitHelper.getInstance(this);
        dictionary=sharedManager.getMap("data_dictionary");
        Intent intent=getIntent();
        // A missing or zero "type" extra shows the stored personal photo; any other value shows
        // the temporary photo.
        int type=intent.getIntExtra("type",0);
        if(type==0){
            stuffImg=sharedManager.getPersonImg();
        }else{
            stuffImg=sharedManager.getPersonImgTemp();
        }
        // Defaults to 0 when the extra is absent, and that value is still sent in the request.
        stuffId=intent.getLongExtra("stuffId",0);
        stuffName=intent.getStringExtra("stuffName");
        stuffPhone=intent.getStringExtra("stuffPhone");
        stuffJobNo=intent.getStringExtra("jobNo");
        stuffTypeText=intent.getStringExtra("typeText");
        terminalModel=intent.getStringExtra("model");
        mDataList=new ArrayList<>();
        mDataShow=new ArrayList<>();
        //设置数据适配器
        mAdapter=new EquipListAdapter(this,mDataShow,sharedManager);
        lvModel.setAdapter(mAdapter);

        // When there is no image URL, no load is started and the view keeps its layout image; a
        // failed load shows the default person icon instead.
        if(!TextUtils.isEmpty(stuffImg)) {
            Glide.with(this).asBitmap().load(stuffImg)
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .transform(new CircleTransform(this))
                    .into(ivMy);
        }
        // Joins job number, name and type text, for example "J01   Name(Tech)"; a missing extra
        // appears as the text "null".
        tvMyName.setText(stuffJobNo+"   "+stuffName+"("+stuffTypeText+")");
        tvMyPhone.setText(stuffPhone);

        statusList=new ArrayList<>();
        // Requires the dictionary to hold a "StockStatus" category; each key/label pair becomes
        // one status filter option.
        for(Map.Entry<String,String> entry:dictionary.get("StockStatus").entrySet()){
                EquipTypeBean statusBean=new EquipTypeBean(entry.getKey(),entry.getValue());
                // The "USED" status is never offered as a filter option.
                if(!entry.getKey().equals("USED")){
                    statusList.add(statusBean);
                }
        }

        timeList=new ArrayList<>();
        // These keys are compared with each item's getLibraryAgeType() when filtering by storage
        // age.
        EquipTypeBean timeBean1=new EquipTypeBean("low","0-30天");
        EquipTypeBean timeBean2=new EquipTypeBean("center","30-60天");
        EquipTypeBean timeBean3=new EquipTypeBean("top","60天以上");
        timeList.add(timeBean1);
        timeList.add(timeBean2);
        timeList.add(timeBean3);
        // Called last, so the adapter and the filter lists already exist when results arrive.
        getEquipModelDetail(); //网络获取数据
    }

    // 获取详细型号列表
    private void getEquipModelDetail() {
        // The "未知型号" label is swapped for null before the request, so the call is made without
        // that label; a null model extra would fail on this equals call.
        if(terminalModel.equals("未知型号")){
            terminalModel=null;
        }
        // Results are observed on the main thread, so the callbacks can update the adapter and
        // show toasts.
        retrofitHelper.getEquipStockDetail(stuffId,terminalModel)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StuffEquipDetailBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<StuffEquipDetailBean>> o) throws Exception {
                        // The loading dialog is dismissed in both the success and failure
                        // callbacks.
                        disMissLoadingDialog();
                        if (o.isSuccess()) {
                            mDataList=o.getData();
                            // Appends to mDataShow, which is still empty at this point because
                            // this is the only fetch.
                            mDataShow.addAll(mDataList);
                            mAdapter.setData(mDataShow);
                        } else { //接口返回失败
                            showToast(o.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    private void showEquipTypeDialog() {
         // The dialog gets the same option lists, and the checked state comes back through the
         // callback lists.
         final EquipTypeDialog dialog=new EquipTypeDialog(this,statusList,timeList);
         dialog.setOnItemSelectedListener(new EquipTypeDialog.OnItemSelectedListener() {
             @Override
             public void selected(View view, List<EquipTypeBean> statusSelectList, List<EquipTypeBean> timeSelectList) {
                 List<EquipTypeBean> selectDataStatus = new ArrayList<>();
                 // Cleared before either branch refills it, so each choice replaces the previous
                 // view instead of adding to it.
                 mDataShow.clear();
                 for (int i = 0; i <statusSelectList.size(); i++) {
                     if (statusSelectList.get(i).isChecked())
                         selectDataStatus.add(statusSelectList.get(i));
                 }
                 List<EquipTypeBean> selectDataTime = new ArrayList<>();
                 for (int i = 0; i <timeSelectList.size(); i++) {
                     if (timeSelectList.get(i).isChecked())
                         selectDataTime.add(timeSelectList.get(i));
                 }
                 // Any checked option applies the filter and shows the title marker; with nothing
                 // checked, the full list is shown again.
                 if ((selectDataStatus.size()+selectDataTime.size()) > 0) {// 标题右侧显示选中状态
                     setTitleRightPointVisibilite(true);
                     refreshAdapterList(selectDataStatus, selectDataTime);
                 } else {// 标题右侧取消选中状态，并显示所有数据
                     setTitleRightPointVisibilite(false);
                     mDataShow.addAll(mDataList);
                     mAdapter.setData(mDataShow);
                 }
             }
         });
        dialog.showDialogView();
    }

    // 更新listView数据
    private void refreshAdapterList(List<EquipTypeBean> selectDataStatus, List<EquipTypeBean> selectDataTime) {
        // If the full list is empty, nothing is added and the adapter is left as it was.
        if(mDataList.size()>0) {
            // Options within one group are OR'd, and the two groups are AND'ed, but only when both
            // groups have a selection.
            if (selectDataStatus.size() == 0) { // 只选择了设备时长
                for (int i = 0; i < mDataList.size(); i++) {
                    for (int j = 0; j < selectDataTime.size(); j++) {
                        // Item keys are compared with option keys, not with labels.
                        if (mDataList.get(i).getLibraryAgeType().equals(selectDataTime.get(j).getKey())) {
                            mDataShow.add(mDataList.get(i));
                        }
                    }
                }
            } else if (selectDataTime.size() == 0) { // 只选择设备状态
                // With only statuses checked, an item is kept when its stock status equals any
                // checked key.
                for (int i = 0; i < mDataList.size(); i++) {
                    for (int j = 0; j < selectDataStatus.size(); j++) {
                        if (mDataList.get(i).getStockStatus().equals(selectDataStatus.get(j).getKey())) {
                            mDataShow.add(mDataList.get(i));
                        }
                    }
                }
            } else {
                // Example: status {A} with times {low, top} keeps A/low and A/top items and drops
                // an A/center item or a B/low item.
                for (int i = 0; i < mDataList.size(); i++) {
                    for (int j = 0; j < selectDataStatus.size(); j++) {
                        for (int k = 0; k < selectDataTime.size(); k++) {
                            if (mDataList.get(i).getStockStatus().equals(selectDataStatus.get(j).getKey())
                                    && mDataList.get(i).getLibraryAgeType().equals(selectDataTime.get(k).getKey())) {
                                mDataShow.add(mDataList.get(i));
                            }
                        }
                    }
                }
            }
            // Hands the refilled list to the adapter so the ListView shows the filtered items.
            mAdapter.setData(mDataShow);
        }
     }

    private void setEventListener(){
        // 标题右侧点击事件，弹出筛选框
        setOnTitleRightClickListener(new OnTitleRightClickListener() {
            @Override
            public void onClick(View view) {
                showEquipTypeDialog();
            }
        });

        // Tapping the phone number hands it to ClickU.CallPhone.
        tvMyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickU.CallPhone(EquipmentListActivity.this,stuffPhone);
            }
        });
    }
}
