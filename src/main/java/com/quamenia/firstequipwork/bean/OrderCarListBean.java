/*
 * One car in an order, together with the services it needs and the devices fitted to it. All
 * fields are read through getters except the two counters on each service, which callers can
 * change when they combine services locally.
 */
package com.quamenia.firstequipwork.bean;

import java.util.List;

/**
 * 订单中的一辆车及其服务
 */
public class OrderCarListBean {

    private Long id;//车辆 id（uz_intent_car_id）
    private Long orderId;
    private String carVin;
    private String businessType;//INSTALL / REPAIR / BLAME / REMOVE / VEHICLE / COMMON …
    private String status;//NOTFINISHED / PARTFINISHED / FINISHED / TORECTIFICATION
    /**
     * One entry per service. Merging entries by name is left to the caller, using the two count
     * setters.
     */
    private List<CarServiceListBean> carServiceList;
    private List<CarTerminalListBean> carTerminalList;

    public Long getId() {
        return id;
    }

    public Long getOrderId() {
        return orderId;
    }

    public String getCarVin() {
        return carVin;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getStatus() {
        return status;
    }

    public List<CarServiceListBean> getCarServiceList() {
        return carServiceList;
    }

    public List<CarTerminalListBean> getCarTerminalList() {
        return carTerminalList;
    }

    public static class CarServiceListBean {

        private Long serviceId;
        private String serviceName;
        private String businessType;
        private String content;//服务要求
        /**
         * Primitive long, so a missing count is 0. setServiceNum lets a caller sum entries; for
         * example, two entries of 1 merged give one entry with 2.
         */
        private long serviceNum;
        private String takeTerminalType;//字典 TakeTerminalType，TAKE 为需带设备
        private String terminalInfo;
        private String expressFlag;//YES 为快递服务
        private long expressNum;//本地合并同名服务时累计的快递份数
        private String carVin;
        private String addressee;
        private String addresseePhone;
        private String address;

        public Long getServiceId() {
            return serviceId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getBusinessType() {
            return businessType;
        }

        public String getContent() {
            return content;
        }

        public long getServiceNum() {
            return serviceNum;
        }

        public void setServiceNum(long serviceNum) {
            this.serviceNum = serviceNum;
        }

        public String getTakeTerminalType() {
            return takeTerminalType;
        }

        public String getTerminalInfo() {
            return terminalInfo;
        }

        public String getExpressFlag() {
            return expressFlag;
        }

        public long getExpressNum() {
            return expressNum;
        }

        /**
         * Starts at 0 unless a value arrives, so a caller that merges services must count the
         * first entry too. For example, three express entries give 3 only if each one adds 1.
         */
        public void setExpressNum(long expressNum) {
            this.expressNum = expressNum;
        }

        public String getCarVin() {
            return carVin;
        }

        public String getAddressee() {
            return addressee;
        }

        public String getAddresseePhone() {
            return addresseePhone;
        }

        public String getAddress() {
            return address;
        }
    }

    //车上的设备：类型（字典 TerminalType）和数量
    public static class CarTerminalListBean {

        private String terminalType;
        /**
         * Primitive int, so a missing count reads as 0.
         */
        private int terminalNum;

        public String getTerminalType() {
            return terminalType;
        }

        public int getTerminalNum() {
            return terminalNum;
        }
    }
}
