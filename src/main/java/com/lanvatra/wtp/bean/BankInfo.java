/*
 * Holds one bank account's details as strings and maps the bank name to drawable resource ids for
 * a card background and a logo. The two mapping methods read the bank field set through setBank,
 * so that field decides what card image a caller shows. All other fields are stored and returned
 * unchanged.
 */
package com.lanvatra.wtp.bean;

import com.lanvatra.wtp.R;

public class BankInfo {

    private String account_name;
    private String account_no;
    private String address;
    private String bank;
    private String bank_account_id;
    private String branch;
    private String bsb_no;
    private String city;
    /**
     * Stored as a String here, while ClientPayChannel keeps clean_days as an int, so values moved
     * between the two need converting.
     */
    private String clean_days;
    private String client_id;
    private String postcode;
    private String state;
    private String swift_code;
    private String system;

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_no() {
        return account_no;
    }

    public String getAddress() {
        return address;
    }

    public String getBank() {
        return bank;
    }

    /**
     * Compares the bank name case-insensitively against four names in order and returns the first
     * match's background. For example, "cba" gives bankcardbg_cba. NAB and WestPac share one
     * background, and a null or unlisted name falls through to bankcardbg_others.
     */
    public int getBankBackground() {
        // The constant is the receiver, so a null bank makes equalsIgnoreCase return false instead
        // of throwing.
        if ("CBA".equalsIgnoreCase(bank)) {
            return R.drawable.bankcardbg_cba;
        } else if ("ANZ".equalsIgnoreCase(bank)) {
            return R.drawable.bankcardbg_anz;
        } else if ("NAB".equalsIgnoreCase(bank)) {
            return R.drawable.bankcardbg_naborwestpac;
        } else if ("WestPac".equalsIgnoreCase(bank)) {
            return R.drawable.bankcardbg_naborwestpac;
        } else {
            return R.drawable.bankcardbg_others;
        }
    }

    /**
     * Uses the same case-insensitive order as the background lookup, but NAB and WestPac get
     * separate logos here. For example, "westpac" gives bankcardlogo_westpac, and a null or
     * unlisted bank gives bankcardlogo_others.
     */
    public int getBankLogo() {
        if ("CBA".equalsIgnoreCase(bank)) {
            return R.drawable.bankcardlogo_cba;
        } else if ("ANZ".equalsIgnoreCase(bank)) {
            return R.drawable.bankcardlogo_anz;
        } else if ("NAB".equalsIgnoreCase(bank)) {
            return R.drawable.bankcardlogo_nab;
        } else if ("WestPac".equalsIgnoreCase(bank)) {
            return R.drawable.bankcardlogo_westpac;
        } else {
            return R.drawable.bankcardlogo_others;
        }
    }

    public String getBank_account_id() {
        return bank_account_id;
    }

    public String getBranch() {
        return branch;
    }

    public String getBsb_no() {
        return bsb_no;
    }

    public String getCity() {
        return city;
    }

    public String getClean_days() {
        return clean_days;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getState() {
        return state;
    }

    public String getSwift_code() {
        return swift_code;
    }

    public String getSystem() {
        return system;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_no(String account_no) {
        this.account_no = account_no;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Changing the bank changes what both getBankBackground and getBankLogo return afterwards,
     * because they compute from this field on every call.
     */
    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setBank_account_id(String bank_account_id) {
        this.bank_account_id = bank_account_id;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setBsb_no(String bsb_no) {
        this.bsb_no = bsb_no;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClean_days(String clean_days) {
        this.clean_days = clean_days;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSwift_code(String swift_code) {
        this.swift_code = swift_code;
    }

    public void setSystem(String system) {
        this.system = system;
    }
}
