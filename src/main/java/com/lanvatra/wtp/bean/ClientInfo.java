/*
 * Holds one client's profile: identity and contact details, address, feature and payment flags,
 * surcharge settings and approval data. Nearly every field is a plain value with one accessor
 * pair. toString turns the whole object into JSON through Gson, so every field declared here
 * appears in that output whenever it is set.
 */
package com.lanvatra.wtp.bean;

import com.google.gson.GsonBuilder;

/**
 * 商户信息：
 */
public class ClientInfo {

    private String abn;
    private String acn;
    private String address;
    /**
     * client_id is an int, while parent_client_id and other beans' client_id fields are Strings,
     * so comparisons across them need a conversion.
     */
    private int client_id;
    private String client_moniker;
    private String company_name;
    private String company_phone;
    private String contact_email;
    private String contact_phone;
    /**
     * Boolean flags default to false when never set, so an unset flag reads the same as an
     * explicit false.
     */
    private boolean enable_alipay;
    private boolean enable_wechat;
    private boolean has_children;
    private String logo_thumbnail;
    private String logo_url;
    /**
     * Kept as a String although client_id is an int, so a parent lookup must convert one side.
     */
    private String parent_client_id;
    private String postcode;
    private String short_name;
    private String state;
    private String suburb;
    /**
     * Stored as text only; nothing here resolves it to a time zone object.
     */
    private String timezone;
    private String contact_person;

    /**
     * A boolean, while the similar require_remark below is a String.
     */
    private boolean require_custinfo;

    /**
     * Held as a String even though its getter uses the is prefix usually kept for booleans.
     */
    private String require_remark;
    /**
     * The surcharge rate is text, so callers parse it before using it as a number.
     */
    private String customer_surcharge_rate;
    private boolean retail_surcharge;
    private boolean enable_bestpay;
    private boolean enable_refund;
    private boolean enable_refund_auth;
    /**
     * source and approve_result are ints that stay 0 when never set, so a 0 cannot be told apart
     * from a missing value.
     */
    private int source;
    private int approve_result;
    /**
     * Approval and creation times are raw text, with no format enforced.
     */
    private String approve_time;
    private String approver;
    private String business_name;
    private String business_structure;
    private String create_time;
    private String creator;


    public String getAbn() {
        return abn;
    }

    public String getAcn() {
        return acn;
    }

    public String getAddress() {
        return address;
    }

    public int getApprove_result() {
        return approve_result;
    }

    public String getApprove_time() {
        return approve_time;
    }

    public String getApprover() {
        return approver;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_structure() {
        return business_structure;
    }

    public int getClient_id() {
        return client_id;
    }

    public String getClient_moniker() {
        return client_moniker;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_phone() {
        return company_phone;
    }

    public String getContact_email() {
        return contact_email;
    }

    public String getContact_person() {
        return contact_person;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreator() {
        return creator;
    }

    public String getCustomer_surcharge_rate() {
        return customer_surcharge_rate;
    }

    public String getLogo_thumbnail() {
        return logo_thumbnail;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public String getParent_client_id() {
        return parent_client_id;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getShort_name() {
        return short_name;
    }

    public int getSource() {
        return source;
    }

    public String getState() {
        return state;
    }

    public String getSuburb() {
        return suburb;
    }

    public String getTimezone() {
        return timezone;
    }

    /**
     * Named hasChildren instead of isHas_children, so JavaBeans introspection pairs no getter with
     * setHas_children, and that property shows up as write-only.
     */
    public boolean hasChildren() {
        return has_children;
    }

    public boolean isEnable_alipay() {
        return enable_alipay;
    }

    public boolean isEnable_bestpay() {
        return enable_bestpay;
    }

    public boolean isEnable_refund() {
        return enable_refund;
    }

    public boolean isEnable_refund_auth() {
        return enable_refund_auth;
    }

    public boolean isEnable_wechat() {
        return enable_wechat;
    }

    public boolean isRequire_custinfo() {
        return require_custinfo;
    }

    /**
     * Returns the String field despite the is prefix, so code that treats is-methods as booleans
     * must not be used with it.
     */
    public String isRequire_remark() {
        return require_remark;
    }

    public boolean isRetail_surcharge() {
        return retail_surcharge;
    }

    public void setAbn(String abn) {
        this.abn = abn;
    }

    public void setAcn(String acn) {
        this.acn = acn;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApprove_result(int approve_result) {
        this.approve_result = approve_result;
    }

    public void setApprove_time(String approve_time) {
        this.approve_time = approve_time;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public void setBusiness_structure(String business_structure) {
        this.business_structure = business_structure;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setClient_moniker(String client_moniker) {
        this.client_moniker = client_moniker;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_phone(String company_phone) {
        this.company_phone = company_phone;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCustomer_surcharge_rate(String customer_surcharge_rate) {
        this.customer_surcharge_rate = customer_surcharge_rate;
    }

    public void setEnable_alipay(boolean enable_alipay) {
        this.enable_alipay = enable_alipay;
    }

    public void setEnable_bestpay(boolean enable_bestpay) {
        this.enable_bestpay = enable_bestpay;
    }

    public void setEnable_refund(boolean enable_refund) {
        this.enable_refund = enable_refund;
    }

    public void setEnable_refund_auth(boolean enable_refund_auth) {
        this.enable_refund_auth = enable_refund_auth;
    }

    public void setEnable_wechat(boolean enable_wechat) {
        this.enable_wechat = enable_wechat;
    }

    /**
     * The setter keeps the field-based name, unlike its getter hasChildren.
     */
    public void setHas_children(boolean has_children) {
        this.has_children = has_children;
    }

    public void setLogo_thumbnail(String logo_thumbnail) {
        this.logo_thumbnail = logo_thumbnail;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public void setParent_client_id(String parent_client_id) {
        this.parent_client_id = parent_client_id;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setRequire_custinfo(boolean require_custinfo) {
        this.require_custinfo = require_custinfo;
    }

    public void setRequire_remark(String require_remark) {
        this.require_remark = require_remark;
    }

    public void setRetail_surcharge(boolean retail_surcharge) {
        this.retail_surcharge = retail_surcharge;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Builds a fresh Gson on each call and serializes all non-transient fields by their field
     * names. Gson leaves out null fields by default, but always writes primitives, so a new, empty
     * ClientInfo gives JSON that contains only the int and boolean fields, such as client_id 0 and
     * enable_alipay false.
     */
    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
