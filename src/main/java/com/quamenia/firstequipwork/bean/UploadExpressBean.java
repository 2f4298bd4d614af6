/*
 * Holds one express submission: the company, the tracking number, the template data entries and
 * the position where it was made. It is the body of submitExpressOrder. Java serialization of an
 * instance also serializes every ExpressTmplDataListBean in the list. If that class is not
 * Serializable, writing throws NotSerializableException.
 */
package com.quamenia.firstequipwork.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 快递单提交内容，也作为草稿序列化保存到数据库
 */
public class UploadExpressBean implements Serializable {

    private String expressCompany;
    private String expressNo;
    private List<OrderBaseInfoBean.ExpressTmplDataListBean> expressTemplateDatas;
    /**
     * lat, lng and address have setters only. They are filled before sending and leave this class
     * only as part of the serialized body.
     */
    private double lat;
    private double lng;
    private String address;

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public List<OrderBaseInfoBean.ExpressTmplDataListBean> getExpressTemplateDatas() {
        return expressTemplateDatas;
    }

    public void setExpressTemplateDatas(List<OrderBaseInfoBean.ExpressTmplDataListBean> expressTemplateDatas) {
        this.expressTemplateDatas = expressTemplateDatas;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
