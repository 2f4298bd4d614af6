/*
 * Shows a web page whose address arrives in the launching intent, then keeps it current by
 * re-querying terminal location info through RetrofitHelper for the IMEI, order id and terminal
 * type from the same intent. Once a page has finished loading with no load error so far, a
 * 10-second CountDownTimer starts, and its finish or a tap on the refresh text calls
 * getImeiLocation. A MANUAL reply loads the returned check result into the same WebView, which
 * restarts the countdown in onPageFinished. Any other request type hands off to LocateActivity,
 * and a reply that is unsuccessful or lacks a request type closes the screen. The error callbacks
 * and onPageFinished share the isShowSuccess flag.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.base.BaseEntity;
import com.quamenia.firstequipwork.bean.TerminalInfoBean;
import com.quamenia.firstequipwork.net.BaseObserver;
import com.quamenia.firstequipwork.net.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ShowWebActivity extends BaseActivity {
    private WebView webView;
    private String wholeImei = "";
    private TextView mTextViewFlush, mTextViewFlushCycle;
    /**
     * Read with getLongExtra defaulting to 0, so a missing extra is sent to the server as order id
     * 0.
     */
    private Long orderId;
    private RetrofitHelper retrofitHelper;
    private String terminalType;
    private CountDownTimer countDownTimer;
    /**
     * Starts true in onCreate and is cleared by either WebView error callback. No shown code sets
     * it back, so after one error every later page finish cancels the countdown instead of
     * starting it.
     */
    private boolean isShowSuccess;
    private String urlW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web);
        setTitleText("测试设备");
        webView = findViewById(R.id.web_view);
        mTextViewFlush = findViewById(R.id.tv_map_control_flush);
        mTextViewFlushCycle = findViewById(R.id.tv_map_flush_cycle);
        retrofitHelper = new RetrofitHelper(this);
        urlW = getIntent().getStringExtra("URL");
        wholeImei = getIntent().getStringExtra("equip_intent_locate_imei");
        orderId = getIntent().getLongExtra("uz_intent_order_id",0);
        terminalType = getIntent().getStringExtra("equip_intent_terminal_type");
        isShowSuccess = true;
        // Runs for 10000 ms and ticks every 1000 ms. Integer division truncates the remaining
        // time, so 7400 ms left shows as "7s".
        countDownTimer = new CountDownTimer(10000, 1000) {

            public void onTick(long millisUntilFinished) {
                mTextViewFlushCycle.setText(Html.fromHtml("<font color='#ED6D20'>" + millisUntilFinished / 1000 + "s</font>后刷新"));
            }

            // Resets the label to the full 10s before requesting, so the text is correct when the
            // next cycle starts.
            public void onFinish() {
                mTextViewFlushCycle.setText(Html.fromHtml("<font color='#ED6D20'>10s</font>后刷新"));
                getImeiLocation(wholeImei, terminalType);

            }
        };

        //支持js
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //缩放操作
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.loadUrl(urlW);
        // The loading dialog stays up until onPageFinished dismisses it.
        showLoadingDialog();
        webView.setWebViewClient(new WebViewClient() {
            //覆盖shouldOverrideUrlLoading 方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                disMissLoadingDialog();
                // A page that loaded with no error so far starts the auto-refresh cycle and
                // re-enables the refresh text, which a manual tap had disabled.
                if (isShowSuccess) {
                    countDownTimer.start();
                    mTextViewFlushCycle.setVisibility(View.VISIBLE);
                    mTextViewFlush.setVisibility(View.VISIBLE);
                    mTextViewFlush.setEnabled(true);
                } else {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // These callbacks can also report failures of individual resources on a page. A
                // single failed subresource therefore hides the refresh controls and stops future
                // countdowns.
                mTextViewFlush.setVisibility(View.GONE);
                mTextViewFlushCycle.setVisibility(View.GONE);
                isShowSuccess = false;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                mTextViewFlush.setVisibility(View.GONE);
                mTextViewFlushCycle.setVisibility(View.GONE);
                isShowSuccess = false;
            }
        });

        mTextViewFlush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击刷新重新获取数据
                if (wholeImei == null) {
                    return;
                }
                // Stays disabled until a page finishes loading or the request fails, so repeated
                // taps cannot stack requests.
                mTextViewFlush.setEnabled(false);
                countDownTimer.cancel();
                mTextViewFlushCycle.setText(Html.fromHtml("<font color='#ED6D20'>10s</font>后刷新"));
                getImeiLocation(wholeImei, terminalType);
            }
        });
    }

    private void getImeiLocation(String imei, String terminal) {
        // Stops the countdown so it cannot fire a second request while this one is pending. It
        // restarts when a page finishes loading or the request fails.
        countDownTimer.cancel();
        showLoadingDialog();
        retrofitHelper.getLocationInfo(imei, orderId, terminal)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TerminalInfoBean>() {
                    @Override
                    protected void onSuccees(BaseEntity<TerminalInfoBean> t) throws Exception {
                        disMissLoadingDialog();
                        // An unsuccessful reply closes the screen and shows the server's message.
                        if (t.isSuccess()) {
                            mTextViewFlush.setVisibility(View.VISIBLE);
                            if (t.getData() != null && !TextUtils.isEmpty(t.getData().getReqType())) {
                                // MANUAL keeps the user here by loading the returned check result.
                                // The next onPageFinished then restarts the countdown.
                                if (t.getData().getReqType().equals("MANUAL")) {
                                    webView.loadUrl(t.getData().getCheckResult());
                                } else {
                                    // Passes the same IMEI, order id and terminal type to
                                    // LocateActivity, with the locate type flag set to false, and
                                    // closes this screen so Back does not return to it.
                                    Intent intent = new Intent(ShowWebActivity.this, LocateActivity.class);
                                    intent.putExtra("equip_intent_locate_type", false);
                                    intent.putExtra("equip_intent_locate_imei", imei);
                                    intent.putExtra("uz_intent_order_id", orderId);
                                    intent.putExtra("equip_intent_terminal_type", terminal);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // A reply with no data or an empty request type is treated like a
                                // failure.
                                finish();
                                showToast(t.getMsg());
                            }
                        } else {
                            finish();
                            showToast(t.getMsg());
                        }
                    }

                    // A failed request restarts the countdown and lets the user refresh again.
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        disMissLoadingDialog();
                        showToast("网络请求失败，请检查网络！");
                        countDownTimer.start();
                        mTextViewFlush.setEnabled(true);
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history and only leaves the activity when
        // there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Blanks the page and clears its history, then detaches the view from its parent
            // before destroy().
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        // Cancelling stops a pending onFinish from calling getImeiLocation after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
