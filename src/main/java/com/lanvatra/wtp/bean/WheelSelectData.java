/*
 * Serializable tree node for a wheel picker, holding a display label, a key and optional child
 * nodes for the next level of choices.
 */
package com.lanvatra.wtp.bean;

import java.io.Serializable;
import java.util.List;

public class WheelSelectData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class changes in
     * compatible ways.
     */
    private static final long serialVersionUID = 111L;
    private String label;
    private String key;
    /**
     * Children nest to any depth; the field stays null until setChildren is called, so a leaf may
     * hold null instead of an empty list.
     */
    private List<WheelSelectData> children;

    public WheelSelectData () {

    }

    public WheelSelectData (String show, String key) {
        label = show;
        this.key = key;
    }


    public List<WheelSelectData> getChildren() {
        return children;
    }

    public void setChildren(List<WheelSelectData> children) {
        this.children = children;
    }

    /**
     * getKey and setKey are the only accessors for the key.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The display text is stored in the label field but is exposed as show through getShow and
     * setShow.
     */
    public String getShow() {
        return label;
    }

    public void setShow(String show) {
        label = show;
    }
}
