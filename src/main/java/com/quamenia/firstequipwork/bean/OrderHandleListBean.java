/*
 * Read-only record of one handling step on an order: type and subtype codes, two times, the
 * applicant, a reason and a remark.
 */
package com.quamenia.firstequipwork.bean;

/**
 * 订单的处理记录（超时、改约、取消接单、部分完成等）
 */
public class OrderHandleListBean {

    private String handleType;//如 TIMEOUT
    private String handleTypeSub;//如 CALLTIMEOUT、APPLYREVISE、ENGINEERCANCEL、FINISHORDER
    private String handleTime;
    private String handleTimeSub;//提交时间；改约单为改约到的时间
    private String applyObj;//申请人："姓名 电话"，电话在最后一个空格之后
    private String reason;
    private String remark;

    public String getHandleType() {
        return handleType;
    }

    public String getHandleTypeSub() {
        return handleTypeSub;
    }

    public String getHandleTime() {
        return handleTime;
    }

    public String getHandleTimeSub() {
        return handleTimeSub;
    }

    /**
     * Returns the raw combined text. To get the phone, split at the last space; for "A B 123" the
     * phone is "123" and the name is "A B".
     */
    public String getApplyObj() {
        return applyObj;
    }

    public String getReason() {
        return reason;
    }

    public String getRemark() {
        return remark;
    }
}
