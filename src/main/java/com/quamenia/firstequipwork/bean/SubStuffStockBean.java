/*
 * Read-only summary of one subordinate technician's stock, returned as a list by getSubStaffStock.
 * It holds identity fields plus three totals. The totals are primitive ints, so a missing value
 * reads as 0, while staffId stays a nullable Long.
 */
package com.quamenia.firstequipwork.bean;

/**
 * 下属技师的库存汇总
 */
public class SubStuffStockBean {

    private Long staffId;
    private String staffName;
    private String staffType;//字典 StaffType
    private String jobNo;
    private String phone;
    private String avatar;
    private int terminalModelNum;
    private int terminalNum;
    private int libraryAgeUpSixtyDay;

    public Long getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffType() {
        return staffType;
    }

    public String getJobNo() {
        return jobNo;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getTerminalModelNum() {
        return terminalModelNum;
    }

    public int getTerminalNum() {
        return terminalNum;
    }

    public int getLibraryAgeUpSixtyDay() {
        return libraryAgeUpSixtyDay;
    }
}
