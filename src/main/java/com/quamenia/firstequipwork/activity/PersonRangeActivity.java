/*
 * Shows a plain list of either a staff member's service areas or service skills, received from
 * PersonCenterActivity. The "type" extra picks which list of the parceled StuffBean is read and
 * which title is shown. The items are reduced to strings (district or product names) and handed to
 * a small BaseAdapter that recycles row views.
 */
package com.quamenia.firstequipwork.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.base.BaseActivity;
import com.quamenia.firstequipwork.bean.StuffBean;
import com.quamenia.firstequipwork.utils.ToastU;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人服务范围，服务技能
 */
public class PersonRangeActivity extends BaseActivity {
    private ListView listView;
    private StuffBean stuffBean;
    private List<String> list;
    private SimpleAdapter simpleAdapter;
    private ToastU mToastU;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_range);

        initViews();
    }

    private void initViews() {
        // A missing extra defaults to 0, which falls into the service-area branch.
        type = getIntent().getIntExtra("type", 0);
        // The caller parcels a StuffBean that carries only the list matching type. The branch
        // below expects that list to be non-null.
        stuffBean = (StuffBean) getIntent().getParcelableExtra("data");
        listView = findViewById(R.id.lv_range);
        list = new ArrayList<>();
        mToastU = new ToastU(this);
        setTitleBackButtonVisibilite(true);
        // Type 1 reads product names from abilities. Every other value reads district names from
        // areas.
        if (type == 1) {
            setTitleText("我的服务技能");
            list.clear();
            for (int i = 0; i < stuffBean.getStaffAbilities().size(); i++) {
                list.add(stuffBean.getStaffAbilities().get(i).getProductName());
            }
        } else {
            setTitleText("我的服务范围");
            list.clear();
            for (int i = 0; i < stuffBean.getStaffAreas().size(); i++) {
                list.add(stuffBean.getStaffAreas().get(i).getDistrictName());
            }
        }

        // The adapter keeps a reference to this same list, so changing the list and notifying the
        // adapter would update the rows.
        simpleAdapter = new SimpleAdapter(this, list);
        listView.setAdapter(simpleAdapter);
    }

    class SimpleAdapter extends BaseAdapter {

        private Context context;
        private List<String> mDatas;

        public SimpleAdapter(Context context, List<String> list) {
            this.context = context;
            this.mDatas = list;
        }

        public int getCount() {
            return mDatas.size();
        }

        public Object getItem(int position) {
            return mDatas.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView tvContent;
            View line;
        }

        /**
         * Reuses a recycled row and its cached ViewHolder when one is passed in, and inflates a
         * new row only when contentView is null.
         */
        public View getView(int position, View contentView, ViewGroup parent) {
            String content = mDatas.get(position);
            ViewHolder holder;
            if (contentView == null) {
                contentView = LayoutInflater.from(context).inflate(R.layout.item_preson_range, parent, false);
                holder = new ViewHolder();
                holder.tvContent = contentView.findViewById(R.id.tv_item_range);
                holder.line = (View)contentView.findViewById(R.id.v_line);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            holder.tvContent.setText(content);
            return contentView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
