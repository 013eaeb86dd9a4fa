package com.lanvatra.wtp.net;

import com.lanvatra.wtp.util.CommonUtils;

import java.io.IOException;

import okhttp3.a0;
import okhttp3.s;
import okhttp3.x;
import okhttp3.z;

/**
 * Logs every response payload under the "Retrofit" tag, prefixed with the request URL and the tag
 * given at construction.
 */
public class LoggingInterceptor implements s {
    private String logPrefix;

    public LoggingInterceptor(String logPrefix) {
        this.logPrefix = logPrefix;
    }

    @Override
    public z a(s.a chain) throws IOException {
        x request = chain.request();

        z response = chain.a(request);

        // The whole payload is held in memory as one string, used both for the log line and for
        // the copy passed on.
        String bodyString = response.a().string();

        logPrefix = request.h().toString() + "->" + logPrefix;

        CommonUtils.logWithTag("Retrofit", logPrefix + "->response=\r\n" + bodyString);

        // the body was consumed above, so hand on a fresh copy
        z.a responseBuilder = response.j();
        responseBuilder.b(a0.create(response.a().contentType(), bodyString));
        return responseBuilder.c();

    }
}
