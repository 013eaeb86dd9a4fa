/*
 * A Retrofit converter factory for String values. A String request parameter is sent as a
 * text/plain body, and a String return type receives the raw response text. For any other type it
 * returns null, which makes Retrofit ask the next factory, Gson in ApiRequest.
 */
package com.lanvatra.wtp.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class StringConverterFactory extends Converter.Factory {
    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    /**
     * There is no charset in the type, so OkHttp encodes the text as UTF-8.
     */
    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain");

    @Override
    public Converter<?, RequestBody>
    requestBodyConverter(Type type,
                         Annotation[] parameterAnnotations,
                         Annotation[] methodAnnotations,
                         Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    return RequestBody.create(TEXT_PLAIN, value);
                }
            };
        }
        // Returning null here means "not handled". It does not signal an error.
        return null;
    }

    @Override
    public Converter<ResponseBody, ?>
    responseBodyConverter(Type type,
                          Annotation[] annotations,
                          Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads and closes the entire body. It decodes using the response's
                    // charset, or UTF-8 when none is given.
                    return value.string();
                }
            };
        }
        return null;
    }


}
