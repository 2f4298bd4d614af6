/*
 * Holds one feedback list entry: a title, an image id and two int flags for the add type and
 * whether a line is drawn. All four are set in the constructor and can be changed afterwards.
 */
package com.quamenia.firstequipwork.data;

public class DataFeedBackItem {
    private int imageid;
    private String title;
    private int addType;
    private int haveLine;

    /**
     * The argument order differs from the field order, with title first and imageid second.
     * Swapping the two trailing ints compiles without error, so callers must match positions
     * exactly.
     */
    public DataFeedBackItem(String title, int imageid, int addType, int haveLine){
        this.imageid = imageid;
        this.title = title;
        this.addType = addType;
        this.haveLine = haveLine;
    }

    public int getImageid() {
        return imageid;
    }

    public void setImageid(int imageid) {
        this.imageid = imageid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public int getHaveLine() {
        return haveLine;
    }

    public void setHaveLine(int haveLine) {
        this.haveLine = haveLine;
    }
}
