/*
 * Models the user session payload: a top-level object holding the user's client record as a
 * UserClientInfo, a device type, a terminal id and a server configuration block. ServerConfigBean
 * is nested here and carries currency, feature flags, server host and logo, and an app title and
 * introduction stored under dotted JSON keys. ClientBeanX and its nested ClientBean describe a
 * user record and a company record, each with plain accessors. toString turns the whole object,
 * nested parts included, into JSON with Gson.
 */
package com.lanvatra.wtp.bean;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class UserInfo
{

	/**
	 * client is typed UserClientInfo, not the nested ClientBeanX. Server host, logo, settle rule
	 * and terminal id also appear inside UserClientInfo, and each copy is mapped from its own key.
	 */
	private UserClientInfo client;
	private String dev_type;
	/**
	 * server_config stays null until it is set or mapped, so callers of getServer_config must
	 * check for null before reading its flags.
	 */
	private ServerConfigBean server_config;
	private String terminal_id;

	public UserClientInfo getClient()
	{
		return client;
	}

	public String getDev_type()
	{
		return dev_type;
	}

	public ServerConfigBean getServer_config()
	{
		return server_config;
	}

	public String getTerminal_id()
	{
		return terminal_id;
	}

	public void setClient(UserClientInfo client)
	{
		this.client = client;
	}

	public void setDev_type(String dev_type)
	{
		this.dev_type = dev_type;
	}

	public void setServer_config(ServerConfigBean server_config)
	{
		this.server_config = server_config;
	}

	public void setTerminal_id(String terminal_id)
	{
		this.terminal_id = terminal_id;
	}

	/**
	 * Holds the same user fields as UserClientInfo, except that role is an int and there are no
	 * device, server, terminal or enable_refund fields. It is a static nested class, so it can be
	 * created without a UserInfo instance.
	 */
	public static class ClientBeanX
	{

		private boolean payment_notice;
		private int client_id;
		/**
		 * This field is typed ClientInfo rather than the ClientBean class nested below, so data
		 * under this key is mapped by ClientInfo's fields.
		 */
		private ClientInfo client;
		private String sign_key;
		private String client_moniker;
		private String wechat_headimg;
		private boolean is_valid;
		private String username;
		/**
		 * role is an int, so a text role such as "admin" won't parse into this field, while
		 * UserClientInfo takes role as text.
		 */
		private int role;
		private long create_time;
		private boolean is_password_expired;
		private String wechat_openid;
		private String creator;
		private String account_id;
		private String wechat_name;
		private String display_name;
		private int creator_type;
		private boolean refund_authorised;

		public String getAccount_id()
		{
			return account_id;
		}

		public ClientInfo getClient()
		{
			return client;
		}

		public String getClient_moniker()
		{
			return client_moniker;
		}

		public String getCreator()
		{
			return creator;
		}

		public int getCreator_type()
		{
			return creator_type;
		}

		public long getCreate_time()
		{
			return create_time;
		}

		public int getClient_id()
		{
			return client_id;
		}

		public String getSign_key()
		{
			return sign_key;
		}

		public String getWechat_headimg()
		{
			return wechat_headimg;
		}

		public String getWechat_openid()
		{
			return wechat_openid;
		}

		public String getUsername()
		{
			return username;
		}

		public String getDisplay_name()
		{
			return display_name;
		}

		public String getWechat_name()
		{
			return wechat_name;
		}

		public int getRole()
		{
			return role;
		}

		public boolean isIs_valid()
		{
			return is_valid;
		}

		public void setIs_valid(boolean is_valid)
		{
			this.is_valid = is_valid;
		}

		public boolean isPayment_notice()
		{
			return payment_notice;
		}

		public void setPayment_notice(boolean payment_notice)
		{
			this.payment_notice = payment_notice;
		}

		public boolean isRefund_authorised()
		{
			return refund_authorised;
		}

		public void setClient(ClientInfo client)
		{
			this.client = client;
		}

		public void setRefund_authorised(boolean refund_authorised)
		{
			this.refund_authorised = refund_authorised;
		}

		public void setRole(int role)
		{
			this.role = role;
		}

		public void setCreator(String creator)
		{
			this.creator = creator;
		}

		public void setCreator_type(int creator_type)
		{
			this.creator_type = creator_type;
		}

		public void setCreate_time(long create_time)
		{
			this.create_time = create_time;
		}

		public void setClient_id(int client_id)
		{
			this.client_id = client_id;
		}

		public void setSign_key(String sign_key)
		{
			this.sign_key = sign_key;
		}

		public void setClient_moniker(String client_moniker)
		{
			this.client_moniker = client_moniker;
		}

		public void setWechat_headimg(String wechat_headimg)
		{
			this.wechat_headimg = wechat_headimg;
		}

		public void setUsername(String username)
		{
			this.username = username;
		}

		public void setDisplay_name(String display_name)
		{
			this.display_name = display_name;
		}

		public void setWechat_openid(String wechat_openid)
		{
			this.wechat_openid = wechat_openid;
		}

		public void setAccount_id(String account_id)
		{
			this.account_id = account_id;
		}

		public void setWechat_name(String wechat_name)
		{
			this.wechat_name = wechat_name;
		}

		public boolean isIs_password_expired()
		{
			return is_password_expired;
		}

		public void setIs_password_expired(boolean is_password_expired)
		{
			this.is_password_expired = is_password_expired;
		}

		/**
		 * A company record with address, contact, logo and approval data, plus flags for the
		 * WeChat, Alipay and Bestpay channels and for refunds. Every member is a plain field
		 * accessor.
		 */
		public static class ClientBean
		{

			private String address;
			private boolean enable_wechat;
			private String acn;
			private String postcode;
			private String abn;
			private String logo_thumbnail;
			private String company_phone;
			private String logo_url;
			private String suburb;
			private String creator;
			/**
			 * approve_time and create_time are longs stored as given; no unit or conversion is
			 * applied here.
			 */
			private long approve_time;
			private boolean enable_refund_auth;
			private long create_time;
			private boolean enable_alipay;
			private String short_name;
			private String company_name;
			/**
			 * source and approve_result are ints whose values this class never interprets.
			 */
			private int source;
			private String timezone;
			private int approve_result;
			private String contact_email;
			private boolean require_remark;
			/**
			 * enable_refund and enable_refund_auth are separate flags, and setting one leaves the
			 * other unchanged.
			 */
			private boolean enable_refund;
			private boolean enable_bestpay;
			private String contact_person;
			private boolean has_children;
			private boolean retail_surcharge;
			private String state;
			private String business_structure;
			private String contact_phone;
			private String business_name;
			private String approver;
			private int client_id;
			private String client_moniker;
			/**
			 * require_custinfo, like require_remark, stays false when its key is absent.
			 */
			private boolean require_custinfo;

			public boolean isRequire_custinfo()
			{
				return require_custinfo;
			}

			public void setRequire_custinfo(boolean require_custinfo)
			{
				this.require_custinfo = require_custinfo;
			}

			public String getClient_moniker()
			{
				return client_moniker;
			}

			public void setClient_moniker(String client_moniker)
			{
				this.client_moniker = client_moniker;
			}

			public String getAddress()
			{
				return address;
			}

			public boolean isEnable_wechat()
			{
				return enable_wechat;
			}

			public String getAcn()
			{
				return acn;
			}

			public String getPostcode()
			{
				return postcode;
			}

			public String getAbn()
			{
				return abn;
			}

			public String getLogo_thumbnail()
			{
				return logo_thumbnail;
			}

			public String getCompany_phone()
			{
				return company_phone;
			}

			public String getLogo_url()
			{
				return logo_url;
			}

			public String getSuburb()
			{
				return suburb;
			}

			public String getCreator()
			{
				return creator;
			}

			public long getApprove_time()
			{
				return approve_time;
			}

			public boolean isEnable_refund_auth()
			{
				return enable_refund_auth;
			}

			public long getCreate_time()
			{
				return create_time;
			}

			public boolean isEnable_alipay()
			{
				return enable_alipay;
			}

			public String getShort_name()
			{
				return short_name;
			}

			public String getCompany_name()
			{
				return company_name;
			}

			public int getSource()
			{
				return source;
			}

			public String getTimezone()
			{
				return timezone;
			}

			public int getApprove_result()
			{
				return approve_result;
			}

			public String getContact_email()
			{
				return contact_email;
			}

			public boolean isRequire_remark()
			{
				return require_remark;
			}

			public boolean isEnable_refund()
			{
				return enable_refund;
			}

			public boolean isEnable_bestpay()
			{
				return enable_bestpay;
			}

			public String getContact_person()
			{
				return contact_person;
			}

			public boolean isHas_children()
			{
				return has_children;
			}

			public boolean isRetail_surcharge()
			{
				return retail_surcharge;
			}

			public String getState()
			{
				return state;
			}

			public String getBusiness_structure()
			{
				return business_structure;
			}

			public String getContact_phone()
			{
				return contact_phone;
			}

			public String getBusiness_name()
			{
				return business_name;
			}

			public String getApprover()
			{
				return approver;
			}

			public int getClient_id()
			{
				return client_id;
			}

			public void setAddress(String address)
			{
				this.address = address;
			}

			public void setEnable_wechat(boolean enable_wechat)
			{
				this.enable_wechat = enable_wechat;
			}

			public void setAcn(String acn)
			{
				this.acn = acn;
			}

			public void setPostcode(String postcode)
			{
				this.postcode = postcode;
			}

			public void setAbn(String abn)
			{
				this.abn = abn;
			}

			public void setLogo_thumbnail(String logo_thumbnail)
			{
				this.logo_thumbnail = logo_thumbnail;
			}

			public void setCompany_phone(String company_phone)
			{
				this.company_phone = company_phone;
			}

			public void setLogo_url(String logo_url)
			{
				this.logo_url = logo_url;
			}

			public void setSuburb(String suburb)
			{
				this.suburb = suburb;
			}

			public void setCreator(String creator)
			{
				this.creator = creator;
			}

			public void setApprove_time(long approve_time)
			{
				this.approve_time = approve_time;
			}

			public void setEnable_refund_auth(boolean enable_refund_auth)
			{
				this.enable_refund_auth = enable_refund_auth;
			}

			public void setCreate_time(long create_time)
			{
				this.create_time = create_time;
			}

			public void setEnable_alipay(boolean enable_alipay)
			{
				this.enable_alipay = enable_alipay;
			}

			public void setShort_name(String short_name)
			{
				this.short_name = short_name;
			}

			public void setCompany_name(String company_name)
			{
				this.company_name = company_name;
			}

			public void setSource(int source)
			{
				this.source = source;
			}

			public void setTimezone(String timezone)
			{
				this.timezone = timezone;
			}

			public void setApprove_result(int approve_result)
			{
				this.approve_result = approve_result;
			}

			public void setContact_email(String contact_email)
			{
				this.contact_email = contact_email;
			}

			public void setRequire_remark(boolean require_remark)
			{
				this.require_remark = require_remark;
			}

			public void setEnable_refund(boolean enable_refund)
			{
				this.enable_refund = enable_refund;
			}

			public void setEnable_bestpay(boolean enable_bestpay)
			{
				this.enable_bestpay = enable_bestpay;
			}

			public void setContact_person(String contact_person)
			{
				this.contact_person = contact_person;
			}

			public void setHas_children(boolean has_children)
			{
				this.has_children = has_children;
			}

			public void setRetail_surcharge(boolean retail_surcharge)
			{
				this.retail_surcharge = retail_surcharge;
			}

			public void setState(String state)
			{
				this.state = state;
			}

			public void setBusiness_structure(String business_structure)
			{
				this.business_structure = business_structure;
			}

			public void setContact_phone(String contact_phone)
			{
				this.contact_phone = contact_phone;
			}

			public void setBusiness_name(String business_name)
			{
				this.business_name = business_name;
			}

			public void setApprover(String approver)
			{
				this.approver = approver;
			}

			public void setClient_id(int client_id)
			{
				this.client_id = client_id;
			}
		}
	}

	/**
	 * Server-wide settings: currency and foreign currency, flags for tips, promotion, settlement,
	 * rpbill and is_rare, the host and logo, the settle rule, and the app title and introduction.
	 */
	public static class ServerConfigBean
	{

		private String currency;
		private boolean enable_tip;
		private String foreign_currency;
		private boolean promotion_account;
		private String server_logo;
		private boolean settlement;
		/**
		 * This key and the app title key contain dots, and settle-rule a hyphen, which Java names
		 * can't hold, so each annotation gives the exact JSON key. Renaming the field keeps its
		 * mapping, but editing the annotation string changes it.
		 */
		@SerializedName("gfp.app.introduction")
		private String gfpAppIntroduction;
		private boolean rpbill;
		@SerializedName("gfp.app.title")
		private String gfpAppTitle;
		private String server_host;
		private boolean is_rare;
		@SerializedName("settle-rule")
		private String settlerule;

		public String getCurrency()
		{
			return currency;
		}

		public String getForeign_currency()
		{
			return foreign_currency;
		}

		public String getServer_host()
		{
			return server_host;
		}

		public String getServer_logo()
		{
			return server_logo;
		}

		public String getSettlerule()
		{
			return settlerule;
		}

		public String getGfpAppIntroduction()
		{
			return gfpAppIntroduction;
		}

		public String getGfpAppTitle()
		{
			return gfpAppTitle;
		}

		public boolean isEnable_tip()
		{
			return enable_tip;
		}

		public boolean isPromotion_account()
		{
			return promotion_account;
		}

		public boolean isRpbill()
		{
			return rpbill;
		}

		public boolean isSettlement()
		{
			return settlement;
		}

		/**
		 * The getter for is_rare is named is_rare() rather than isIs_rare(). Gson reads and writes
		 * the field directly, so the getter's name has no effect on JSON mapping.
		 */
		public boolean is_rare()
		{
			return is_rare;
		}

		public void setCurrency(String currency)
		{
			this.currency = currency;
		}

		public void setEnable_tip(boolean enable_tip)
		{
			this.enable_tip = enable_tip;
		}

		public void setForeign_currency(String foreign_currency)
		{
			this.foreign_currency = foreign_currency;
		}

		public void setPromotion_account(boolean promotion_account)
		{
			this.promotion_account = promotion_account;
		}

		public void setRpbill(boolean rpbill)
		{
			this.rpbill = rpbill;
		}

		public void setServer_host(String server_host)
		{
			this.server_host = server_host;
		}

		public void setServer_logo(String server_logo)
		{
			this.server_logo = server_logo;
		}

		public void setSettlement(boolean settlement)
		{
			this.settlement = settlement;
		}

		public void setSettlerule(String settlerule)
		{
			this.settlerule = settlerule;
		}

		/**
		 * The parameter names differ from the field names, so these setters assign without this.
		 */
		public void setGfpAppIntroduction(String introduction)
		{
			gfpAppIntroduction = introduction;
		}

		public void setGfpAppTitle(String title)
		{
			gfpAppTitle = title;
		}
	}

	@Override
	public String toString()
	{
		return new GsonBuilder().create().toJson(this);
	}
}
