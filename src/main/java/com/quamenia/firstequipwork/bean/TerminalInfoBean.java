/*
 * Read-only result of a device location lookup, returned by getLocationInfo. Coordinates and times
 * arrive as strings, not numbers or dates. Callers therefore parse lat, lng and the time fields
 * themselves and must cope with empty or non-numeric text.
 */
package com.quamenia.firstequipwork.bean;

/**
 * 设备定位信息。reqType 为 MANUAL 时到 checkResult 页面人工查看
 */
public class TerminalInfoBean {

    private String imei;
    private String reqType;
    private String checkResult;
    private String terminalBrand;
    private String terminalModel;
    private String terminalType;//WIRED / WIRELESS
    /**
     * Latitude and longitude are Strings here. The position beans that are sent upward use doubles
     * instead.
     */
    private String lat;
    private String lng;
    private String address;
    private String currentTime;
    private String locateTime;
    private String locateType;
    private String warnTime;

    public String getImei() {
        return imei;
    }

    public String getReqType() {
        return reqType;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public String getTerminalBrand() {
        return terminalBrand;
    }

    public String getTerminalModel() {
        return terminalModel;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getLocateTime() {
        return locateTime;
    }

    public String getLocateType() {
        return locateType;
    }

    public String getWarnTime() {
        return warnTime;
    }
}
