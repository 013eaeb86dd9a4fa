/*
 * Base class for one HTTP call whose response body is delivered as type M. Each instance builds
 * its own Retrofit: the base URL is the stored "service_host" value, a built-in default, or a URL
 * the caller gives. Its OkHttp client replaces request headers with session headers plus a URL
 * signature, and can add response logging. A subclass builds its Call in createCall, using
 * createService and a body from buildJsonBody or buildBody over params. execute sends the call
 * asynchronously and passes the outcome to onSuccess or to onError with a status string.
 */
package com.lanvatra.wtp.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvatra.wtp.bean.ErrorResponse;
import com.lanvatra.wtp.bean.ServiceHost;
import com.lanvatra.wtp.callback.SessionHelper;
import com.lanvatra.wtp.event.Span;
import com.lanvatra.wtp.util.AesUtil;
import com.lanvatra.wtp.util.CommonUtils;
import com.lanvatra.wtp.util.SecureStore;
import com.lanvatra.wtp.util.SslContextFactory;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiRequest<M> {
    private Retrofit retrofit;
    private Context appContext;
    /**
     * This JSON object is serialized by buildBody. Every constructor except the JSONObject one
     * starts it empty.
     */
    private JSONObject params;
    private boolean suppressLog = false;
    private String requestTag = "";


    public ApiRequest(Context appContext) {
        this.appContext = appContext;
        params = new JSONObject();
        retrofit = createRetrofit(appContext);
    }

    public ApiRequest(Context appContext, boolean suppressLog) {
        this.appContext = appContext;
        params = new JSONObject();
        // suppressLog is assigned before createRetrofit runs, because createClient reads it when
        // it decides whether to add the logging interceptor.
        this.suppressLog = suppressLog;
        retrofit = createRetrofit(appContext);
    }

    /**
     * The stored host is ignored here. Retrofit rejects a base URL whose path does not end in '/'.
     */
    public ApiRequest(Context appContext, String url) {
        this.appContext = appContext;
        params = new JSONObject();
        retrofit = createRetrofitWithUrl(appContext, url);
    }

    public ApiRequest(Context appContext, JSONObject params) {
        this.appContext = appContext;
        // The caller's object is kept by reference, so changes the caller makes to it later still
        // show up in the body.
        this.params = params;
        retrofit = createRetrofit(appContext);
    }

    private Retrofit createRetrofit(Context appContext) {
        // requestTag is set before createClient, because the LoggingInterceptor receives its value
        // at construction.
        requestTag = "" + hashCode();
        // If nothing is stored, or the JSON parses to null, the default host is used.
        String hostInfo = SecureStore.get(appContext,"service_host");
        Gson gson = new GsonBuilder().create();
        String host = "https://service.example";
        if(hostInfo != null){
           ServiceHost serviceHost = gson.fromJson(hostInfo, ServiceHost.class);
            if(serviceHost != null){
                host =  serviceHost.getServer_host();
            }
        }
        System.out.println("----->checkPush-createRetrofit" + host);
        // Retrofit tries converter factories in the order they are added. String types therefore
        // get plain text, and every other type falls through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(createClient(appContext))
                .build();
        return retrofit;
    }
    private Retrofit createRetrofitWithUrl(Context appContext, String url) {
        requestTag = "" + hashCode();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(createClient(appContext))
                .build();
        return retrofit;
    }

    private OkHttpClient createClient(final Context appContext) {
        // The headers are built once per client, so every request from this instance carries the
        // same set.
        Map headers = SessionHelper.buildHeaders(appContext, null);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (CommonUtils.logEnabled && !suppressLog) {
            builder.addInterceptor(new LoggingInterceptor(requestTag));
        }
        // adds the common headers and the request signature
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                // headers() replaces the full header set, so any header the service interface put
                // on the request is dropped.
                requestBuilder.headers(Headers.of(headers));
                // The signature covers only the full URL string, query included, and not the body.
                // Both headers carry the same value.
                requestBuilder.header("royalpay_sign",SessionHelper.signUrl(originalRequest.url().toString()));
                requestBuilder.header("Global-Sign",SessionHelper.signUrl(originalRequest.url().toString()));
                requestBuilder.method(originalRequest.method(), originalRequest.body());
                Request request = requestBuilder.build();
                // The tag uses the same "url->tag" form as LoggingInterceptor, so the create and
                // response log lines can be paired.
                String tag = request.url().toString() + "->" + requestTag;
                CommonUtils.logWithTag("Retrofit", tag + "->create");
                return chain.proceed(request);
            }
        });
        SslContextFactory.createSslContext(this.appContext,"GFCertificate.cer");
        return builder.build();
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public RequestBody buildJsonBody() {
        return buildBody(false);
    }

    public RequestBody buildBody(boolean encrypted) {
        String paramsString = params.toString();
        CommonUtils.logDefault("RequestBody.raw=" + paramsString);
        if (encrypted) {
            paramsString = AesUtil.encrypt(paramsString);
            return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), paramsString);
        } else {
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), paramsString);
        }
    }

    /**
     * The returned Call must produce M, because enqueueRequest assigns it to Call<M> unchecked and
     * passes its body to onSuccess.
     */
    public abstract Call createCall();

    public abstract void onSuccess(M resp);

    /**
     * code is either the server's status or "-1" for a local failure.
     */
    public abstract void onError(String code, String message);

    /**
     * Each call builds and enqueues a new Call, so calling execute twice sends the request twice.
     * On Android, Retrofit delivers the callbacks on the main thread by default.
     */
    public void execute() {
        enqueueRequest();
    }

    private void enqueueRequest() {
        Call<M> call = createCall();
        call.enqueue(new Callback<M>() {
            @Override
            public void onResponse(Call<M> call, Response<M> response) {
                try {
                    // Success needs both a 2xx status and a non-null body. For example, a 204 with
                    // no error body ends in onError("-1", "No available data").
                    if (response == null || response.body() == null || !response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            ErrorResponse errorResponse = parseError(response.errorBody().string());
                            // A "401" status posts an event before the normal onError.
                            if("401".equals(errorResponse.getStatus())){
                                EventBus.getDefault().post(new Span(1010));
                            }
                            onError(errorResponse.getStatus(), errorResponse.getMessage());
                        } else {
                            onError("-1", "No available data");
                        }
                        return;
                    }
                    onSuccess(response.body());
                } catch (IOException e) {
                    e.printStackTrace();
                    onError("-1", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Network errors reach onFailure, and so do Gson failures while converting a
                // success body.
                CommonUtils.logDefault(t.getMessage());
                onError("-1", t.getMessage());
            }
        });
    }

    /**
     * If Gson throws on the text or finds nothing in it, this returns a fallback with status "-1"
     * and message "Data format error".
     */
    private ErrorResponse parseError(String errorJson) {
        try {
            Gson gson = new GsonBuilder().create();
            ErrorResponse errorResponse = gson.fromJson(errorJson, ErrorResponse.class);
            if (errorResponse != null) return errorResponse;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ErrorResponse defaultError = new ErrorResponse();
        defaultError.setStatus("-1");
        defaultError.setError("Data format error");
        defaultError.setMessage(defaultError.getError());
        return defaultError;
    }
}
