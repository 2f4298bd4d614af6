/*
 * Shows the orders still waiting to be taken and lets the user grab one or, as a leader, assign it
 * to a worker. The list comes from getNeedGrabOrderList on resume, when the tab becomes visible
 * again, on pull-to-refresh and after a grab or assignment. Network callbacks store their results
 * in fields and post numbered messages to MyHandler: 1 redraws the list, 2 shows the equipment
 * dialog, and 3 refetches and asks MainActivity to update its counters. A grab is split in two:
 * the take button asks MainActivity to locate with type 1, and the locate callback then calls
 * grabOrder with the stored selectBean and position.
 */
package com.quamenia.firstequipwork.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.mapapi.model.LatLng;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.activity.MainActivity;
import com.quamenia.firstequipwork.activity.OrderDetailActivity;
import com.quamenia.firstequipwork.activity.SelectWorkerActivity;
import com.quamenia.firstequipwork.adapter.PendingOrderAdapter;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.base.LoadingDialogFragment;
import com.quamenia.firstequipwork.bean.NeedTakeEquipBean;
import com.quamenia.firstequipwork.bean.OrderPendingBean;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.dialog.DefineRightDialog;
import com.quamenia.firstequipwork.dialog.NeedEquipmentDialog;
import com.quamenia.firstequipwork.dialog.SelectMapDialog;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.SelectMapU;
import com.quamenia.firstequipwork.utils.ToastU;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * desc:待接订单
 */

public class OrderPendingFragment extends Fragment {
    private static final String TAG = "OrderPendingFragment";

    /**
     * Created in init without a Looper argument, so it runs on the thread that built the
     * fragment's view, the main thread, where its messages touch views.
     */
    private MyHandler myHandler;
    private RetrofitHelper retrofitHelper;
    private MainActivity mActivity;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLinearLayoutDefault;
    private ListView mListView;
    private ImageView ivNoData;
    private TextView tvNoData;

    private SharedManager sharedManager;

    /**
     * Replaced whole by each successful getData rather than edited in place; adapter callbacks
     * index into it by position, so it must be the list last passed to the adapter.
     */
    private List<OrderPendingBean> mAdapterOrderDataList;

    /**
     * Set when a non-leader taps take, then read later by grabOrder and by the success dialog's
     * yes button.
     */
    private OrderPendingBean selectBean;
    private Long stuffId;

    private PendingOrderAdapter mOrderAdapter;
    private ToastU mToast;
    private LoadingDialogFragment mLoadingDialogFragment;

    /**
     * Stays null until the first locate callback, so the adapter is first built without a
     * position.
     */
    private LatLng mLatLngLocate;
    private DefineRightDialog defineRightDialog;
    private List<NeedTakeEquipBean> mNeedTakeList;
    private String mAddress;

    private int flag;

    private boolean mIsRequestAble = true;
    private boolean addAble = true;
    private boolean isLast = false;
    private boolean isLeader;
    /**
     * Skips the first visible hint, because onResume already starts a load at that time.
     */
    private boolean isFirstVisible = true;
    private String strMessage;

    /**
     * Maps a dictionary name to a code-to-label map; only the "TerminalType" entry is read here,
     * for the equipment dialog.
     */
    private Map<String,Map<String,String>> dictionary;

    /**
     * Keeps the map only in a field, not in the fragment arguments, which is why init falls back
     * to the copy saved under "data_dictionary".
     */
    public OrderPendingFragment(Map<String,Map<String,String>> dictionary) {
        this.dictionary = dictionary;
    }

    public OrderPendingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_order,container,false);
        // init must run first, since setEventListener attaches listeners to the views and adapter
        // that init creates.
        init(view);
        setEventListener();
        return view;
    }

    //用来判断Fragment是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // After the first time, each return to this tab shows the spinner, then refreshes the
        // counter in MainActivity and the list.
        if (isVisibleToUser) {
            //fragment可见
            if (isFirstVisible) {
                isFirstVisible = false;
            } else {
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }

                mActivity.getGrabOrderNum();
                getData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the spinner only if it is not already running; the response callback or MyHandler
        // turns it off.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        mActivity.getGrabOrderNum();
        getData();
    }

    private void init(View view) {
        sharedManager = SharedManager.getPreferences(getActivity());
        // A fragment that the system restores has no dictionary, so it reads the saved one.
        if (dictionary == null) {
            dictionary = sharedManager.getMap("data_dictionary");
        }
        retrofitHelper = RetrofitHelper.getInstance(getActivity());

        // Decides what the take button does: leaders pick a worker, others grab the order
        // themselves.
        isLeader = sharedManager.getManagerFlag();
        mSwipeRefreshLayout = view.findViewById(R.id.srl_fragment_worker_order);
        mLinearLayoutDefault = view.findViewById(R.id.ll_fragment_order_default);
        ivNoData = view.findViewById(R.id.iv_no_data);
        tvNoData = view.findViewById(R.id.tv_no_data);


        mListView = view.findViewById(R.id.lv_fragment_worker_order);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        // The cast makes this fragment usable only inside MainActivity; any other host throws a
        // ClassCastException here.
        mActivity = (MainActivity) getActivity();
        mLoadingDialogFragment = new LoadingDialogFragment();
        myHandler = new MyHandler();
        mToast = new ToastU(getContext());

        stuffId = sharedManager.getStuffId();
        mAdapterOrderDataList = new ArrayList<>();
        mNeedTakeList = new ArrayList<>();
        // mLatLngLocate is still null at this point; the locate callback passes a position to the
        // adapter later through setData.
        mOrderAdapter = new PendingOrderAdapter(getContext(), mAdapterOrderDataList,mLatLngLocate,isLeader,dictionary,mToast);
        mListView.setAdapter(mOrderAdapter);

        //定位回调，locateType为1时抢单
        mActivity.setOnLocateListener(new MainActivity.OnLocateListener() {
            @Override
            public void onLoacte(LatLng latLng, String address, int locateType) {
                mAddress = address;
                // Only resets the adapter when the position is new or changed, for example on the
                // first fix, when the field is null; the address is stored on every callback.
                if (mLatLngLocate == null || !mLatLngLocate.equals(latLng)) {
                    mLatLngLocate = latLng;
                    mOrderAdapter.setData(mAdapterOrderDataList, mLatLngLocate);
                }

                // Type 1 comes only from the take button below, so grabOrder runs after the
                // position and address it sends have just been stored.
                if (locateType == 1) {
                    grabOrder();
                }

            }
        });

        ivNoData.setImageResource(R.mipmap.ic_no_data_grab);
        tvNoData.setText("暂无抢单信息");
    }

    private void setEventListener() {
        mListView.smoothScrollToPosition(0);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                //刷新数据
                getData();
                mActivity.getGrabOrderNum();
            }
        });

        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Reports that the list can still scroll up when the first row isn't position 0 or
                // its top sits above the padding, so a pull refreshes only at the very top; an
                // empty list returns false.
                return mListView.getChildCount() > 0
                        && (mListView.getFirstVisiblePosition() > 0 || mListView.getChildAt(0).getTop() < mListView.getPaddingTop());
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount < 0) {
                    return;
                }

                // If all rows fit on screen there is nothing further to page to.
                if (totalItemCount == visibleItemCount) {
                    return;
                }
                //没有刷新中，滑到最底部,并且没有在刷新中。
                if (totalItemCount == i + visibleItemCount && addAble) {
                    //刷新的时候不能请求数据
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        return;
                    }

                    // Cleared the first time the bottom is reached outside a refresh.
                    addAble = false;
                    if (!isLast) {
                    }
                }
            }
        });

        mOrderAdapter.setOnItemListener(new PendingOrderAdapter.OnItemListener() {
            @Override
            public void onMapClick(int position) {
                // When SelectMapU.toMap returns false, a dialog is shown instead with the current
                // address, position and the order's detail address.
                if (!SelectMapU.toMap(getContext())) {
                    new SelectMapDialog(getContext(),mAddress,mLatLngLocate,mAdapterOrderDataList.get(position).getDetailAddress()).showDialogView();
                }
            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onPendingClick(int position) {
                if (isLeader) {
                    Intent intent = new Intent(getActivity(), SelectWorkerActivity.class);
                    // Sends the order id; the result comes back in onActivityResult, while message
                    // 3 refreshes the list and counters right away.
                    intent.putExtra("uz_intent_order_id", mAdapterOrderDataList.get(position).getId());
                    startActivityForResult(intent, Data.DATA_INTENT_SELECT_WORKER_REQUEST);
                    myHandler.sendEmptyMessage(3);
                } else {//抢单
                    // The loading dialog stays up across the locate and the grab request; only
                    // grabOrder's callbacks dismiss it.
                    showLoadingDialog();
                    selectBean = mAdapterOrderDataList.get(position);
                    // Asks MainActivity for a location with type 1, which makes the onLoacte
                    // callback set in init call grabOrder.
                    mActivity.startLocate(1);
                }

            }

            @Override
            public void onDailogClick(int position) {
                // Loads the equipment this order needs; the dialog opens through message 2 once
                // the data arrives.
                showLoadingDialog();
                getNeedTake(mAdapterOrderDataList.get(position).getId());
            }
        });
    }

    //获取数据
    private void getData() {
        // Results are observed on the main thread, so the callbacks can touch the spinner and
        // toasts directly.
        retrofitHelper.getNeedGrabOrderList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<OrderPendingBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<OrderPendingBean>> baseEntity) throws Exception {
                        // Stops the spinner on both the success and the error path, so a failed
                        // request does not leave it spinning.
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (baseEntity.isSuccess()) {
                            // Replaces the field's list with the one returned; the adapter only
                            // sees it when MyHandler handles message 1.
                            mAdapterOrderDataList = baseEntity.getData();
                            myHandler.sendEmptyMessage(1);
                        } else {
                            mToast.showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    private void getNeedTake(Long orderId) {
        retrofitHelper.getNeedTakeEquip(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<NeedTakeEquipBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<NeedTakeEquipBean>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            // Stores the list for MyHandler, which reads it when it handles
                            // message 2.
                            mNeedTakeList = baseEntity.getData();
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

    private void grabOrder() {
        // Needs selectBean and mLatLngLocate to be set, which the take button and the locate
        // callback do before this call.
        retrofitHelper.postGrabOrder(mLatLngLocate.latitude, mLatLngLocate.longitude, mAddress, selectBean.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            showGrabSuccessDialog();
                        } else {
                            mToast.showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        //断网 / 请求异常
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }




    private void showGrabSuccessDialog() {
        // A new dialog is built for each successful grab.
        defineRightDialog = new DefineRightDialog(getContext());

        defineRightDialog.setOnItemSelectedListener(new DefineRightDialog.OnItemListener() {
            @Override
            public void onYesClick() {
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("uz_intent_order_id", selectBean.getId());
                startActivity(intent);
                // Either button posts message 3, because the grabbed order should now leave this
                // list and the counters change.
                myHandler.sendEmptyMessage(3);
            }

            @Override
            public void onCancelClick() {
                myHandler.sendEmptyMessage(3);
            }
        });
        // Title and message are fixed text; the two booleans are passed as given to
        // DefineRightDialog.
        defineRightDialog.showDialogView("抢单成功", "已抢单成功，快去查看订单联系客户吧", true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //回到主页面之前需要手动刷新
        if (requestCode == Data.DATA_INTENT_SELECT_WORKER_REQUEST && resultCode == Data.DATA_INTENT_SELECT_WORKER_RESULT) {
            myHandler.sendEmptyMessage(3);
            getData();
        }
    }

    /**
     * 加载条
     */
    public void showLoadingDialog() {
        // The isAdded check keeps the same dialog instance from being shown twice when taps come
        // in quickly.
        if (!mLoadingDialogFragment.isAdded()) {
            mLoadingDialogFragment.show(getFragmentManager(), "MyOrdersFragment");
        }
    }

    /**
     * 结束加载条
     */
    public void disMissLoadingDialog() {
        if (mLoadingDialogFragment.isAdded()) {
            // dismissAllowingStateLoss lets a network callback close the dialog even after the
            // fragment's state has been saved.
            mLoadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Turns message codes from the network callbacks into UI work on the main thread; each message
     * first stops the refresh spinner.
     */
    private class MyHandler extends android.os.Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mSwipeRefreshLayout.setRefreshing(false);//不论走哪里都需要进行刷新的关闭

            switch (msg.what) {
                case 1:

                    //需要判断当前的状态是否是空 然后进行刷新
                    if (mAdapterOrderDataList.size() == 0) {
                        // The default layout shows the empty-state image and text set in init.
                        mLinearLayoutDefault.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayoutDefault.setVisibility(View.GONE);
                    }
                    //请求回来数据的时候执行以下方法
                    mOrderAdapter.setData(mAdapterOrderDataList, mLatLngLocate);
                    break;

                case 2:
                    // Passes the "TerminalType" labels so the dialog can show equipment codes by
                    // name.
                    new NeedEquipmentDialog(getContext(),dictionary.get("TerminalType"),true).showDialogView(
                            mNeedTakeList);
                    break;


                case 3:
                    // Refetches the list and updates both the grab-order and my-order counters in
                    // MainActivity.
                    getData();
                    mActivity.getGrabOrderNum();
                    mActivity.getMyOrderNum();
                    break;

                // Data.MSG_ERO only stops the spinner, which the code above the switch already
                // did.
                case Data.MSG_ERO:
                    break;

                default:
                    Log.i(TAG, "handleMessage: default");
                    break;
            }
        }

    }
}
