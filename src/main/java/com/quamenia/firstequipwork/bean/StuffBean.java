/*
 * Carries one technician's profile, the three dispatch match flags and the lists of service areas,
 * skills and stock, and passes it between screens as a Parcelable. The Parcel constructor and
 * writeToParcel work as a pair: they write and read fields in one fixed order, so adding, removing
 * or moving a field means changing both in step. Strings go through writeString. The nullable id
 * and the three lists go through writeValue, and the four booleans go as single bytes. The
 * platform calls CREATOR to rebuild instances, both one at a time and as arrays.
 */
package com.quamenia.firstequipwork.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 技师信息（个人中心、技师列表）。Parcelable：PersonRangeActivity 通过 "data" 读取
 */
public class StuffBean implements Parcelable {

    /**
     * The id is a boxed Long, so it can be null. writeValue and readValue carry that null through
     * the Parcel, which writeLong could not.
     */
    private Long id;
    private String jobNo;
    private String name;
    private String phone;
    private String avatar;
    private String deptName;
    private String address;
    private String idCard;
    private String type;//字典 StaffType，如 OUTENG / OWNENG
    private String managerFlag;//YES 为管理员
    private String operatorType;//如 CUSTOMER
    //派单时与订单的匹配情况
    private boolean stockMatch;
    private boolean abilityMatch;
    private boolean areaMatch;
    private boolean select;//列表中是否选中，仅本地使用
    /**
     * The elements are Serializable nested types. This lets writeValue put each list into the
     * Parcel without a Creator of their own.
     */
    private List<StaffAreasBean> staffAreas;
    private List<StaffAbilitiesBean> staffAbilities;
    private List<StaffStocksBean> staffStocks;

    public StuffBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote: the id, ten strings, four flag bytes, then
     * the three lists. One mismatch shifts every later read, which gives wrong values or a
     * ClassCastException.
     */
    protected StuffBean(Parcel in) {
        // readValue returns null when a null id was written, so the cast yields null instead of
        // failing.
        id = (Long) in.readValue(Long.class.getClassLoader());
        jobNo = in.readString();
        name = in.readString();
        phone = in.readString();
        avatar = in.readString();
        deptName = in.readString();
        address = in.readString();
        idCard = in.readString();
        type = in.readString();
        managerFlag = in.readString();
        operatorType = in.readString();
        // Any non-zero byte counts as true. writeToParcel only ever writes 1 or 0.
        stockMatch = in.readByte() != 0;
        abilityMatch = in.readByte() != 0;
        areaMatch = in.readByte() != 0;
        select = in.readByte() != 0;
        // The element type is inferred from the field being assigned. Nothing here checks it
        // against what was written.
        staffAreas = readList(in);
        staffAbilities = readList(in);
        staffStocks = readList(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, and that tag is how a null id survives the
        // round trip.
        dest.writeValue(id);
        dest.writeString(jobNo);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(avatar);
        dest.writeString(deptName);
        dest.writeString(address);
        dest.writeString(idCard);
        dest.writeString(type);
        dest.writeString(managerFlag);
        dest.writeString(operatorType);
        // Each boolean becomes one byte, 1 for true and 0 for false. The constructor reads it back
        // with != 0.
        dest.writeByte((byte) (stockMatch ? 1 : 0));
        dest.writeByte((byte) (abilityMatch ? 1 : 0));
        dest.writeByte((byte) (areaMatch ? 1 : 0));
        // select is parcelled as well, so a copy rebuilt on another screen keeps the selected
        // state.
        dest.writeByte((byte) (select ? 1 : 0));
        //列表元素是 Serializable，null 列表原样写出
        dest.writeValue(staffAreas);
        dest.writeValue(staffAbilities);
        dest.writeValue(staffStocks);
    }

    @SuppressWarnings("unchecked")
    private static <E> List<E> readList(Parcel in) {
        return (List<E>) in.readValue(StuffBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flag is reported.
        return 0;
    }

    /**
     * newArray only allocates the array and leaves every slot null. createFromParcel does the real
     * rebuilding through the Parcel constructor.
     */
    public static final Creator<StuffBean> CREATOR = new Creator<StuffBean>() {
        @Override
        public StuffBean createFromParcel(Parcel in) {
            return new StuffBean(in);
        }

        @Override
        public StuffBean[] newArray(int size) {
            return new StuffBean[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getJobNo() {
        return jobNo;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getAddress() {
        return address;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getType() {
        return type;
    }

    public String getManagerFlag() {
        return managerFlag;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public boolean isStockMatch() {
        return stockMatch;
    }

    public boolean isAbilityMatch() {
        return abilityMatch;
    }

    public boolean isAreaMatch() {
        return areaMatch;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<StaffAreasBean> getStaffAreas() {
        return staffAreas;
    }

    public void setStaffAreas(List<StaffAreasBean> staffAreas) {
        this.staffAreas = staffAreas;
    }

    public List<StaffAbilitiesBean> getStaffAbilities() {
        return staffAbilities;
    }

    public void setStaffAbilities(List<StaffAbilitiesBean> staffAbilities) {
        this.staffAbilities = staffAbilities;
    }

    public List<StaffStocksBean> getStaffStocks() {
        return staffStocks;
    }

    //服务范围
    public static class StaffAreasBean implements Serializable {

        private String districtName;

        public String getDistrictName() {
            return districtName;
        }
    }

    //服务技能
    public static class StaffAbilitiesBean implements Serializable {

        private String productName;

        public String getProductName() {
            return productName;
        }
    }

    //库存
    public static class StaffStocksBean implements Serializable {

        private String brand;
        private String terminalModel;
        private String terminalType;//字典 TerminalType
        /**
         * normalNum and frozenNum are primitive ints, so a missing value reads as 0 rather than
         * null.
         */
        private int normalNum;
        private int frozenNum;

        public String getBrand() {
            return brand;
        }

        public String getTerminalModel() {
            return terminalModel;
        }

        public String getTerminalType() {
            return terminalType;
        }

        public int getNormalNum() {
            return normalNum;
        }

        public int getFrozenNum() {
            return frozenNum;
        }
    }
}
