/*
 * Serializable message holder: a fragment index fixed at construction plus untyped int, String,
 * double, boolean and Object slots that callers fill as needed.
 */
package com.lanvatra.wtp.bean;

import java.io.Serializable;

public class Action implements Serializable{
    public int fragIndex;
    public int what;
    /**
     * Default Java serialization of an Action fails if this refers to a non-null object that is
     * not Serializable.
     */
    public Object obj;
    public int cmd;
    public int arg0;
    public int arg1;
    public int arg2;
    public String arg3;
    public String arg4;
    public String arg5;
    public double arg6;
    public double arg7;
    public double arg8;
    public boolean arg9;
    public boolean arg10;
    public boolean arg11;

    public Action(int fragIndex) {
        this.fragIndex = fragIndex;
    }
}
