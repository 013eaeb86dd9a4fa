/*
 * Holds a user's account record for a client as mapped from JSON: identity and WeChat profile
 * fields, role and creator data, and flags for validity, password expiry, refunds and payment
 * notices. It also carries a nested ClientInfo, a terminal id, and the server host, logo and
 * settle rule. Fields are matched to JSON keys by name, and settlerule is renamed by annotation.
 * Every accessor just reads or writes its field.
 */
package com.lanvatra.wtp.bean;

import com.google.gson.annotations.SerializedName;

public class UserClientInfo {


    /**
     * The boolean fields default to false and the int and long fields to 0, so a key missing from
     * the input can't be told apart from an explicit false or 0.
     */
    private boolean payment_notice;
    private int client_id;
    /**
     * client stays null when its key is absent, so callers of getClient must check for null before
     * reading it.
     */
    private ClientInfo client;
    private String sign_key;
    private String client_moniker;
    private String wechat_headimg;
    /**
     * A field named is_valid gets the getter isIs_valid because the bean "is" prefix is added to
     * the full field name; is_password_expired follows the same pattern.
     */
    private boolean is_valid;
    private String username;
    /**
     * role is a String here, while the role in UserInfo.ClientBeanX is an int.
     */
    private String role;
    /**
     * create_time is a long, and no unit or conversion is applied to it here.
     */
    private long create_time;
    private boolean is_password_expired;
    private String dev_name;
    private String wechat_openid;
    private String creator;
    private String account_id;
    private String wechat_name;
    private String dev_type;
    private String display_name;
    private int creator_type;
    private boolean refund_authorised;

    /**
     * enable_refund is a flag separate from refund_authorised; this class exposes it through a
     * getter only.
     */
    private boolean enable_refund;

    public boolean isEnable_refund() {
        return enable_refund;
    }

    /**
     * These accessors sit above the terminal_id field they use; Java resolves fields regardless of
     * declaration order, so moving either one doesn't change behavior.
     */
    public String getTerminal_id() {
        return terminal_id;
    }

    public void setTerminal_id(String terminal_id) {
        this.terminal_id = terminal_id;
    }

    private String terminal_id;

    private String server_logo;
    private String server_host;
    /**
     * The JSON key settle-rule contains a hyphen, which a Java name can't hold, so the annotation
     * maps that key onto settlerule for both reading and writing.
     */
    @SerializedName("settle-rule")
    private String settlerule;


    public String getServer_logo() {
        return server_logo;
    }

    public String getServer_host() {
        return server_host;
    }

    public String getSettlerule() {
        return settlerule;
    }

    public String getAccount_id() {
        return account_id;
    }

    public ClientInfo getClient() {
        return client;
    }

    public String getClient_moniker() {
        return client_moniker;
    }

    public String getCreator() {
        return creator;
    }

    public int getCreator_type() {
        return creator_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public int getClient_id() {
        return client_id;
    }

    public String getDev_type() {
        return dev_type;
    }

    public String getDev_name() {
        return dev_name;
    }

    public String getSign_key() {
        return sign_key;
    }

    public String getWechat_headimg() {
        return wechat_headimg;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getWechat_name() {
        return wechat_name;
    }

    public String getRole() {
        return role;
    }

    public void setPayment_notice(boolean payment_notice) {
        this.payment_notice = payment_notice;
    }

    public boolean isIs_valid() {
        return is_valid;
    }

    public boolean isIs_password_expired() {
        return is_password_expired;
    }

    public void setIs_valid(boolean is_valid) {
        this.is_valid = is_valid;
    }

    public void setIs_password_expired(boolean is_password_expired) {
        this.is_password_expired = is_password_expired;
    }

    public void setDev_type(String dev_type) {
        this.dev_type = dev_type;
    }

    public boolean isPayment_notice() {
        return payment_notice;
    }

    public boolean isRefund_authorised() {
        return refund_authorised;
    }

    public void setClient(ClientInfo client) {
        this.client = client;
    }

    public void setRefund_authorised(boolean refund_authorised) {
        this.refund_authorised = refund_authorised;
    }

    public void setServer_host(String server_host) {
        this.server_host = server_host;
    }

    public void setServer_logo(String server_logo) {
        this.server_logo = server_logo;
    }

    public void setSettlerule(String settlerule) {
        this.settlerule = settlerule;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreator_type(int creator_type) {
        this.creator_type = creator_type;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setClient_id(int client_id) {
        this.client_id = client_id;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public void setSign_key(String sign_key) {
        this.sign_key = sign_key;
    }

    public void setClient_moniker(String client_moniker) {
        this.client_moniker = client_moniker;
    }

    public void setWechat_headimg(String wechat_headimg) {
        this.wechat_headimg = wechat_headimg;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setWechat_name(String wechat_name) {
        this.wechat_name = wechat_name;
    }
}
