/*
 * An OkHttp interceptor that reads each response body completely, logs it under a "url->prefix"
 * tag, and passes on a rebuilt response carrying the same text.
 */
package com.lanvatra.wtp.net;

import com.lanvatra.wtp.util.CommonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggingInterceptor implements Interceptor {
    private String logPrefix;

    public LoggingInterceptor(String logPrefix) {
        this.logPrefix = logPrefix;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        // The whole body is read into memory, and a response body can be read only once.
        String bodyString = response.body().string();

        String prefix = request.url().toString() + "->" + logPrefix;

        CommonUtils.logWithTag("Retrofit", prefix + "->response=\r\n" + bodyString);

        // the body was consumed above, so hand on a fresh copy
        Response.Builder responseBuilder = response.newBuilder();
        // The content type is kept so that downstream converters decode with the same charset.
        responseBuilder.body(ResponseBody.create(response.body().contentType(), bodyString));
        return responseBuilder.build();

    }
}
