/*
 * Shows the signed-in staff member's profile. onCreate finds the views and wires the clicks, and
 * initViews starts a network request whose reply fills stuffBean and drives showViewContent. Which
 * rows appear depends on the staff type in that reply. The avatar URL from the reply is also saved
 * through SharedManager, and onResume reloads the avatar from there. The service-area and skill
 * rows open PersonRangeActivity with a StuffBean holding only the chosen list, and both avatar
 * views open ChangePicActivity.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.StuffBean;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.view.CircleTransform;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 个人信息
 */
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivPerson, ivRight;
    private TextView tvName, tvPhone, tv4, tv5, tv6, tvAddress, tvIdCard, tvDepart, tvService, tvSkill;
    private View lineIdCard, lineAddress, lineServide;
    private LinearLayout llAreaSkill;
    private SharedManager sharedManager;
    /**
     * Stays null until a request succeeds with non-null data, so onClick checks it before using
     * it, since the rows can be tapped before the reply arrives.
     */
    private StuffBean stuffBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);

        // initViews has to run first because setEventListener attaches listeners to the views it
        // finds.
        initViews();
        setEventListener();

    }

    private void initViews() {
        setTitleText("个人信息");
        setTitleBackButtonVisibilite(true);

        ivPerson = findViewById(R.id.iv_person);
        ivRight = findViewById(R.id.iv_person_change);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tv4 = findViewById(R.id.tv4);
        tvIdCard = findViewById(R.id.tv_id_card);
        lineIdCard = (View) findViewById(R.id.v_line4);
        tv5 = findViewById(R.id.tv5);
        tvAddress = findViewById(R.id.tv_address);
        lineAddress = (View) findViewById(R.id.v_line5);
        tv6 = findViewById(R.id.tv6);
        tvDepart = findViewById(R.id.tv_depart);
        llAreaSkill = findViewById(R.id.ll_area_skill);
        tvService = findViewById(R.id.tv_service);
        lineServide = (View) findViewById(R.id.v_line6);
        tvSkill = findViewById(R.id.tv_skill);
        // This must be set inside onCreate, because the request callback writes the avatar through
        // it and onResume, which runs right after onCreate, reads it.
        sharedManager = SharedManager.getPreferences(this);

        tvService.setClickable(false);
        tvSkill.setClickable(false);

        getPersonInfo();
    }

    private void getPersonInfo() {
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds, is
        // rejected or fails.
        showLoadingDialog();
        RetrofitHelper.getInstance(this)
                .getStuffInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<StuffBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<StuffBean> stuffBeanBaseEntity) throws Exception {
                        disMissLoadingDialog();
                        // A rejected reply shows the server's message. A successful reply with
                        // null data leaves the layout and stuffBean unchanged.
                        if (stuffBeanBaseEntity.isSuccess()) {
                            // 显示详细信息
                            if (stuffBeanBaseEntity.getData() != null) {
                                stuffBean = stuffBeanBaseEntity.getData();
                                // 保存头像
                                sharedManager.setPersonImg(stuffBeanBaseEntity.getData().getAvatar());
                                showViewContent();
                            }
                        } else {
                            showToast(stuffBeanBaseEntity.getMsg());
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
     * Requires stuffBean to be non-null. An empty name, phone or department leaves whatever text
     * the layout already holds.
     */
    private void showViewContent() {
        if (!TextUtils.isEmpty(stuffBean.getName())) {
            tvName.setText(stuffBean.getName());
        }
        if (!TextUtils.isEmpty(stuffBean.getPhone())) {
            tvPhone.setText(stuffBean.getPhone());
        }
        // 外聘师傅
        if (stuffBean.getType().equals("OUTENG")) {
            tv4.setVisibility(View.VISIBLE);
            tvIdCard.setVisibility(View.VISIBLE);
            lineIdCard.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(stuffBean.getIdCard())) {
                // RegularU masks part of the ID number with stars before it is displayed.
                tvIdCard.setText(RegularU.idCardReplaceWithStar(stuffBean.getIdCard()));
            }
            tv5.setVisibility(View.VISIBLE);
            tvAddress.setVisibility(View.VISIBLE);
            lineAddress.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(stuffBean.getAddress())) {
                tvAddress.setText(stuffBean.getAddress());
            }
            llAreaSkill.setVisibility(View.VISIBLE);
            tv6.setText("所属部门");
        } else if (stuffBean.getType().equals("OWNENG")) {// 内部师傅
            tv5.setVisibility(View.VISIBLE);
            tvAddress.setVisibility(View.VISIBLE);
            lineServide.setVisibility(View.VISIBLE);
            lineAddress.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(stuffBean.getAddress())) {
                tvAddress.setText(stuffBean.getAddress());
            }
            tv4.setVisibility(View.GONE);
            tvIdCard.setVisibility(View.GONE);
            lineIdCard.setVisibility(View.GONE);
            llAreaSkill.setVisibility(View.VISIBLE);
            tv6.setText("所属部门");
        } else {// 其他人员不显示身份证和地址
            tv4.setVisibility(View.GONE);
            tvIdCard.setVisibility(View.GONE);
            lineIdCard.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
            tvAddress.setVisibility(View.GONE);
            lineAddress.setVisibility(View.GONE);
            if (sharedManager.isUZOperator()){
                tv6.setText("所属部门");
                llAreaSkill.setVisibility(View.VISIBLE);
            }else{
                llAreaSkill.setVisibility(View.GONE);
                tv6.setText("所属门店");
            }

        }
        if (!TextUtils.isEmpty(stuffBean.getDeptName())) {
            tvDepart.setText(stuffBean.getDeptName());
        }
        // The image is centre-cropped and then made circular by CircleTransform. If loading fails,
        // the bundled default avatar is shown.
        Glide.with(this).asBitmap().load(stuffBean.getAvatar())
                .error(R.mipmap.ic_person_img)
                .centerCrop()
                .transform(new CircleTransform(this))
                .into(ivPerson);
    }


    private void setEventListener() {
        tvService.setOnClickListener(this);
        tvSkill.setOnClickListener(this);
        ivPerson.setOnClickListener(this);
        ivRight.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person:                // 头像处理
            // Both the avatar and the change icon fall through to the same handler.
            case R.id.iv_person_change:
                Intent intent1=new Intent(this,ChangePicActivity.class);
                intent1.putExtra("URL","");
                startActivity(intent1);
                break;
            case R.id.tv_service:              // 服务范围
                // Opens the list only when there is at least one area. A new StuffBean carrying
                // just the areas is parceled, and type 0 tells PersonRangeActivity to read areas.
                if (stuffBean != null && (stuffBean.getStaffAreas() != null) && stuffBean.getStaffAreas().size() > 0) {
                    Intent intent = new Intent(PersonCenterActivity.this, PersonRangeActivity.class);
                    StuffBean stuffBean1 = new StuffBean();
                    stuffBean1.setStaffAreas(stuffBean.getStaffAreas());
                    intent.putExtra("data", stuffBean1);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                }
                break;
            case R.id.tv_skill:                    // 服务技能
                if (stuffBean != null && (stuffBean.getStaffAbilities() != null) && stuffBean.getStaffAbilities().size() > 0) {
                    Intent intent2 = new Intent(PersonCenterActivity.this, PersonRangeActivity.class);
                    StuffBean stuffBean2 = new StuffBean();
                    stuffBean2.setStaffAbilities(stuffBean.getStaffAbilities());
                    intent2.putExtra("data", stuffBean2);
                    // Type 1 makes PersonRangeActivity read the abilities list instead of the
                    // areas.
                    intent2.putExtra("type", 1);
                    startActivity(intent2);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the avatar from preferences each time the screen returns. On first launch this
        // shows the value stored earlier, until showViewContent loads the one from the new reply.
        Glide.with(this).asBitmap().load(sharedManager.getPersonImg())
                .error(R.mipmap.ic_person_img)
                .centerCrop()
                .transform(new CircleTransform(this))
                .into(ivPerson);
    }
}
