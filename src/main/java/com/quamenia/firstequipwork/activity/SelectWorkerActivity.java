/*
 * Lets the user pick a technician for one order and dispatch the order to them, or take it
 * themselves. The order id comes from the launching intent; getWorkerListData fetches the staff
 * list for that order, optionally filtered by a search term, and feeds it to the adapter. Tapping
 * a row keeps at most one row selected and mirrors it in tvSelect, selectId and jobNoChoice. Any
 * of three actions (self, pend, dialog confirm) ends in pendOrder. pendOrder's result reaches
 * MyHandler, which puts a boolean into the launching intent, sets the result and finishes; a
 * refusal from the server only shows its message and keeps the screen open.
 */
package com.quamenia.firstequipwork.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.adapter.SelcetWorkerAdapter;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.StuffBean;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.dialog.SelectWorkerDialog;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.ToastU;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类的说明：选择技师界面
 */
public class SelectWorkerActivity extends BaseActivity {
    private static final String TAG = "SelectWorkerActivity";
    private LinearLayout mLinearLayoutDefault;
    /**
     * 接收父类传入的参数intent
     */
    private Intent mIntent;
    /**
     * 展示提示信息
     */
    private String mStringMessage = "";
    private SharedManager sharedManager;
    /**
     * 搜索技师
     */
    private EditText mEditTextSearch;
    /**
     * 放大镜图标
     */
    private ImageView mImageViewSearch;

    /**
     * 展示带搜索条件的技师列表
     */
    private ListView mListView;
    /**
     * 技师列表适配器
     */
    private SelcetWorkerAdapter mSelectWorkerAdapter;
    /**
     * 技师列表数据
     */
    private List<StuffBean> mSelectWorkerDataList;
    /**
     * 自己接单
     */
    private Button mButtonSelf;
    /**
     * 派单
     */
    private Button mButtonPend;
    /**
     * 网络请求管理
     */
    private RetrofitHelper retrofitHelper;
    //技术人员类型
    private Map<String, String> staffTypes;
    private Map<String, String> terminalTypes;
    /**
     *当前选择的技师id
     */
    private Long selectId;
    private String jobNo;
    private ToastU mToast;
    private Long orderId;
    private  LinearLayout llButton ;
    private TextView tvSelect;
    private String jobNoChoice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_worker);
        initView();
        setEventListener();
    }
    /**
     * 初始化布局
     */
    private void initView() {
        setTitleText("选择技师");
        mIntent = getIntent();
        // A missing extra yields 0, which is still sent as the order id to both the list and the
        // dispatch requests.
        orderId = mIntent.getLongExtra("uz_intent_order_id",00);
        sharedManager = SharedManager.getPreferences(this);
        retrofitHelper = RetrofitHelper.getInstance(this);
        // Created here, before setEventListener registers the click handlers that post to it; the
        // no-argument Handler binds to the looper of the creating thread, here the main thread.
        myHandler = new MyHandler();
        mToast =  ToastU.getInstance(this);
        //初始化技术人员类型
        Map dictionary = sharedManager.getMap("data_dictionary");
        // Both maps translate type codes into display names; staffTypes goes to the adapter and
        // the detail dialog, terminalTypes only to the dialog.
        staffTypes = (Map) dictionary.get("StaffType");
        terminalTypes = (Map) dictionary.get("TerminalType");
        tvSelect = (TextView) findViewById(R.id.tv_select_worker);
        mEditTextSearch = (EditText) findViewById(R.id.et_activity_select_worker_search);
        mImageViewSearch = (ImageView) findViewById(R.id.iv_activity_select_worker_search);
        mLinearLayoutDefault = (LinearLayout) findViewById(R.id.ll_order_default);
        mButtonSelf = (Button) findViewById(R.id.btn_activity_select_worker_self);
        mButtonPend = (Button) findViewById(R.id.btn_activity_select_worker_pend);
        mListView = findViewById(R.id.lv_activity_choice_worker);
        llButton = findViewById(R.id.ll_buttons);
        // Placeholder list so the adapter has data before the first response replaces it.
        mSelectWorkerDataList = new ArrayList<>();
        mSelectWorkerAdapter = new SelcetWorkerAdapter(this, mSelectWorkerDataList, staffTypes);
        mListView.setAdapter(mSelectWorkerAdapter);
        RegularU.setEditTextInhibitInputSpace(mEditTextSearch,20);
    }
    /**
     * 设置监听器
     */
    private void setEventListener() {
        /**
         * 搜索按钮，监听器
         */
        mImageViewSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is the query; an empty box runs the same request with "" and so
                // reloads the unfiltered list.
                String search = mEditTextSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(search)) {
                    // The field stays unclickable until either request callback sets it clickable
                    // again.
                    mEditTextSearch.setClickable(false);
                    search(search);
                } else {
                    //如果没有搜索条件自动省略
                    search("");
                }
            }
        });
        mSelectWorkerAdapter.setOnItemListener(new SelcetWorkerAdapter.OnItemListener() {
            @Override
            public void onShowDialogClick(int position,StuffBean mStuffBean) {
                showStuffItemDialog(mStuffBean);
            }

            @Override
            public void onItemClick(int position, StuffBean mStuffBean) {
                // The row is read from the activity's list by position, so that list must be the
                // one the adapter currently shows.
                StuffBean stuffBean = mSelectWorkerDataList.get(position);
                // Tapping the already-selected row clears the selection; jobNoChoice becomes null,
                // so the pend button then refuses to dispatch.
                if(stuffBean.isSelect()){
                    stuffBean.setSelect(false);
                    mSelectWorkerAdapter.notifyDataSetChanged();
                    tvSelect.setText("暂未选择技师");
                    tvSelect.setGravity(Gravity.CENTER);
                    selectId = 0l;
                    jobNoChoice = null;
                    return;
                }
                // Clearing every flag first keeps at most one row selected.
                for (StuffBean stuffBean1:mSelectWorkerDataList){
                    stuffBean1.setSelect(false);
                }
                // The type name has "技师" removed, so a name such as "X技师" shows as "(X)" in the
                // summary.
                String typeName = staffTypes.get(stuffBean.getType()).replace("技师","");
                tvSelect.setText("已选中："+stuffBean.getJobNo()+" "+stuffBean.getName()+"("+typeName+")"+"  "+stuffBean.getPhone());
                tvSelect.setGravity(Gravity.LEFT);
                selectId = stuffBean.getId();
                jobNoChoice = stuffBean.getJobNo();
                stuffBean.setSelect(true);
                mSelectWorkerAdapter.notifyDataSetChanged();
            }
        });


        /**
         * 自己接单监听器
         */
        mButtonSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches to the staff id held in SharedManager and needs no row to be
                // selected.
                pendOrder(sharedManager.getStuffId());
            }
        });
        /**
         * 派单监听器
         */
        mButtonPend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on jobNoChoice, not selectId: after a deselect selectId is 0 but
                // jobNoChoice is null, so 0 is never sent from here.
                if ("".equals(jobNoChoice)||jobNoChoice==null){
                    mStringMessage = "请选择技师！";
                    // MSG_ERO makes the handler show mStringMessage in a dialog, so the message
                    // must be set before sending.
                    myHandler.sendEmptyMessage(Data.MSG_ERO);
                    return;
                }
                pendOrder(selectId);
            }
        });
        // Initial unfiltered load; the dialog is dismissed in either request callback.
        showLoadingDialog();
        getWorkerListData("");
    }
    /**
     * 展示技师详情弹框
     *
     */
    private void  showStuffItemDialog(StuffBean item){
        // The dialog shows one technician's details and can call them or dispatch to them
        // directly, without changing the list selection.
        SelectWorkerDialog dialog = new SelectWorkerDialog(this,item,staffTypes,terminalTypes);
        dialog.setOnItemListener(new SelectWorkerDialog.OnItemListener() {
            @Override
            public void onCallClick(String phone) {
                ClickU.CallPhone(SelectWorkerActivity.this, phone);
            }

            @Override
            public void onYesClick(StuffBean stuffBean) {
                pendOrder(stuffBean.getId());
            }
        });
        dialog.showDialogView();
    }





    /**
     * 技师列表请求函数（默认）
     */
    private void getWorkerListData(String search) {
        // The query is trimmed again here, so callers passing untrimmed text get the same result.
        retrofitHelper.getStaffList(search.trim(),orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<StuffBean>>() {
                    @Override
                    protected void onSuccees(BaseEntity<List<StuffBean>> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        mEditTextSearch.setClickable(true);
                        if (baseEntity.isSuccess()) {
                            // The field is repointed to the server list, so onItemClick's position
                            // lookup reads the same list handed to the adapter.
                            mSelectWorkerDataList = baseEntity.getData();
                            mSelectWorkerAdapter.setData(mSelectWorkerDataList);
                            // A null or empty list hides the action buttons and shows the default
                            // placeholder instead.
                            if(baseEntity.getData()==null||baseEntity.getData().size()==0){
                                llButton.setVisibility(View.GONE);
                                mLinearLayoutDefault.setVisibility(View.VISIBLE);
                            }else {
                                mLinearLayoutDefault.setVisibility(View.GONE);
                                llButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // On a refused request the previous list and button visibility stay as
                            // they were.
                            showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        mEditTextSearch.setClickable(true);
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }
    /**
     * 根据搜索条件，查询技师
     */
    private void search(String search) {
        showLoadingDialog();
        getWorkerListData(search);
    }

    /**
     * 技师接单或者派单
     *
     * @param staffId
     */
    private void pendOrder(Long staffId) {
        showLoadingDialog();
        // Sends the chosen staff id with the order id; callbacks run on the main thread because
        // the handler and views are touched there.
        retrofitHelper.postDispatchOrder(staffId,orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> baseEntity) throws Exception {
                        disMissLoadingDialog();
                        if (baseEntity.isSuccess()) {
                            mToast.showToast("派单成功");
                            // 结果由handler设置后再关闭界面
                            myHandler.sendEmptyMessage(2);
                        }else {
                            // A refusal only shows the server message; the screen stays open so
                            // another technician can be chosen.
                            mToast.showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        mToast.showToast("网络请求失败，请检查网络！");
                        // Unlike a refusal, a network failure closes the screen, returning a false
                        // result via message 3.
                        myHandler.sendEmptyMessage(3);
                    }
                });
    }
    /**
     * 系统级弹出框，展示消息
     */
    private void showMessageDialog1(String str) {
        // Skipped while finishing, since a dialog shown on a finishing activity has no valid
        // window to attach to.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to do here; the AlertDialog closes itself when its button is pressed.
                return;
            }
        });
        builder.create().show();
    }
    /**
     * 展示信息或者其他
     */
    private MyHandler myHandler;

    /**
     * Message codes: 1 refreshes the list, MSG_ERO shows mStringMessage, 2 returns success and
     * closes, 3 returns failure and closes.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mSelectWorkerAdapter.notifyDataSetChanged();
                    break;
                // 展示提示消息
                case Data.MSG_ERO:
                    showMessageDialog1(mStringMessage);
                    mSelectWorkerAdapter.notifyDataSetChanged();
                    break;
                // 派单成功
                case 2:
                    mToast.showToast("派单成功");
                    // The launching intent is reused as the result data, so the caller gets its
                    // own extras back plus uz_intent_pend_result.
                    mIntent.putExtra("uz_intent_pend_result", true);
                    setResult(Data.DATA_INTENT_SELECT_WORKER_RESULT, mIntent);
                    finish();
                    break;
                // 派单失败
                case 3:
                    mIntent.putExtra("uz_intent_pend_result", false);
                    setResult(Data.DATA_INTENT_SELECT_WORKER_RESULT, mIntent);
                    finish();
                    break;
                default:
                    Log.i(TAG, "handleMessage: default-->" + msg.what);
            }
        }
    }
}
