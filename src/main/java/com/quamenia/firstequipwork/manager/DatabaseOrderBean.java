/*
 * Holds one car's construction draft: order and car identity, owner data, the partial-finish
 * reason and two lists typed from CarGetSumitBean. postSubmitCarInfo sends this same object as its
 * body, so every field becomes part of the request, including the fields that have only setters.
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding or removing
 * fields therefore makes drafts stored earlier unreadable.
 */
package com.quamenia.firstequipwork.manager;

import com.quamenia.firstequipwork.bean.CarGetSumitBean;

import java.io.Serializable;
import java.util.List;

/**
 * 一辆车的施工草稿：序列化后存入 tab_account_equip，提交时作为 JSON 发给服务端
 */
public class DatabaseOrderBean implements Serializable {

    private Long orderId;
    private String businessType;
    private String status;
    private String carBrand;
    private String ownerName;
    private String carNo;
    private String idCard;
    /**
     * The setter stores the text exactly as given. Nothing in this class joins or splits the
     * reason and the remark.
     */
    private String partFinishReason;//"原因" 或 "原因;备注"
    /**
     * The element classes of both lists must be Serializable too, or serializing the whole draft
     * fails.
     */
    private List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> carAppendInfos;
    private List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> carServiceConstructs;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setPartFinishReason(String partFinishReason) {
        this.partFinishReason = partFinishReason;
    }

    public List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> getCarAppendInfos() {
        return carAppendInfos;
    }

    public void setCarAppendInfos(List<CarGetSumitBean.OrderCarConstructBOBean.CarAppendInfosBean> carAppendInfos) {
        this.carAppendInfos = carAppendInfos;
    }

    public List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> getCarServiceConstructs() {
        return carServiceConstructs;
    }

    public void setCarServiceConstructs(List<CarGetSumitBean.OrderCarConstructBOBean.CarServiceConstructsBean> carServiceConstructs) {
        this.carServiceConstructs = carServiceConstructs;
    }
}
