/*
 * Read-only model of one order's car construction data: order fields at the top, then a single car
 * with its extra info items, service items and rectification log. Each service carries its own
 * template items, install photos and repair details, so the data reads order, then car, then
 * services, then templates. Setters exist only on the values that can change locally: plate and ID
 * numbers, the VIN photo, the part-finish reason, item contents, uploaded file paths and ids, and
 * repair choices. The nested item types implement Serializable, while the outer class,
 * OrderCarConstructBOBean and RectificationLogListBean do not.
 */
package com.quamenia.firstequipwork.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆施工信息：订单状态 + 这辆车的施工内容（车辆附加信息、各项服务及其模板）。
 * 施工草稿 DatabaseOrderBean 复用其中的嵌套类型，所以这些类型都是 Serializable
 */
public class CarGetSumitBean {

    private Long id;//订单 id
    private String orderType;
    private String status;
    private String currentNode;
    private String remark;
    /**
     * One car per record; every car-level and service-level value is reached through this object.
     */
    private OrderCarConstructBOBean orderCarConstructBO;

    public Long getId() {
        return id;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getStatus() {
        return status;
    }

    public String getCurrentNode() {
        return currentNode;
    }

    public String getRemark() {
        return remark;
    }

    public OrderCarConstructBOBean getOrderCarConstructBO() {
        return orderCarConstructBO;
    }

    /**
     * Unlike the item types nested in it, this class does not implement Serializable, so it cannot
     * be written out as a whole through Java serialization.
     */
    public static class OrderCarConstructBOBean {

        private Long id;//车辆 id
        private String businessType;
        private String status;//NOTFINISHED / PARTFINISHED / FINISHED / TORECTIFICATION
        private String carVin;
        private String carBrand;
        private String ownerName;
        private String carNo;
        private boolean carNoFlagBoolean;//true：服务端给的车牌号不可修改
        private String idCard;
        private boolean idCardFlagBoolean;//true：服务端给的证件号不可修改
        private String carVinOssPath;
        /**
         * Boxed Long, so it can be null where no VIN photo resource is recorded.
         */
        private Long carVinOssResourceId;
        private String partFinishReason;//"原因" 或 "原因;备注"
        private List<RectificationLogListBean> rectificationLogList;
        private List<CarAppendInfosBean> carAppendInfos;
        private List<CarServiceConstructsBean> carServiceConstructs;

        public Long getId() {
            return id;
        }

        public String getBusinessType() {
            return businessType;
        }

        public String getStatus() {
            return status;
        }

        public String getCarVin() {
            return carVin;
        }

        public String getCarBrand() {
            return carBrand;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public String getCarNo() {
            return carNo;
        }

        /**
         * The setter does not check carNoFlagBoolean, so a caller must test that flag itself
         * before letting the plate number change.
         */
        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public boolean getCarNoFlagBoolean() {
            return carNoFlagBoolean;
        }

        public String getIdCard() {
            return idCard;
        }

        /**
         * Like setCarNo, this setter ignores idCardFlagBoolean; the caller has to honour the lock.
         */
        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public boolean getIdCardFlagBoolean() {
            return idCardFlagBoolean;
        }

        public String getCarVinOssPath() {
            return carVinOssPath;
        }

        /**
         * The path and the resource id below describe the same VIN photo. Update both, or they
         * will point at different files.
         */
        public void setCarVinOssPath(String carVinOssPath) {
            this.carVinOssPath = carVinOssPath;
        }

        public Long getCarVinOssResourceId() {
            return carVinOssResourceId;
        }

        public void setCarVinOssResourceId(Long carVinOssResourceId) {
            this.carVinOssResourceId = carVinOssResourceId;
        }

        public String getPartFinishReason() {
            return partFinishReason;
        }

        /**
         * A caller that stores a reason with a note must join them with ';' so they can be split
         * again. For example, "reason;note" splits into "reason" and "note", while plain "reason"
         * has no note.
         */
        public void setPartFinishReason(String partFinishReason) {
            this.partFinishReason = partFinishReason;
        }

        public List<RectificationLogListBean> getRectificationLogList() {
            return rectificationLogList;
        }

        public List<CarAppendInfosBean> getCarAppendInfos() {
            return carAppendInfos;
        }

        public List<CarServiceConstructsBean> getCarServiceConstructs() {
            return carServiceConstructs;
        }

        //整改记录：ossResourceId 指向要重传的图片，imei 指向要重填的设备号
        public static class RectificationLogListBean {

            /**
             * Boxed Long. When comparing with a picture's resource id, use equals, not ==, because
             * == only matches the same cached boxed object, which Java guarantees just for
             * -128..127.
             */
            private Long ossResourceId;
            /**
             * Checked alongside ossResourceId; one log entry can point at a device number, a
             * picture, or both.
             */
            private String imei;
            private String reason;
            private String remark;

            public Long getOssResourceId() {
                return ossResourceId;
            }

            public String getImei() {
                return imei;
            }

            public String getReason() {
                return reason;
            }

            public String getRemark() {
                return remark;
            }
        }

        //车辆附加信息（车牌照片、车架号照片等）
        public static class CarAppendInfosBean implements Serializable {

            private Long id;
            private Long carId;
            private String name;
            private String inputType;//SHORTTEXT / LONGTEXT / SELECTITEM / PIC / CAR_NO_PIC / CAR_VIN_PIC / VIDEO …
            private String requiredFlag;//YES 为必填
            /**
             * The item keeps a text value here and a file reference in ossPath and ossResourceId;
             * which one matters depends on inputType.
             */
            private String content;
            private String ossPath;
            private Long ossResourceId;
            private List<String> serviceDemandConfOptions;//SELECTITEM 的选项

            public Long getId() {
                return id;
            }

            public Long getCarId() {
                return carId;
            }

            public String getName() {
                return name;
            }

            public String getInputType() {
                return inputType;
            }

            public String getRequiredFlag() {
                return requiredFlag;
            }

            public String getContent() {
                return content;
            }

            /**
             * Changes this object in place, so every list or draft holding the same instance sees
             * the new content.
             */
            public void setContent(String content) {
                this.content = content;
            }

            public String getOssPath() {
                return ossPath;
            }

            /**
             * ossPath and ossResourceId belong to the same uploaded file and should be set as a
             * pair.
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

            public List<String> getServiceDemandConfOptions() {
                return serviceDemandConfOptions;
            }
        }

        //车上的一项服务（安装、维修、拆除、快递等）
        public static class CarServiceConstructsBean implements Serializable {

            private Long id;
            private Long serviceId;
            private String serviceName;
            private String businessType;//INSTALL / REPAIR / BLAME / REMOVE / COMMON …
            private String status;//NOTFINISHED …（字典 CarServiceStatus）
            private String content;//服务说明
            /**
             * Decides whether a device must be brought for this service; compare with the "TAKE"
             * code.
             */
            private String takeTerminalType;//TAKE 为需带设备
            private String terminalType;
            /**
             * Device number recorded on the service itself, separate from the new number kept in
             * carServiceRepaireInfoBO.
             */
            private String imei;
            private String installLocation;
            private String oldImeiStock;
            private String removeReason;
            private String malfunctionType;
            private String repaireSuggest;
            private String repaireTypeStatus;//APPLYPLUSSUCCESS / APPLYREPLACESUCCESS
            /**
             * There is no getter; once set, the value can only be read back through serialization
             * or reflection.
             */
            private String removeResult;//拆除结果 "拆除成功/设备带回"
            private String expressFlag;//YES 为需快递寄回
            private String addressee;
            private String addresseePhone;
            private String address;
            /**
             * Repair details. They can be replaced as a whole through the setter, or edited field
             * by field through the nested setters.
             */
            private CarServiceRepaireInfoBOBean carServiceRepaireInfoBO;
            private List<CarServiceTemplatesBean> carServiceTemplates;
            private List<CarServicePicsBean> carServicePics;//安装时留下的照片

            public Long getId() {
                return id;
            }

            public Long getServiceId() {
                return serviceId;
            }

            public String getServiceName() {
                return serviceName;
            }

            public String getBusinessType() {
                return businessType;
            }

            public String getStatus() {
                return status;
            }

            public String getContent() {
                return content;
            }

            public String getTakeTerminalType() {
                return takeTerminalType;
            }

            public String getTerminalType() {
                return terminalType;
            }

            public String getImei() {
                return imei;
            }

            public String getInstallLocation() {
                return installLocation;
            }

            public String getOldImeiStock() {
                return oldImeiStock;
            }

            public String getRemoveReason() {
                return removeReason;
            }

            public String getMalfunctionType() {
                return malfunctionType;
            }

            public String getRepaireSuggest() {
                return repaireSuggest;
            }

            public String getRepaireTypeStatus() {
                return repaireTypeStatus;
            }

            /**
             * Write-only from this class's point of view, unlike every other field in
             * CarServiceConstructsBean.
             */
            public void setRemoveResult(String removeResult) {
                this.removeResult = removeResult;
            }

            public String getExpressFlag() {
                return expressFlag;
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

            public CarServiceRepaireInfoBOBean getCarServiceRepaireInfoBO() {
                return carServiceRepaireInfoBO;
            }

            public void setCarServiceRepaireInfoBO(CarServiceRepaireInfoBOBean carServiceRepaireInfoBO) {
                this.carServiceRepaireInfoBO = carServiceRepaireInfoBO;
            }

            public List<CarServiceTemplatesBean> getCarServiceTemplates() {
                return carServiceTemplates;
            }

            public List<CarServicePicsBean> getCarServicePics() {
                return carServicePics;
            }

            /**
             * Only the resource id of each install photo is kept; no path is stored, so showing a
             * photo needs a lookup by that id.
             */
            public static class CarServicePicsBean implements Serializable {

                private Long ossResourceId;

                public Long getOssResourceId() {
                    return ossResourceId;
                }
            }

            //维修信息
            public static class CarServiceRepaireInfoBOBean implements Serializable {

                private String repaireType;//维修方式，如 加装设备 / 更换设备
                private String imei;//新设备号
                private String oldImeiStock;//旧设备去向

                public String getRepaireType() {
                    return repaireType;
                }

                /**
                 * The setters here let the repair choice, new device number and old device
                 * destination be filled in on the existing object.
                 */
                public void setRepaireType(String repaireType) {
                    this.repaireType = repaireType;
                }

                public String getImei() {
                    return imei;
                }

                public void setImei(String imei) {
                    this.imei = imei;
                }

                public String getOldImeiStock() {
                    return oldImeiStock;
                }

                public void setOldImeiStock(String oldImeiStock) {
                    this.oldImeiStock = oldImeiStock;
                }
            }

            //服务的施工模板项（文本、选项、图片、视频、设备号、安装位置）
            public static class CarServiceTemplatesBean implements Serializable {

                private Long id;
                private Long carServiceId;
                private String name;
                private String inputType;//IMEI / INSTALLLOCATION / SHORTTEXT / LONGTEXT / SELECTITEM / PIC / VIDEO …
                private String requiredFlag;//YES 为必填
                /**
                 * Each template item has its own terminalType, separate from the service's, so
                 * items in one service can name different device types.
                 */
                private String terminalType;
                /**
                 * Text value for text, select, device-number and location items; file items use
                 * ossPath and ossResourceId instead.
                 */
                private String content;
                private String ossPath;
                private Long ossResourceId;
                private List<String> templateSelectOptions;//SELECTITEM 的选项

                public Long getId() {
                    return id;
                }

                public Long getCarServiceId() {
                    return carServiceId;
                }

                public String getName() {
                    return name;
                }

                public String getInputType() {
                    return inputType;
                }

                public String getRequiredFlag() {
                    return requiredFlag;
                }

                public String getTerminalType() {
                    return terminalType;
                }

                public String getContent() {
                    return content;
                }

                /**
                 * Changes the shared instance in place, in the same way as setContent on
                 * CarAppendInfosBean.
                 */
                public void setContent(String content) {
                    this.content = content;
                }

                public String getOssPath() {
                    return ossPath;
                }

                /**
                 * Keep the path and resource id in step; setting one without the other leaves the
                 * item referring to two different files.
                 */
                public void setOssPath(String ossPath) {
                    this.ossPath = ossPath;
                }

                public Long getOssResourceId() {
                    return ossResourceId;
                }

                /**
                 * Boxed Long, so clearing an upload means setting null here together with the
                 * path.
                 */
                public void setOssResourceId(Long ossResourceId) {
                    this.ossResourceId = ossResourceId;
                }

                public List<String> getTemplateSelectOptions() {
                    return templateSelectOptions;
                }
            }
        }
    }
}
