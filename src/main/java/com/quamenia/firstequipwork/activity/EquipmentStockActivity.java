/*
 * Shows the equipment stock of the logged-in staff member and of the staff under them, as two
 * switchable panels on one screen. initView reads the member's identity from SharedManager, fills
 * the header and starts two independent requests. The own-stock response is merged by brand and
 * model, sorted and inflated into rows by addMyStockViews and addStockItemView. The subordinate
 * response is sorted and handed to EquipStockAdapter. Row and item clicks open detail screens with
 * the staff identity as extras, and onClick switches panels or dials the header phone number.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.adapter.EquipStockAdapter;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.StuffStockBean;
import com.quamenia.firstequipwork.bean.StuffStockBeanTogether;
import com.quamenia.firstequipwork.bean.SubStuffStockBean;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.view.CircleTransform;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 设备库存页面
 */
public class EquipmentStockActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "EquipmentStockActivity";
    private String mStringMessage = "";
    private RetrofitHelper retrofitHelper;
    private SharedManager sharedManager;
    private String stuffJobNo;  //员工工号
    private String stuffName;  //员工姓名
    private String stuffPhone;  //员工电话
    private String stuffImg;  //员工图片
    private Long stuffId;  //员工id
    private String stuffTypeText;  //员工类型
    /**
     * Maps a staff type code to its display label, taken from the "StaffType" entry of the stored
     * "data_dictionary" map; used for the own header and for each subordinate's typeText extra.
     */
    private Map<String, String> stuffTypes;

    private RelativeLayout rlMy;
    private RelativeLayout rlSub;
    private TextView tvMy;
    private TextView tvSub;
    private ScrollView svMyStock;
    private LinearLayout llMyStockContent;
    private ListView lvSub;

    private ImageView ivMy;
    private TextView tvMyName;
    private TextView tvMyPhone;

    /**
     * Starts as the empty list given to the adapter; the subordinate response replaces this
     * reference, so item clicks index the same list last passed to setData.
     */
    private List<SubStuffStockBean> mSubDataList;
    private EquipStockAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equip_stock);

        // Must run before setEventListener, which needs mAdapter, rlMy, rlSub and tvMyPhone to be
        // assigned.
        initView();

        setEventListener();

    }

    private void initView() {
        setTitleText("设备库存");
        setTitleRightButtonVisibilite(false);
        sharedManager = SharedManager.getPreferences(this);
        retrofitHelper = RetrofitHelper.getInstance(this);
        stuffTypes = (Map<String, String>) sharedManager.getMap("data_dictionary").get("StaffType");

        stuffId = sharedManager.getStuffId();
        stuffName = sharedManager.getStuffName();
        stuffPhone = sharedManager.getStuffPhone();
        stuffJobNo = sharedManager.getStuffJobNo();
        stuffImg = sharedManager.getPersonImg();
        String stuffType = sharedManager.getStuffType();
        stuffTypeText = stuffTypes.get(stuffType);


        rlMy = (RelativeLayout) findViewById(R.id.rl_my);
        rlSub = (RelativeLayout) findViewById(R.id.rl_sub);
        tvMy = (TextView) findViewById(R.id.tv_my);
        tvSub = (TextView) findViewById(R.id.tv_sub);
        svMyStock = (ScrollView) findViewById(R.id.sv_my_stock);
        llMyStockContent = (LinearLayout) findViewById(R.id.ll_my_stock_content);
        lvSub = (ListView) findViewById(R.id.lv_sub_stock);

        ivMy = (ImageView) findViewById(R.id.iv_my_img);
        tvMyName = (TextView) findViewById(R.id.tv_my_name);
        tvMyPhone = (TextView) findViewById(R.id.tv_my_phone);

        mSubDataList = new ArrayList<>();
        // The avatar for the subordinate screen travels through this preference rather than the
        // intent, so it is reset here and set again on each subordinate item click.
        sharedManager.setPersonImgTemp("");  //清除人员详情页记录的头像
        mAdapter = new EquipStockAdapter(this, mSubDataList, sharedManager);
        lvSub.setAdapter(mAdapter);

        //头像
        if (!TextUtils.isEmpty(sharedManager.getPersonImg())) {
            Glide.with(this).asBitmap().load(stuffImg)
                    .error(R.mipmap.ic_person_img).centerCrop().transform(new CircleTransform(this)).into(ivMy);

        }

        //姓名
        // Drops "技师" from the type label, so the header reads "jobNo   name(type)".
        String typeText = stuffTypeText.replace("技师", "");
        tvMyName.setText(stuffJobNo + "   " + stuffName + "(" + typeText + ")");

        //电话
        tvMyPhone.setText(stuffPhone);

        // Both requests start at once and are not ordered; each callback dismisses the loading
        // dialog on its own, so whichever finishes first closes it.
        getStuffStockData();
        getSubStuffStockData();
    }

    /**
     * 我的库存数据
     */
    private void addMyStockViews(List<StuffStockBean> stuffStockBeans) {
        // Clearing first keeps a repeated call from stacking a second copy of every row.
        llMyStockContent.removeAllViews();
        //整合相同brand和model的
        List<StuffStockBeanTogether> beanTogethers = new ArrayList<>();
        // Rows sharing brand and model fold into one group: NORMAL quantities add to the available
        // count, any other status adds to the frozen count, and over-60-day ages add across
        // statuses. Example: (A,X,NORMAL,3,age 1), (A,X,FROZEN,2,age 0), (B,Y,NORMAL,7,age 0) give
        // A-X 3/2 age 1 and B-Y 7/0 age 0. Status, brand and model must be non-null, since equals
        // is called on them.
        for (int i = 0; i < stuffStockBeans.size(); i++) {
            if (i == 0) {
                StuffStockBeanTogether beanTogether = new StuffStockBeanTogether();
                beanTogether.setTerminalBrand(stuffStockBeans.get(i).getTerminalBrand());
                beanTogether.setTerminalModel(stuffStockBeans.get(i).getTerminalModel());
                beanTogether.setLibraryAgeUpSixtyDay(stuffStockBeans.get(i).getLibraryAgeUpSixtyDay());
                if (stuffStockBeans.get(i).getStockStatus().equals("NORMAL")) {
                    beanTogether.setNomalNum(stuffStockBeans.get(i).getTerminalNum());
                } else {
                    beanTogether.setForzenNum(stuffStockBeans.get(i).getTerminalNum());
                }
                beanTogethers.add(beanTogether);
            } else {
                // A new group is only made when no group matches, so each brand and model pair
                // occurs once and at most one group matches here.
                boolean isAdd = true;
                for (int j = 0; j < beanTogethers.size(); j++) {
                    if (beanTogethers.get(j).getTerminalBrand().equals(stuffStockBeans.get(i).getTerminalBrand())
                            && beanTogethers.get(j).getTerminalModel().equals(stuffStockBeans.get(i).getTerminalModel())) {
                        isAdd = false;
                        StuffStockBeanTogether beanTogetherTemp = beanTogethers.get(j);
                        beanTogetherTemp.setLibraryAgeUpSixtyDay(beanTogetherTemp.getLibraryAgeUpSixtyDay() + stuffStockBeans.get(i).getLibraryAgeUpSixtyDay());
                        if (stuffStockBeans.get(i).getStockStatus().equals("NORMAL")) {
                            beanTogetherTemp.setNomalNum(beanTogetherTemp.getNomalNum() + stuffStockBeans.get(i).getTerminalNum());
                        } else {
                            beanTogetherTemp.setForzenNum(beanTogetherTemp.getForzenNum() + stuffStockBeans.get(i).getTerminalNum());
                        }
                    }
                }

                if (isAdd == true) {
                    StuffStockBeanTogether beanTogether = new StuffStockBeanTogether();
                    beanTogether.setTerminalBrand(stuffStockBeans.get(i).getTerminalBrand());
                    beanTogether.setTerminalModel(stuffStockBeans.get(i).getTerminalModel());
                    beanTogether.setLibraryAgeUpSixtyDay(stuffStockBeans.get(i).getLibraryAgeUpSixtyDay());
                    if (stuffStockBeans.get(i).getStockStatus().equals("NORMAL")) {
                        beanTogether.setNomalNum(stuffStockBeans.get(i).getTerminalNum());
                    } else {
                        beanTogether.setForzenNum(stuffStockBeans.get(i).getTerminalNum());
                    }
                    beanTogethers.add(beanTogether);
                }
            }
        }

        //按库存数量降序排序
        Collections.sort(beanTogethers, new Comparator<StuffStockBeanTogether>() {
            @Override
            public int compare(StuffStockBeanTogether o1, StuffStockBeanTogether o2) {
                return (o2.getNomalNum() + o2.getForzenNum()) - (o1.getNomalNum() + o1.getForzenNum());
            }
        });

        //按库龄大于60天的数量降序排序
        Collections.sort(beanTogethers, new Comparator<StuffStockBeanTogether>() {
            @Override
            public int compare(StuffStockBeanTogether o1, StuffStockBeanTogether o2) {
                return o2.getLibraryAgeUpSixtyDay() - o1.getLibraryAgeUpSixtyDay();
            }
        });
        for (int i = 0; i < beanTogethers.size(); i++) {
            addStockItemView(llMyStockContent, beanTogethers.get(i));
        }
    }

    private void addStockItemView(LinearLayout linearLayout, StuffStockBeanTogether stuffStockBean) {
        RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_equip_stock, null);
        TextView left = inflate.findViewById(R.id.tv_left);
        TextView right = inflate.findViewById(R.id.tv_right);
        TextView leftExtra = inflate.findViewById(R.id.tv_left1);
        TextView rightExtra = inflate.findViewById(R.id.tv_right1);
        ImageView rightArrow = inflate.findViewById(R.id.iv_right);

        left.setText(stuffStockBean.getTerminalBrand() + "-" + stuffStockBean.getTerminalModel());
        // The two ints are added before the string is appended, so 3 and 2 show as "5 台", not "32
        // 台".
        right.setText(stuffStockBean.getNomalNum() + stuffStockBean.getForzenNum() + " 台");

        leftExtra.setVisibility(View.VISIBLE);
        rightExtra.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        //可用/冻结
        leftExtra.setText("可用" + stuffStockBean.getNomalNum() + " / 冻结" + stuffStockBean.getForzenNum());
        //库龄大于60天的数量
        rightExtra.setText("库龄 > 60 天：" + stuffStockBean.getLibraryAgeUpSixtyDay() + "台");
        // Groups with no stock older than 60 days show their age line in gray; any other count
        // shows in red.
        if (stuffStockBean.getLibraryAgeUpSixtyDay() == 0) {
            rightExtra.setTextColor(getResources().getColor(R.color.colorGray));
        } else {
            rightExtra.setTextColor(getResources().getColor(R.color.colorRed));
        }

        // Opens the list screen in mode 0 for the member's own stock, filtered by this group's
        // model only; the brand is not passed.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EquipmentStockActivity.this, EquipmentListActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("stuffId", stuffId);
                intent.putExtra("stuffName", stuffName);
                intent.putExtra("stuffPhone", stuffPhone);
                intent.putExtra("jobNo", sharedManager.getStuffJobNo());
                intent.putExtra("typeText", stuffTypeText);
                intent.putExtra("model", stuffStockBean.getTerminalModel());
                startActivity(intent);
            }
        });
        linearLayout.addView(inflate);
    }

    private void setEventListener() {
        // position indexes mSubDataList, which after a response is the list given to the adapter.
        // typeText is only added when the staff type is non-empty, and its value is whatever the
        // dictionary maps that code to.
        mAdapter.setOnItemListener(new EquipStockAdapter.OnItemListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(EquipmentStockActivity.this, EquipmentStockSubActivity.class);
                intent.putExtra("type", 1);
                sharedManager.setPersonImgTemp(mSubDataList.get(position).getAvatar());
                intent.putExtra("stuffId", mSubDataList.get(position).getStaffId());
                intent.putExtra("stuffName", mSubDataList.get(position).getStaffName());
                intent.putExtra("stuffPhone", mSubDataList.get(position).getPhone());
                intent.putExtra("jobNo", mSubDataList.get(position).getJobNo());
                if (!TextUtils.isEmpty(mSubDataList.get(position).getStaffType())) {
                    intent.putExtra("typeText", stuffTypes.get(mSubDataList.get(position).getStaffType()));
                }
                startActivity(intent);
            }
        });
        // The activity's onClick handles both tab headers and the header phone number.
        rlMy.setOnClickListener(this);
        rlSub.setOnClickListener(this);
        tvMyPhone.setOnClickListener(this);
    }

    /**
     * 获取当前人员设备库存
     */
    private void getStuffStockData() {
        // stuffId comes from preferences; results are delivered on the main thread because
        // addMyStockViews changes views. When the server reports failure, its message is shown and
        // the panel keeps its rows.
        retrofitHelper.getStaffStock(stuffId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StuffStockBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<StuffStockBean>> entity) throws Exception {
                        disMissLoadingDialog();
                        if (entity.isSuccess()) {
                            addMyStockViews(entity.getData());
                        } else {
                            showToast(entity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * 获取下属人员设备库存
     */
    private void getSubStuffStockData() {
        retrofitHelper.getSubStaffStock().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<SubStuffStockBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<SubStuffStockBean>> entity) throws Exception {
                        disMissLoadingDialog();
                        if (entity.isSuccess()) {
                            // The response list replaces the field, so the list first given to the
                            // adapter is no longer read. It is sorted like the own-stock groups:
                            // count over 60 days first, total terminal count as the tie-breaker.
                            mSubDataList = entity.getData();
                            //按照库存数量降序排序
                            Collections.sort(mSubDataList, new Comparator<SubStuffStockBean>() {
                                @Override
                                public int compare(SubStuffStockBean o1, SubStuffStockBean o2) {
                                    return o2.getTerminalNum() - o1.getTerminalNum();
                                }
                            });
                            //按照库龄大于60的库存数量降序排序
                            Collections.sort(mSubDataList, new Comparator<SubStuffStockBean>() {
                                @Override
                                public int compare(SubStuffStockBean o1, SubStuffStockBean o2) {
                                    return o2.getLibraryAgeUpSixtyDay() - o1.getLibraryAgeUpSixtyDay();
                                }
                            });
                            mAdapter.setData(mSubDataList);
                        } else {
                            showToast(entity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The chosen tab gets white text and its "1" background, the other gets primary text and
        // its "2" background, and only the chosen panel stays visible. Tapping the phone passes
        // the member's own number to ClickU.CallPhone.
        switch (v.getId()) {
            case R.id.rl_my:
                tvMy.setTextColor(getResources().getColor(R.color.colorWhite));
                rlMy.setBackgroundResource(R.drawable.bg_square_half_left1);
                tvSub.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                rlSub.setBackgroundResource(R.drawable.bg_square_half_right2);
                svMyStock.setVisibility(View.VISIBLE);
                lvSub.setVisibility(View.GONE);
                break;
            case R.id.rl_sub:
                tvMy.setTextColor(getResources().getColor(R.color.colorPrimaryText));
                rlMy.setBackgroundResource(R.drawable.bg_square_half_left2);
                tvSub.setTextColor(getResources().getColor(R.color.colorWhite));
                rlSub.setBackgroundResource(R.drawable.bg_square_half_right1);
                svMyStock.setVisibility(View.GONE);
                lvSub.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_my_phone:
                ClickU.CallPhone(this, stuffPhone);
                break;
        }
    }
}
