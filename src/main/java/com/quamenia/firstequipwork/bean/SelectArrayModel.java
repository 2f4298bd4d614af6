/*
 * An option for the pickerview library. Display text and value both come from name, and getSubs
 * hands the child list over as the next level of options.
 */
package com.quamenia.firstequipwork.bean;

import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;

public class SelectArrayModel  implements OptionDataSet {
    /**
     * Capitalised field name, which lets the constructors assign it without this.
     */
    private String Id;
    private String name;
    private List<SelectArrayModel1> child;

    /**
     * Leaves child null, so getSubs returns null until setChild is called.
     */
    public SelectArrayModel(String id, String name) {
        Id = id;
        this.name = name;
    }

    public SelectArrayModel(String id, String name, List<SelectArrayModel1> child) {
        Id = id;
        this.name = name;
        this.child = child;

    }

    public void setChild(List<SelectArrayModel1> child) {
        this.child = child;
    }

    public List<SelectArrayModel1> getChild() {
        return child;
    }

    public String getId() {
        return Id;
    }


    @Override
    public List<? extends OptionDataSet> getSubs() {
        // Compiles only because SelectArrayModel1 implements OptionDataSet; the list is returned
        // as stored.
        return child;
    }


    @Override
    public CharSequence getCharSequence() {
        return name;
    }

    @Override
    public String getValue() {
        // The value is the name, not Id; use getId to read the id.
        return name;
    }
}
