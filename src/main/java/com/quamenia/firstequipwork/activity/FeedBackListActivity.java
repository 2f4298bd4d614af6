/*
 * Shows the feedback records of one order, whose id comes from the launching intent, in a
 * pull-to-refresh list. Every onResume and every pull-down calls getOrderData, which fetches the
 * records, stores them in orderListAll and posts message 1 to MyHandler. The handler folds that
 * flat list into FeedBackBeanTogether rows held in orderList, the list the adapter was built on,
 * and then notifies the adapter. A scroll listener and handler messages 2 to 4 gate bottom-of-list
 * reloading through the addAble flag. Network callbacks are observed on the main thread and the
 * handler is created there, so the shared fields are only touched on that thread.
 */
package com.quamenia.firstequipwork.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.adapter.FeedBackListAdapter;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.FeedBackBean;
import com.quamenia.firstequipwork.bean.FeedBackBeanTogether;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeedBackListActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private LinearLayout mLinearLayoutDefault;
    private SharedManager sharedManager;
    private RetrofitHelper retrofitHelper;
    /**
     * Raw records from the last successful response; the whole reference is replaced on each load,
     * not appended to.
     */
    private List<FeedBackBean> orderListAll;
    /**
     * Paired rows shown by the list; this same instance was handed to the adapter, so it is
     * cleared and refilled in place rather than reassigned.
     */
    private List<FeedBackBeanTogether> orderList;
    private FeedBackListAdapter mAdapter;
    /**
     * Falls back to 0L when the intent carries no order id.
     */
    private Long orderId;

    private final String TAG = "HistoryOrdersActivity";
    private MyHandler myHandler;
    private static final int DELAY_GONE = 1000;  // 关闭依次
    private static final int DELAY_LAST = 2000;  // 最后刷新时间
    private static final int DELAY_ERROR = 3000; // 错误超时退出时间
    /**
     * Cleared when the list reaches its bottom while no refresh is running; only handler message 4
     * sets it back to true.
     */
    private boolean addAble = true;
    /**
     * Read by the scroll listener; when true, reaching the bottom posts message 2 after
     * DELAY_LAST.
     */
    private boolean isLast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back_list);
        initVeiws();
        setEventListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means returning from another screen also refreshes the records.
        getOrderData();
    }

    /**
     * Function: 初始化控件
     */
    private void initVeiws() {
        mSwipeRefreshLayout = findViewById(R.id.srl_fragment_worker_handled);
        mListView = findViewById(R.id.lv_order_list_history);
        mLinearLayoutDefault = findViewById(R.id.ll_history_order_default);
        //设置圆圈下拉框颜色
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        setTitleBackButtonVisibilite(true);
        setTitleText("订单反馈记录");
        orderId = getIntent().getLongExtra("uz_intent_order_id", 0L);
        orderList = new ArrayList<>();
        orderListAll = new ArrayList<>();
        sharedManager = SharedManager.getPreferences(this);
        retrofitHelper = RetrofitHelper.getInstance(this);
        myHandler = new MyHandler();

        // Passed to the adapter as a raw Map read from the stored "data_dictionary" preference.
        Map dataDictionary = sharedManager.getMap("data_dictionary");
        mAdapter = new FeedBackListAdapter(FeedBackListActivity.this, orderList, dataDictionary);
        mListView.setAdapter(mAdapter);

    }

    /**
     * Function: 各种监听事件
     */
    private void setEventListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrderData();
            }
        });

        // 判断Listview的可见状态
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Returns true when the list is not at its very top, either because row 0 is
                // scrolled off or because the first child sits above the top padding, so the
                // pull-to-refresh gesture only starts at the top; an empty list returns false.
                return mListView.getChildCount() > 0 && (mListView.getFirstVisiblePosition() > 0
                        || mListView.getChildAt(0).getTop() < mListView.getPaddingTop());
            }
        });

        // 监听滑动到底部去刷新
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount < 0)
                    return;
                // A list that fits on one screen is never treated as reaching the bottom.
                if (totalItemCount == visibleItemCount)
                    return;
                // Example: 10 rows with the first visible at index 6 and 4 visible gives 6 + 4 =
                // 10, which counts as the bottom.
                if (totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    if (addAble && !mSwipeRefreshLayout.isRefreshing()) {
                        addAble = false;
                        if (isLast) {
                            myHandler.sendEmptyMessageDelayed(2, DELAY_LAST);
                        }
                    }
                }
            }
        });

    }

    /**
     * Function: 获取网络数据
     */
    private void getOrderData() {
        // The spinner is also shown for loads not started by a pull; both callbacks below turn it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);
        retrofitHelper.getFeedBackRecord(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<FeedBackBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<FeedBackBean>> feedBackBaseEntity) throws Exception {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (feedBackBaseEntity.isSuccess()) {
                            orderListAll = feedBackBaseEntity.getData();
                            // The rows are rebuilt in the handler rather than here, so the list
                            // update goes through the same message path as the other handler
                            // steps.
                            myHandler.sendEmptyMessage(1);

                        } else {
                            showToast(feedBackBaseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }


    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // An empty response shows the placeholder view instead of the list.
                    if (orderListAll.size() == 0) {
                        mLinearLayoutDefault.setVisibility(View.VISIBLE);
                    } else {
                        mLinearLayoutDefault.setVisibility(View.GONE);
                        orderList.clear();
                        FeedBackBeanTogether feedBackBeanTogether;
                        // Record 2i fills the first half of a row and record 2i+1 the second, in
                        // the argument order of the eleven-argument constructor. With 4 records
                        // this gives rows (0,1) and (2,3).
                        if (orderListAll.size() % 2 == 0) {
                            for (int i=0; i< orderListAll.size()/2; i++) {
                                feedBackBeanTogether = new FeedBackBeanTogether(orderListAll.get(2 * i).getOperate(),
                                        orderListAll.get(2 * i).getReason(),
                                        orderListAll.get(2 * i).getReviseTime(),
                                        orderListAll.get(2 * i).getRemark(),
                                        orderListAll.get(2 * i + 1).getOperate(),
                                        orderListAll.get(2 * i + 1).getReviseTime(),
                                        orderListAll.get(2 * i + 1).getReason(),
                                        orderListAll.get(2 * i + 1).getRemark(),
                                        orderListAll.get(2 * i + 1).getOperator(),
                                        orderListAll.get(2 * i + 1).getOperatorPhone(),
                                        orderListAll.get(2 * i + 1).getRemark());
                                orderList.add(feedBackBeanTogether);
                            }
                        } else {
                            // With an odd count such as 5, (5-1)/2 = 2 pairs are built, (0,1) and
                            // (2,3), and record 4 is left for the single row below.
                            for (int i=0; i< (orderListAll.size()-1)/2; i++) {
                                feedBackBeanTogether = new FeedBackBeanTogether(orderListAll.get(2 * i).getOperate(),
                                        orderListAll.get(2 * i).getReason(),
                                        orderListAll.get(2 * i).getReviseTime(),
                                        orderListAll.get(2 * i).getRemark(),
                                        orderListAll.get(2 * i + 1).getOperate(),
                                        orderListAll.get(2 * i + 1).getReviseTime(),
                                        orderListAll.get(2 * i + 1).getReason(),
                                        orderListAll.get(2 * i + 1).getRemark(),
                                        orderListAll.get(2 * i + 1).getOperator(),
                                        orderListAll.get(2 * i + 1).getOperatorPhone(),
                                        orderListAll.get(2 * i + 1).getRemark());
                                orderList.add(feedBackBeanTogether);
                            }
                            // The unpaired last record uses getDescription rather than getRemark
                            // and the five-argument constructor, with "default" as its last value.
                            feedBackBeanTogether = new FeedBackBeanTogether(orderListAll.get(orderListAll.size()-1).getOperate(),
                                    orderListAll.get(orderListAll.size()-1).getReason(),
                                    orderListAll.get(orderListAll.size()-1).getReviseTime(),
                                    orderListAll.get(orderListAll.size()-1).getDescription(),
                                    "default");
                            orderList.add(feedBackBeanTogether);
                        }
                    }
                    // Runs in the empty case as well, so the adapter always redraws from
                    // orderList.
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Message 2 arrives DELAY_LAST (2000 ms) after the bottom is reached and waits
                    // another 1000 ms before message 3.
                    myHandler.sendEmptyMessageDelayed(3, DELAY_GONE);
                    break;
                case 3:
                    // Message 3 waits DELAY_GONE / 5 = 200 ms before message 4 re-enables bottom
                    // loading, so about 3.2 s pass in total after message 2 is posted.
                    myHandler.sendEmptyMessageDelayed(4, DELAY_GONE / 5);
                    break;
                case 4:
                    addAble = true;
                    break;
                case Data.MSG_ERO:
                    // The error path waits DELAY_ERROR (3000 ms) and then joins the same 3 to 4
                    // chain.
                    myHandler.sendEmptyMessageDelayed(3, DELAY_ERROR);
                    break;
                default:
                    // Unknown message codes are only logged.
                    Log.i(TAG, "handleMessage: default-->" + msg.what);
                    break;
            }
        }
    }

}
