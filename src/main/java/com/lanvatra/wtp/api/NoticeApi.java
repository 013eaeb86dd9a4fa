/*
 * Retrofit declarations for notices: a filtered list, one notice by id, and a PUT that updates one
 * notice with a caller-built body.
 */
package com.lanvatra.wtp.api;

import com.lanvatra.wtp.bean.MessageInfo;
import com.lanvatra.wtp.bean.MessageList;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface NoticeApi {

    @GET("/api/v1.0/retail/app/notice")
    Call<MessageList> fetchNotices(@QueryMap(encoded = true) Map<String, String> options);

    @GET("/api/v1.0/retail/app/notice/{noticeId}")
    Call<MessageInfo> fetchNotice(@Path("noticeId") String noticeId);

    @PUT("/api/v1.0/retail/app/notice/{noticeId}")
    Call<String> updateNotice(@Path("noticeId") String noticeId, @Body RequestBody body);

}
