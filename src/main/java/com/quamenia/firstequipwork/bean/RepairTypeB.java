/*
 * Holds one repair type's display name; it can only be read.
 */
package com.quamenia.firstequipwork.bean;

/**
 * 维修类型
 */
public class RepairTypeB {

    private String name;

    public String getName() {
        return name;
    }
}
