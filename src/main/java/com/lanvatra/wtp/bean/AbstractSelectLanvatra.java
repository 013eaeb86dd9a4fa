/*
 * Keeps one public selection flag that callers can read and write directly or through the getter
 * and setter.
 */
package com.lanvatra.wtp.bean;

public class AbstractSelectLanvatra {

    public boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
