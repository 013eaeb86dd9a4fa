/*
 * Retrofit service declarations for app-level endpoints: version check, daily transaction totals,
 * unread notices, client check, the agreement fetch-and-confirm pair, activities, the
 * monthly-delay apply and cancel pair, and a raw file download. Each method only builds a Call,
 * which the caller runs with execute or enqueue. Paths start with a slash, so Retrofit resolves
 * them against the base URL's host and drops any path on the base URL.
 */
package com.lanvatra.wtp.api;

import com.lanvatra.wtp.bean.ActivityInfo;
import com.lanvatra.wtp.bean.ActivityList;
import com.lanvatra.wtp.bean.MarketingInfo;
import com.lanvatra.wtp.bean.ServicesRule;
import com.lanvatra.wtp.bean.TransactionOfDay;
import com.lanvatra.wtp.bean.VersionInfo;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AppApi {
    @GET("/api/v1.0/retail/app/version")
    Call<VersionInfo> fetchVersion();

    /**
     * With encoded set to true the map's keys and values go into the query string as given, so
     * callers must percent-encode reserved characters themselves; a null key or value makes
     * Retrofit throw when the request is built.
     */
    @GET("/api/v1.0/retail/app/common")
    Call<TransactionOfDay> fetchDailyTransaction(@QueryMap(encoded = true) Map<String, String> options);

    @GET("/api/v1.0/retail/app/notice/unread")
    Call<List<MarketingInfo>> fetchUnreadNotices();

    @GET("/api/v1.0/retail/app/client/check")
    Call<ServicesRule> checkClient();

    @GET("/api/v1.0/retail/app/file/agree")
    Call<ServicesRule> fetchAgreement();

    @POST("/api/v1.0/retail/app/file/agree/confirm")
    Call<String> confirmAgreement();

    @GET("/api/v1.0/retail/app/activities")
    Call<ActivityList> fetchActivities(@QueryMap(encoded = true) Map<String, String> options);

    @GET("/api/v1.0/retail/app/activities/{article_id}")
    Call<ActivityInfo> fetchActivity(@Path("article_id") String articleId);

    @PUT("/api/v1.0/retail/app/act/mondelay/cancel")
    Call<String> cancelMonthlyDelay();

    @POST("/api/v1.0/retail/app/act/mondelay/apply")
    Call<String> applyMonthlyDelay();

    /**
     * The given URL is used instead of the base URL, and Streaming returns the body without
     * buffering it, so the caller reads it as a stream and must close it.
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

}
