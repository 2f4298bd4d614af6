/*
 * Shows one staff member's equipment stock: a header with photo, job number, name, staff type and
 * phone, then one row per brand-and-model group. initView picks whose stock to show, fills the
 * header and calls getStuffStockData. A successful response goes to addMyStockViews, which merges
 * and sorts the entries and inflates a row for each through addStockItemView. The identity fields
 * set in initView are read again later by the phone and row click handlers, so they must be filled
 * before any view is tapped.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.StuffStockBean;
import com.quamenia.firstequipwork.bean.StuffStockBeanTogether;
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

public class EquipmentStockSubActivity extends BaseActivity {
    private static final String TAG = "EquipmentStockActivity";

    private ImageView ivMy;
    private TextView tvMyName;
    private TextView tvMyPhone;
    private LinearLayout llMyStockContent;

    /**
     * Taken from the intent when type is non-zero, and becomes 0 if that extra is absent; it is
     * the only key sent to the stock request.
     */
    private Long stuffId;
    private String stuffName;
    private String stuffPhone;
    private String stuffTypeText;
    private String stuffJobNo;
    private String stuffImg;
    private SharedManager sharedManager;
    private RetrofitHelper retrofitHelper;
    /**
     * 0 means the logged-in staff member stored in SharedManager; any other value means a staff
     * member described by intent extras. The value is forwarded unchanged to
     * EquipmentListActivity.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equip_stock1);
        initView();
        setEventListener();
    }

    private void initView() {
        setTitleText("设备库存");
        setTitleRightButtonVisibilite(false);
        retrofitHelper = RetrofitHelper.getInstance(this);

        Intent intent = getIntent();
        sharedManager = SharedManager.getPreferences(this);
        // A missing "type" extra yields 0, so starting this screen with no extras shows the stored
        // staff member's own stock.
        type = intent.getIntExtra("type", 0);

        if (type == 0) {
            stuffId = sharedManager.getStuffId();
            stuffName = sharedManager.getStuffName();
            stuffPhone = sharedManager.getStuffPhone();
            stuffJobNo = sharedManager.getStuffJobNo();
            stuffImg = sharedManager.getPersonImg();
            stuffTypeText = sharedManager.getTranslateText("StaffType", sharedManager.getStuffType());
        } else {
            stuffId = intent.getLongExtra("stuffId", 0);
            stuffName = intent.getStringExtra("stuffName");
            stuffPhone = intent.getStringExtra("stuffPhone");
            stuffJobNo = intent.getStringExtra("jobNo");
            // Even in the intent branch, the photo comes from SharedManager's temporary image
            // rather than from an extra.
            stuffImg = sharedManager.getPersonImgTemp();
            stuffTypeText = intent.getStringExtra("typeText");
        }

        ivMy = (ImageView) findViewById(R.id.iv_my_img);
        tvMyName = (TextView) findViewById(R.id.tv_my_name);
        tvMyPhone = (TextView) findViewById(R.id.tv_my_phone);

        llMyStockContent = (LinearLayout) findViewById(R.id.ll_my_stock_content);

        // With an empty URL nothing is loaded and the ImageView keeps its layout image; a failed
        // load shows ic_person_img, cropped into a circle by CircleTransform.
        if (!TextUtils.isEmpty(stuffImg)) {
            Glide.with(this).asBitmap().load(stuffImg)
                    .error(R.mipmap.ic_person_img).centerCrop().transform(new CircleTransform(this)).into(ivMy);
        }
        // For job number "A01", name "Li" and type text "高级技师", the header reads "A01   Li(高级)",
        // because every "技师" is removed from the type text.
        StringBuilder builder = new StringBuilder();
        builder.append(stuffJobNo)
                .append("   ")
                .append(stuffName)
                .append("(");
        // stuffTypeText must be non-null here, or replace throws before the header is set.
        String stuffT = stuffTypeText.replace("技师" , "");
        builder.append(stuffT).append(")")
        ;
        tvMyName.setText(builder.toString());
        tvMyPhone.setText(stuffPhone);

        // Called last, because the response callback writes rows into llMyStockContent, which must
        // already be bound.
        getStuffStockData();
    }

    private void addMyStockViews(List<StuffStockBean> list) {
        // Clears earlier rows so that a repeated response replaces the list instead of appending
        // to it.
        llMyStockContent.removeAllViews();

        // Merge stock entries that share the same brand and model
        List<StuffStockBeanTogether> mylist = new ArrayList<>();
        // The first entry always starts a group, with a null or empty model stored as "". A later
        // entry joins a group only when both brand and a non-empty model match; an entry with an
        // empty model always starts its own group. NORMAL status adds to the available count and
        // any other status adds to the frozen count. For example, (HP, X1, NORMAL, 3) and (HP, X1,
        // FROZEN, 2) become one group with 3 available and 2 frozen.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                StuffStockBeanTogether stuffStockBeanTogether = new StuffStockBeanTogether();
                stuffStockBeanTogether.setTerminalBrand(list.get(i).getTerminalBrand());
                if (!TextUtils.isEmpty(list.get(i).getTerminalModel())) {
                    stuffStockBeanTogether.setTerminalModel(list.get(i).getTerminalModel());
                } else {
                    stuffStockBeanTogether.setTerminalModel("");
                }
                stuffStockBeanTogether.setLibraryAgeUpSixtyDay(list.get(i).getLibraryAgeUpSixtyDay());
                // Status is compared with equals on the entry's own value, so each entry needs a
                // non-null stockStatus.
                if (list.get(i).getStockStatus().equals("NORMAL")) {
                    stuffStockBeanTogether.setNomalNum(list.get(i).getTerminalNum());
                } else {
                    stuffStockBeanTogether.setForzenNum(list.get(i).getTerminalNum());
                }
                mylist.add(stuffStockBeanTogether);
            } else {
                boolean isAdd = true;
                for (int j = 0; j < mylist.size(); j++) {
                    if (mylist.get(j).getTerminalBrand().equals(list.get(i).getTerminalBrand())) {
                        if(!TextUtils.isEmpty(list.get(i).getTerminalModel())) {
                            if (list.get(i).getTerminalModel().equals(mylist.get(j).getTerminalModel())) {
                                StuffStockBeanTogether stuffStockBeanTogether = mylist.get(j);
                                // The over-60-days counts are summed across merged entries, just
                                // like the unit counts.
                                stuffStockBeanTogether.setLibraryAgeUpSixtyDay(stuffStockBeanTogether.getLibraryAgeUpSixtyDay() + list.get(i).getLibraryAgeUpSixtyDay());
                                if (list.get(i).getStockStatus().equals("NORMAL")) {
                                    stuffStockBeanTogether.setNomalNum(stuffStockBeanTogether.getNomalNum() + list.get(i).getTerminalNum());
                                } else {
                                    stuffStockBeanTogether.setForzenNum(stuffStockBeanTogether.getForzenNum() + list.get(i).getTerminalNum());
                                }
                                isAdd = false;
                            }
                        }
                    }
                }
                if (isAdd) {
                    StuffStockBeanTogether stuffStockBeanTogether = new StuffStockBeanTogether();
                    stuffStockBeanTogether.setTerminalBrand(list.get(i).getTerminalBrand());
                    stuffStockBeanTogether.setTerminalModel(list.get(i).getTerminalModel());
                    stuffStockBeanTogether.setLibraryAgeUpSixtyDay(list.get(i).getLibraryAgeUpSixtyDay());
                    if (list.get(i).getStockStatus().equals("NORMAL")) {
                        stuffStockBeanTogether.setNomalNum(list.get(i).getTerminalNum());
                    } else {
                        stuffStockBeanTogether.setForzenNum(list.get(i).getTerminalNum());
                    }
                    mylist.add(stuffStockBeanTogether);
                }
            }
        }

        // First pass: larger total units (available plus frozen) come first.
        Collections.sort(mylist, new Comparator<StuffStockBeanTogether>() {
            @Override
            public int compare(StuffStockBeanTogether o1, StuffStockBeanTogether o2) {
                return (o2.getNomalNum() + o2.getForzenNum()) - (o1.getNomalNum() + o1.getForzenNum());
            }
        });

        // Second pass: more units older than 60 days come first. Collections.sort is stable, so
        // groups with equal aged counts keep their total-descending order. Given A (aged 2, total
        // 5), B (aged 2, total 9) and C (aged 0, total 20), the first pass gives C, B, A and this
        // pass gives B, A, C.
        Collections.sort(mylist, new Comparator<StuffStockBeanTogether>() {
            @Override
            public int compare(StuffStockBeanTogether o1, StuffStockBeanTogether o2) {
                return o2.getLibraryAgeUpSixtyDay() - o1.getLibraryAgeUpSixtyDay();
            }
        });

        for (int i = 0; i < mylist.size(); i++) {
            addStockItemView(llMyStockContent, mylist.get(i));
        }
    }

    private void addStockItemView(LinearLayout ll, StuffStockBeanTogether stuffStockBean) {
        // Inflated without a parent; the row joins the list only through the addView at the end.
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_equip_stock, null);

        TextView tvLeft = (TextView) rl.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) rl.findViewById(R.id.tv_right);
        TextView tvLeft1 = (TextView) rl.findViewById(R.id.tv_left1);
        TextView tvRight1 = (TextView) rl.findViewById(R.id.tv_right1);
        ImageView ivRight = (ImageView) rl.findViewById(R.id.iv_right);

        StringBuilder builder = new StringBuilder();
        // A group whose model was stored as "" shows as "Brand-".
        builder.append(stuffStockBean.getTerminalBrand()).append("-").append(stuffStockBean.getTerminalModel());
        tvLeft.setText(builder.toString());

        builder = new StringBuilder();
        // The shown total is available plus frozen, e.g. 3 + 2 gives "5 台".
        builder.append(stuffStockBean.getNomalNum() + stuffStockBean.getForzenNum()).append(" 台");
        tvRight.setText(builder.toString());

        // The detail line and arrow are made visible for every row built here.
        tvLeft1.setVisibility(View.VISIBLE);
        tvRight1.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);

        builder = new StringBuilder();
        builder.append("可用").append(stuffStockBean.getNomalNum()).append(" / 冻结").append(stuffStockBean.getForzenNum());
        tvLeft1.setText(builder.toString());

        builder = new StringBuilder();
        builder.append("库龄 > 60 天：").append(stuffStockBean.getLibraryAgeUpSixtyDay()).append("台");
        tvRight1.setText(builder.toString());
        // Gray when no unit is older than 60 days, red when at least one is.
        if (stuffStockBean.getLibraryAgeUpSixtyDay() == 0) {
            tvRight1.setTextColor(getResources().getColor(R.color.colorGray));
        } else {
            tvRight1.setTextColor(getResources().getColor(R.color.colorRed));
        }

        // The click forwards the same identity fields and type this screen used, plus this group's
        // model; the brand is not forwarded.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EquipmentStockSubActivity.this, EquipmentListActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("stuffId", stuffId);
                intent.putExtra("stuffName", stuffName);
                intent.putExtra("stuffPhone", stuffPhone);
                intent.putExtra("jobNo", stuffJobNo);
                intent.putExtra("typeText", stuffTypeText);
                intent.putExtra("model", stuffStockBean.getTerminalModel());
                startActivity(intent);
            }
        });

        ll.addView(rl);
    }

    private void setEventListener() {
        // Tapping the phone number passes stuffPhone to ClickU.CallPhone.
        tvMyPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickU.CallPhone(EquipmentStockSubActivity.this, stuffPhone);
            }
        });
    }

    private void getStuffStockData() {
        // Results are observed on the main thread because both callbacks touch views and show
        // toasts.
        retrofitHelper.getStaffStock(stuffId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StuffStockBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<StuffStockBean>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        // A response with isSuccess false shows the server's message and leaves
                        // the existing rows unchanged.
                        if (baseEntity.isSuccess()) {
                            List<StuffStockBean> list = baseEntity.getData();

                            addMyStockViews(list);
                        } else {
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // A network or other failure shows a fixed message; rows from an earlier
                        // load stay on screen.
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }
}
