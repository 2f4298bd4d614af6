package com.quamenia.firstequipwork.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.MyOrderNumBean;
import com.quamenia.firstequipwork.bean.StuffPositionBean;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.fragment.MyOrdersFragment;
import com.quamenia.firstequipwork.fragment.OrderPendingFragment;
import com.quamenia.firstequipwork.fragment.OrderSumFragment1;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.LocateManager;
import com.quamenia.firstequipwork.utils.LocateU;
import com.quamenia.firstequipwork.utils.NotificationUtil;
import com.quamenia.firstequipwork.utils.TimerU;
import com.quamenia.firstequipwork.utils.ToastU;
import com.quamenia.firstequipwork.view.CircleTransform;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Map<String,Map<String,String>> dictionary;

    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ImageView ivPerson;//个人头像
    private TextView tvPersonName;
    private TextView tvPersonPhone;
    private ImageView mIVLeft;
    private ImageView mIVRight;
    private TextView mTVTitle;

    private SharedManager sharedManager;
    private RetrofitHelper retrofitHelper;

    private LinearLayout llDrawerLeft;
    private LinearLayout llExit;

    private ViewPager mViewPager;

    private TextView tvGrab;
    private TextView tvOrder;
    private ImageView ivRedPoint;

    private TextView tvSum;

    private RelativeLayout rlGrab;
    private RelativeLayout rlOrder;
    private RelativeLayout rlSum;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> fragments;
    private boolean mangerFlag;
    private ToastU mToastU;
    private boolean mExitAble = false;
    private TimerU mTimerU,mTimeUpload;
    private LocateManager mLocateManager;
    private GeoCoder mGeoCoderSearch;
    private MyHandler myHandler;
    private String mAddress;
    private LatLng mLatLng;
    private Long stuffId;
    private int flag;
    private int tag;

    public static boolean isForeground = false;


    //我的位置 fagment查看我的位置时调用
    private OnLocateListener mOnLocateListener;
    public interface OnLocateListener {
        void onLoacte(LatLng latLng, String address, int flag);
    }
    //查询附近工单
    private OnLocateListener mOnLocateListener1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        initViews();
        setEventListener();
        NotificationUtil.OpenNotificationSetting(this,null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        tag = getIntent().getIntExtra("posi", 0);
    }

    private void initViews() {
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation);

        ivPerson = findViewById(R.id.iv_main_img);
        tvPersonName = findViewById(R.id.tv_main_name);
        tvPersonPhone = findViewById(R.id.tv_main_phone);

        mIVLeft = findViewById(R.id.iv_layout_title_left);
        mIVRight = findViewById(R.id.iv_layout_title_right);
        mTVTitle = findViewById(R.id.tv_layout_title_middle);


        mViewPager = findViewById(R.id.view_pager);

        llDrawerLeft = findViewById(R.id.ll_Drawer_left);
        llExit = findViewById(R.id.ll_exit);

        tvGrab = findViewById(R.id.tv_grab);
        tvOrder = findViewById(R.id.tv_order);
        ivRedPoint = findViewById(R.id.iv_red_point);
        tvSum = findViewById(R.id.tv_sum);

        rlGrab = findViewById(R.id.rl_grab);
        rlOrder = findViewById(R.id.rl_order);
        rlSum = findViewById(R.id.rl_sum);


        //获取shareprefernce中数据
        sharedManager = SharedManager.getPreferences(this);
        //获取RetrofitHelper
        retrofitHelper = RetrofitHelper.getInstance(this);
        //获取当前登录人的角色标识（是否是管理员）
        mangerFlag = sharedManager.getManagerFlag();

        //获取保存在sharepreference中的数据字典
        stuffId = sharedManager.getStuffId();
        dictionary = sharedManager.getMap("data_dictionary");

        //初始化﻿﻿Toast
        mToastU = new ToastU(this);
        mTimerU = new TimerU(2);
        mTimeUpload = new TimerU(5*60);
        myHandler = new MyHandler();

        mTVTitle.setText("优装助手");
        setTitleVisibilite(false);
        setAboveTitleVisibilite(false);
        //设置姓名和电话
        if(!TextUtils.isEmpty(sharedManager.getStuffName())) {
            tvPersonName.setText(sharedManager.getStuffName());
        }
        if(!TextUtils.isEmpty(sharedManager.getStuffPhone())) {
            tvPersonPhone.setText(sharedManager.getStuffPhone());
        }

        //开启百度地图服务
        mLocateManager = new LocateManager(getApplicationContext());
        mGeoCoderSearch = GeoCoder.newInstance();

        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        fragments.add(new OrderPendingFragment(dictionary));
        fragments.add(new MyOrdersFragment(dictionary));
        if (mangerFlag) {//判断管理员
            fragments.add(new OrderSumFragment1(dictionary));
            rlSum.setVisibility(View.VISIBLE);
            //设置背景
            tvOrder.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            rlOrder.setBackgroundResource(R.color.colorWhite);
        } else {
            rlSum.setVisibility(View.GONE);
            //设置背景
            tvOrder.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            rlOrder.setBackgroundResource(R.drawable.bg_square_half_right2);
        }
        mViewPager.setOffscreenPageLimit(fragments.size());
        if (mViewPager != null) {
            this.mViewPager.removeAllViews();
        }
        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(fragmentManager,fragments);
        mViewPager.setAdapter(adapter);


        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        addDrawerViews();
        getGrabOrderNum();
        getMyOrderNum();
    }

    private void setEventListener() {

        /*注册地址编码监听*/
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult==null||reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    mAddress = "";
                } else {
                    mAddress = reverseGeoCodeResult.getAddress() + reverseGeoCodeResult.getSematicDescription();
                }
                myHandler.sendEmptyMessage(2);
                if (mOnLocateListener!=null){
                    mOnLocateListener.onLoacte(mLatLng,mAddress,flag);
                }
                if (mOnLocateListener1 != null){
                    mOnLocateListener1.onLoacte(mLatLng,mAddress,flag);
                }
            }
        });
        //地址定位结果保存在内存当中
        mLocateManager.setOnReceiveLocationListener(new LocateManager.OnReceiveLocationListener() {
            @Override
            public void onReceive(LatLng latLng) {
                mLatLng = latLng;
                mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
            }
        });

        //时间结束后进行位置信息上报
        mTimeUpload.setOnTickListener(new TimerU.OnTickListener() {
            @Override
            public void onTick(int mill) {

            }

            @Override
            public void onEnd() {
                flag = 0;
                mLocateManager.startLocate();
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        }
        setViewPagerListener();

        mTimerU.setOnTickListener(new TimerU.OnTickListener() {
            @Override
            public void onTick(int mill) {

            }

            @Override
            public void onEnd() {
                mExitAble = false;
            }
        });

        mIVLeft.setOnClickListener(this);
        mIVRight.setOnClickListener(this);
        llExit.setOnClickListener(this);
        rlGrab.setOnClickListener(this);
        rlOrder.setOnClickListener(this);
        rlSum.setOnClickListener(this);
        ivPerson.setOnClickListener(this);
        tvPersonName.setOnClickListener(this);
        tvPersonPhone.setOnClickListener(this);
    }

    public void getGrabOrderNum() {
        retrofitHelper.getNeedGrabOrderNum()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>() {
                    @Override
                    protected void onSuccees(BaseEntity<Integer> basebean) throws Exception {
                        disMissLoadingDialog();
                        if(basebean.isSuccess()){
                            if (basebean.getData() == 0) {
                                tvGrab.setText("抢单");
                            } else {
                                tvGrab.setText("抢单" + " (" + String.valueOf(basebean.getData()) + ")");
                            }
                        }else{
                            showToast(basebean.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }


    private void setViewPagerListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    tvGrab.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    rlGrab.setBackgroundResource(R.drawable.bg_square_half_left2);
                    if (mangerFlag) {
                        tvOrder.setTextColor(getResources().getColor(R.color.colorWhite));
                        rlOrder.setBackgroundResource(R.color.colorPrimaryDark);
                        tvSum.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        rlSum.setBackgroundResource(R.drawable.bg_square_half_right2);
                    } else {
                        tvOrder.setTextColor(getResources().getColor(R.color.colorWhite));
                        rlOrder.setBackgroundResource(R.drawable.bg_square_half_right1);
                    }
                } else if (position == 2) {
                    tvGrab.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    tvOrder.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                    rlGrab.setBackgroundResource(R.drawable.bg_square_half_left2);
                    rlOrder.setBackgroundResource(R.color.colorWhite);
                    tvSum.setTextColor(getResources().getColor(R.color.colorWhite));
                    rlSum.setBackgroundResource(R.drawable.bg_square_half_right1);

                } else {
                    tvGrab.setTextColor(getResources().getColor(R.color.colorWhite));
                    rlGrab.setBackgroundResource(R.drawable.bg_square_half_left1);
                    if (mangerFlag) {
                        tvOrder.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        rlOrder.setBackgroundResource(R.color.colorWhite);
                        tvSum.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        rlSum.setBackgroundResource(R.drawable.bg_square_half_right2);
                    } else {
                        tvOrder.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                        rlOrder.setBackgroundResource(R.drawable.bg_square_half_right2);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void getMyOrderNum() {
        retrofitHelper.getMyOrderNum()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyOrderNumBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<MyOrderNumBean> baseBean) throws Exception {
                        disMissLoadingDialog();
                        if(baseBean.isSuccess()){
                            MyOrderNumBean myOrderNumBean = baseBean.getData();
                            boolean redState = myOrderNumBean.isHasHandle();
                            int num = myOrderNumBean.getMyOrderNum();
                            if (num==0){
                                tvOrder.setText("我的工单");
                            }else {
                                tvOrder.setText("我的工单"+" ("+num+")");
                            }
                            if (redState) {
                                ivRedPoint.setVisibility(View.VISIBLE);
                            } else {
                                ivRedPoint.setVisibility(View.GONE);

                            }
                        }else{
                            showToast(baseBean.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    private void uploadLocation() {
        StuffPositionBean bean = new StuffPositionBean();
        bean.setLat(mLatLng.latitude);
        bean.setLng(mLatLng.longitude);
        bean.setAddress(mAddress);
        bean.setStaffId(stuffId);
        Log.e("MainActivity",mLatLng.latitude+","+mLatLng.longitude);
        retrofitHelper.uploadPosition(bean)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseBean) throws Exception {

                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }


    //获取所有已结单的数量
    private void getFinishOrdersNum() {
        retrofitHelper.getFinishOrderNum()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>() {
                    @Override
                    protected void onSuccees(BaseEntity<Integer> basebean) throws Exception {
                        disMissLoadingDialog();
                        if(basebean.isSuccess()){
                            refreshPersonCenterCount(1, String.valueOf(basebean.getData()) + " 单", true);

                        }else{
                            showToast(basebean.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    //获取备件库存总数
    private void getStockTotal() {
        retrofitHelper.getEquipStockTotal()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Integer>() {
                    @Override
                    protected void onSuccees(BaseEntity<Integer> baseBean) throws Exception {
                        disMissLoadingDialog();
                        if(baseBean.isSuccess()){
                            refreshPersonCenterCount(2, String.valueOf(baseBean.getData()) + " 台", true);

                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    //刷新左边事项（已结单、备件库存）
    private void refreshPersonCenterCount(int position, String content, boolean isEnabled) {
        ConstraintLayout itemView = (ConstraintLayout) llDrawerLeft.getChildAt(position);
        TextView tvCount = itemView.findViewById(R.id.tv_item_drawer_content);
        if (!TextUtils.isEmpty(content)) {
            tvCount.setText(content);
        }
        if (isEnabled) {
            itemView.setClickable(true);
        } else {
            itemView.setClickable(false);
        }
    }

    private void addDrawerViews() {


        addDrawerItemView(1, R.mipmap.ic_drawer_history, getString(R.string.person_history_complete), true, true, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, HistoryOrdersActivity.class);
                startActivity(intent);
            }
        });

        if (sharedManager.isUZOperator()) {
            addDrawerItemView(2, R.mipmap.ic_drawer_stock, getString(R.string.person_equip_stock), true, true, "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if(mangerFlag) {
                        intent = new Intent(MainActivity.this, EquipmentStockActivity.class);
                    } else {
                        intent = new Intent(MainActivity.this, EquipmentStockSubActivity.class);
                        intent.putExtra("type", 0);
                    }
                    startActivity(intent);
                }
            });
        }else{
            addDrawerItemView(2, R.mipmap.ic_drawer_stock,getString(R.string.person_equip_stock),false,true,"",null);
        }
        addDrawerItemView(3, R.mipmap.ic_drawer_test, getString(R.string.person_test_equipment), false, false, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, LocateActivity.class);
                startActivity(intent);
            }
        });
        addDrawerItemView(4, R.mipmap.ic_drawer_change, getString(R.string.person_change_password), true, false, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, ForgetPasswordActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        addDrawerItemView(5, R.mipmap.ic_drawer_about, getString(R.string.person_about), true, false, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 往左侧抽屉ListSelcted中添加item，参数1:插入的位置 参数2:icon 参数3:标题
     */
    private void addDrawerItemView(int indexId, int imgId, String title, boolean isShow, boolean isContent, String conTitle, View.OnClickListener clickListener) {
        ConstraintLayout itemView = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.item_drawer_left, null);
        ImageView ivDrawerIcon = itemView.findViewById(R.id.iv_item_drawer_left);
        TextView tvDrawerName = itemView.findViewById(R.id.tv_item_drawer_name);
        TextView tvDrawerContent = itemView.findViewById(R.id.tv_item_drawer_content);
        ivDrawerIcon.setImageResource(imgId);
        tvDrawerName.setText(title);
        itemView.setOnClickListener(clickListener);
        if(isContent) {
            tvDrawerContent.setText(conTitle);
            tvDrawerContent.setVisibility(View.VISIBLE);
        } else {
            tvDrawerContent.setVisibility(View.GONE);
        }
        if (clickListener == null) {
            itemView.setClickable(false);
        }
        if(isShow) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
        llDrawerLeft.addView(itemView, indexId);
    }


    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        if (tag == 1) {
            setCurrentFragment(0);
            tag = 0;
        }
        if (drawer.isDrawerOpen(navigationView)) drawer.closeDrawer(navigationView);
        if (LocateU.isLocationEnabled(this)) {
            flag = 0;
            mLocateManager.startLocate();
            mTimeUpload.start();
        } else {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, Data.DATA_INTENT_GPS);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (mExitAble) {
                moveTaskToBack(true);
            } else {
                mExitAble = true;
                mToastU.showToast("再按一次退出");
                mTimerU.start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_layout_title_left:
                if (drawer.isDrawerOpen(navigationView)) {
                    drawer.closeDrawer(navigationView);
                } else {
                    if (!TextUtils.isEmpty(sharedManager.getPersonImg())) {
                        Glide.with(this).asBitmap().load(sharedManager.getPersonImg()).error(R.mipmap.ic_person_img).centerCrop().transform(new CircleTransform(this)).into(ivPerson);
                    }
                    if(!sharedManager.getStuffType().equals("SELFSPECIAL") && !sharedManager.getStuffType().equals("SELF")){
                        getStockTotal();
                    }
                    getFinishOrdersNum();

                    drawer.openDrawer(navigationView);
                }
                break;
            case R.id.iv_layout_title_right:
                startActivity(new Intent(this,SearchRecordActivity.class));
                break;
            case R.id.iv_main_img:
            case R.id.tv_main_name:
            case R.id.tv_main_phone:
                startActivity(new Intent(this, PersonCenterActivity.class));
                break;
            case R.id.ll_exit:
                showChoiceDialog("确定退出当前账号？");
                break;
            case R.id.rl_grab:
                setCurrentFragment(0);
                break;
            case R.id.rl_order:
                setCurrentFragment(1);
                break;
            case R.id.rl_sum:
                setCurrentFragment(2);
                break;
        }
    }

    public void showChoiceDialog(String msg) {

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage(msg);
        normalDialog.setPositiveButton(R.string.ensure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unbindAliAccount();
                        sharedManager.setPassword("");

                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();
                    }
                });
        normalDialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        normalDialog.create().show();
    }

    private void unbindAliAccount() {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // 解绑阿里账号
       pushService.unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("ali-unbindAccount","success");
            }

            @Override
            public void onFailed(String s, String s1) {
                Log.e("ali-unbindAccount","error"+s1);
            }
        });
    }

    public void setCurrentFragment(int i) {
        if (i == 0) {
            mViewPager.setCurrentItem(0);
            tvGrab.setTextColor(getResources().getColor(R.color.colorWhite));
            rlGrab.setBackgroundResource(R.drawable.bg_square_half_left1);
            if (mangerFlag) {
                tvOrder.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                rlOrder.setBackgroundResource(R.color.colorWhite);
                tvSum.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                rlSum.setBackgroundResource(R.drawable.bg_square_half_right2);
            } else {
                tvOrder.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                rlOrder.setBackgroundResource(R.drawable.bg_square_half_right2);
            }
        } else if (i == 1) {
            mViewPager.setCurrentItem(1);
            tvGrab.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            rlGrab.setBackgroundResource(R.drawable.bg_square_half_left2);
            if (mangerFlag) {
                tvOrder.setTextColor(getResources().getColor(R.color.colorWhite));
                rlOrder.setBackgroundResource(R.color.colorPrimaryDark);
                tvSum.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                rlSum.setBackgroundResource(R.drawable.bg_square_half_right2);
            } else {
                tvOrder.setTextColor(getResources().getColor(R.color.colorWhite));
                rlOrder.setBackgroundResource(R.drawable.bg_square_half_right1);
            }
        } else if (i == 2) {
            mViewPager.setCurrentItem(2);
            tvGrab.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            tvOrder.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            tvSum.setTextColor(getResources().getColor(R.color.colorWhite));
            rlGrab.setBackgroundResource(R.drawable.bg_square_half_left2);
            rlOrder.setBackgroundResource(R.color.colorWhite);
            rlSum.setBackgroundResource(R.drawable.bg_square_half_right1);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Data.DATA_INTENT_GPS&&resultCode==RESULT_OK) {
            flag = 0;
            mLocateManager.startLocate();
            mTimeUpload.start();

        } else if (requestCode == Data.DATA_INTENT_GPS && !LocateU.isLocationEnabled(this)){

            finish();
        }
    }

    private void showMessageDialog() {

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("应用权限被禁止，请打开相关权限");
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton(R.string.ensure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        normalDialog.create().show();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimerU.cancel();
        mTimeUpload.cancel();
        mGeoCoderSearch.destroy();
        mLocateManager.stopLocate();
    }

    public void setOnLocateListener(OnLocateListener onLocateListener) {
        this.mOnLocateListener = onLocateListener;
    }

    public void setOnLocateListener1(OnLocateListener onLocateListener) {
        this.mOnLocateListener1 = onLocateListener;
    }

    public void startLocate(int type) {
        flag = type;
        mLocateManager.startLocate();
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 1:

                    break;
                case 2:
                    if (flag == 0) {
                        uploadLocation();
                    }

                    mTimeUpload.reStart();
                    break;
                case Data.MSG_MSG:
                    mToastU.showToast("");
                    break;
                default:
                    Log.i("MainAc", "handleMessage: default");
                    break;

            }
        }
    }


    private class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragment;

        private SimpleFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private SimpleFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments) {
            super(fm);
            mFragment = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragment.get(position);
        }

        @Override
        public int getCount() {
            return mFragment.size();
        }


        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }
    }
}
