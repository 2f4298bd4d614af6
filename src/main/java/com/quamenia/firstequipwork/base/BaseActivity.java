/*
 * Base screen that puts every subclass layout inside a shared shell with a title bar, and offers
 * helpers for that title bar, a loading dialog, a message dialog and toasts. onCreate installs the
 * shell and finds the content frame. The overridden setContentView methods fill that frame, so
 * subclasses must call super.onCreate before setting their own layout. Each instance is registered
 * with MyActivityManager unless isAdd is overridden to return false. The back icon calls
 * onBackPressed unless a back listener has been set, and the right icon does nothing until a right
 * listener is set.
 */
package com.quamenia.firstequipwork.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.manager.MyActivityManager;
import com.quamenia.firstequipwork.utils.StatusBarUtil;
import com.quamenia.firstequipwork.utils.ToastU;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    private View vAboveTitle;
    private LinearLayout mLinearLayoutAll;
    private FrameLayout mFrameLayout;


    private ImageView mImageViewLeft;
    private ImageView mImageViewRight;
    private ImageView mImageViewRightPoint;
    private TextView mTextViewTitle;
    private LinearLayout mLinearLayoutTitleAll;

    private LoadingDialogFragment mLoadingDialogFragment;
    private ToastU mToastU;

    private OnTitleBackClickListener mOnTitleBackClickListener;
    private OnTitleRightClickListener mOnTitleRightClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The super call installs the shell itself. This class's own setContentView would try to
        // use mFrameLayout, which is still null at this point.
        super.setContentView(R.layout.activity_base);

        //沉浸状态栏
        StatusBarUtil.setImmersiveStatusBar(this, true);

        // Subclasses turn off registration by overriding isAdd.
        if (isAdd()) {
            MyActivityManager.getInstance().addActivity(this);
        }

        // One dialog fragment per activity is shown and dismissed again and again, so the isAdded
        // checks below can guard against double show or dismiss.
        mLoadingDialogFragment = new LoadingDialogFragment();

        //初始化界面
        vAboveTitle = findViewById(R.id.view_top_above_title);
        mLinearLayoutAll = (LinearLayout) findViewById(R.id.activity_base);
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_activity_base_content);

        mImageViewLeft = (ImageView) findViewById(R.id.iv_layout_title_base_left);
        mImageViewRight = (ImageView) findViewById(R.id.iv_layout_title_base_right);
        mImageViewRightPoint = (ImageView) findViewById(R.id.iv_layout_title_base_right_point);
        mTextViewTitle = (TextView) findViewById(R.id.tv_layout_title_base_middle);
        mLinearLayoutTitleAll = (LinearLayout) findViewById(R.id.ll_layout_title_base_all);


        //设置头部
        setTitleBackground(R.drawable.bg_base_title);
        // The title bar starts with the right button and its red dot hidden and the back icon
        // shown; subclasses turn these on as needed.
        setTitleRightButtonVisibilite(false);
        setTitleRightPointVisibilite(false);
        mImageViewLeft.setImageResource(R.mipmap.ic_back);

        //toast工具初始化
        mToastU = new ToastU(this);


        //头部左侧按钮点击事件
        mImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no custom back listener, the back icon acts like the system back key.
                if (mOnTitleBackClickListener == null) {
                    onBackPressed();
                } else {
                    mOnTitleBackClickListener.onClick();
                }
            }
        });
        //头部右侧按钮点击事件
        mImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap on the right icon is ignored.
                if (mOnTitleRightClickListener == null) {
                    return;
                }
                mOnTitleRightClickListener.onClick(v);
            }
        });

    }

    @Override
    public void setContentView(int layoutResID) {
        // Old content is cleared first, so calling this again replaces the layout instead of
        // stacking it. onContentChanged is then fired just as the platform's own setContentView
        // would fire it.
        mFrameLayout.removeAllViews();
        // Inflating with the frame as root attaches the new layout straight into the frame.
        View.inflate(this, layoutResID, mFrameLayout);
        onContentChanged();
    }

    @Override
    public void setContentView(View view) {
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(view);
        onContentChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mFrameLayout.removeAllViews();
        mFrameLayout.addView(view, params);
        onContentChanged();
    }


    public void setOnTitleRightClickListener(OnTitleRightClickListener onTitleRightClickListener) {
        this.mOnTitleRightClickListener = onTitleRightClickListener;
    }

    public void setOnTitleBackClickListener(OnTitleBackClickListener onTitleBackClickListener) {
        this.mOnTitleBackClickListener = onTitleBackClickListener;
    }

    /**
     * 设置static头部显示
     *
     * @param isShow
     */
    public void setAboveTitleVisibilite(boolean isShow) {
        if (isShow) {
            vAboveTitle.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the view's space in the layout, unlike INVISIBLE.
            vAboveTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 设置static头部背景
     *
     * @param id
     */
    public void setAboveTitleBackground(int id) {
        vAboveTitle.setBackgroundResource(id);
    }

    /**
     * 设置头部显示
     *
     * @param isShow
     */
    public void setTitleVisibilite(boolean isShow) {
        if (isShow) {
            mLinearLayoutTitleAll.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutTitleAll.setVisibility(View.GONE);
        }
    }

    /**
     * 设置返回键显示
     *
     * @param isShow
     */
    public void setTitleBackButtonVisibilite(boolean isShow) {
        if (isShow) {
            mImageViewLeft.setVisibility(View.VISIBLE);
        } else {
            mImageViewLeft.setVisibility(View.GONE);
        }
    }


    /**
     * 设置头部右侧按钮显示
     */
    public void setTitleRightButtonVisibilite(boolean isShow) {
        if (isShow) {
            mImageViewRight.setVisibility(View.VISIBLE);
        } else {
            mImageViewRight.setVisibility(View.GONE);
        }
    }

    /**
     * 标题右侧加个水冒红点
     */
    public void setTitleRightPointVisibilite(boolean isShow) {
        if (isShow) {
            mImageViewRightPoint.setVisibility(View.VISIBLE);
        } else {
            mImageViewRightPoint.setVisibility(View.GONE);
        }
    }

    /**
     * 设置头部右侧按钮图标
     *
     * @param id
     */
    public void setTitleRightButtonResource(int id) {
        mImageViewRight.setImageResource(id);
    }

    /**
     * 头部右侧按钮可点击
     *
     * @param isClickable
     */
    public void setTitleRightButtonClickable(boolean isClickable) {
        // setOnClickListener in onCreate already made the icon clickable, so passing false here
        // turns off taps on the right button until true is passed again.
        mImageViewRight.setClickable(isClickable);
    }

    /**
     * String 设置标题
     *
     * @param title
     */
    public void setTitleText(String title) {
        mTextViewTitle.setText(title);
    }

    /**
     * 资源id 设置标题
     *
     * @param id
     */
    public void setTitleText(int id) {
        // getText keeps any styling in the string resource.
        mTextViewTitle.setText(getResources().getText(id));
    }

    /**
     * 设置头部背景
     *
     * @param id
     */
    public void setTitleBackground(int id) {
        mLinearLayoutTitleAll.setBackgroundResource(id);
    }


    /**
     * 显示加载框
     */
    public void showLoadingDialog() {
        // The isAdded check stops a second show while the dialog is up. The fragment's show only
        // queues an asynchronous commit, so pending transactions are run at once to make isAdded
        // true right away.
        if (!mLoadingDialogFragment.isAdded()) {
            mLoadingDialogFragment.show(getSupportFragmentManager(), TAG);
            getSupportFragmentManager().executePendingTransactions();
        }

    }

    /**
     * 取消加载框
     */
    public void disMissLoadingDialog() {
        // Allowing state loss lets the dialog be dismissed even after the activity has saved its
        // state.
        if (mLoadingDialogFragment.isAdded()) {
            mLoadingDialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * 信息弹框
     *
     * @param msg
     */
    public void showMessageDialog(String msg) {
        //构造对话框
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(BaseActivity.this);
        mBuilder.setMessage(msg);
        // The empty handler is enough, because an AlertDialog button closes the dialog by default.
        mBuilder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        //显示弹框
        mBuilder.create().show();

    }

    /**
     * Toast信息
     *
     * @param msg
     */
    public void showToast(String msg) {
        // Null or empty messages are dropped, so no blank toast shows.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mToastU.showToast(msg);
    }


    public ToastU getToast() {
        // Before onCreate has run there is no shared ToastU yet, so a throwaway one is made.
        return mToastU == null ? new ToastU(this) : mToastU;
    }

    public interface OnTitleBackClickListener {
        void onClick();
    }

    public interface OnTitleRightClickListener {
        void onClick(View view);
    }

    /**
     * Returns true by default, which registers the activity with MyActivityManager.
     */
    protected boolean isAdd() {
        return true;
    }
}
