/*
 * Order detail model that adds, to the shared order-row fields, the handling technician, their
 * last reported position, hang-up time and days, rectification state and log, service requirement
 * tips, and express data. Nested types group each of those parts. Only ExpressTmplDataListBean is
 * Serializable. The only values that can change locally are the express block, the express company
 * and number, and the template paths and ids.
 */
package com.quamenia.firstequipwork.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情：订单行字段（同 HistoryOrdersModel）加上技师、挂起、整改、服务要求和快递信息
 */
public class OrderBaseInfoBean extends HistoryOrdersModel {

    private Long staffId;
    private String staffType;//字典 StaffType
    private StaffBOBean staffBO;
    private StaffPositionBOBean staffPositionBO;
    private String remark;
    private String hangTime;
    /**
     * Primitive int, so a missing value reads as 0, not null.
     */
    private int hangDay;
    private String rectificationStatus;//TOHANDLE 为待整改
    /**
     * This RectificationLogListBean is a separate type from the one in CarGetSumitBean and has no
     * imei field.
     */
    private List<RectificationLogListBean> rectificationLogList;
    private List<ServiceDemandTextTipListBean> serviceDemandTextTipList;
    private ExpressInfoBOBean expressInfoBO;
    private List<ExpressTmplDataListBean> expressTmplDataList;

    public Long getStaffId() {
        return staffId;
    }

    public String getStaffType() {
        return staffType;
    }

    public StaffBOBean getStaffBO() {
        return staffBO;
    }

    public StaffPositionBOBean getStaffPositionBO() {
        return staffPositionBO;
    }

    public String getRemark() {
        return remark;
    }

    public String getHangTime() {
        return hangTime;
    }

    public int getHangDay() {
        return hangDay;
    }

    public String getRectificationStatus() {
        return rectificationStatus;
    }

    public List<RectificationLogListBean> getRectificationLogList() {
        return rectificationLogList;
    }

    public List<ServiceDemandTextTipListBean> getServiceDemandTextTipList() {
        return serviceDemandTextTipList;
    }

    public ExpressInfoBOBean getExpressInfoBO() {
        return expressInfoBO;
    }

    /**
     * Replaces the whole express block, whereas the setters inside ExpressInfoBOBean edit the
     * company and number in place.
     */
    public void setExpressInfoBO(ExpressInfoBOBean expressInfoBO) {
        this.expressInfoBO = expressInfoBO;
    }

    public List<ExpressTmplDataListBean> getExpressTmplDataList() {
        return expressTmplDataList;
    }

    //接单技师
    public static class StaffBOBean {

        private String jobNo;
        private String name;
        private String phone;
        private String deptName;

        public String getJobNo() {
            return jobNo;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getDeptName() {
            return deptName;
        }
    }

    //技师最近上报的位置
    public static class StaffPositionBOBean {

        /**
         * Primitive doubles, so a missing position reads as 0.0, 0.0 and cannot be told apart from
         * a real point there; check staffPositionBO and locateTime first.
         */
        private double lat;
        private double lng;
        private String address;
        private String locateTime;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getAddress() {
            return address;
        }

        public String getLocateTime() {
            return locateTime;
        }
    }

    //整改记录：ossResourceId 对应需要重新上传的图片
    public static class RectificationLogListBean {

        /**
         * Boxed Long; compare it with picture resource ids using equals.
         */
        private Long ossResourceId;
        private String reason;
        private String remark;

        public Long getOssResourceId() {
            return ossResourceId;
        }

        public String getReason() {
            return reason;
        }

        public String getRemark() {
            return remark;
        }
    }

    //服务要求
    public static class ServiceDemandTextTipListBean {

        private String name;
        private String content;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }
    }

    //快递信息，orderType 为关联订单的类型
    public static class ExpressInfoBOBean {

        private String expressCompany;
        private String expressNo;
        private String orderType;
        private String relationOrderNo;

        public String getExpressCompany() {
            return expressCompany;
        }

        /**
         * Changes the company on the existing block; the orderType and relationOrderNo fields have
         * no setters and stay as received.
         */
        public void setExpressCompany(String expressCompany) {
            this.expressCompany = expressCompany;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }

        public String getOrderType() {
            return orderType;
        }

        public String getRelationOrderNo() {
            return relationOrderNo;
        }
    }

    //快递需上传的图片模板，随 UploadExpressBean 提交和保存
    public static class ExpressTmplDataListBean implements Serializable {

        private Long id;
        private String name;
        private String requiredFlag;//YES 为必传
        private String ossPath;
        private Long ossResourceId;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRequiredFlag() {
            return requiredFlag;
        }

        public String getOssPath() {
            return ossPath;
        }

        /**
         * The path and the id refer to the same uploaded file and should be changed together.
         */
        public void setOssPath(String ossPath) {
            this.ossPath = ossPath;
        }

        public Long getOssResourceId() {
            return ossResourceId;
        }

        public void setOssResourceId(Long ossResourceId) {
            this.ossResourceId = ossResourceId;
        }
    }
}
