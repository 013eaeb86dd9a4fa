package com.lanvatra.wtp.bean;

/**
 * One unread summary entry, e.g. type "notice" with its unread count and the latest notice.
 */
public class MarketingInfo {

    private String type;
    /**
     * Unread entries of this type. It stays 0 when the reply omits it, since an int field cannot
     * be null.
     */
    private int unReadCounts;
    /**
     * Only the latest entry of the type. It is null when the reply omits it.
     */
    private DataBean data;

    public String getType() {
        return type;
    }

    public int getUnReadCounts() {
        return unReadCounts;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
