package com.lanvatra.wtp.net;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.a0;
import okhttp3.t;
import okhttp3.y;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Lets service methods take and return plain String bodies. For any other type both methods return
 * null, so Retrofit moves on to the next factory.
 */
public class StringConverterFactory extends Converter.Factory {
    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    private static final t TEXT_PLAIN = t.c("text/plain");

    @Override
    public Converter<?, y>
    requestBodyConverter(Type type,
                         Annotation[] parameterAnnotations,
                         Annotation[] methodAnnotations,
                         Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, y>() {
                @Override
                public y convert(String value) throws IOException {
                    // Outgoing strings are labelled text/plain with no charset given.
                    return y.create(TEXT_PLAIN, value);
                }
            };
        }
        return null;
    }

    @Override
    public Converter<a0, ?>
    responseBodyConverter(Type type,
                          Annotation[] annotations,
                          Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<a0, String>() {
                @Override
                public String convert(a0 value) throws IOException {
                    return value.string();
                }
            };
        }
        return null;
    }


}
