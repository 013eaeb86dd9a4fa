/*
 * Holds one sub-merchant's profile as private fields: contact details, company details, approval
 * data and feature flags. Plain getters and setters expose the fields, so an instance is filled
 * and read field by field in any order. No setter validates or converts its argument. Unset fields
 * keep Java defaults: null for strings, 0 for ints and false for booleans. The only accessor that
 * derives a value is getClientId, which renders client_id as text. It extends
 * AbstractSelectLanvatra and is Serializable, so instances can go wherever that base type or
 * serialization is expected.
 */
package com.lanvatra.wtp.bean;

import java.io.Serializable;

/**
 * 子商户信息
 */

public class SubPartner extends AbstractSelectLanvatra implements Serializable
{
	/**
	 * paypad_version, timezone and the other text fields are held exactly as set; empty strings
	 * and null are both accepted and returned unchanged.
	 */
	private String paypad_version;
	
	private String timezone;
	
	/**
	 * sub_merchant_id is text while client_id, org_id and parent_client_id are ints, so the two
	 * kinds of id cannot be swapped without conversion.
	 */
	private String sub_merchant_id;
	
	private String bd_user;
	
	private String business_name;
	
	private String address;
	
	private String suburb;
	
	private String postcode;
	
	private String contact_person;
	
	private String contact_email;
	
	private String contact_phone;
	
	private String creator;
	
	/**
	 * source is a primitive int, so it reads 0 until set; no values are checked or named here.
	 */
	private int source;
	
	private String credential_code;
	
	private String company_name;
	
	private String logo_thumbnail;
	
	private String description;
	
	private String company_photo;
	
	private String company_phone;
	
	private String company_website;
	
	private String remark;
	
	private String logo_url;
	
	private String state;
	
	/**
	 * client_id backs two getters: getClient_id returns the int as is, and getClientId turns it
	 * into text.
	 */
	private int client_id;
	
	/**
	 * enable_gateway and the other boolean flags start false, so an instance whose flags are never
	 * set reports every one of them off.
	 */
	private boolean enable_gateway;
	
	private boolean enable_jsapi;
	
	private boolean enable_retail;
	
	private boolean enable_refund_auth;
	
	private String country;
	
	/**
	 * create_time and approve_time are raw strings; nothing in this class parses them or checks
	 * their format.
	 */
	private String create_time;
	
	private String approve_time;
	
	private boolean is_valid;
	
	private String approver;
	
	private String client_moniker;
	
	private int org_id;
	
	private String short_name;
	
	private boolean enable_pay_notice;
	
	/**
	 * clean_days is stored without a range check, so 0 or negative values pass through.
	 */
	private int clean_days;
	
	private int approve_result;
	
	private String sector;
	
	private boolean skip_clearing;
	
	private String industry;
	
	private String abn;
	
	/**
	 * parent_client_id is a separate int defaulting to 0; nothing here ties it to client_id or
	 * checks that the two differ.
	 */
	private int parent_client_id;
	
	private String business_structure;
	
	/**
	 * approve_email_send, like approve_result, is an int whose accepted values are not checked
	 * here.
	 */
	private int approve_email_send;

	/**
	 * Each String getter returns its field untouched, so a field never set comes back as null
	 * rather than an empty string.
	 */
	public String getAbn() {
		return abn;
	}

	public String getAddress() {
		return address;
	}

	public int getApprove_email_send() {
		return approve_email_send;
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

	public String getBd_user() {
		return bd_user;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public String getBusiness_structure() {
		return business_structure;
	}

	public int getClean_days() {
		return clean_days;
	}

	/**
	 * Gives client_id as text only when it is positive: 1024 yields "1024", while 0 (the default)
	 * or any negative value yields "". Callers can therefore test for an empty string instead of a
	 * sentinel number.
	 */
	public String getClientId() {
		return client_id <= 0 ? "" : String.valueOf(client_id);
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

	public String getCompany_photo() {
		return company_photo;
	}

	public String getCompany_website() {
		return company_website;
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

	public String getCountry() {
		return country;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getCreator() {
		return creator;
	}

	public String getCredential_code() {
		return credential_code;
	}

	public String getDescription() {
		return description;
	}

	public String getIndustry() {
		return industry;
	}

	public String getLogo_thumbnail() {
		return logo_thumbnail;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public int getOrg_id() {
		return org_id;
	}

	public int getParent_client_id() {
		return parent_client_id;
	}

	public String getPaypad_version() {
		return paypad_version;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getRemark() {
		return remark;
	}

	public String getSector() {
		return sector;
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

	public String getSub_merchant_id() {
		return sub_merchant_id;
	}

	public String getSuburb() {
		return suburb;
	}

	public String getTimezone() {
		return timezone;
	}

	public boolean isEnable_gateway() {
		return enable_gateway;
	}

	public boolean isEnable_jsapi() {
		return enable_jsapi;
	}

	public boolean isEnable_pay_notice() {
		return enable_pay_notice;
	}

	public boolean isEnable_refund_auth() {
		return enable_refund_auth;
	}

	public boolean isEnable_retail() {
		return enable_retail;
	}

	/**
	 * Boolean getters put the is prefix before the field name, which is why is_valid is read
	 * through isIs_valid.
	 */
	public boolean isIs_valid() {
		return is_valid;
	}

	public boolean isSkip_clearing() {
		return skip_clearing;
	}

	/**
	 * Setters assign the argument directly, with no trimming, null checks or validation, and may
	 * be called in any order.
	 */
	public void setAbn(String abn) {
		this.abn = abn;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setApprove_email_send(int approve_email_send) {
		this.approve_email_send = approve_email_send;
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

	public void setBd_user(String bd_user) {
		this.bd_user = bd_user;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public void setBusiness_structure(String business_structure) {
		this.business_structure = business_structure;
	}

	public void setClean_days(int clean_days) {
		this.clean_days = clean_days;
	}

	/**
	 * Changing client_id changes what both getClient_id and getClientId return; setting 0 or less
	 * makes getClientId return an empty string.
	 */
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

	public void setCompany_photo(String company_photo) {
		this.company_photo = company_photo;
	}

	public void setCompany_website(String company_website) {
		this.company_website = company_website;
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

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setCredential_code(String credential_code) {
		this.credential_code = credential_code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnable_gateway(boolean enable_gateway) {
		this.enable_gateway = enable_gateway;
	}

	public void setEnable_jsapi(boolean enable_jsapi) {
		this.enable_jsapi = enable_jsapi;
	}

	public void setEnable_pay_notice(boolean enable_pay_notice) {
		this.enable_pay_notice = enable_pay_notice;
	}

	public void setEnable_refund_auth(boolean enable_refund_auth) {
		this.enable_refund_auth = enable_refund_auth;
	}

	public void setEnable_retail(boolean enable_retail) {
		this.enable_retail = enable_retail;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setIs_valid(boolean is_valid) {
		this.is_valid = is_valid;
	}

	public void setLogo_thumbnail(String logo_thumbnail) {
		this.logo_thumbnail = logo_thumbnail;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public void setOrg_id(int org_id) {
		this.org_id = org_id;
	}

	public void setParent_client_id(int parent_client_id) {
		this.parent_client_id = parent_client_id;
	}

	public void setPaypad_version(String paypad_version) {
		this.paypad_version = paypad_version;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public void setSkip_clearing(boolean skip_clearing) {
		this.skip_clearing = skip_clearing;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setSub_merchant_id(String sub_merchant_id) {
		this.sub_merchant_id = sub_merchant_id;
	}

	public void setSuburb(String suburb) {
		this.suburb = suburb;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}


}
