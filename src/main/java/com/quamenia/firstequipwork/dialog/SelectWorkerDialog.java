/*
 * Shows one worker's profile card with area, skill and stock match results, and lets the caller
 * accept that worker. The constructor fills every view from a StuffBean. It uses `stuffTypes` to
 * turn the worker type code into a label and `terminalTypes` to name each stocked device type.
 * Tapping the phone number sends it to the listener, and the confirm button closes the dialog and
 * sends the whole StuffBean. The expected order is: construct, then `setOnItemListener`, then
 * `showDialogView`. Without a listener, tapping the phone or confirm throws NullPointerException.
 */
package com.quamenia.firstequipwork.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.ViewDialog;

import com.bumptech.glide.Glide;
import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.StuffBean;
import com.quamenia.firstequipwork.view.CircleTransform;

import java.util.Map;

public class SelectWorkerDialog {

    /**
     * Maps a worker type code to its display label, used after the name on the first line.
     */
    private Map<String, String> stuffTypes;
    /**
     * Maps a terminal type code to the name shown in each stock line.
     */
    private Map<String, String> terminalTypes;
    private ViewDialog mViewDialog;
    private OnItemListener mOnItemListener;// item 点击事件监听器

    public SelectWorkerDialog(Context context, StuffBean stuffBean, Map<String, String> stuffTypes, Map<String, String> terminalTypes) {
        this.stuffTypes = stuffTypes;
        this.terminalTypes = terminalTypes;
        if (mViewDialog == null) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_worker, null);

            ImageView ivWorker = (ImageView) dialogView.findViewById(R.id.iv_worker);
            TextView tvWorkerId = (TextView) dialogView.findViewById(R.id.tv_worker_id);
            TextView tvWorkerPhone = (TextView) dialogView.findViewById(R.id.tv_worker_phone);
            TextView tvWorkerArea = (TextView) dialogView.findViewById(R.id.tv_worker_area);
            TextView tvAreaMatchLeft = (TextView) dialogView.findViewById(R.id.tv_area_match_left);
            TextView tvAreaMatch = (TextView) dialogView.findViewById(R.id.tv_area_match);
            TextView tvSkillMatchLeft = (TextView) dialogView.findViewById(R.id.tv_skill_match_left);
            TextView tvSkillMatch = (TextView) dialogView.findViewById(R.id.tv_skill_match);
            TextView tvStockMatchLeft = (TextView) dialogView.findViewById(R.id.tv_stock_match_left);
            TextView tvStockMatch = (TextView) dialogView.findViewById(R.id.tv_stock_match);

            // Loads the avatar as a bitmap, centre-crops it and makes it circular; if loading
            // fails, `ic_person_img` is shown instead.
            Glide.with(context).asBitmap()
                    .load(stuffBean.getAvatar())
                    .error(R.mipmap.ic_person_img)
                    .centerCrop()
                    .transform(new CircleTransform(context))
                    .into(ivWorker);
            // `getType()` must be a key in `stuffTypes`, since the looked-up label is
            // dereferenced. Any "技师" is removed from the label, so job number A1, name N and label
            // "X技师" give "A1 N(X)  ".
            tvWorkerId.setText(stuffBean.getJobNo() + " " + stuffBean.getName() + "(" + this.stuffTypes.get(stuffBean.getType()).replace("技师", "") + ")  ");
            tvWorkerArea.setText("所属部门：" + stuffBean.getDeptName());
            tvWorkerPhone.setText(stuffBean.getPhone());

            // The header shows the match result in one colour and the mismatch result in another;
            // Html.fromHtml is what makes the font tag take effect.
            if (stuffBean.isAreaMatch()) {
                tvAreaMatchLeft.setText(Html.fromHtml("服务范围 - <font color='#29AFB3'>匹配</font>"));
            } else {
                tvAreaMatchLeft.setText(Html.fromHtml("服务范围 - <font color='#E24242'>不匹配</font>"));
            }
            // Joins the district names with "、" and adds no separator after the last one, so [A,
            // B, C] becomes "A、B、C". If the list is null or empty, the view keeps its layout text.
            if (stuffBean.getStaffAreas() != null && stuffBean.getStaffAreas().size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < stuffBean.getStaffAreas().size(); i++) {
                    if (i == stuffBean.getStaffAreas().size() - 1) {
                        stringBuilder.append(stuffBean.getStaffAreas().get(i).getDistrictName());
                    } else {
                        stringBuilder.append(stuffBean.getStaffAreas().get(i).getDistrictName()).append("、");
                    }
                }
                tvAreaMatch.setText(stringBuilder.toString());
            }

            if (stuffBean.isAbilityMatch()) {
                tvSkillMatchLeft.setText(Html.fromHtml("服务技能 - <font color='#29AFB3'>匹配</font>"));
            } else {
                tvSkillMatchLeft.setText(Html.fromHtml("服务技能 - <font color='#E24242'>不匹配</font>"));
            }
            // Same joining as for areas, except that every name but the last is trimmed before its
            // separator.
            if (stuffBean.getStaffAbilities() != null && stuffBean.getStaffAbilities().size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < stuffBean.getStaffAbilities().size(); i++) {
                    if (i == stuffBean.getStaffAbilities().size() - 1) {
                        stringBuilder.append(stuffBean.getStaffAbilities().get(i).getProductName());
                    } else {
                        stringBuilder.append(stuffBean.getStaffAbilities().get(i).getProductName().trim()).append("、");
                    }
                }
                tvSkillMatch.setText(stringBuilder.toString());
            }

            if (stuffBean.isStockMatch()) {
                tvStockMatchLeft.setText(Html.fromHtml("设备库存 - <font color='#29AFB3'>匹配</font>"));
            } else {
                tvStockMatchLeft.setText(Html.fromHtml("设备库存 - <font color='#E24242'>不匹配</font>"));
            }
            // Builds one HTML line per stock item. Brand and model each appear only when non-empty
            // and are followed by " - ". Next comes the type name, or "未知型号" when there is no type
            // code. After that come the total (normal plus frozen), the available count and the
            // frozen count, ending in `<br>`. For example, normal 3 and frozen 2 gives total 5, 3
            // available and 2 frozen.
            if (stuffBean.getStaffStocks() != null && stuffBean.getStaffStocks().size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < stuffBean.getStaffStocks().size(); i++) {
                    if (!TextUtils.isEmpty(stuffBean.getStaffStocks().get(i).getBrand()))
                        stringBuilder.append(stuffBean.getStaffStocks().get(i).getBrand()).append(" - ");
                    if (!TextUtils.isEmpty(stuffBean.getStaffStocks().get(i).getTerminalModel()))
                        stringBuilder.append(stuffBean.getStaffStocks().get(i).getTerminalModel()).append(" - ");
                    if (!TextUtils.isEmpty(stuffBean.getStaffStocks().get(i).getTerminalType()))
                        stringBuilder.append(terminalTypes.get(stuffBean.getStaffStocks().get(i).getTerminalType()));
                    else
                        stringBuilder.append("未知型号");
                    stringBuilder.append("：共<font color='#E24242'>").append(stuffBean.getStaffStocks().get(i).getNormalNum() + stuffBean.getStaffStocks().get(i).getFrozenNum()).append("</font>台         <font color='#29AFB3'>")
                            .append(stuffBean.getStaffStocks().get(i).getNormalNum()).append("</font>台可用     <font color='#E24242'>").append(stuffBean.getStaffStocks().get(i).getFrozenNum()).append("</font>台冻结<br>");
                }
                // The whole string goes through Html.fromHtml so the colours and line breaks
                // render.
                tvStockMatch.setText(Html.fromHtml(stringBuilder.toString()));
            }


            Button tvCancel = (Button) dialogView.findViewById(R.id.tv_dialog_click_left);
            Button tvOk = (Button) dialogView.findViewById(R.id.tv_dialog_click_right);


            // Passes the worker's phone number to the listener, which is expected to handle the
            // call.
            tvWorkerPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemListener == null) {
                        throw new NullPointerException("OnItemListener is null");
                    }
                    mOnItemListener.onCallClick(stuffBean.getPhone());//将技师电话在接口实现方法中传出去
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the listener check, so it closes even when no
                    // listener is set and the exception follows.
                    if (mViewDialog != null) {
                        mViewDialog.dismiss();
                    }
                    if (mOnItemListener == null) {
                        throw new NullPointerException("OnItemListener is null");
                    }
                    mOnItemListener.onYesClick(stuffBean);//将选中的技师在接口实现方法中传出去
                }
            });
            // Cancel only closes the dialog and does not notify the listener.
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewDialog != null) {
                        mViewDialog.dismiss();
                    }
                }
            });


            // Cancelable, so back or cancel closes the dialog without choosing the worker.
            mViewDialog = ViewDialog.with(context)
                    .setView(dialogView)
                    .setCancelable(true);
        }
    }


    /**
     * Shows the dialog built in the constructor; set the listener first, or taps on the phone or
     * confirm will throw.
     */
    public void showDialogView() {
        mViewDialog.show();
    }

    /**
     * Callbacks from the dialog: `onCallClick` receives the tapped phone number and `onYesClick`
     * receives the confirmed worker.
     */
    public interface OnItemListener {
        void onCallClick(String callId);
        void onYesClick(StuffBean stuffBean);
    }

    public void setOnItemListener(OnItemListener mOnItemListener) {
        this.mOnItemListener = mOnItemListener;
    }

}
