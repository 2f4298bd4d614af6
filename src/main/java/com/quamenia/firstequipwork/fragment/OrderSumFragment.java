/*
 * Builds an order-summary dashboard from three server summaries, which are fetched on every resume
 * and on every later time the fragment becomes visible. The total counts go straight into two text
 * views. The to-handle counts and progress counts are stored in fields, and then a Handler message
 * (1 or 2) rebuilds the matching sections from them. The dictionary maps turn server keys into
 * display labels. The tab chooses which pair of sections is visible. Tapping a positive count
 * opens an order-list activity, passing the server key as the "type" extra.
 */
package com.quamenia.firstequipwork.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.SumHandleOrdersActivity;
import com.quamenia.firstequipwork.activity.SumOrdersActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.base.LoadingDialogFragment;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ToastU;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OrderSumFragment extends Fragment {

    private  static final String TAG="OrderFragment";
    private ScrollView scrollView;
    private LinearLayout mLinearLayoutDefault;
    public  OrderSumFragment(){
    }

    /**
     * The dictionary maps a category name to a key-to-label map. init reads the categories
     * Order2HandleType, Order2HandleTypeSub, OrderNodeNext and OrderStatus from it.
     */
    public  OrderSumFragment(Map<String, Map<String,String>> dictionary){
       this.dictionary=dictionary;
    }
    private LayoutInflater layoutInflater;

    private ImageView ivNoData;
    private TextView tvNoData;
    private MainActivity mActivity;
    private SharedManager sharedManager;
    private RetrofitHelper retrofitHelper;
    private Map<String, String> handleTypes,handleTypeSubs;
    private Map<String,Map<String,String>> dictionary;
    private Map<String, String> orderStatuss, orderNodeNexts;
    /**
     * Each map holds a count for each server status key. Both start empty in init, and each
     * successful response replaces the whole map rather than merging into it.
     */
    private Map<String, Integer > handleList,progressList;
    private String strMessage;
    private  TextView tvLeftT,tvRightT,tvNoCompleteNum,tvTodayNum;
    private RelativeLayout rlTotal;
    private TabLayout tabLayout;
    private  LinearLayout llTabLayout,llNoComplete,llNoComplete1,llOrderStatus,llOrderStatus1;



    private  MyHandler myHandler;

    private LoadingDialogFragment mLoadingDialogFragment;
    private ToastU mToast;
    /**
     * Set to false on the first visible hint, so that only later visible hints trigger a reload.
     * The first load is left to onResume.
     */
    private boolean isFirstVisible=true;
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // The layout is inflated before init, so every findViewById call below has a view tree to
        // search.
        View view = inflater.inflate(R.layout.fragment_orders_sum, container, false);
        init(view);
        setEventListener();
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getAllData();
    }

    @Override
    public void setUserVisibleHint( boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //延迟加载
            if (isFirstVisible){
                isFirstVisible =false;
            }
            else {
                // Needs init to have run, because getAllData uses retrofitHelper and the views
                // that init assigns.
                getAllData();
            }
        }
    }
    private void init(View rootView){
        scrollView=(ScrollView)rootView.findViewById(R.id.scrollView);
        mLinearLayoutDefault=(LinearLayout)rootView.findViewById(R.id.ll_fragment_order_default);
        ivNoData=(ImageView)rootView.findViewById(R.id.iv_no_data);
        tvNoData=(TextView)rootView.findViewById(R.id.tv_no_data);
        tvLeftT=(TextView)rootView.findViewById(R.id.tv_1);
        tvRightT=(TextView)rootView.findViewById(R.id.tv_2);
        tvNoCompleteNum=(TextView)rootView.findViewById(R.id.tv_no_complete);
        tvTodayNum=(TextView)rootView.findViewById(R.id.tv_today_complete);
        tabLayout=(TabLayout)rootView.findViewById(R.id.tablayout_sum);
        rlTotal=(RelativeLayout)rootView.findViewById(R.id.rl_content_total);
        llTabLayout=(LinearLayout)rootView.findViewById(R.id.ll_t1);
        llNoComplete=(LinearLayout)rootView.findViewById(R.id.ll_no_complete);
        llNoComplete1=(LinearLayout)rootView.findViewById(R.id.ll_no_complete1);
        llOrderStatus=(LinearLayout)rootView.findViewById(R.id.ll_orders_status);
        llOrderStatus1=(LinearLayout)rootView.findViewById(R.id.ll_orders_status1);
        mActivity=(MainActivity)getActivity();
        retrofitHelper=new RetrofitHelper(getActivity());
        sharedManager =SharedManager.getPreferences(getActivity());
        // A fragment that the system restores has no dictionary, so it reads the saved one.
        if (dictionary == null) {
            dictionary = sharedManager.getMap("data_dictionary");
        }
        myHandler= new MyHandler();
        mLoadingDialogFragment = new LoadingDialogFragment();
        mToast =new ToastU(getContext());
        layoutInflater=LayoutInflater.from(getContext());
        // The row builders call get on these maps, so each category must be in the dictionary once
        // a response contains one of its keys.
        handleTypes=dictionary.get("Order2HandleType");
        handleTypeSubs=dictionary.get("Order2HandleTypeSub");
        orderNodeNexts=dictionary.get("OrderNodeNext");
        orderStatuss=dictionary.get("OrderStatus");

        // These starting visibilities match tab 0 being selected: the to-handle sections are shown
        // and the progress sections are hidden.
        scrollView.setVisibility(View.VISIBLE);
        mLinearLayoutDefault.setVisibility(View.GONE);
        rlTotal.setVisibility(View.VISIBLE);
        llTabLayout.setVisibility(View.VISIBLE);
        llNoComplete.setVisibility(View.VISIBLE);
        llNoComplete1.setVisibility(View.VISIBLE);
        llOrderStatus.setVisibility(View.GONE);
        llOrderStatus1.setVisibility(View.GONE);
         handleList= new HashMap<>();

         progressList=new HashMap<>();
    }

    private  void  setEventListener(){
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 1 shows the progress sections, and any other position shows the
                // to-handle sections. Only visibility changes here; the contents come from the
                // handler.
                if (tab.getPosition()==1){

                    llNoComplete.setVisibility(View.GONE);
                    llNoComplete1.setVisibility(View.GONE);
                    llOrderStatus.setVisibility(View.VISIBLE);
                    llOrderStatus1.setVisibility(View.VISIBLE);
                }
                else{

                    llNoComplete.setVisibility(View.VISIBLE);
                    llNoComplete1.setVisibility(View.VISIBLE);
                    llOrderStatus.setVisibility(View.GONE);
                    llOrderStatus1.setVisibility(View.GONE);
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /**
     * The three requests run independently and their responses may arrive in any order. Each
     * response updates only its own views, so no ordering between them is needed.
     */
    private void getAllData(){
        getTotalData();
        getToHanlerData();
        getOrderProgressData();
    }

    private  void getTotalData(){
        retrofitHelper.getTotalOrderData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Integer>>() {
                    @Override
                    protected void onSuccees(BaseEntity<Map<String, Integer>> baseEntity) throws Exception {
                        // Every callback dismisses the loading dialog, whether it succeeds or
                        // fails, so the first response to arrive closes it.
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            Integer i1=baseEntity.getData().get("needFinishNum");
                            Integer i2=baseEntity.getData().get("todayFinishNum");
                            // A key missing from the response leaves the earlier text in place
                            // instead of writing "null".
                            if (i1!=null){
                                tvNoCompleteNum.setText(baseEntity.getData().get("needFinishNum")+"");
                            }
                            if (i2!=null){
                                tvTodayNum.setText(baseEntity.getData().get("todayFinishNum")+"");
                            }

                        } else {
                            mToast.showToast(baseEntity.getMsg());
                        }
                    }
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }
    private void getToHanlerData(){
        retrofitHelper.getToHandleData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Integer>>() {
                    @Override
                    protected void onSuccees(BaseEntity<Map<String, Integer>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            // The field is replaced here and message 1 is queued. The handler then
                            // rebuilds the views from the field after this callback returns, on
                            // the main thread.
                            handleList = baseEntity.getData();
                            myHandler.sendEmptyMessage(1);
                        } else {
                            mToast.showToast(baseEntity.getMsg());
                        }
                    }
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    private  void  getOrderProgressData(){
        retrofitHelper.getOrderProgressData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Integer>>() {
                    @Override
                    protected void onSuccees(BaseEntity<Map<String, Integer>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            // Same pattern as the to-handle data, but with message 2, which
                            // rebuilds the two progress sections.
                            progressList = baseEntity.getData();
                            myHandler.sendEmptyMessage(2);
                        } else {
                            mToast.showToast(baseEntity.getMsg());
                        }
                    }
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Adds plain rows straight into rootView. A red "未派单" header goes in before the first matching
     * key, and that first row has its divider hidden; later rows show it. For example, with
     * DISPATCHTIMEOUT=2 and ENGINEERCANCEL=1 you get a header, a row without a line, and a row
     * with a line, in the map's iteration order. The caller must clear rootView first, because the
     * header check depends on getChildCount() being 0.
     */
    private  void addlayoutViewNoBg(LinearLayout rootView ,Map<String, Integer > list,int typeFlag){
        if(typeFlag==0){
            String key;
            for(Iterator it = list.keySet().iterator(); it.hasNext();){
                key = (String) it.next();
                // typeFlag 0 takes the to-handle keys and labels them from Order2HandleTypeSub.
                if (key.equals("DISPATCHTIMEOUT")||key.equals("ENGINEERCANCEL")){
                    if (rootView.getChildCount()==0){
                        addTextView(rootView,"未派单",R.color.colorRed,R.mipmap.ic_home_no);
                        addItemView(rootView,handleTypeSubs.get(key),list.get(key),typeFlag,key,false);
                    }else{
                        addItemView(rootView,handleTypeSubs.get(key),list.get(key),typeFlag,key,true);
                    }
                }
            }

        }
        else{
            String key;
            for(Iterator it = list.keySet().iterator(); it.hasNext();){
                key = (String) it.next();
                // Every other typeFlag takes the progress keys and labels them from OrderStatus.
                if (key.equals("TODISPATCH")||key.equals("STAFFCANCEL")||key.equals("HANG")){
                    if (rootView.getChildCount()==0){
                        addTextView(rootView,"未派单",R.color.colorRed,R.mipmap.ic_home_no);
                        addItemView(rootView,orderStatuss.get(key),list.get(key),typeFlag,key,false);
                    }
                    else{
                        addItemView(rootView,orderStatuss.get(key),list.get(key),typeFlag,key,true);
                    }
                }
            }

        }

    }
    /**
     * Builds one background card and appends it to rootView even when no key matches, in which
     * case the card is empty. typeFlag 0 uses the timeout keys, 1 the order-node keys, and 2 only
     * FEEDBACK. Every row here has its divider hidden.
     */
    private  void addlayoutView(LinearLayout rootView ,Map<String, Integer > list,int typeFlag){
        LinearLayout itemLayout=(LinearLayout) layoutInflater.inflate(R.layout.layout_add_item_bg, null);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 32 top margin is not scaled for screen density.
        layoutParams.setMargins(0,32,0,0);
        itemLayout.setLayoutParams(layoutParams);
        // Clears any children that the inflated card layout already has, so that the
        // getChildCount() check below sees only views added here.
        itemLayout.removeAllViews();
        String key;
        if (typeFlag==0){
            for(Iterator it = list.keySet().iterator(); it.hasNext();){
                key = (String) it.next();
                if (key.equals("CALLTIMEOUT")||key.equals("CHECKTIMEOUT")
                        ||key.equals("FINISHTIMEOUT")||key.equals("RECTIFICATIONTIMEOUT")){
                    // Both branches add the same kind of row. The count only decides whether the
                    // "已派单" header comes first.
                    if (itemLayout.getChildCount()==0){
                        addTextView(itemLayout,"已派单",R.color.colorBrown,R.mipmap.ic_home_already);
                        addItemView(itemLayout,handleTypeSubs.get(key),list.get(key),typeFlag,key,false);
                    }else{
                        addItemView(itemLayout,handleTypeSubs.get(key),list.get(key),typeFlag,key,false);
                    }
                }
            }
        }
        else if (typeFlag==1){
            for(Iterator it = list.keySet().iterator(); it.hasNext();){
                key = (String) it.next();
                if (key.equals("DISPATCH")||key.equals("CALL")
                        ||key.equals("LEAVE")||key.equals("CHECKIN")
                        ||key.equals("START")||key.equals("FINISH")
                        ||key.equals("STAFFFINISH")){
                    if (itemLayout.getChildCount()==0){
                        addTextView(itemLayout,"已派单",R.color.colorBrown,R.mipmap.ic_home_already);
                        // Labels in this branch come from OrderNodeNext instead of the handle-type
                        // maps.
                        addItemView(itemLayout,orderNodeNexts.get(key),list.get(key),typeFlag,key,false);
                    }
                    else{
                        addItemView(itemLayout,orderNodeNexts.get(key),list.get(key),typeFlag,key,false);
                    }
                }
            }
        }

        else
        {  for(Iterator it = list.keySet().iterator(); it.hasNext();){
            key = (String) it.next();
            // Map keys are unique, so this card gets at most one feedback header and one row.
            if (key.equals("FEEDBACK")){
                addTextView(itemLayout,"订单整改及审核",R.color.colorGreen,R.mipmap.ic_home_change);
                addItemView(itemLayout,handleTypes.get(key),list.get(key),typeFlag,key,false);
            }
        }
        }
        rootView.addView(itemLayout);
    }


    /**
     * Inflates a header line with an icon on its left side and colour and text from resources.
     */
    private void addTextView(LinearLayout rootView,String strName,int resID,int imgID){
        LinearLayout item=(LinearLayout) layoutInflater.inflate(R.layout.layout_home_sum_tv, null);
        TextView textView=(TextView) item.findViewById(R.id.item_add_text);
        Drawable drawable=getResources().getDrawable(imgID);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable,null,null,null);
        textView.setTextColor(getResources().getColor(resID));
        textView.setText(strName);
        rootView.addView(item);
    }
    /**
     * Adds one label/count row. keyName may be null when a dictionary has no label for the key.
     * jumpType is the server key that is passed on when the row is tapped.
     */
    private void addItemView(LinearLayout rootView, String keyName, final Integer keyID, final int type, final String jumpType, boolean lineVisiabel){
        RelativeLayout itemLayout=(RelativeLayout) layoutInflater.inflate(R.layout.layout_home_sum_item, null);
        TextView keyText=(TextView) itemLayout.findViewById(R.id.tv_add_home_left);
        final TextView valueText=(TextView) itemLayout.findViewById(R.id.tv_add_home_right);
        View view=itemLayout.findViewById(R.id.v_line);
        keyText.setText(keyName);
        // keyID is unboxed here, so each count needs a non-null value in the response map.
        valueText.setText(keyID.intValue()+"");
        if (lineVisiabel){
            view.setVisibility(View.VISIBLE);
        }
        else{
            view.setVisibility(View.GONE);
        }
        valueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only positive counts can be clicked. A row showing 0 ignores taps, so it never
                // opens an empty list.
                if (keyID !=null&&keyID>0){
                        setOnClickItem(type,jumpType);
                }
            }
        });
        rootView.addView(itemLayout);
    }

    /**
     * type 1 opens SumOrdersActivity, and every other type opens SumHandleOrdersActivity. For
     * example, tapping a CALL row in the progress section starts SumOrdersActivity with type
     * "CALL".
     */
    private void setOnClickItem(int type,String typeName){
        Intent intent;
        if (type==0) {
             intent=new Intent(getActivity(),SumHandleOrdersActivity.class);
        }else if (type==1){
             intent=new Intent(getActivity(),SumOrdersActivity.class);
        }else{
             intent=new Intent(getActivity(),SumHandleOrdersActivity.class);
        }
        intent.putExtra("type",typeName);
        startActivity(intent);
    }

    public void showLoadingDialog() {
        // The isAdded check keeps a second tap or call from showing the same dialog fragment
        // twice.
        if (!mLoadingDialogFragment.isAdded()) {
            mLoadingDialogFragment.show(getFragmentManager(), "MyOrdersFragment");
        }
    }

    public void disMissLoadingDialog() {
        if (mLoadingDialogFragment.isAdded()) {
            // dismissAllowingStateLoss lets this run even after the fragment's state has been
            // saved, which happens when a response arrives while the screen is in the background.
            mLoadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    // 1: to-handle data loaded, 2: order progress data loaded
    private  class  MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Responses can arrive after the fragment is detached. The builders call getResources,
            // which needs an attached fragment, so such messages are dropped.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Each container is cleared before it is rebuilt. This keeps a refresh from
                    // stacking duplicate rows and lets the header check in addlayoutViewNoBg see
                    // an empty container.
                    llNoComplete.removeAllViews();
                    addlayoutViewNoBg(llNoComplete,handleList,0);
                    llNoComplete1.removeAllViews();
                    addlayoutView(llNoComplete1,handleList,0);
                    String key;
                    // When FEEDBACK is present, a second card is added below the timeout card. For
                    // example, {CALLTIMEOUT:3, FEEDBACK:1} leaves llNoComplete empty and gives
                    // llNoComplete1 a "已派单" card with one row, followed by a feedback card.
                    for(Iterator it = handleList.keySet().iterator(); it.hasNext();){
                        key = (String) it.next();
                        if (key.equals("FEEDBACK")){
                            addlayoutView(llNoComplete1,handleList,2);
                        }

                    }
                    break;
                case 2:
                    // The progress counts fill both progress containers with typeFlag 1. No
                    // feedback card is added for these.
                    llOrderStatus.removeAllViews();
                    addlayoutViewNoBg(llOrderStatus,progressList,1);
                    llOrderStatus1.removeAllViews();
                    addlayoutView(llOrderStatus1,progressList,1);
                    break;
                // Data.MSG_ERO is accepted and ignored. Any other unexpected what value is only
                // logged.
                case Data.MSG_ERO:
                    break;
                default:
                    Log.i(TAG, "handleMessage: default");
                    break;
            }
        }
    }

}
