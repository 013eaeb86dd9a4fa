/*
 * Holds one transaction record plus a per-date summary, and turns its raw string fields into
 * values the UI uses: drawable and string resource ids, BigDecimal amounts, two-decimal text and
 * Calendar dates. Nearly every field is a String, so numeric work happens only when a derived
 * getter runs, and those getters parse on each call. A null or malformed value can therefore throw
 * from getClearingAmount, getDisplay_amount, getStatusIcon and the summary's amount getters, while
 * getTotalAmount maps empty input to zero. Amount formatting truncates to two decimals with
 * ROUND_DOWN rather than rounding. The inner DateTotalBean carries the per-date totals, reached
 * through getTotalBean.
 */
package com.lanvatra.wtp.bean;

import android.text.TextUtils;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.util.CommonUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

public class TransactionBean
{
	private String client_id;

	private String order_id;

	private String total_amount;

	private String customer_payment_amount;
	
	private String coupon_payment_amount;
	
	private String currency;
	
	/**
	 * status holds a numeric code as text. getStatusIcon parses it as an int while getTransNameRes
	 * compares strings, so the two can disagree on inputs like "05".
	 */
	private String status;
	
	private String channel;
	
	private String gateway;
	
	private String nickname;
	
	private String headimg;
	
	private String client_order_id;
	
	private String create_time;
	
	private String order_description;
	
	private String order_detail;
	
	private String client_moniker;
	
	private String trade_date;
	
	private String trade_time;
	
	private String short_name;
	
	private String transaction_type;
	
	/**
	 * refund_fee is a String here, while DateTotalBean keeps its own refund_fee as a double.
	 */
	private String refund_fee;
	
	private String transaction_time;
	
	private String transaction_id;

	/**
	 * date_total is read and written through getTotalBean and setTotalBean, whose names differ
	 * from the field.
	 */
	private DateTotalBean date_total;

	/**
	 * display_amount is stored raw but read back formatted, so setting "3.456" and then calling
	 * getDisplay_amount gives "3.45".
	 */
	private String display_amount;

	private String exchange_rate;

	private String clearing_amount;

	private String clearing_status;

	private String confirm_time;

	private String pre_auth;

	/**
	 * Maps channel to a list icon by exact, case-sensitive match. "Alipay" and "AlipayOnline"
	 * share one drawable, while null, "alipay" or any unlisted channel falls through to the final
	 * default drawable.
	 */
	public int getChannelIcon() {

		if ("Alipay".equals(channel)||"AlipayOnline".equals(channel)) {
			return R.drawable.orderlist_success_alipay;
		} else if ("Wechat".equals(channel)) {
			return R.drawable.orderlist_success_wechat;
		} else if ("Bestpay".equals(channel)) {
			return R.drawable.orderlist_success_bestpay;
		} else if("jd".equals(channel)){
			return R.drawable.orderlist_success_jd;
		} else if("Alipay_Direct".equals(channel)){
			return R.drawable.orderlist_alipay_direct;
		}else {
			return R.drawable.settlement_royalpay;
		}
	}

	/**
	 * Parses clearing_amount and truncates it toward zero at two places: "12.349" gives "12.34",
	 * "-1.239" gives "-1.23" and "5" gives "5.00". No default is applied, so a null value throws
	 * NullPointerException and an empty or non-numeric one throws NumberFormatException.
	 */
	public String getClearingAmount() {
		BigDecimal bd = new BigDecimal(clearing_amount);
		return bd.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
	}

	/**
	 * Integer.valueOf throws NumberFormatException for a null or non-numeric status. Codes 0 to 2
	 * share the paying icon, 3 and 4 share the timeout icon, and 6 and 7 each have their own. 5
	 * and every other integer, such as 9 or -1, use the same payment icon.
	 */
	public int getStatusIcon() {

		int statusCode = Integer.valueOf(status);

		switch (statusCode) {
			case 0:
			case 1:
			case 2:
				return R.drawable.bill_paying;
			case 3:
			case 4:
				return R.drawable.bill_timeout;
			case 5:
				return R.drawable.bill_payment;
			case 6:
				return R.drawable.bill_refund_6;
			case 7:
				return R.drawable.bill_refund_7;
			default:
				return R.drawable.bill_payment;
		}
	}

	/**
	 * Unlike the other amount getters, null or empty text returns zero instead of throwing. Other
	 * text is parsed at full scale, so "10.505" stays 10.505 and truncation is left to callers
	 * such as priceString.
	 */
	public BigDecimal getTotalAmount() {
		if (TextUtils.isEmpty(total_amount)) {
			return new BigDecimal(0);
		} else
			return new BigDecimal(total_amount);
	}

	/**
	 * Raw counterpart of getTotalAmount, returning the stored text, including null or empty.
	 */
	public String getTotalAmountStr() {
		return total_amount;
	}

	/**
	 * Only the exact string "Credit" maps to the payment label; null, "credit" or any other type
	 * is labelled as a refund.
	 */
	public int getTransactionTypeRes() {
		if ("Credit".equals(transaction_type)) {
			return R.string.order_payment;
		} else
			return R.string.order_refund;
	}

	/**
	 * Compares status as strings, so it never throws. "0" to "7" each map to their own label, and
	 * anything else, including null, "05" or " 5", gets the unknown label.
	 */
	public int getTransNameRes()
	{
		if ("0".equals(status))
		{
			return R.string.order_status_uncommitted;
		} 
		else if ("1".equals(status))
		{
			return R.string.order_status_commit_fail;
		} 
		else if ("2".equals(status))
		{
			return R.string.order_status_waiting;
		} 
		else if ("3".equals(status))
		{
			return R.string.order_status_canceled;
		}
		else if ("4".equals(status))
		{
			return R.string.order_status_pay_fail;
		}
		else if ("5".equals(status))
		{
			return R.string.order_status_pay_success;
		}
		else if ("6".equals(status))
		{
			return R.string.order_status_partial_refund;
		}
		else if ("7".equals(status))
		{
			return R.string.order_status_full_refund;
		}
		else
		{
			return R.string.order_status_unknown;
		}
	}

	
	/**
	 * Parses create_time through CommonUtils with the full date-and-time pattern, while
	 * getTradeDate applies the date-only pattern to trade_date. Each value must follow the pattern
	 * of the getter that reads it.
	 */
	public Calendar getCreateTime() {
		return CommonUtils.parseCalendar(create_time, "yyyy-MM-dd HH:mm:ss");
	}
	

	public Calendar getTradeDate() {
		return CommonUtils.parseCalendar(trade_date, "yyyy-MM-dd");
	}


	public DateTotalBean getTotalBean() {
		return date_total;
	}

	/**
	 * Per-date totals for a transaction listing. As a non-static inner class, it can only be
	 * created through an existing TransactionBean instance. Its amounts mix types: paid_fee,
	 * refund_fee and display_amount are doubles, while trade_amount, refund_amount and the pre_
	 * values are strings.
	 */
	public class DateTotalBean {


		private Date date;

		private int order_count;

		private double paid_fee;

		private double refund_fee;

		private double display_amount;

		private int customers;

		private String trade_amount;

		private String refund_amount;

		private String net_amount;

		private String cny_display_amount;

		private String trade_count;

		private String refund_orders;

		private String pre_refund_fee;

		private String pre_display_amount;

		private String pre_cny_display_amount;

		public String getCny_display_amount() {
			return cny_display_amount;
		}

		public int getCustomers() {
			return customers;
		}

		public Date getDate() {
			return date;
		}

		public double getDisplay_amount() {
			return display_amount;
		}

		public String getNet_amount() {
			return net_amount;
		}

		public int getOrder_count() {
			return order_count;
		}

		public double getPaid_fee() {
			return paid_fee;
		}

		public String getPre_cny_display_amount() {
			return pre_cny_display_amount;
		}

		public String getPre_display_amount() {
			return pre_display_amount;
		}

		public String getPre_refund_fee() {
			return pre_refund_fee;
		}

		/**
		 * Formats refund_amount the same way as getClearingAmount: truncated to two places,
		 * throwing on null or non-numeric text. getRefund_amount returns the unformatted string.
		 */
		public String getRefundAmount() {
			BigDecimal bd = new BigDecimal(refund_amount);
			return bd.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
		}

		public String getRefund_amount() {
			return refund_amount;
		}

		public double getRefund_fee() {
			return refund_fee;
		}

		public String getRefund_orders() {
			return refund_orders;
		}

		/**
		 * Truncates trade_amount to two decimals, so "99.999" gives "99.99". Null or non-numeric
		 * text throws, and getTrade_amount returns the raw value.
		 */
		public String getTradeAmount() {
			BigDecimal bd = new BigDecimal(trade_amount);
			return bd.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
		}

		public String getTrade_amount() {
			return trade_amount;
		}

		public String getTrade_count() {
			return trade_count;
		}

		public void setCny_display_amount(String cny_display_amount) {
			this.cny_display_amount = cny_display_amount;
		}

		public void setCustomers(int customers) {
			this.customers = customers;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public void setDisplay_amount(double display_amount) {
			this.display_amount = display_amount;
		}

		public void setNet_amount(String net_amount) {
			this.net_amount = net_amount;
		}

		public void setOrder_count(int order_count) {
			this.order_count = order_count;
		}

		public void setPaid_fee(double paid_fee) {
			this.paid_fee = paid_fee;
		}

		public void setPre_cny_display_amount(String pre_cny_display_amount) {
			this.pre_cny_display_amount = pre_cny_display_amount;
		}

		public void setPre_display_amount(String pre_display_amount) {
			this.pre_display_amount = pre_display_amount;
		}

		public void setPre_refund_fee(String pre_refund_fee) {
			this.pre_refund_fee = pre_refund_fee;
		}

		public void setRefund_amount(String refund_amount) {
			this.refund_amount = refund_amount;
		}

		public void setRefund_fee(double refund_fee) {
			this.refund_fee = refund_fee;
		}

		public void setRefund_orders(String refund_orders) {
			this.refund_orders = refund_orders;
		}

		public void setTrade_amount(String trade_amount) {
			this.trade_amount = trade_amount;
		}

		public void setTrade_count(String trade_count) {
			this.trade_count = trade_count;
		}


	}

	public String getChannel() {
		return channel;
	}

	public String getClearing_amount() {
		return clearing_amount;
	}

	public String getClearing_status() {
		return clearing_status;
	}

	public String getClient_id() {
		return client_id;
	}

	public String getClient_moniker() {
		return client_moniker;
	}

	public String getClient_order_id() {
		return client_order_id;
	}

	public String getConfirm_time() {
		return confirm_time;
	}

	public String getCoupon_payment_amount() {
		return coupon_payment_amount;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getCurrency() {
		return currency;
	}

	public String getCustomer_payment_amount() {
		return customer_payment_amount;
	}

	/**
	 * Unlike the other underscore getters, this one parses and truncates, so "7.2" gives "7.20". A
	 * null or non-numeric display_amount throws.
	 */
	public String getDisplay_amount() {
		BigDecimal bd = new BigDecimal(display_amount);
		return bd.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	public String getGateway() {
		return gateway;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getNickname() {
		return nickname;
	}

	public String getOrder_description() {
		return order_description;
	}

	public String getOrder_detail() {
		return order_detail;
	}

	public String getOrder_id() {
		return order_id;
	}



	public String getRefund_fee() {
		return refund_fee;
	}

	public String getShort_name() {
		return short_name;
	}

	public String getStatus() {
		return status;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public String getTrade_date() {
		return trade_date;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public String getTransaction_id() {
		return transaction_id;
	}

	public String getTransaction_time() {
		return transaction_time;
	}

	public String getTransaction_type() {
		return transaction_type;
	}

	/**
	 * True only when pre_auth is exactly "1"; null, "0", "true" or " 1" all give false.
	 */
	public boolean isPre_auth() {
		if ("1".equals(pre_auth))
			return true;
		return false;
	}

	/**
	 * Joins currency with the total truncated to two decimals, adding no separator: "AUD" and
	 * "10.5" give "AUD10.50", and an empty total gives "AUD0.00". A null currency appears as the
	 * text "null".
	 */
	public String priceString() {
		return currency + getTotalAmount().setScale(2, BigDecimal.ROUND_DOWN)
				.toPlainString();
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setClearing_amount(String clearing_amount) {
		this.clearing_amount = clearing_amount;
	}

	public void setClearing_status(String clearing_status) {
		this.clearing_status = clearing_status;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	public void setClient_moniker(String client_moniker) {
		this.client_moniker = client_moniker;
	}

	public void setClient_order_id(String client_order_id) {
		this.client_order_id = client_order_id;
	}

	public void setConfirm_time(String confirm_time) {
		this.confirm_time = confirm_time;
	}

	public void setCoupon_payment_amount(String coupon_payment_amount) {
		this.coupon_payment_amount = coupon_payment_amount;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setCustomer_payment_amount(String customer_payment_amount) {
		this.customer_payment_amount = customer_payment_amount;
	}

	public void setDisplay_amount(String display_amount) {
		this.display_amount = display_amount;
	}

	public void setExchange_rate(String exchange_rate) {
		this.exchange_rate = exchange_rate;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOrder_description(String order_description) {
		this.order_description = order_description;
	}

	public void setOrder_detail(String order_detail) {
		this.order_detail = order_detail;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setRefund_fee(String refund_fee) {
		this.refund_fee = refund_fee;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTotalBean(DateTotalBean date_total) {
		this.date_total = date_total;
	}
	

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public void setTrade_date(String trade_date) {
		this.trade_date = trade_date;
	}

	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}

	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

	public void setTransaction_time(String transaction_time) {
		this.transaction_time = transaction_time;
	}

	public void setTransaction_type(String transaction_type) {
		this.transaction_type = transaction_type;
	}
}
