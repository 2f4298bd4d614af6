/*
 * Shows a pull-to-refresh, paged list of finished orders fetched from the server. A null cursor
 * requests the first page; this happens on every onResume and on each pull gesture. Scrolling to
 * the bottom requests the next page, using the finish time of the last loaded order as the cursor.
 * Network callbacks update the shared orderList and isLast on the main thread, then post messages
 * to MyHandler. MyHandler refreshes the adapter, or runs delayed message chains that end by
 * setting addAble back to true so paging can fire again.
 */
package com.quamenia.firstequipwork.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.adapter.HistoryOrdersAdapter;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.HistoryOrdersModel;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryOrdersActivity extends BaseActivity{
    private final String TAG = "HistoryOrdersActivity";
    private LinearLayout mLinearLayoutDefault;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;

    /**
     * Gate for load-more. It is cleared when a next-page request or the end-of-list chain starts,
     * and set true again by message 1 or 4, so a burst of scroll events triggers at most one
     * action.
     */
    private boolean addAble = true;
    /**
     * Set true only when a next-page response has no items. It is reset by every first-page load,
     * so pulling to refresh re-enables paging.
     */
    private boolean isLast = false;
    /**
     * Handler delays in milliseconds. Reaching the end waits 2000, then 1000, then a fixed 200
     * before addAble returns, 3200 ms in all. After an error the wait is 3000 + 200.
     */
    private static final int DELAY_LAST = 2000;
    private static final int DELAY_GONE = 1000;
    private static final int DELAY_ERROR = 3000;

    private HistoryOrdersAdapter historyOrdersAdapter;
    private List<HistoryOrdersModel> orderList;
    /**
     * Read from shared preferences under the same "data_dictionary" key that LoginActivity writes
     * after a successful login.
     */
    private Map<String, Map<String,String>> dictionary;

    private SharedManager sharedManager;
    private RetrofitHelper retrofitHelper;
    private MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        initVeiws();
        setEventListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so the list is reloaded from the first page and any
        // appended pages are dropped.
        getHistoryOrderData(null);
    }

    private void initVeiws(){
        setTitleBackButtonVisibilite(true);
        setTitleText("\u5386\u53f2\u5b8c\u6210\u8ba2\u5355");

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_fragment_worker_handled);
        mListView = findViewById(R.id.lv_order_list_history);
        mLinearLayoutDefault = findViewById(R.id.ll_history_order_default);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));

        sharedManager = SharedManager.getPreferences(this);
        retrofitHelper = new RetrofitHelper(this);
        myHandler = new MyHandler();

        dictionary = sharedManager.getMap("data_dictionary");

        orderList = new ArrayList<>();
        // The adapter is built over the same list instance that the network callbacks clear and
        // append to.
        historyOrdersAdapter = new HistoryOrdersAdapter(this, orderList, dictionary, getToast());

        mListView.setAdapter(historyOrdersAdapter);
    }

    private void setEventListener(){
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHistoryOrderData(null);
            }
        });
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Tells SwipeRefreshLayout whether the list can still scroll up. The pull gesture
                // only starts a refresh when the first row is fully at the top. An empty list
                // returns false, so a refresh is always possible.
                return mListView.getChildCount() > 0 &&
                        (mListView.getFirstVisiblePosition() > 0
                                || mListView.getChildAt(0).getTop() < mListView.getPaddingTop());
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount < 0) {
                    return;
                }
                // When every item fits on one screen no further page is requested, so a short
                // first page never triggers paging through scrolling.
                if (totalItemCount == visibleItemCount) {
                    // 一屏显示完所有，不做任何操作
                    return;
                }

                // The last row is visible when first + visible equals total. For example, with 20
                // items, first visible index 15 and 5 visible rows, 15 + 5 = 20.
                if (totalItemCount == (firstVisibleItem + visibleItemCount) && addAble) {
                    // Skips while any request is running, since getHistoryOrderData turns the
                    // spinner on before it sends.
                    if(!mSwipeRefreshLayout.isRefreshing()) {
                        addAble = false;
                        if(isLast){
                            // No request is sent at the end of the list. Message 2 arrives after
                            // 2000 ms and starts the chain 2 → 3 → 4 that restores addAble.
                            myHandler.sendEmptyMessageDelayed(2, DELAY_LAST);
                        }else{
                            getHistoryOrderData(orderList.get(orderList.size() - 1).getFinishTime());
                        }
                    }
                }
            }
        });
    }

    /**
     * An empty or null finishTime means the first page. Any other value is the paging cursor taken
     * from the last item.
     */
    private void getHistoryOrderData(String finishTime){
        mSwipeRefreshLayout.setRefreshing(true);

        retrofitHelper.getHistoryFinishOrder(finishTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<HistoryOrdersModel>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<HistoryOrdersModel>> baseEntity) throws Exception {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if(baseEntity.isSuccess()) {
                            // The first page replaces the list contents instead of appending to
                            // them.
                            if(TextUtils.isEmpty(finishTime)) {     //第一页
                                orderList.clear();
                                isLast = false;
                                if(baseEntity.getData() != null && baseEntity.getData().size() > 0) { //有数据
                                    orderList.addAll(baseEntity.getData());
                                }
                            }else{  //下一页
                                if(baseEntity.getData() != null && baseEntity.getData().size() > 0){
                                    orderList.addAll(baseEntity.getData());
                                }
                                // A null or empty next page marks the end, so further bottom
                                // scrolls only run the delay chain.
                                isLast = baseEntity.getData() == null || baseEntity.getData().size() == 0;
                            }
                            myHandler.sendEmptyMessage(1);
                        }else{  //请求失败
                            showToast(baseEntity.getMsg());
                            // On failure addAble stays false until the 3000 + 200 ms chain reaches
                            // message 4.
                            myHandler.sendEmptyMessage(Data.MSG_ERO);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        mSwipeRefreshLayout.setRefreshing(false);
                        showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01");
                        myHandler.sendEmptyMessage(Data.MSG_ERO);
                    }
                });
    }

    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner is stopped for every message, including the delayed chain steps.
            mSwipeRefreshLayout.setRefreshing(false);
            switch (msg.what){
                case 1:     //数据加载成功
                    // Shows the placeholder layout when nothing has loaded, and hides it
                    // otherwise.
                    if(orderList.size() == 0){
                        mLinearLayoutDefault.setVisibility(View.VISIBLE);
                    }else{
                        mLinearLayoutDefault.setVisibility(View.GONE);
                    }
                    historyOrdersAdapter.setData(orderList);
                    addAble = true;
                    break;

                case 2:
                    myHandler.sendEmptyMessageDelayed(3, DELAY_GONE);
                    break;

                case Data.MSG_ERO:
                    myHandler.sendEmptyMessageDelayed(3, DELAY_ERROR);
                    break;

                case 3:
                    myHandler.sendEmptyMessageDelayed(4, 200);
                    break;

                case 4:    //将添加按钮可用状态解放
                    addAble = true;
                    break;

                default:
                    Log.i(TAG, "handleMessage: default-->" + msg.what);
                    break;
            }
        }
    }
}
