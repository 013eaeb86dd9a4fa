/*
 * Pairs display text with its value; selected starts false because the constructor never sets it.
 */
package com.lanvatra.wtp.bean;

public class ListItem {

    /**
     * 显示文本内容
     */
    public String name;

    /**
     * 对应的值
     */
    public String value;

    /**
     * 该项是否被选中
     */
    public boolean selected;

    public ListItem(String name, String value){
        this.name = name;
        this.value = value;
    }
}
