/*
 * Holds service-rule flags for rate warning, rate expiry and ordinary status, plus contract text
 * and a file URL. All are plain fields with getters and setters.
 */
package com.lanvatra.wtp.bean;

/**
 * 服务规则实体类
 */

public class ServicesRule {

    /**
     * rate_waring : false
     * rate_expire : false
     * is_ordinary : false
     * contract_info :
     */

    private boolean rate_waring;
    private boolean rate_expire;
    private boolean is_ordinary;
    /**
     * Not listed in the sample above, yet kept as its own field beside contract_info.
     */
    private String file_url;
    private String contract_info;

    public String getContract_info() {
        return contract_info;
    }

    public String getFile_url() {
        return file_url;
    }

    /**
     * The getter and setter are named isOrdinary and setOrdinary while the field is is_ordinary,
     * so code that binds by field name has to use is_ordinary.
     */
    public boolean isOrdinary() {
        return is_ordinary;
    }

    public boolean isRate_expire() {
        return rate_expire;
    }

    public boolean isRate_waring() {
        return rate_waring;
    }

    public void setContract_info(String contract_info) {
        this.contract_info = contract_info;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setOrdinary(boolean ordinary) {
        is_ordinary = ordinary;
    }

    public void setRate_expire(boolean rate_expire) {
        this.rate_expire = rate_expire;
    }

    public void setRate_waring(boolean rate_waring) {
        this.rate_waring = rate_waring;
    }

}
