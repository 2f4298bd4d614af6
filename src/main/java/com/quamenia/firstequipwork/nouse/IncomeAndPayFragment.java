/*
 * Fragment shown inside WalletActivity that lists income and payment entries in a ListView wrapped
 * by a SwipeRefreshLayout. onCreateView inflates the layout, then init binds the views, attaches
 * an IncomeAndPayAdapter, keeps the host activity and reads the token and account from
 * SharedManager. setEventListener then installs the refresh listener and the scroll-up check. A
 * main-thread Handler stops the refresh spinner for every message it receives.
 */
package com.quamenia.firstequipwork.nouse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.RetrofitHelper;

public class IncomeAndPayFragment extends Fragment {

    private static final String TAG = "OrderFragment";
    private WalletActivity mActivity;
    private ListView mListView;
    private IncomeAndPayAdapter mOrderAdapter;
    //网络请求相关
    private RetrofitHelper mNetworkManager;
    //缓存
    private SharedManager mSharedpreferenceManager;
    private MyHandler myHandler;
    /**
     * Set only by the one-argument constructor; when the system re-creates the fragment it uses
     * the no-argument constructor, so the value falls back to 0.
     */
    private int flag;
    //缓存获取相关
    private String token;
    private int eid;
    private String name;
    private String userName;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mLinearLayoutDefault;
    private String strMessage;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public IncomeAndPayFragment() {
    }

    public IncomeAndPayFragment(int flag) {
        this.flag = flag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        //初始化视图
        init(view);
        //设置事件监听
        setEventListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 初始化
     */
    private void init(View view) {
        //初始化视图控件
        mSwipeRefreshLayout = view.findViewById(R.id.srl_fragment_worker_order);
        mLinearLayoutDefault = view.findViewById(R.id.ll_fragment_order_default);
        mListView = view.findViewById(R.id.lv_fragment_worker_order);
        //设置刷新颜色
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        //设置适配器
        mOrderAdapter = new IncomeAndPayAdapter(getContext());
        mListView.setAdapter(mOrderAdapter);
        //初始化活动的成员变量
        mActivity = (WalletActivity) getActivity();
        //初始化数据的获取
        mNetworkManager = new RetrofitHelper(getActivity());
        myHandler = new MyHandler();
        mSharedpreferenceManager = SharedManager.getPreferences(getActivity());
        // Token and account are read once, when the view is created, and are not refreshed
        // afterwards.
        token = mSharedpreferenceManager.getToken();
        userName = mSharedpreferenceManager.getAccount();
    }

    /**
     * 设置事件监听
     */
    private void setEventListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        mSwipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // 这里是判断是否listview滚到顶部
                return mListView.getChildCount() > 0 && (mListView.getFirstVisiblePosition() > 0 || mListView.getChildAt(0)
                        .getTop() < mListView.getPaddingTop());
            }
        });
    }


    /**
     * 针对UI的Handler
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The spinner is stopped before the switch, so any message, handled or not, ends the
            // refresh animation.
            mSwipeRefreshLayout.setRefreshing(false);
            switch (message.what) {
                case 1:
                    break;
                case 2:
                    break;
                case Data.MSG_ERO:
                    break;
                default:
                    Log.i(TAG, "handleMessage: default");
            }
        }
    }

}
