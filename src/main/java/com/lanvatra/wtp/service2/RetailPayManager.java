/*
 * Sends retail payment, bill, refund and lookup requests for one cashier session, and formats
 * amounts for display. Each request method builds a map or JSON body and wraps it in an anonymous
 * ApiRequest whose createCall picks the PaymentApi endpoint. It then forwards onError and
 * onSuccess to the caller's ResultCallback, in most methods skipping a null callback. Instance
 * state (currency, remark, customer-rate flag, order id) is set through setters and read when a
 * request is built, so a setter must run before the request it should affect. Order polling shares
 * the pollingStopped flag with OrderStatusCallback, which ends the loop once a final status
 * arrives.
 */
package com.lanvatra.wtp.service2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.lanvatra.wtp.R;
import com.lanvatra.wtp.api.PaymentApi;
import com.lanvatra.wtp.bean.BaseBean;
import com.lanvatra.wtp.bean.ClientPayChannel;
import com.lanvatra.wtp.bean.GroupBillList;
import com.lanvatra.wtp.bean.GroupBillOrderList;
import com.lanvatra.wtp.bean.OrderInfo;
import com.lanvatra.wtp.bean.PartnerQrCode;
import com.lanvatra.wtp.bean.PaymentFee;
import com.lanvatra.wtp.bean.QRCodeInfo;
import com.lanvatra.wtp.bean.SurchargeInfo;
import com.lanvatra.wtp.callback.ResultCallback;
import com.lanvatra.wtp.net.ApiRequest;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.Md5Util;
import com.lanvatra.wtp.util.StorageChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Builds and sends retail payment requests for one order. Instances are not shared: each
 * getInstance call returns a fresh object whose currency is read from the current user at
 * construction.
 */
public class RetailPayManager extends BaseService {
    /**
     * Read by the polling thread and set by stopPolling and by OrderStatusCallback. Once it is
     * true, the loop exits after its current sleep.
     */
    boolean pollingStopped = false;
    /**
     * Order queried by startOrderPolling. It must be set with setOrderId first; otherwise polling
     * reports "no order info" and ends.
     */
    private String orderId;
    private Thread pollThread;
    private static BigDecimal UNIT = new BigDecimal("100");

    private String currency = "CNY";
    private boolean customerRate;//是否支持客户结汇
    private String remark;

    private RetailPayManager(Context context) {
        super(context);
        // Replaces the "CNY" default with the logged-in user's currency. With no user info it
        // stays "CNY".
        currency = resolveCurrency();
    }

    /**
     * Builds a new instance on every call, so setters on one instance do not reach another.
     * startOrderPolling queries through such throwaway instances while keeping its own flag.
     */
    public static RetailPayManager getInstance(Context context) {
        return new RetailPayManager(context);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Static, so changing it alters the title of bills and orders built by every instance.
     */
    public static String orderTitle = "Retail Order";

    /**
     * Only raises the flag. The loop ends after its current sleep, and a query already sent still
     * reaches OrderStatusCallback.
     */
    public void stopPolling() {
        pollingStopped = true;
    }

    /**
     * 查询手续费
     */
    public void fetchPaymentFee(String amount, ResultCallback<PaymentFee> callback) {
        // Uses the instance currency rather than a parameter, so setCurrency must run first if the
        // fee should be quoted in another currency.
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("price", amount);
        requestBody.put("currency", getCurrency());

        new ApiRequest<PaymentFee>(context) {
            @Override
            public Call createCall() {
                return createService(PaymentApi.class).precalculateSurcharge(requestBody);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(PaymentFee obj) {
                callback.onSuccess(obj);
            }
        }.execute();
    }

    public void closeBill(String billId, ResultCallback<String> callback) {
        new ApiRequest<String>(context) {

            @Override
            public Call createCall() {
                return createService(PaymentApi.class).closeBill(billId);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null)
                    callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null)
                    callback.onSuccess(data);
            }
        }.execute();
    }

    public void createBillCode(boolean isPreAuth, String totalPrice, int expireInHours, ResultCallback<QRCodeInfo> callback) {
        // Converts the decimal total to the integer minor-unit amount sent to the server, using
        // the instance currency.
        int priceCents = CommonUtils.toMinorUnits(currency, totalPrice);
        JSONObject params = new JSONObject();
        CommonUtils.printLog("----->createBillCode:" + priceCents + ":" + currency);
        try {
            // Sent as the string "true" or "false", not as a JSON boolean.
            params.put("pre_authorization", String.valueOf(isPreAuth));
            params.put("amount", priceCents);
            params.put("currency", currency);
            params.put("title", orderTitle);
            // The remark key is added only when a remark is set and non-empty; otherwise the
            // server receives no remark key.
            if (!TextUtils.isEmpty(remark))
                params.put("remark", remark);
            // Zero or negative hours become "0h"; a value of 24 becomes "24h".
            if (expireInHours <= 0)
                expireInHours = 0;
            params.put("expire", expireInHours + "h");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        new ApiRequest<QRCodeInfo>(context, params) {

            @Override
            public Call createCall() {
                return createService(PaymentApi.class).createBill(buildJsonBody());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null)
                    callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(QRCodeInfo data) {
                if (callback != null)
                    callback.onSuccess(data);
            }
        }.execute();
    }

    /**
     * 获取商家支付二维码
     */
    public void fetchPartnerQrCode(String currency, boolean preauth, boolean customerrate, ResultCallback<PartnerQrCode> callback) {
        // Uses the currency argument, not the instance field. Both flags are sent as "true" or
        // "false" strings.
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("currency", currency);
        requestBody.put("preauth", String.valueOf(preauth));
        requestBody.put("customerrate", String.valueOf(customerrate));

        new ApiRequest<PartnerQrCode>(context) {
            @Override
            public Call createCall() {
                return createService(PaymentApi.class).fetchQrCode(requestBody);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(PartnerQrCode obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }
        }.execute();
    }

    /**
     * 加载网络二维码图片数据
     */
    public void loadQrBitmap(final String urlpath, final ResultCallback<Bitmap> callback) {
        // Runs on a new thread, so the callback is invoked off the thread that called this method.
        new Thread() {
            @Override
            public void run() {
                // An empty URL yields the bundled app icon without any network or disk access.
                if (TextUtils.isEmpty(urlpath)) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lanvatra_icon);
                    callback.onSuccess(bitmap);
                    return;
                }

                CommonUtils.printLog("------>urlpath" + urlpath);
                // If external storage cannot be written, the thread ends here and the callback is
                // never called.
                if (!StorageChecker.isExternalStorageWritable()) {
                    return;
                }

                try {
                    // The MD5 of the URL names the cache file. The same URL therefore maps to the
                    // same file and is downloaded only while that file is absent.
                    String fileName = Md5Util.md5(urlpath);
                    File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PAYAPP/");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdir();
                    }
                    File cacheFile = new File(cacheDir, fileName);
                    // The empty file is created before the download; if the download fails it is
                    // deleted below, so a later call downloads again.
                    if (!cacheFile.exists()) {
                        cacheFile.createNewFile();
                        URL url = new URL(urlpath);
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        OutputStream output = null;

                        try {
                            byte[] data = new byte[4096];
                            output = new FileOutputStream(cacheFile);

                            int count = 0;
                            // Copies the stream in 4096-byte chunks until read returns -1 at end
                            // of stream.
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                            }
                            output.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Rethrown so that the outer handler deletes the partial file and
                            // reports the failure.
                            throw e;
                        } finally {
                            // Both streams are closed whether the copy finished or failed.
                            if (input != null) {
                                input.close();
                            }

                            if (output != null) {
                                output.close();
                            }
                        }
                    }

                    // decodeFile returns null when the file is not a decodable image, and that
                    // null is passed to onSuccess.
                    Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                    CommonUtils.printLog("----->bitmap:" + bitmap);
                    callback.onSuccess(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    // a failed download leaves no partial file behind, and the caller is told
                    new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PAYAPP/", Md5Util.md5(urlpath)).delete();
                    // Reports code "-1" with the exception message.
                    callback.onFailure("-1", e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Splits the CNY total into a base amount plus surcharge and tax. For example, total "105.00",
     * surcharge "4.00" and tax "1.00" give "100.00 + 5.00(Surcharge)"; with a zero fee the result
     * is just "105.00". Each getter must return a decimal string, or BigDecimal throws
     * NumberFormatException.
     */
    public String formatFeeText(PaymentFee.ChannelBean item) {
        BigDecimal totalFee = new BigDecimal(item.getCny_total());
        BigDecimal fee = new BigDecimal(item.getCny_surcharge()).add(new BigDecimal(item.getCny_tax()));
        BigDecimal amount = totalFee.subtract(fee);
        if (fee.compareTo(new BigDecimal("0")) > 0) {
            return amount.toPlainString() + " + " + fee.toPlainString() + "(Surcharge)";
        } else {
            return amount.toPlainString();
        }
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * 获取收款配置信息
     */
    public void fetchClientPayChannel(String clientType, String clientId, ResultCallback<ClientPayChannel> callback) {
        // Sends only the client type and id to the fetchCurrentRate endpoint.
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("client_type", clientType);
        requestBody.put("client_id", clientId);

        new ApiRequest<ClientPayChannel>(context) {
            @Override
            public Call createCall() {
                return createService(PaymentApi.class).fetchCurrentRate(requestBody);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(ClientPayChannel obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }
        }.execute();
    }

    /**
     * 获取指定账单下的订单列表
     */
    public void queryGroupBillOrders(int page, String groupBillId, String orderStatusType, ResultCallback<GroupBillOrderList> callback) {
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("page", String.valueOf(page));
        // Page 0 or below asks for 5 rows; any later page asks for 10.
        requestBody.put("limit", String.valueOf((page > 0 ? 10 : 5)));
        requestBody.put("status", orderStatusType);

        new ApiRequest<GroupBillOrderList>(context) {
            @Override
            public Call createCall() {
                return createService(PaymentApi.class).fetchBillOrders(groupBillId, requestBody);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(GroupBillOrderList obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }
        }.execute();
    }

    /**
     * 查询账单列表
     */
    public void queryGroupBills(int page, ResultCallback<GroupBillList> callback) {
        Map<String, String> requestBody = new HashMap<>();
        requestBody.put("page", String.valueOf(page));
        requestBody.put("limit", "10");

        new ApiRequest<GroupBillList>(context) {

            @Override
            public Call createCall() {
                return createService(PaymentApi.class).fetchBills(requestBody);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null)
                    callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(GroupBillList obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }
        }.execute();
    }

    /**
     * Returns the other of two choices. When the instance currency is "CNY" it gives the user's
     * currency from resolveCurrency; otherwise it gives "CNY".
     */
    public String getDefaultCurrency() {
        if ("CNY".equals(currency))
            return resolveCurrency();
        else
            return "CNY";
    }

    /**
     * 获取订单信息
     */
    public void queryOrderInfo(String orderCode, ResultCallback<OrderInfo> callback) {
        // Sends the device's default time zone ID, for example "Asia/Shanghai", along with the
        // order code.
        String timezone = java.util.TimeZone.getDefault().getID();
        new ApiRequest<OrderInfo>(context) {

            @Override
            public Call createCall() {
                return createService(PaymentApi.class).fetchOrder(orderCode, timezone);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null)
                    callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(OrderInfo obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }
        }.execute();
    }

    public String getRemark() {
        return remark;
    }

    /**
     * 查询附加费信息
     */
    public void fetchSurchargeInfo(ResultCallback<SurchargeInfo> callback) {
        new ApiRequest<SurchargeInfo>(context) {
            @Override
            public Call createCall() {
                return createService(PaymentApi.class).fetchSurcharge();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(SurchargeInfo obj) {
                if (callback != null) {
                    callback.onSuccess(obj);
                }
            }
        }.execute();
    }

    /**
     * Has three outcomes. No user info gives "CNY", user info without a client gives "", and
     * otherwise the result is the currency from the user's server config.
     */
    public String resolveCurrency() {
        if (UserManager.getInstance(context).getUserInfo() != null) {
            if (UserManager.getInstance(context).getUserInfo().getClient() != null)
                return UserManager.getInstance(context).getUserInfo().getServer_config().getCurrency();
            else
                return "";
        } else
            return "CNY";
    }

    public String formatAmount(boolean linkedCurrency, String amount) {
        // Truncates to two places instead of rounding, so "12.349" becomes 12.34.
        BigDecimal amountTotal = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_DOWN);
        NumberFormat numberFormat;
        // Uses Chinese locale formatting for "CNY" and US formatting for any other currency, so a
        // non-CNY amount shows a dollar sign, for example "$12.34".
        if ("CNY".equals(currency))
            numberFormat = NumberFormat.getCurrencyInstance(Locale.CHINA);
        else
            numberFormat = NumberFormat.getCurrencyInstance(Locale.US);
        if (linkedCurrency) {
            return numberFormat.format(amountTotal.doubleValue());
        } else
            return amountTotal.toPlainString();
    }

    /**
     * With linkedCurrency true, the text is prefixed with a currency code. The code is "CNY" when
     * the instance currency is CNY; otherwise it is resolveCurrency(), which returns the user's
     * currency even if setCurrency changed the field.
     */
    public String formatAmountWithCurrency(boolean linkedCurrency, String amount) {
        if (linkedCurrency) {
            String shownCurrency = "CNY".equals(currency) ? "CNY" : resolveCurrency();
            return shownCurrency + CommonUtils.formatCurrencyAmount(currency, amount);
        } else
            return CommonUtils.formatCurrencyAmount(currency, amount);
    }

    /**
     * 查询订单状态回调
     */
    public void startOrderPolling(final ResultCallback<String> callback) {
        // Cleared first so that a loop stopped earlier can be started again.
        pollingStopped = false;
        pollThread = new Thread(() -> {
            while (!pollingStopped) {
                try {
                    // Checked on each pass. An empty order id reports "-1" once and ends the
                    // thread.
                    if (TextUtils.isEmpty(orderId)) {
                        callback.onFailure("-1", "no order info");
                        return;
                    }
                    // Queries through a fresh instance but hands this instance to
                    // OrderStatusCallback, so a final status stops this loop.
                    RetailPayManager.getInstance(context).queryOrderInfo(orderId, new OrderStatusCallback(RetailPayManager.this, callback));
                    // Waits two seconds between queries.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {

                }
            }
        });
        pollThread.start();
    }

    /**
     * 创建订单
     */
    public void createRetailOrder(String total, String payCode, ResultCallback<String> callback) {
        // Same minor-unit conversion as createBillCode, in the instance currency.
        int priceCents = CommonUtils.toMinorUnits(currency, total);
        String timezone = java.util.TimeZone.getDefault().getID();
        JSONObject parameter = new JSONObject();
        CommonUtils.printLog("----->newRetailOrder" + priceCents + ":" + currency);
        try {
            parameter.put("amount", priceCents);
            parameter.put("currency", currency);
            parameter.put("title", orderTitle);
            // isNotBlank also skips a whitespace-only remark, unlike the isEmpty check in
            // createBillCode.
            if (StringUtils.isNotBlank(remark))
                parameter.put("remark", remark);
            parameter.put("authCode", payCode);
            parameter.put("timezone", timezone);
            // preauth is always the string "false" here, while customerrate is the boolean set by
            // setCustomerRateEnabled.
            parameter.put("preauth", "false");
            parameter.put("customerrate", customerRate);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        new ApiRequest<OrderInfo>(context, parameter) {
            @Override
            public Call createCall() {
                return createService(PaymentApi.class).payMicro(buildJsonBody());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(OrderInfo obj) {
                if (callback != null) {
                    // Only the order id reaches the caller. Passing it to setOrderId lets
                    // startOrderPolling follow the payment.
                    callback.onSuccess(obj.getOrder_id());
                }
            }
        }.execute();
    }

    /**
     * 退款
     */
    public void createRefund(String orderId, String totalPrice, String comment, String currency, ResultCallback<BaseBean> callback) {
        JSONObject parameter = new JSONObject();
        try {
            // Converted with the currency argument, which shadows the instance field.
            parameter.put("amount", CommonUtils.toMinorUnits(currency, totalPrice));
            parameter.put("remark", comment);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        new ApiRequest<BaseBean>(context, parameter) {

            @Override
            public Call createCall() {
                return createService(PaymentApi.class).refundOrder(orderId, buildJsonBody());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null)
                    callback.onFailure(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(BaseBean obj) {
                if (callback != null)
                    callback.onSuccess(obj);
            }
        }.execute();
    }

    /**
     * 取消之前创建的订单
     */
    public void cancelOrder(String orderId, ResultCallback<String> callback) {
        new ApiRequest<String>(context) {

            @Override
            public Call createCall() {
                // Cancels through the releasePreauth endpoint with the given order id.
                return createService(PaymentApi.class).releasePreauth(orderId);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        }.execute();
    }

    /**
     * Overrides the currency resolved at construction for every later request and format call on
     * this instance.
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCustomerRateEnabled(boolean customerRate) {
        this.customerRate = customerRate;
    }
}
