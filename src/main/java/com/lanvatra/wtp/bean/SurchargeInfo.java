/*
 * Holds five independent on/off surcharge and requirement settings as booleans with matching
 * getters and setters. Nothing links one flag to another, and each flag reads false until its
 * setter is called.
 */
package com.lanvatra.wtp.bean;

/**
 * 附加费设置
 */
public class SurchargeInfo
{
	/**
	 * Boolean fields with no initializer, so a freshly built instance has every surcharge and
	 * requirement turned off.
	 */
	private boolean qrcode_surcharge;
	
	private boolean api_surcharge;
	
	private boolean require_custinfo;
	
	private boolean require_remark;
	
	private boolean retail_surcharge;
	
	public boolean isApi_surcharge() {
		return api_surcharge;
	}

	public boolean isQrcode_surcharge() {
		return qrcode_surcharge;
	}

	public boolean isRequire_custinfo() {
		return require_custinfo;
	}

	public boolean isRequire_remark() {
		return require_remark;
	}

	public boolean isRetail_surcharge() {
		return retail_surcharge;
	}

	public void setApi_surcharge(boolean api_surcharge) {
		this.api_surcharge = api_surcharge;
	}

	public void setQrcode_surcharge(boolean qrcode_surcharge) {
		this.qrcode_surcharge = qrcode_surcharge;
	}

	public void setRequire_custinfo(boolean require_custinfo) {
		this.require_custinfo = require_custinfo;
	}

	public void setRequire_remark(boolean require_remark) {
		this.require_remark = require_remark;
	}

	public void setRetail_surcharge(boolean retail_surcharge) {
		this.retail_surcharge = retail_surcharge;
	}
}
