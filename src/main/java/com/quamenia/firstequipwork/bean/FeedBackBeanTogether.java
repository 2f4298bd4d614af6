/*
 * Holds two feedback records side by side: the plain fields (operate, reason, reviseTime,
 * description, remark) and a second set with the suffix 1, plus operator and phone fields.
 * Instances come from Gson through objectFromData or from the two constructors. Several getters
 * reformat the stored text for display instead of returning it raw. Times lose their last colon
 * segment, and description keeps only what follows a remark label. Empty values become "-" or "".
 * getReviseTime1 falls back to description1 when reviseTime1 is empty, so those two fields
 * together decide its result.
 */
package com.quamenia.firstequipwork.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

public class FeedBackBeanTogether {
    /**
     * operate : 改约
     * reason : 车主要求改约
     * reviseTime : 改约时间：2021-02-04 09:57:00，要求改约车主要求改约
     * description : 车主要求改约
     * remark :
     * operate1 : 取消
     * reviseTime1 :
     * reason1 : 车主不配合
     * remark1 :
     * description1 : 2021-02-04 13:04:31 : 123
     */

    private String operate;
    private String reason;
    private String reviseTime;
    private String description;
    private String remark;

    private String operate1;
    private String reviseTime1;
    private String reason1;
    private String remark1;
    private String operator;
    private String description1;
    private String operatorPhone;
    private String operatorPhone1;

    /**
     * Maps the whole JSON string onto the fields by name with Gson; keys absent from the JSON
     * leave their fields null.
     */
    public static FeedBackBeanTogether objectFromData(String str) {

        return new Gson().fromJson(str, FeedBackBeanTogether.class);
    }

    /**
     * Parameter order does not follow field order: operator comes before operatorPhone1, which
     * comes before description1. remark and operatorPhone are not set here and stay null.
     */
    public FeedBackBeanTogether(String operate, String reason, String reviseTime, String
            description, String operate1, String reviseTime1, String reason1, String remark1, String
            operator, String operatorPhone1, String description1) {
        this.operate = operate;
        this.operate1 = operate1;
        this.reason = reason;
        this.reviseTime = reviseTime;
        this.reviseTime1 = reviseTime1;
        this.reason1 = reason1;
        this.remark1 = remark1;
        this.operator = operator;
        this.description = description;
        this.description1 = description1;
        this.operatorPhone1 = operatorPhone1;
    }

    /**
     * Only the first record and operate1 are filled, so getReviseTime1 returns "-" and
     * getDescription1 returns "" for objects built this way.
     */
    public FeedBackBeanTogether(String operate, String reason, String reviseTime, String
            description, String operate1) {
        this.operate = operate;
        this.operate1 = operate1;
        this.reason = reason;
        this.reviseTime = reviseTime;
        this.description = description;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getOperate1() {
        return operate1;
    }

    public void setOperate1(String operate1) {
        this.operate1 = operate1;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    //新改的时间不为空，则截取
    public String getReviseTime1() {
        // reviseTime1 takes precedence over description1 when both are present.
        if (!TextUtils.isEmpty(reviseTime1)) {
            // Cuts at the last colon, so "2021-02-04 09:57:00" becomes "2021-02-04 09:57". The
            // value must hold a colon, since lastIndexOf returns -1 otherwise and substring(0, -1)
            // throws.
            return reviseTime1.substring(0, reviseTime1.lastIndexOf(":"));
        } else if (!TextUtils.isEmpty(description1) && description1.contains("改约到:")) {
            // Takes the 17 characters at indices 4 to 20 wherever the label sits, so description1
            // needs at least 21 characters. The label is four characters long, so this offset
            // skips it only when the label opens the text.
            return description1.substring(4, 21);
        } else if (!TextUtils.isEmpty(description1) && description1.contains("改约到：")) {
            // Same fixed cut as above, for the full-width colon form of the label.
            return description1.substring(4, 21);
        } else {
            return "-";
        }
    }

    public void setReviseTime1(String reviseTime1) {
        this.reviseTime1 = reviseTime1;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReviseTime() {
        if (!TextUtils.isEmpty(reviseTime)) {
            // Same last-colon cut as getReviseTime1, with "-" when the field is null or empty.
            return reviseTime.substring(0, reviseTime.lastIndexOf(":"));
        } else {
            return "-";
        }
    }

    public void setReviseTime(String reviseTime) {
        this.reviseTime = reviseTime;
    }

    public String getReason1() {
        return reason1;
    }

    public void setReason1(String reason1) {
        this.reason1 = reason1;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getDescription() {
        if (!TextUtils.isEmpty(description) && description.contains("备注:")) {
            // The label is three characters, so adding 3 points just past its last occurrence:
            // "备注:abc" gives index 3 and returns "abc".
            int index = description.lastIndexOf("备注:") + 3;
            // A label at the very end leaves nothing after it, so "-" is shown instead of an empty
            // string.
            if (index == description.length()) {
                return "-";
            }
            return description.substring(index, description.length());
        } else if (!TextUtils.isEmpty(description) && description.contains("备注：")) {
            // Full-width colon variant; the label is still three characters long.
            int index = description.lastIndexOf("备注：") + 3;
            if (index == description.length()) {
                return "-";
            }
            return description.substring(index, description.length());
        } else {
            return "-";
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription1() {
        if (!TextUtils.isEmpty(description1) && description1.contains("说明:")) {
            // Returns the text after the last ASCII colon anywhere in the string, which may lie
            // beyond the label rather than at it: "说明:ok" gives "ok".
            return description1.substring(description1.lastIndexOf(":") + 1);
        } else if (!TextUtils.isEmpty(description1) && description1.contains("说明：")) {
            return description1.substring(description1.lastIndexOf("：") + 1);
        } else if (!TextUtils.isEmpty(description1)) {
            // Without a label the full text is shown as is; null or empty gives "" here, not "-".
            return description1;
        } else {
            return "";
        }
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getOperatorPhone() {
        return operatorPhone;
    }

    public void setOperatorPhone(String operatorPhone) {
        this.operatorPhone = operatorPhone;
    }

    public String getOperatorPhone1() {
        return operatorPhone1;
    }

    public void setOperatorPhone1(String operatorPhone1) {
        this.operatorPhone1 = operatorPhone1;
    }
}
