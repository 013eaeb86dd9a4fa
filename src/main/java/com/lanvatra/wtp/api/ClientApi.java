/*
 * Retrofit declarations for client and account endpoints. They cover reading and updating the
 * client profile, captcha and dashboard config under the retail_valid prefix, Android device
 * registration, the sign-in check, sign-out, password and channel changes, and a service-host
 * lookup. The RegisterInfo returned by device registration is the type that SessionHelper later
 * stores and signs with. Each method returns an unexecuted Call.
 */
package com.lanvatra.wtp.api;

import com.lanvatra.wtp.bean.ClientInfo;
import com.lanvatra.wtp.bean.RegisterInfo;
import com.lanvatra.wtp.bean.ServiceHost;
import com.lanvatra.wtp.bean.SubPartner;
import com.lanvatra.wtp.bean.UserClientInfo;
import com.lanvatra.wtp.bean.UserInfo;
import com.lanvatra.wtp.bean.VCodeInfo;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ClientApi {

    /**
     * Call of String needs a converter that can produce a String; which converter the Retrofit
     * instance has decides whether the raw body comes back.
     */
    @GET("/api/v1.0/retail/app/client_info")
    Call<String> fetchClientInfo();

    @GET("/api/v1.0/retail/app/client")
    Call<ClientInfo> fetchClient();

    @PUT("/api/v1.0/retail/app/client")
    Call<String> updateClient(@Body RequestBody body);

    @GET("/api/v1.0/retail/app/bank_account_info")
    Call<String> fetchBankAccountInfo();

    @GET("/api/v1.0/retail_valid/dashboard_config")
    Call<String> fetchDashboardConfig();

    @GET("/api/v1.0/retail_valid/captcha")
    Call<VCodeInfo> fetchCaptcha();

    @GET("/api/v1.0/retail/app/partner_signin_app_qrcode/{code}")
    Call<String> fetchSigninQrCode(@Path("code") String code);

    @GET("/api/v1.0/retail/app/sub_partners")
    Call<List<SubPartner>> fetchSubPartners();

    @GET("/api/v1.0/retail/app/current_user")
    Call<UserClientInfo> fetchCurrentUser();

    /**
     * Path values are URL-encoded by default, so a slash inside accountId is sent as %2F and stays
     * within one segment.
     */
    @PUT("/api/v1.0/retail/app/partner_password/{account_id}")
    Call<String> updatePassword(@Path("account_id") String accountId, @Body RequestBody body);

    @PUT("/api/v1.0/retail/app/modify/{channel}")
    Call<String> modifyChannel(@Path("channel") String channel, @Body RequestBody body);

    /**
     * Returns the RegisterInfo whose dev_id, auth_code and client_id SessionHelper later reads for
     * headers and URL signatures.
     */
    @POST("/api/v1.0/retail_valid/devices/android/register")
    Call<RegisterInfo> registerDevice(@Body RequestBody body);

    @POST("/api/v1.0/retail_valid/sign_in_check")
    Call<UserInfo> signInCheck(@Body RequestBody body);

    @PUT("/api/v1.0/retail/app/sign_out")
    Call<String> signOut();

    /**
     * This path uses the v1 prefix rather than v1.0; if serviceCode is null, Retrofit leaves the
     * query parameter out.
     */
    @GET("/api/v1/partner/basic/info")
    Call<ServiceHost> fetchServiceHost(@Query("serviceCode") String serviceCode);

}
