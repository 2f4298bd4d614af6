/*
 * Shows saved search terms as tappable tags and accepts a new query. The history is loaded from
 * SharedManager into mNames on each onResume and rendered into the FlowLayout. A typed query is
 * validated, appended, de-duplicated and saved before SearchOrderActivity is opened with the
 * trimmed text. A tapped tag opens the same screen without changing the history. The clear button
 * confirms through a dialog, then empties both the stored list and the tags.
 */
package com.quamenia.firstequipwork.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.manager.SharedManager;
import com.quamenia.firstequipwork.utils.RegularU;
import com.quamenia.firstequipwork.utils.Utils;
import com.quamenia.firstequipwork.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 搜索历史
 */
public class SearchRecordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack,ivClearHistory;
    private TextView tvHistoryTitle,tvSearch;
    private EditText mEditTextSearch;
    private FlowLayout mFlowLayout;
    private SharedManager mSharedManager;
    private List<String> mNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_record);
        initViews();
        setEventListener();
    }

    private void initViews() {
        // The layout supplies its own back button, so the base title bars are hidden.
        setTitleVisibilite(false);
        setAboveTitleVisibilite(false);
        ivBack = findViewById(R.id.iv_back1);
        tvHistoryTitle = findViewById(R.id.tv_search_title);
        mEditTextSearch = findViewById(R.id.et_orders_search);
        tvSearch = findViewById(R.id.tv_search);
        mFlowLayout = findViewById(R.id.flowlayout);
        ivClearHistory = findViewById(R.id.iv_clear_history);
        mSharedManager = SharedManager.getPreferences(this);
        mNames = new ArrayList<>();

        RegularU.setEditTextInhibitInputSpace(mEditTextSearch,30);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is cleared before reloading so that repeated resumes do not add the stored
        // terms twice.
        mNames.clear();
        if (mSharedManager.getSearchRecord() != null){
            mNames.addAll(mSharedManager.getSearchRecord());
        }
        if (mNames != null && mNames.size() > 0){
            // initChildViews only rebuilds tags here. With an empty history the old tags are left
            // as they are, and only the title and clear icon are hidden.
            initChildViews(mFlowLayout,mNames);
            ivClearHistory.setVisibility(View.VISIBLE);
            tvHistoryTitle.setVisibility(View.VISIBLE);
        }else{
            tvHistoryTitle.setVisibility(View.GONE);
            ivClearHistory.setVisibility(View.GONE);
        }
    }

    /**
     * 动态生成标签
     */
    private void initChildViews(FlowLayout flowLayout,final List<String> list) {

        // One params object with 10px margins on every side is shared by all tags.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 10, 10);
        if (flowLayout != null){
            // The old tags are removed first so that each rebuild shows the list exactly once.
            flowLayout.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText(list.get(i));
            tv.setTextSize(12);
            tv.setSingleLine();
            tv.setTextColor(Utils.getColor(this,R.color.colorBlack));
            tv.setBackgroundResource(R.drawable.bg_item_gray);
            flowLayout.addView(tv, layoutParams);

            // Copied into a final local so that each anonymous listener captures its own index.
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the result screen for this term and finishes, so Back skips this
                    // screen. The history is not re-saved on this path.
                    mEditTextSearch.setText(list.get(finalI));
                    Intent intent = new Intent(SearchRecordActivity.this,SearchOrderActivity.class);
                    intent.putExtra("str",list.get(finalI));
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    private void setEventListener() {
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        ivClearHistory.setOnClickListener(this);

        setEditTextListener();

    }

    /**
     * 输入框监听
     */
    private void setEditTextListener(){
        // 搜索框清除
        mEditTextSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable. The text watcher sets it only while the
                // field has non-blank text.
                Drawable drawableRight = mEditTextSearch.getCompoundDrawables()[2];
                if (drawableRight == null) {
                    return false;
                }
                // Only ACTION_UP is acted on, so a press that ends up as a lift counts once.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // The touch counts as hitting the clear icon when it lands within the icon's width
                // of the right padding. For example, with width 600, padding 20 and a 40px icon,
                // this means x > 540.
                if (event.getX() > mEditTextSearch.getWidth() - mEditTextSearch.getPaddingRight()
                        - drawableRight.getIntrinsicWidth()) {
                    mEditTextSearch.setText("");
                    mEditTextSearch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_gray, 0, 0, 0);
                }

                // Returns false so the EditText still handles the touch itself, for focus and the
                // cursor.
                return false;
            }
        });
        mEditTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so no clear icon is shown for it.
                if (s.toString().trim().length() > 0) { // 输入框内容不为空
                    mEditTextSearch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_gray, 0,
                            R.mipmap.ic_clear_gray, 0);
                } else {
                    mEditTextSearch.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_gray, 0, 0, 0);

                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back1:
                finish();
                break;
            case R.id.iv_clear_history:
                showChoiceDialog("确定删除全部历史记录？");
                break;
             case R.id.tv_search:
                 String searchStr = mEditTextSearch.getText().toString();
                 // Blank or whitespace-only input shows a toast. Otherwise the trimmed length must
                 // be at least 2, so " a " (trimmed to "a", length 1) is rejected.
                 if (!TextUtils.isEmpty(searchStr) && !TextUtils.isEmpty(searchStr.trim())){
                     if (searchStr.trim().length() < 2){
                         showToast("请最少输入两位字符");
                     }else{
                         // The term is stored as typed. The pass below then keeps only the first
                         // occurrence of each term. For example, ["x","y"] plus "x" becomes
                         // ["x","y","x"] and then ["x","y"], so a repeated term keeps its old
                         // position and a new term goes to the end.
                         mNames.add(searchStr);
                         // 去重复
                         Set set = new HashSet();
                         List newList = new ArrayList();
                         for (int i = 0; i < mNames.size() ; i++) {
                             String stu = mNames.get(i);
                             if (set.add(stu)) {
                                 newList.add(stu);
                             }
                         }
                         mNames.clear();
                         mNames.addAll(newList);
                         // The history is saved before this screen finishes, so the next visit's
                         // onResume sees the new term.
                         mSharedManager.setSearchRecord(mNames);
                         Intent intent = new Intent(SearchRecordActivity.this,SearchOrderActivity.class);
                         // The search screen receives the trimmed text, while the history keeps
                         // the text as typed.
                         intent.putExtra("str",searchStr.trim());
                         startActivity(intent);
                         finish();
                     }
                 }else{
                     showToast("请输入搜索内容");
                 }

                break;
        }

    }


    /**
     * 弹出选择框
     * @param title
     */
    public void showChoiceDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 清空历史记录
                mNames.clear();
                mSharedManager.setSearchRecord(mNames);
                tvHistoryTitle.setVisibility(View.GONE);
                ivClearHistory.setVisibility(View.GONE);
                mFlowLayout.removeAllViews();


            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
