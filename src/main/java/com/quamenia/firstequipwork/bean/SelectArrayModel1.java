package com.quamenia.firstequipwork.bean;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

/**
 * Second-level picker option (child of SelectArrayModel).
 */
public class SelectArrayModel1 implements OptionDataSet {

    private String Id;
    private String name;

    public SelectArrayModel1(String id, String name) {
        Id = id;
        this.name = name;
    }

    @Override
    public List<? extends OptionDataSet> getSubs() {
        return null;
    }

    @Override
    public CharSequence getCharSequence() {
        return name;
    }

    /**
     * Returns name, like SelectArrayModel, so a choice reads "parent/child".
     */
    @Override
    public String getValue() {
        return name;
    }
}
