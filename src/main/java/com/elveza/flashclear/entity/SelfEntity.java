/*
 * Holds the data for one list entry: an int title, an optional description, an optional Class and
 * a hasNew flag. The five constructors set different subsets of these fields. Any field a
 * constructor leaves out stays null, 0 or false, so hasNew is false unless the three-argument text
 * constructor or setHasNew sets it.
 */
package com.elveza.flashclear.entity;

public class SelfEntity {

    private int title;
    private String des;
    /**
     * A raw Class, so any type is accepted, and getCls returns null unless a constructor or setCls
     * gave one.
     */
    private Class cls;
    private boolean hasNew = false;

    public SelfEntity() {

    }

    public SelfEntity(int title) {
        this.title = title;
    }

    public SelfEntity(int title, String des, boolean hasNew) {
        this.title = title;
        this.des = des;
        this.hasNew = hasNew;
    }

    public SelfEntity(int title, Class cls) {
        this.title = title;
        this.cls = cls;
    }

    public SelfEntity(int title, String des, Class cls) {
        this.title = title;
        this.des = des;
        this.cls = cls;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public Class getCls() {
        return cls;
    }

    public void setCls(Class cls) {
        this.cls = cls;
    }
}
