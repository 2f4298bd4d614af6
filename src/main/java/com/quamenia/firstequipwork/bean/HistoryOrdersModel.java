/*
 * Describes one order as the server sends it, filled by Gson. It has nested car service entries,
 * each carrying terminal entries, and a list of handling entries. Each of the four classes offers
 * the same pair of static factories. One parses the whole string as that class. The other first
 * opens an outer JSON object with org.json, reads the value under a given key and parses that,
 * returning null when org.json cannot read the object or the key. Most getters return the stored
 * value unchanged; the city and district names are made null-safe, and the door time loses its
 * seconds.
 */
package com.quamenia.firstequipwork.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOrdersModel  {

    /**
     * id : 1
     * orderNo : 79648665321
     * orderType : P
     * provinceCode : 500000
     * provinceName : 浙江省
     * cityCode : 530500
     * cityName : 宁波市
     * districtCode : 538303
     * districtName : 拱墅区
     * addressLng : 120.751793
     * addressLat : 30.139308
     * status : DQD
     * orderStartTime : 2020-07-22 16:25:27
     * orderTakeTime : 2020-07-22 16:25:29
     * doorTime : 2020-07-22 16:25:32
     * finishTime : 2020-07-22 16:25:35
     * customerId : 1
     * currentNode : D2
     * clockTime : 2020-07-28 08:10:30
     */

    private Long id;
    private String orderNo;
    private String orderType;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String districtCode;
    private String customerShortName;

    public String getCustomerShortName() {
        return customerShortName;
    }

    public void setCustomerShortName(String customerShortName) {
        this.customerShortName = customerShortName;
    }

    private String districtName;
    private String detailAddress;
    /**
     * Primitive doubles: when the JSON lacks a coordinate it reads as 0.0, so a missing position
     * cannot be told apart from a real zero.
     */
    private double addressLng;
    private double addressLat;
    private String status;
    private String orderStartTime;
    private String orderTakeTime;
    private String doorTime;
    private String finishTime;
    /**
     * Boxed Long, so a missing customerId stays null, and unboxing it into a long would throw.
     */
    private Long customerId;
    private String customerName;
    private String sceneContactName;
    private String sceneContactPhone;
    private String currentNode;
    private String clockTime;
    private String creater;
    /**
     * Primitive int, 0 when the key is absent.
     */
    private int carNum;
    /**
     * A missing key leaves this false, so such orders are treated as ordinary ones.
     */
    private boolean rectificationFlag;//true是整改单    false是普通工单
    /**
     * Both lists stay null, not empty, when the JSON lacks them, so callers must check before
     * iterating.
     */
    private List<CarServiceListBean> carServiceList;
    private List<ToHandleListBean> toHandleList;

    /**
     * Parses the whole string as an order; fields with no matching key keep their Java defaults
     * (null, 0, false).
     */
    public static HistoryOrdersModel objectFromData(String str) {

        return new Gson().fromJson(str, HistoryOrdersModel.class);
    }

    /**
     * For a payload where the order sits under one key of an outer object: org.json reads that
     * value as text and Gson parses it.
     */
    public static HistoryOrdersModel objectFromData(String str, String key) {

        try {
            // An outer string that is not a JSON object throws JSONException here.
            JSONObject jsonObject = new JSONObject(str);

            // getString throws JSONException when the key is missing, so a missing key ends up in
            // the catch below rather than giving an empty order.
            return new Gson().fromJson(jsonObject.getString(key), HistoryOrdersModel.class);
        } catch (JSONException e) {
            // The error is only printed; the method then falls through and returns null, which
            // callers must handle.
            e.printStackTrace();
        }
        return null;
    }

    public double getAddressLat() {
        return addressLat;
    }

    public void setAddressLat(double addressLat) {
        this.addressLat = addressLat;
    }

    public double getAddressLng() {
        return addressLng;
    }

    public void setAddressLng(double addressLng) {
        this.addressLng = addressLng;
    }

    public int getCarNum() {
        return carNum;
    }

    public void setCarNum(int carNum) {
        this.carNum = carNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        // Null becomes "" so callers never receive null for the city; provinceName has no such
        // guard.
        return cityName == null ? "" : cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getClockTime() {
        return clockTime;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public String getCreater() {
        return creater;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public String getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(String currentNode) {
        this.currentNode = currentNode;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getDistrictName() {
        // Same null-to-empty rule as getCityName.
        return districtName == null ? "" : districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getDoorTime() {
        //后台返回的有秒，手机不显示秒
        if (!TextUtils.isEmpty(doorTime)) {
            // "2020-07-22 16:25:32" becomes "2020-07-22 16:25". The stored value needs a colon,
            // since lastIndexOf returning -1 makes substring throw.
            return doorTime.substring(0, doorTime.lastIndexOf(":"));
        } else {
            // An empty or null door time yields "" rather than null.
            return "";
        }
    }

    public void setDoorTime(String doorTime) {
        this.doorTime = doorTime;
    }

    public String getFinishTime() {
        // Unlike getDoorTime, returned with its seconds.
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public void setOrderStartTime(String orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public String getOrderTakeTime() {
        return orderTakeTime;
    }

    public void setOrderTakeTime(String orderTakeTime) {
        this.orderTakeTime = orderTakeTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public boolean isRectificationFlag() {
        return rectificationFlag;
    }

    public void setRectificationFlag(boolean rectificationFlag) {
        this.rectificationFlag = rectificationFlag;
    }

    public String getSceneContactName() {
        return sceneContactName;
    }

    public void setSceneContactName(String sceneContactName) {
        this.sceneContactName = sceneContactName;
    }

    public String getSceneContactPhone() {
        return sceneContactPhone;
    }

    public void setSceneContactPhone(String sceneContactPhone) {
        this.sceneContactPhone = sceneContactPhone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<CarServiceListBean> getCarServiceList() {
        return carServiceList;
    }

    public void setCarServiceList(List<CarServiceListBean> carServiceList) {
        this.carServiceList = carServiceList;
    }

    public List<ToHandleListBean> getToHandleList() {
        return toHandleList;
    }

    public void setToHandleList(List<ToHandleListBean> toHandleList) {
        this.toHandleList = toHandleList;
    }

    /**
     * One element of carServiceList, mapped by Gson from the same order JSON, with the same two
     * factories as the outer class.
     */
    public static class CarServiceListBean {
        /**
         * address :
         * addressee :
         * addresseePhone :
         * appTmplId : 2
         * businessType : N
         * content :
         * customerId : 4
         * serviceId : 1
         * serviceName : 安装监控
         * serviceNum : 1
         * standardWorkTime : 60
         * takeTerminalType : B
         */

        private String address;
        private String addressee;
        private String addresseePhone;
        /**
         * Ids here are boxed Longs and stay null when absent, while serviceNum and
         * standardWorkTime fall back to 0.
         */
        private Long appTmplId;
        private String businessType;
        private String carVin;
        private String content;
        private Long customerId;
        private Long serviceId;
        private String serviceName;
        private int serviceNum;
        private int standardWorkTime;
        private String takeTerminalType;
        private String terminalInfo;
        /**
         * Null, not empty, when the service entry carries no terminal list.
         */
        private List<CarServiceTerminalListBean> carServiceTerminalList;

        public static CarServiceListBean objectFromData(String str) {

            return new Gson().fromJson(str, CarServiceListBean.class);
        }

        /**
         * Same keyed parse as the outer class: it prints the JSONException and returns null on a
         * bad string or a missing key.
         */
        public static CarServiceListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), CarServiceListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressee() {
            return addressee;
        }

        public void setAddressee(String addressee) {
            this.addressee = addressee;
        }

        public String getAddresseePhone() {
            return addresseePhone;
        }

        public void setAddresseePhone(String addresseePhone) {
            this.addresseePhone = addresseePhone;
        }

        public Long getAppTmplId() {
            return appTmplId;
        }

        public void setAppTmplId(Long appTmplId) {
            this.appTmplId = appTmplId;
        }

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getCarVin() {
            return carVin;
        }

        public void setCarVin(String carVin) {
            this.carVin = carVin;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Long getCustomerId() {
            return customerId;
        }

        public void setCustomerId(Long customerId) {
            this.customerId = customerId;
        }

        public Long getServiceId() {
            return serviceId;
        }

        public void setServiceId(Long serviceId) {
            this.serviceId = serviceId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public int getServiceNum() {
            return serviceNum;
        }

        public void setServiceNum(int serviceNum) {
            this.serviceNum = serviceNum;
        }

        public int getStandardWorkTime() {
            return standardWorkTime;
        }

        public void setStandardWorkTime(int standardWorkTime) {
            this.standardWorkTime = standardWorkTime;
        }

        public String getTakeTerminalType() {
            return takeTerminalType;
        }

        public void setTakeTerminalType(String takeTerminalType) {
            this.takeTerminalType = takeTerminalType;
        }

        public String getTerminalInfo() {
            return terminalInfo;
        }

        public void setTerminalInfo(String terminalInfo) {
            this.terminalInfo = terminalInfo;
        }

        public List<CarServiceTerminalListBean> getCarServiceTerminalList() {
            return carServiceTerminalList;
        }

        public void setCarServiceTerminalList(List<CarServiceTerminalListBean> carServiceTerminalList) {
            this.carServiceTerminalList = carServiceTerminalList;
        }

        /**
         * One element of carServiceTerminalList, holding a carServiceId, a count and a type code.
         */
        public static class CarServiceTerminalListBean {
            /**
             * carServiceId : 1
             * terminalNum : 1
             * terminalType : 1
             */

            private Long carServiceId;
            /**
             * int, so an absent count reads as 0.
             */
            private int terminalNum;
            private String terminalType;

            public static CarServiceTerminalListBean objectFromData(String str) {

                return new Gson().fromJson(str, CarServiceTerminalListBean.class);
            }

            /**
             * Returns null after printing the error when the string is not a JSON object or lacks
             * the key.
             */
            public static CarServiceTerminalListBean objectFromData(String str, String key) {

                try {
                    JSONObject jsonObject = new JSONObject(str);

                    return new Gson().fromJson(jsonObject.getString(key), CarServiceTerminalListBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            public Long getCarServiceId() {
                return carServiceId;
            }

            public void setCarServiceId(Long carServiceId) {
                this.carServiceId = carServiceId;
            }

            public int getTerminalNum() {
                return terminalNum;
            }

            public void setTerminalNum(int terminalNum) {
                this.terminalNum = terminalNum;
            }

            public String getTerminalType() {
                return terminalType;
            }

            public void setTerminalType(String terminalType) {
                this.terminalType = terminalType;
            }
        }
    }

    /**
     * One element of toHandleList. All four values are raw strings, and gmtCreate keeps its
     * seconds, unlike the order's door time.
     */
    public static class ToHandleListBean {
        /**
         * gmtCreate : 2020-08-17 15:10:32
         * handleType : F
         * handleTypeSub : F-000
         */
        private String gmtCreate;
        private String handleInfo;
        private String handleType;
        private String handleTypeSub;

        public static ToHandleListBean objectFromData(String str) {

            return new Gson().fromJson(str, ToHandleListBean.class);
        }

        /**
         * Same null-on-failure keyed parse as the other factories in this file.
         */
        public static ToHandleListBean objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), ToHandleListBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getHandleInfo() {
            return handleInfo;
        }

        public void setHandleInfo(String handleInfo) {
            this.handleInfo = handleInfo;
        }

        public String getHandleType() {
            return handleType;
        }

        public void setHandleType(String handleType) {
            this.handleType = handleType;
        }

        public String getHandleTypeSub() {
            return handleTypeSub;
        }

        public void setHandleTypeSub(String handleTypeSub) {
            this.handleTypeSub = handleTypeSub;
        }
    }
}
