/*
 * Pairs two values of any types with an int type tag, all in public mutable fields.
 */
package com.lanvatra.wtp.bean;

public class ItemObj<A, B> {
    public A itemA;
    public B itemB;
    public int type;

    public ItemObj(A itemA, B itemB, int type){
        this.itemA = itemA;
        this.itemB = itemB;
        this.type = type;
    }
}
