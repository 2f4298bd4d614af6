/*
 * Shows the history of an order's feedback requests, one row per request. Each row has a first
 * title with HTML-formatted reason and remark for the request, and a second title and content for
 * its review result. Both are chosen from the request code operate and the review code operate1; a
 * few request codes get fixed labels, and the rest are translated through the "OrderOperateType"
 * dictionary map. For failed reviews the second block is a spannable whose reviewer phone is
 * tappable and hands the number to ClickU.CallPhone. All text is rebuilt on every bind because
 * rows are recycled.
 */
package com.quamenia.firstequipwork.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quamenia.firstequipwork.R;
import com.quamenia.firstequipwork.bean.FeedBackBeanTogether;
import com.quamenia.firstequipwork.utils.ClickU;
import com.quamenia.firstequipwork.utils.MyClickText;
import com.quamenia.firstequipwork.utils.ToastU;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//反馈listAdapter
public class FeedBackListAdapter extends BaseAdapter {

    /**
     * Held by reference when non-null, so getCount and getView read the caller's list as it
     * currently stands.
     */
    private List<FeedBackBeanTogether> mOrdersList;
    private LayoutInflater layoutInflater;
    private Context context;
    private ToastU mToastU;

    /**
     * Must be non-null, because the constructor reads three maps from it at once.
     */
    private Map<String, Map<String, String>> dictionary;
    /**
     * Maps operate codes to labels. It is read for unmatched first titles and for every review
     * code in the final branch, so it must hold those codes.
     */
    private Map<String, String> OrderOperateType;
    private Map<String, String> handleTypeSubName;
    private Map<String, String> OperatorRole;


    public FeedBackListAdapter(Context context, List<FeedBackBeanTogether> mOrdersList,Map<String, Map<String, String>> dictionary) {
        this.context = context;
        if (mOrdersList != null) {
            this.mOrdersList = mOrdersList;
        } else {
            this.mOrdersList = new ArrayList<>();
        }
        layoutInflater = LayoutInflater.from(context);

        this.dictionary = dictionary;
        // A key absent from the dictionary leaves the matching field null.
        OrderOperateType=this.dictionary.get("OrderOperateType");
        handleTypeSubName=this.dictionary.get("Order2HandleTypeSubName");
        OperatorRole=this.dictionary.get("OperatorRole");

        mToastU = new ToastU(context);
    }

    @Override
    public int getCount() {
        return mOrdersList.size();
    }

    @Override
    public Object getItem(int i) {
        return mOrdersList.get(i);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        final FeedBackBeanTogether data = mOrdersList.get(position);
        // Views are found once per inflated row, then reused through the ViewHolder kept in the
        // tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_feed_back_list, null);
            holder = new ViewHolder();

            holder.vTop = view.findViewById(R.id.v_top);
            holder.tvTitle1 = view.findViewById(R.id.tv_feed_title1);
            holder.tvContent1 = view.findViewById(R.id.tv_feed_content1);
            holder.tvTitle2 = view.findViewById(R.id.tv_feed_title2);
            holder.tvContent2 = view.findViewById(R.id.tv_feed_content2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The top spacer appears above the first row only.
        if (position == 0) {
            holder.vTop.setVisibility(View.VISIBLE);
        } else {
            holder.vTop.setVisibility(View.GONE);
        }
         // getOperate must be non-null. The listed codes get fixed labels; any other code shows
         // whatever OrderOperateType returns for it.
         if (data.getOperate().equals("STAFFCANCELORDER")){
            holder.tvTitle1.setText("取消接单申请");
         }else if (data.getOperate().equals("APPLYREVISE")){
             holder.tvTitle1.setText("改约申请");
        }else if (data.getOperate().equals("APPLYVAIN")){
             holder.tvTitle1.setText("空跑申请");
        }else if (data.getOperate().equals("STAFFCANCELORDER")){
             holder.tvTitle1.setText("取消接单");
         }else if (data.getOperate().equals("ERRORFEEDBACK")){
             holder.tvTitle1.setText("订单信息错误");
         }else if (data.getOperate().equals("CANCEL")){
             holder.tvTitle1.setText("取消订单");
         }else if (data.getOperate().equals("ERRORFEEDBACK")){
             holder.tvTitle1.setText("订单信息错误");
         }
        else
        {

            holder.tvTitle1.setText(OrderOperateType.get(data.getOperate()));
        }

            // Reset to visible on every bind because a recycled row may have hidden it for a
            // pending request.
            holder.tvContent2.setVisibility(View.VISIBLE);

            // builder holds the spannable reviewer text and builder1 the request HTML. builder2
            // holds either the review HTML or the request HTML, depending on the branch.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            StringBuilder builder1 = new StringBuilder();
            StringBuilder builder2 = new StringBuilder();

            // A reschedule request shows reason, new time and remark; every other request shows
            // only reason and remark.
            if (data.getOperate().equals("APPLYREVISE")) {//改约申请
                // Each value is wrapped in a #666666 font tag and lines are split with br, so
                // Html.fromHtml renders labels and values in different shades.
                builder1.append("改约原因：")
                        .append("<font color='#666666'>")
                        .append(data.getReason())
                        .append("</font>")
                        .append("<br>")
                        .append("改约到：")
                        .append("<font color='#666666'>")
                        .append(data.getReviseTime())
                        .append("</font>")
                        .append("<br>")
                        .append("备注：")
                        .append("<font color='#666666'>")
                        .append(data.getDescription())
                        .append("</font>");

                holder.tvContent1.setText(Html.fromHtml(builder1.toString()));

                // getOperate1 must be non-null here and in every branch below.
                if (data.getOperate1().equals("REVISECHECKSUCCESS")) {//改约审核通过
                    holder.tvTitle2.setText("审核通过");

                    builder2.append("改约原因：")
                            .append("<font color='#666666'>")
                            .append(data.getReason1())
                            .append("</font>")
                            .append("<br>")
                            .append("改约到：")
                            .append("<font color='#666666'>")
                            .append(data.getReviseTime1())
                            .append("</font>")
                            .append("<br>")
                            .append("备注：")
                            .append("<font color='#666666'>")
                            .append(data.getDescription1())
                            .append("</font>");
                    holder.tvContent2.setText(Html.fromHtml(builder2.toString()));

                } else if (data.getOperate1().equals("REVISECHECKFAIL")) {//改约审核不通过
                    holder.tvTitle2.setText("审核未通过");
                    // e.g. reviewer "Op" and phone "123" give "审核人：Op     123\n原因：…". Here pos1 is
                    // 11 (4 + 2 + 5), pos2 is 14, and pos3 is 18 after the four characters of
                    // "\n原因：".
                    builder.append("审核人：")
                            .append(data.getOperator()).append("     ");
                    int pos1 = builder.toString().length();
                    builder.append(data.getOperatorPhone1());
                    int pos2 = builder.toString().length();
                    builder.append("\n原因：");
                    int pos3 = builder.length();
                    builder.append(data.getReason1());

                    // Only the phone range from pos1 to pos2 responds to taps.
                    builder.setSpan(new MyClickText(context) {

                        @Override
                        public void onClick(View widget) {
                            ClickU.CallPhone(FeedBackListAdapter.this.context, data.getOperatorPhone1());
                        }
                    }, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Offset 4 is the length of "审核人：", so the label keeps its default colour and
                    // only the name and spacing turn gray. The phone gets the primary text colour,
                    // and the reason after pos3 is gray.
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorGray)), 4, pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryText)), pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorGray)), pos3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Without LinkMovementMethod the TextView does not pass taps on to the
                    // clickable span.
                    holder.tvContent2.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.tvContent2.setText(builder);

                } else if (data.getOperate1().equals("default")) {//待审核
                    // A pending reschedule has no review content yet, so the second block is
                    // hidden.
                    holder.tvTitle2.setText("待审核");
                    holder.tvContent2.setVisibility(View.GONE);
                }
            } else if (data.getOperate1().equals("VAINCHECKFAIL")
                    || data.getOperate1().equals("ORDERERRORCHECKFAIL")
                    || data.getOperate1().equals("CANCELFAIL")//取消接单审核不通过
                    || data.getOperate1().equals("REPAIRECHANGEFAIL") //维修变更申请审核不通过
                    || data.getOperate1().equals("REPAIREPLUSFAIL")
            ) {//空跑审核不通过//订单信息错误审核不通过//取消接单审核不通过//附加申请审核不通过//维修变更申请审核不通过

                // For a request other than a reschedule, these failure codes show the request's
                // reason and remark above and the reviewer block below. Here the reviewer's reason
                // comes from getDescription1, not getReason1.
                holder.tvTitle2.setText("审核不通过");

                builder2.append("反馈原因：")
                        .append("<font color='#666666'>")
                        .append(data.getReason())
                        .append("</font>")
                        .append("<br>")
                        .append("备注：")
                        .append("<font color='#666666'>")
                        .append(data.getDescription())
                        .append("</font>");
                holder.tvContent1.setText(Html.fromHtml(builder2.toString()));


                builder.append("审核人：")
                        .append(data.getOperator()).append("     ");
                int pos1 = builder.toString().length();
                builder.append(data.getOperatorPhone1());
                int pos2 = builder.toString().length();
                builder.append("\n原因：");
                int pos3 = builder.length();
                builder.append(data.getDescription1());

                builder.setSpan(new MyClickText(context) {

                    @Override
                    public void onClick(View widget) {
                        ClickU.CallPhone(FeedBackListAdapter.this.context, data.getOperatorPhone1());
                    }
                }, pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorGray)), 4, pos1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryText)), pos1, pos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorGray)), pos3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.tvContent2.setMovementMethod(LinkMovementMethod.getInstance());
                holder.tvContent2.setText(builder);

                holder.tvContent2.setVisibility(View.VISIBLE);
            } else if (data.getOperate1().equals("default")) {
                // A review still pending shows only the request text, with "待审核" as the second
                // title.
                builder1.append("反馈原因：")
                        .append("<font color='#666666'>")
                        .append(data.getReason())
                        .append("</font>")
                        .append("<br>")
                        .append("备注：")
                        .append("<font color='#666666'>")
                        .append(data.getDescription())
                        .append("</font>");
                holder.tvContent1.setText(Html.fromHtml(builder1.toString()));

                holder.tvContent2.setVisibility(View.GONE);
                holder.tvTitle2.setText("待审核");
            } else {


                // Any other review code hides the second block and derives its title from the
                // code's dictionary label.
                holder.tvContent2.setVisibility(View.GONE);

                builder1.append("反馈原因：")
                        .append("<font color='#666666'>")
                        .append(data.getReason())
                        .append("</font>")
                        .append("<br>")
                        .append("备注：")
                        .append("<font color='#666666'>")
                        .append(data.getDescription())
                        .append("</font>");
                holder.tvContent1.setText(Html.fromHtml(builder1.toString()));

                // The negative endings are checked first because "未通过", "不通过" and "没有通过" all end
                // with "通过" too. e.g. a label ending in "审核不通过" gives the fail title, one ending
                // in "审核通过" gives the pass title, and any other label is shown as is. The label
                // must exist, because endsWith is called on it.
                if (OrderOperateType.get(data.getOperate1()).endsWith("未通过") ||
                        OrderOperateType.get(data.getOperate1()).endsWith("不通过") ||
                        OrderOperateType.get(data.getOperate1()).endsWith("没有通过")) {
                    holder.tvTitle2.setText("审核不通过");
                } else if (OrderOperateType.get(data.getOperate1()).endsWith("通过")) {
                    holder.tvTitle2.setText("审核通过");
                } else {
                    holder.tvTitle2.setText(OrderOperateType.get(data.getOperate1()));
                }
            }


        return view;
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as its id.
        return i;
    }

    class ViewHolder {

        private View vTop;
        private TextView tvTitle1, tvContent1, tvTitle2, tvContent2;
    }

}
