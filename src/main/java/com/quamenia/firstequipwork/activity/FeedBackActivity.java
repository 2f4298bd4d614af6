/*
 * Lets the user file a feedback request against an order by picking a reason from a
 * server-supplied list, adding a description and, when feedType is APPLYREVISE, choosing a new
 * appointment time. onCreate reads the intent extras, builds the pickers and fetches the reason
 * list into mResons. Clicks open the pickers, whose callbacks write the choice into tvContent1 or
 * tvContent2 and into selectId or dateSelect. submitInfo checks those values, then posts through
 * one of two calls depending on whether an IMEI extra was passed, and closes the screen on
 * success.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.SelectArrayModel;
import com.quamenia.firstequipwork.data.Data;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.ToastU;
import com.quamenia.firstequipwork.view.PickerDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.BasePicker;
import org.jaaksi.pickerview.picker.OptionPicker;
import org.jaaksi.pickerview.picker.TimePicker;
import org.jaaksi.pickerview.util.DateUtil;
import org.jaaksi.pickerview.util.Util;
import org.jaaksi.pickerview.widget.DefaultCenterDecoration;
import org.jaaksi.pickerview.widget.PickerView;

/**
 * Implements both the click listener and the time-select callback, so the activity passes itself
 * to every view and to the time picker.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, TimePicker.OnTimeSelectListener {
    private Long orderId;
    private Long serviceId;
    private String orderType;
    /**
     * Sent with the reason-list query, and compared with REFUSEORDER after a plain submit to
     * decide whether a result code is set.
     */
    private String feedReason;// 请求类型
    private String feedType;
    /**
     * Holds the string index of the chosen reason, as built in showSelectPicker, so reopening the
     * picker lands on the same row.
     */
    private String selectId;

    private TextView tvContent1;
    private TextView tvContent2;
    private ImageView ivSelcet1;
    private ImageView ivSelect2;
    private View vLine;
    private EditText etDescription;
    private LinearLayout llTimeSelect;
    private Button btnSubmit;
    private RetrofitHelper retrofitHelper;
    /**
     * Stays null until getFeedSetting succeeds, and onClick ignores reason taps until then.
     */
    private String[] mResons;
    private String feedTitle;
    private String strImei;
    private ToastU mToast;
    private String resonTitle;
    /**
     * Set only in onTimeSelect, and read by submitInfo for the time check and the sent value.
     */
    private Date dateSelect;
    /**
     * Formats full dates in the day column once a day is more than two days away.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Minute-precision format shown in tvContent2 and parsed back when the time picker reopens.
     */
    private DateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Second-precision format used for the time value sent to the server.
     */
    private DateFormat sSimpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private TimePicker mTimePicker;
    private DefaultCenterDecoration decoration;
    private OptionPicker optionPicker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first, since the listeners and the reason request use the views,
        // orderType and retrofitHelper it sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initViews();
        setEventListener();
        getFeedSetting();
    }

    private void initViews() {
        tvContent1 = findViewById(R.id.tv_item_select_content1);
        tvContent2 = findViewById(R.id.tv_item_select_content2);
        ivSelcet1 = findViewById(R.id.iv_item_select_icon1);
        ivSelect2 = findViewById(R.id.iv_item_select_icon2);
        etDescription = findViewById(R.id.et_other_content);
        llTimeSelect = findViewById(R.id.ll_select_time);
        vLine = findViewById(R.id.v_item_line);
        btnSubmit = findViewById(R.id.btn_submit);
        setTitleBackButtonVisibilite(true);
        Intent intent = getIntent();
        // Both long extras fall back to 0 when the intent lacks them.
        orderId = intent.getLongExtra("uz_intent_order_id", 0);
        serviceId = intent.getLongExtra("uz_intent_service_id", 0);
        orderType = intent.getStringExtra("uz_intent_order_type");
        feedReason = intent.getStringExtra("uz_intent_feed_back_reason");
        feedType = intent.getStringExtra("uz_intent_feed_back_type");
        feedTitle = intent.getStringExtra("uz_intent_feed_back_title");
        strImei = intent.getStringExtra("uz_intent_service_imei");
        setTitleText(feedTitle);
        retrofitHelper = RetrofitHelper.getInstance(this);
        mToast = ToastU.getInstance(this);
        // The reason picker is built in both modes, but the time picker is built only for
        // APPLYREVISE, so mTimePicker stays null otherwise.
        initSelectPicker();
        if (feedType.equals("APPLYREVISE")) {
            initTimePicker();
            llTimeSelect.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            resonTitle = "选择改约原因";
        } else {
            llTimeSelect.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            resonTitle = "选择原因";
        }
        RegularU.setEditTextInhibitInputSpace(etDescription, 50);
    }

    private void setEventListener() {
        tvContent1.setOnClickListener(this);
        ivSelcet1.setOnClickListener(this);
        tvContent2.setOnClickListener(this);
        ivSelect2.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    private void initSelectPicker() {
        decoration = new DefaultCenterDecoration(this);
        // One decoration object, a light gray one-pixel line with negative vertical margins, is
        // shared by the rows of both pickers through their interceptors.
        decoration.setLineColor(getResources().getColor(R.color.colorLightGray)).setLineWidth(1)
                .setMargin(Util.dip2px(this, 10), Util.dip2px(this, -3), Util.dip2px(this, 10), Util.dip2px(this, -3));
        // A single-level picker, so the callback reads only items[0], which is the
        // SelectArrayModel built in showSelectPicker.
        optionPicker = new OptionPicker.Builder(this, 1, new OptionPicker.OnOptionSelectListener() {
            @Override
            public void onOptionSelect(OptionPicker picker, int[] selecteds, OptionDataSet[] items) {
                SelectArrayModel selectModel = (SelectArrayModel) items[0];
                // Keeping the value lets showSelectPicker preselect this row next time, while the
                // visible label goes to tvContent1 and is what gets submitted.
                selectId = selectModel.getValue();
                tvContent1.setText(selectModel.getCharSequence());
            }
        }).dialog(new PickerDialog()).setInterceptor(new BasePicker.Interceptor() {
            @Override
            public void intercept(PickerView pickerView, LinearLayout.LayoutParams params) {
                int type = (int) pickerView.getTag();
                // Each column shows five rows, with text sizes 14 and 18 and black and gray colors
                // from resources.
                pickerView.setVisibleItemCount(5);
                pickerView.setTextSize(14, 18);
                pickerView.setColor(getResources().getColor(R.color.colorBlack),
                        getResources().getColor(R.color.colorGray));
                pickerView.setCenterDecoration(decoration);
            }
        }).create();
    }

    private void showSelectPicker(String title, String[] resons) {
        // Rebuilds the models on every show, with the array index as value; for example reasons
        // {"A","B"} become values "0" and "1", which is what selectId matches against.
        List<SelectArrayModel> list = new ArrayList<>();
        for (int i = 0; i < resons.length; i++) {
            list.add(new SelectArrayModel(i + "", resons[i]));
        }
        optionPicker.setData(list, null, null);
        // On the first show selectId is still null, so no earlier choice is restored.
        optionPicker.setSelectedWithValues(selectId, null, null);
        ((PickerDialog) optionPicker.dialog()).getTitleView().setText(title);
        optionPicker.show();
    }

    /**
     * 初始化改约时间选择器，可选范围为当前起30天内
     */
    private void initTimePicker() {
        // The range runs from now up to 30 days later, with the end excluded; 1000L*60*60*24*30 is
        // 2,592,000,000 ms, and the L suffix keeps this in long arithmetic, since the product is
        // above the int maximum of about 2,147,483,647.
        long currentTimeMillis = System.currentTimeMillis();
        // 56 is the sum of 32, 16 and 8, the three column types that the formatter below handles.
        mTimePicker = new TimePicker.Builder(this, 56,
                this)
                .dialog(new PickerDialog())
                .setContainsEndDate(false)
                .setTimeMinuteOffset(10)
                .setRangDate(currentTimeMillis, currentTimeMillis + 1000L * 60 * 60 * 24 * 30)
                .setInterceptor(new BasePicker.Interceptor() {
                    @Override
                    public void intercept(PickerView pickerView, LinearLayout.LayoutParams params) {
                        int type = (int) pickerView.getTag();
                        pickerView.setVisibleItemCount(5);
                        pickerView.setTextSize(14, 18);
                        pickerView.setColor(getResources().getColor(R.color.colorBlack),
                                getResources().getColor(R.color.colorGray));
                        pickerView.setCenterDecoration(decoration);
                    }
                })
                .setFormatter(new TimePicker.DefaultFormatter() {
                    @Override
                    public CharSequence format(TimePicker picker, int type, int strategy, long startMillis) {
                        if (type == 32) {
                            // Day labels count whole days from now: offset 0 reads as today, 1 as
                            // tomorrow, 2 as the day after, and any later day, such as 5, is
                            // printed as yyyy-MM-dd.
                            int offset = DateUtil.getDayOffset(startMillis, System.currentTimeMillis());
                            if (offset == 0) {
                                return "今天";
                            } else if (offset == 1) {
                                return "明天";
                            } else if (offset == 2) {
                                return "后天";
                            }
                            return mDateFormat.format(startMillis);
                        } else if (type == 8) {
                            // For the hour and minute columns the value is printed as a two-digit
                            // number with its unit, so 9 becomes "09" followed by the hour
                            // character.
                            return String.format("%02d点", (startMillis));
                        } else if (type == 16) {
                            return String.format("%02d分", (startMillis));
                        } else if (type == 32) {
                            return TimePicker.DEFAULT_DATE_FORMAT.format(new Date(startMillis));
                        }
                        // Any other column type shows the raw number.
                        return String.valueOf(startMillis);
                    }
                }).create();
    }

    /**
     * 日期选择对话框
     */
    private void showTimePicker() {
        Date date = null;
        try {
            // Restores the time already shown; when tvContent2 is empty or not in yyyy-MM-dd HH:mm
            // form, parsing throws and the picker starts at the current time.
            date = sSimpleDateFormat.parse(tvContent2.getText().toString());
            mTimePicker.setSelectedDate(date.getTime());
        } catch (ParseException e) {
            mTimePicker.setSelectedDate(System.currentTimeMillis());
            e.printStackTrace();
        }
        ((PickerDialog) mTimePicker.dialog()).getTitleView().setText("选择时间");
        mTimePicker.show();
    }

    @Override
    public void onTimeSelect(TimePicker picker, Date date) {
        // The label keeps minute precision, while the full Date is kept for the check and the sent
        // value at submit.
        tvContent2.setText(sSimpleDateFormat.format(date));
        dateSelect = date;
        Log.e("date", dateSelect.toString());
        Log.e("date", sSimpleDateFormat1.format(dateSelect));
    }

    @Override
    public void onClick(View v) {
        // The text and the icon of each row lead to the same action.
        switch (v.getId()) {
            case R.id.tv_item_select_content1:
            case R.id.iv_item_select_icon1:
                if (mResons != null && mResons.length > 0) {
                    showSelectPicker(resonTitle, mResons);
                }
                break;
            case R.id.tv_item_select_content2:
            case R.id.iv_item_select_icon2:
                showTimePicker();
                break;
            case R.id.btn_submit:
                submitInfo();
                break;
        }
    }

    private void getFeedSetting() {
        String feedReasonType;
        // Orders of type BLAME request reasons under the REPAIR type; every other order type is
        // passed through unchanged.
        if (orderType.equals("BLAME")) {
            feedReasonType = "REPAIR"; //责任维修服务类型参数为 REPAIR
        } else {
            feedReasonType = orderType;
        }
        Observable<BaseEntity<String[]>> reason = retrofitHelper.getFeedBackReason(feedReasonType, feedReason);
        reason.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<String[]>() {
                    @Override
                    protected void onSuccees(BaseEntity<String[]> o) throws Exception {
                        disMissLoadingDialog();
                        if (o.isSuccess()) {
                            String[] array = o.getData();
                            // Once stored, the reason picker can open; when the response is not a
                            // success, mResons keeps its previous value.
                            mResons = array;
                        } else {
                            showToast(o.getMsg());
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // On failure mResons stays unset, so taps on the reason row do nothing.
                        showToast("网络请求失败，请检查网络！");
                    }
                });
    }

    private void submitInfo() {
        // Disabled at once to block double submits; each early return and each failure turns it
        // back on, and success closes the screen.
        btnSubmit.setClickable(false);
        // The submitted reason is the displayed label, not selectId.
        String feedRequestReason = tvContent1.getText().toString();
        String feedTime = tvContent2.getText().toString();
        String feedDescription = etDescription.getText().toString().trim();
        if (TextUtils.isEmpty(feedRequestReason)) {
            if (feedType.equals("APPLYREVISE")) {
                mToast.showToast("请选择改约原因");
            } else {
                mToast.showToast("请选择原因");
            }
            btnSubmit.setClickable(true);
            return;
        }
        // Current time is read once here and used only for the rebooking check.
        long date = System.currentTimeMillis();
        if (feedType.equals("APPLYREVISE")) {
            // 判断改约时间是否小于当前时间
            if (TextUtils.isEmpty(feedTime)) {
                mToast.showToast("请选择改约到的时间");
                btnSubmit.setClickable(true);
                return;
            }
            // The chosen time must be strictly later than now, so a time that has already passed
            // by the moment of submit is rejected.
            if (dateSelect.getTime() <= date) {
                mToast.showToast("改约时间不能小于当前时间");
                btnSubmit.setClickable(true);
                return;
            }
            // Only APPLYREVISE replaces the label with the second-precision form; other types send
            // whatever tvContent2 shows.
            feedTime = sSimpleDateFormat1.format(dateSelect);
        }
        showLoadingDialog();
        // Without an IMEI the general request is sent with the time and with null service id and
        // IMEI; with an IMEI the equipment path below is used.
        if (TextUtils.isEmpty(strImei)) {
            Observable<BaseEntity<Object>> submission = retrofitHelper.submitFeedBackApply(orderId, feedType, feedRequestReason, feedTime, feedDescription, null, null);
            submission.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>() {
                        @Override
                        protected void onSuccees(BaseEntity<Object> o) {
                            disMissLoadingDialog();
                            if (o.isSuccess()) {
                                mToast.showToast(feedTitle + "提交成功");
                                // Only REFUSEORDER sets the result code, so only that case tells
                                // the caller to reload its list.
                                if (feedReason.equals("REFUSEORDER")) {
                                    setResult(Data.DATA_INTENT_FEED_CANCLE);
                                    finish();// 拒绝接单成功后返回主页并请求数据刷新列表
                                } else {
                                    finish();
                                }
                            } else {
                                showToast(o.getMsg());
                                btnSubmit.setClickable(true);
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                            disMissLoadingDialog();
                            showToast("网络请求失败，请检查网络！");
                            btnSubmit.setClickable(true);
                        }
                    });
        } else {
            // 增项更换设备
            setAddOrderChangeEquip(feedRequestReason, feedDescription);
        }
    }

    /**
     * 增项更换设备的接单
     */
    private void setAddOrderChangeEquip(String feedRequestReason, String feedDescription) {
        // Sends no time but adds serviceId and the IMEI, and on success always sets the result
        // code before closing.
        Observable<BaseEntity<Object>> submit = retrofitHelper.submitFeedBackApply(orderId, feedType, feedRequestReason, null, feedDescription, serviceId, strImei);
        submit.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccees(BaseEntity<Object> o) {
                        disMissLoadingDialog();
                        if (o.isSuccess()) {
                            mToast.showToast(feedTitle + "提交成功");
                            setResult(Data.DATA_INTENT_FEED_CANCLE);
                            finish();// 提交成功后返回并请求数据刷新列表
                        } else {
                            showToast(o.getMsg());
                            btnSubmit.setClickable(true);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                        btnSubmit.setClickable(true);
                    }
                });
    }
}
