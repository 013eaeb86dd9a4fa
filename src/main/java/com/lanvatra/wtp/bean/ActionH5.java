/*
 * Carries one type string, and the nested constants give two command values to compare it against.
 */
package com.lanvatra.wtp.bean;

public class ActionH5 {
    /**
     * 类型
     */
    public String type;

    public static final class OpType {
        public static final String CMD_JOIN_MONDELAY = "cmd_join_mondelay";
        public static final String CMD_CANCEL_MONDELAY = "cmd_cancel_mondelay";
    }
}
