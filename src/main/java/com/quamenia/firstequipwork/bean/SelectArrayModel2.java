/*
 * A picker option with no children: it shows name but reports Id as its value.
 */
package com.quamenia.firstequipwork.bean;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class SelectArrayModel2 implements OptionDataSet {
    private String Id;
    private String name;

    public SelectArrayModel2(String id, String name) {
        Id = id;
        this.name = name;
    }


    @Override
    public List<? extends OptionDataSet> getSubs() {
        // Always null, so this option has no sub-options.
        return null;
    }

    @Override
    public CharSequence getCharSequence() {
        return name;
    }

    @Override
    public String getValue() {
        // Unlike SelectArrayModel, the value is the id rather than the displayed name.
        return Id;
    }
}
