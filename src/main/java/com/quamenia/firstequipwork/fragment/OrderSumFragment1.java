/*
 * Shows order summary counts in two tabbed sections and opens an order list when a nonzero count
 * is tapped. Each time the fragment resumes, or becomes visible again after its first showing, it
 * shows a loading dialog and starts three requests: totals, to-handle counts and progress counts.
 * The totals are written straight into their views. The other two responses are stored in
 * handleList and progressList, and a message to MyHandler then writes them into the count views
 * and tags each view with its category key. onClick reads that tag back and passes it as the
 * "type" extra to the activity it starts.
 */
package com.quamenia.firstequipwork.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Map;

/**
 * Acts as the click listener for every count view, so onClick tells them apart by view id.
 */
public class OrderSumFragment1 extends Fragment implements View.OnClickListener {
    private static final String TAG = "OrderFragment";

    private ImageView ivNoData;
    private TextView tvNoData;
    private TextView tvNoCompleteNum;
    private TextView tvTodayNum;
    private TextView tvHandle1;
    private TextView tvHandle2;
    private TextView tvHandle3;
    private TextView tvHandle4;
    private TextView tvHandle5;
    private TextView tvHandle6;
    private TextView tvHandle7;
    private TextView tvProgress1;
    private TextView tvProgress2;
    private TextView tvProgress3;
    private TextView tvProgress4;
    private TextView tvProgress5;
    private TextView tvProgress6;
    private TextView tvProgress7;
    private TextView tvProgress8;
    private TextView tvProgress9;
    private TextView tvProgress10;
    private MainActivity mActivity;
    private LinearLayout mLinearLayoutDefault;
    private LayoutInflater layoutInflater;
    private LoadingDialogFragment mLoadingDialogFragment;
    private SharedManager sharedManager;
    private ToastU mToast;

    private RetrofitHelper retrofitHelper;

    private TabLayout tabLayout;
    private LinearLayout llNoHandle;
    private LinearLayout llNoHandle1;
    private LinearLayout llNoHandle2;
    private LinearLayout llOrderProgress;
    private LinearLayout llOrderProgress1;
    private ScrollView scrollView;

    private MyHandler myHandler;
    /**
     * Holds the latest to-handle response, keyed by category, which MyHandler reads on message 1;
     * init sets it to an empty map and each successful response replaces it.
     */
    private Map<String, Integer> handleList;
    /**
     * Holds the latest progress response, keyed by status, which MyHandler reads on message 2.
     */
    private Map<String, Integer> progressList;
    /**
     * Maps dictionary names to code-to-label maps; init reads four named entries from it, so it
     * must contain those names or those fields end up null.
     */
    private Map<String, Map<String, String>> dictionary;
    private Map<String, String> handleTypes;
    private Map<String, String> handleTypeSubs;
    private Map<String, String> orderNodeNexts;
    private Map<String, String> orderStatuss;
    private String strMessage;
    /**
     * Lets setUserVisibleHint skip its first visible call, since onResume already loads data when
     * the fragment first appears.
     */
    private boolean isFirstVisible = true;

    /**
     * Without a dictionary, init reads the saved one when the view is created.
     */
    public OrderSumFragment1() {
    }

    /**
     * Keeps the given dictionary so init does not need to read the saved copy.
     */
    public OrderSumFragment1(Map<String, Map<String, String>> dictionary) {
        this.dictionary = dictionary;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and listeners are wired here, before the view is returned, because onResume and
        // the tab listener use those fields right after.
        View view = inflater.inflate(R.layout.fragment_orders_sum1, container, false);
        init(view);
        setEventListener();
        return view;
    }

    /**
     * Reloads every time the fragment resumes, so returning from a list activity refreshes the
     * counts.
     */
    @Override
    public void onResume() {
        super.onResume();
        showLoadingDialog();
        getAllData();
    }

    /**
     * @param isVisibleToUser ：true：当前Fragment可见     false：当前Fragment不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible triggers work; the first visible call just clears the flag, and
        // every later one reloads the same way onResume does.
        if (isVisibleToUser) {
            if (isFirstVisible) {    // 是否第一次加载
                isFirstVisible = false;
            } else {
                showLoadingDialog();
                getAllData();
            }
        }
    }

    /**
     * Binds every view, loads the dictionary if none was given, creates the helpers, and opens
     * with the to-handle section visible and the progress section hidden, which matches the
     * behaviour of tab positions other than 1.
     */
    private void init(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        mLinearLayoutDefault = view.findViewById(R.id.ll_fragment_order_default);
        ivNoData = view.findViewById(R.id.iv_no_data);
        tvNoData = view.findViewById(R.id.tv_no_data);
        tvNoCompleteNum = view.findViewById(R.id.tv_no_complete);
        tvTodayNum = view.findViewById(R.id.tv_today_complete);
        tabLayout = view.findViewById(R.id.tablayout_sum);
        llNoHandle = view.findViewById(R.id.ll_need_handle);
        llNoHandle1 = view.findViewById(R.id.ll_need_handle_1);
        llNoHandle2 = view.findViewById(R.id.ll_need_handle_2);
        llOrderProgress = view.findViewById(R.id.ll_orders_progress);
        llOrderProgress1 = view.findViewById(R.id.ll_orders_progress1);
        tvHandle1 = view.findViewById(R.id.tv_right_handle_1);
        tvHandle2 = view.findViewById(R.id.tv_right_handle_2);
        tvHandle3 = view.findViewById(R.id.tv_right_handle_3);
        tvHandle4 = view.findViewById(R.id.tv_right_handle_4);
        tvHandle5 = view.findViewById(R.id.tv_right_handle_5);
        tvHandle6 = view.findViewById(R.id.tv_right_handle_6);
        tvHandle7 = view.findViewById(R.id.tv_right_handle_7);

        tvProgress1 = view.findViewById(R.id.tv_right_progress_1);
        tvProgress2 = view.findViewById(R.id.tv_right_progress_2);
        tvProgress3 = view.findViewById(R.id.tv_right_progress_3);
        tvProgress4 = view.findViewById(R.id.tv_right_progress_4);
        tvProgress5 = view.findViewById(R.id.tv_right_progress_5);
        tvProgress6 = view.findViewById(R.id.tv_right_progress_6);
        tvProgress7 = view.findViewById(R.id.tv_right_progress_7);
        tvProgress8 = view.findViewById(R.id.tv_right_progress_8);
        tvProgress9 = view.findViewById(R.id.tv_right_progress_9);

        mActivity = (MainActivity) getActivity();
        retrofitHelper = new RetrofitHelper(getActivity());
        sharedManager = SharedManager.getPreferences(getActivity());
        // A fragment that the system restores has no dictionary, so it reads the saved one.
        if (dictionary == null) {
            dictionary = sharedManager.getMap("data_dictionary");
        }
        myHandler = new MyHandler();
        mLoadingDialogFragment = new LoadingDialogFragment();
        mToast = new ToastU(getContext());
        layoutInflater = LayoutInflater.from(getContext());
        // Each of these lookups returns null if the dictionary lacks that name; a null dictionary
        // itself would throw on the first get.
        handleTypes = dictionary.get("Order2HandleType");
        handleTypeSubs = dictionary.get("Order2HandleTypeSub");
        orderNodeNexts = dictionary.get("OrderNodeNext");
        orderStatuss = dictionary.get("OrderStatus");

        scrollView.setVisibility(View.VISIBLE);
        mLinearLayoutDefault.setVisibility(View.GONE);
        llNoHandle.setVisibility(View.VISIBLE);
        llNoHandle1.setVisibility(View.VISIBLE);
        llNoHandle2.setVisibility(View.VISIBLE);
        llOrderProgress.setVisibility(View.GONE);
        llOrderProgress1.setVisibility(View.GONE);

        // Both maps start empty so they are never null before the first response arrives.
        handleList = new HashMap<>();
        progressList = new HashMap<>();
    }

    /**
     * The tab listener and the click listener must be set after init, because both use the views
     * that init binds.
     */
    private void setEventListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 1 shows the progress section and hides the to-handle section; any other
                // position does the reverse, so only one section is visible at a time.
                if (tab.getPosition() == 1) {
                    llNoHandle.setVisibility(View.GONE);
                    llNoHandle1.setVisibility(View.GONE);
                    llNoHandle2.setVisibility(View.GONE);
                    llOrderProgress.setVisibility(View.VISIBLE);
                    llOrderProgress1.setVisibility(View.VISIBLE);
                } else {
                    llNoHandle.setVisibility(View.VISIBLE);
                    llNoHandle1.setVisibility(View.VISIBLE);
                    llNoHandle2.setVisibility(View.VISIBLE);
                    llOrderProgress.setVisibility(View.GONE);
                    llOrderProgress1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tvHandle1.setOnClickListener(this);
        tvHandle2.setOnClickListener(this);
        tvHandle3.setOnClickListener(this);
        tvHandle4.setOnClickListener(this);
        tvHandle5.setOnClickListener(this);
        tvHandle6.setOnClickListener(this);
        tvHandle7.setOnClickListener(this);
        tvProgress1.setOnClickListener(this);
        tvProgress2.setOnClickListener(this);
        tvProgress3.setOnClickListener(this);
        tvProgress4.setOnClickListener(this);
        tvProgress5.setOnClickListener(this);
        tvProgress6.setOnClickListener(this);
        tvProgress7.setOnClickListener(this);
        tvProgress8.setOnClickListener(this);
        tvProgress9.setOnClickListener(this);
    }

    /**
     * Starts three independent requests without waiting for any of them, so their responses may
     * arrive in any order.
     */
    private void getAllData() {
        getTotalData();
        getToHanlerData();
        getOrderProgressData();
    }

    /**
     * Fills the two headline counts from the totals response, which is handled on the main thread.
     */
    private void getTotalData() {
        retrofitHelper.getTotalOrderData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Integer>>() {
                    @Override
                    protected void onSuccees(BaseEntity<Map<String, Integer>> valueMap) throws Exception {
                        // Each of the three requests closes the shared dialog when it ends, so it
                        // closes when the first one finishes, not the last.
                        disMissLoadingDialog();
                        if (valueMap.isSuccess()) {
                            Integer noFinishNum = valueMap.getData().get("needFinishNum");
                            Integer todayFinishNum = valueMap.getData().get("todayFinishNum");
                            // A missing key leaves the previous text in place rather than showing
                            // null.
                            if (noFinishNum != null) {
                                tvNoCompleteNum.setText(valueMap.getData().get("needFinishNum") + "");
                            }
                            if (todayFinishNum != null) {
                                tvTodayNum.setText(valueMap.getData().get("todayFinishNum") + "");
                            }
                        } else {
                            // A reply the server marks as unsuccessful shows its message and
                            // leaves every view unchanged.
                            mToast.showToast(valueMap.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Stores the to-handle counts and asks MyHandler to draw them with message 1.
     */
    private void getToHanlerData() {
        retrofitHelper.getToHandleData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Integer>>() {
                    @Override
                    protected void onSuccees(BaseEntity<Map<String, Integer>> valueMap) throws Exception {
                        disMissLoadingDialog();
                        if (valueMap.isSuccess()) {
                            // The map is replaced whole; keys missing from the new response are
                            // shown as zero because MyHandler resets all views before filling
                            // them.
                            handleList = valueMap.getData();
                            // The handler runs the drawing on a later pass of the main loop, after
                            // this callback returns.
                            myHandler.sendEmptyMessage(1);
                        } else {
                            mToast.showToast(valueMap.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Stores the progress counts and asks MyHandler to draw them with message 2.
     */
    private void getOrderProgressData() {
        retrofitHelper.getOrderProgressData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, Integer>>() {
                    @Override
                    protected void onSuccees(BaseEntity<Map<String, Integer>> valueMap) throws Exception {
                        disMissLoadingDialog();
                        if (valueMap.isSuccess()) {
                            progressList = valueMap.getData();
                            myHandler.sendEmptyMessage(2);
                        } else {
                            mToast.showToast(valueMap.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkErr) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    /**
     * Opens a list for one category only when its count is above zero; otherwise it shows a short
     * notice.
     */
    private void setOnClickItem(TextView textView, int type, String operation) {
        // The count is parsed from the text on screen, so a view holding "3" opens the list and
        // one holding "0" shows the notice.
        if ((Integer.parseInt(textView.getText().toString()) > 0)) {
            Intent intent;
            // Type 1 opens SumOrdersActivity; type 0 and any other value open
            // SumHandleOrdersActivity.
            if (type == 0) {
                intent = new Intent(getActivity(), SumHandleOrdersActivity.class);
            } else if (type == 1) {
                intent = new Intent(getActivity(), SumOrdersActivity.class);
            } else {
                intent = new Intent(getActivity(), SumHandleOrdersActivity.class);
            }
            // The operation is the view's tag, which MyHandler sets, for example "CALLTIMEOUT" for
            // tvHandle3; before the first drawing the tag is null.
            intent.putExtra("type", operation);
            startActivity(intent);
        } else {
            mToast.showToast("暂无单据");
        }
    }

    /**
     * The seven handle views map to type 0 and the nine progress views to type 1; each passes its
     * own tag as the operation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right_handle_1:
            case R.id.tv_right_handle_2:
            case R.id.tv_right_handle_3:
            case R.id.tv_right_handle_4:
            case R.id.tv_right_handle_5:
            case R.id.tv_right_handle_6:
            case R.id.tv_right_handle_7:
                setOnClickItem((TextView) view, 0, (String) view.getTag());
                break;
            case R.id.tv_right_progress_1:
            case R.id.tv_right_progress_2:
            case R.id.tv_right_progress_3:
            case R.id.tv_right_progress_4:
            case R.id.tv_right_progress_5:
            case R.id.tv_right_progress_6:
            case R.id.tv_right_progress_7:
            case R.id.tv_right_progress_8:
            case R.id.tv_right_progress_9:
                setOnClickItem((TextView) view, 1, (String) view.getTag());
                break;
        }
    }

    /**
     * The isAdded check stops the same dialog from being shown twice when a reload starts while it
     * is still open.
     */
    public void showLoadingDialog() {
        if (!mLoadingDialogFragment.isAdded()) {
            // Uses the tag "MyOrdersFragment" for the dialog.
            mLoadingDialogFragment.show(getFragmentManager(), "MyOrdersFragment");
        }
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even if a response arrives after the
     * fragment's state has been saved.
     */
    public void disMissLoadingDialog() {
        if (mLoadingDialogFragment.isAdded()) {
            mLoadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Turns stored responses into text on the count views; message 1 draws handleList and message
     * 2 draws progressList.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Data.MSG_ERO is accepted and ignored.
                case Data.MSG_ERO:
                    break;
                case 1:     // 待处理页面各部分展示
                    // Sums six feedback keys into one count; for example APPLYREVISE=2 and
                    // ERRORINFO=3 with the other four absent gives 5 on tvHandle7.
                    int feedback = 0;
                    // All seven views are reset to zero first, so a category missing from this
                    // response does not keep an older count.
                    tvHandle1.setText("0");
                    tvHandle2.setText("0");
                    tvHandle3.setText("0");
                    tvHandle4.setText("0");
                    tvHandle5.setText("0");
                    tvHandle6.setText("0");
                    tvHandle7.setText("0");
                    for (String key : handleList.keySet()) {
                        // Null values are skipped, so the arithmetic below never unboxes null;
                        // keys that match none of the names are ignored.
                        if (handleList.get(key) != null) {
                            if (key.equals("DISPATCHTIMEOUT")) {
                                tvHandle1.setText(handleList.get(key) + "");
                            } else if (key.equals("ENGINEERCANCEL")) {
                                tvHandle2.setText(handleList.get(key) + "");
                            } else if (key.equals("CALLTIMEOUT")) {
                                tvHandle3.setText(handleList.get(key) + "");
                            } else if (key.equals("CHECKTIMEOUT")) {
                                tvHandle4.setText(handleList.get(key) + "");
                            } else if (key.equals("FINISHTIMEOUT")) {
                                tvHandle5.setText(handleList.get(key) + "");
                            } else if (key.equals("RECTIFICATIONTIMEOUT")) {
                                tvHandle6.setText(handleList.get(key) + "");
                            } else if (key.equals("APPLYREVISE")
                                    || key.equals("ERRORINFO")
                                    || key.equals("CANCELORDER")
                                    || key.equals("REPAIRECHANGE")
                                    || key.equals("REPAIREPLUS")
                                    || key.equals("APPLYVAIN"))
                                feedback += handleList.get(key);
                        }
                    }
                    tvHandle7.setText(feedback + "");
                    // The tags are set after each drawing and are the operation values onClick
                    // passes on; tvHandle7 gets "FEEDBACK", which stands for the six summed keys.
                    tvHandle1.setTag("DISPATCHTIMEOUT");
                    tvHandle2.setTag("ENGINEERCANCEL");
                    tvHandle3.setTag("CALLTIMEOUT");
                    tvHandle4.setTag("CHECKTIMEOUT");
                    tvHandle5.setTag("FINISHTIMEOUT");
                    tvHandle6.setTag("RECTIFICATIONTIMEOUT");
                    tvHandle7.setTag("FEEDBACK");
                    break;
                case 2:     // 订单进度页面各部分展示
                    // Every progress view is reset to zero for the same reason as the handle views
                    // above.
                    tvProgress1.setText("0");
                    tvProgress2.setText("0");
                    tvProgress3.setText("0");
                    tvProgress4.setText("0");
                    tvProgress5.setText("0");
                    tvProgress6.setText("0");
                    tvProgress7.setText("0");
                    tvProgress8.setText("0");
                    tvProgress9.setText("0");
                    for (String key : progressList.keySet()) {
                        // Empty or null keys are skipped before any comparison, and each of the
                        // nine status keys fills one view in order from tvProgress1 to
                        // tvProgress9.
                        if (!TextUtils.isEmpty(key)) {
                            if (progressList.get(key) != null) {
                                if (key.equals("TODISPATCH"))
                                    tvProgress1.setText(progressList.get(key) + "");
                                else if (key.equals("STAFFCANCEL"))
                                    tvProgress2.setText(progressList.get(key) + "");
                                else if (key.equals("HANG"))
                                    tvProgress3.setText(progressList.get(key) + "");
                                else if (key.equals("DISPATCH"))
                                    tvProgress4.setText(progressList.get(key) + "");
                                else if (key.equals("CALL"))
                                    tvProgress5.setText(progressList.get(key) + "");
                                else if (key.equals("LEAVE"))
                                    tvProgress6.setText(progressList.get(key) + "");
                                else if (key.equals("CHECKIN"))
                                    tvProgress7.setText(progressList.get(key) + "");
                                else if (key.equals("START"))
                                    tvProgress8.setText(progressList.get(key) + "");
                                else if (key.equals("STAFFFINISH"))
                                    tvProgress9.setText(progressList.get(key) + "");
                            }
                        }
                    }
                    // As with the handle views, these tags become the "type" extra once a progress
                    // count is tapped.
                    tvProgress1.setTag("TODISPATCH");
                    tvProgress2.setTag("STAFFCANCEL");
                    tvProgress3.setTag("HANG");
                    tvProgress4.setTag("DISPATCH");
                    tvProgress5.setTag("CALL");
                    tvProgress6.setTag("LEAVE");
                    tvProgress7.setTag("CHECKIN");
                    tvProgress8.setTag("START");
                    tvProgress9.setTag("STAFFFINISH");
                    break;
                // Any other message code is only logged.
                default:
                    Log.i(TAG, "handleMessage: default");
                    break;
            }
        }
    }
}
