/*
 * Builds an OkHttp interceptor that adds a "token" header to each request passing through the
 * client, when a token is given.
 */
package com.ralvitia.product.rosus;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 上传请求头
 */
public class UpdateHeader {

    /**
     * 给每个请求加上上传凭证 token
     */
    public static Interceptor getHeaderInterceptor(final String token) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // A null or empty token sends the request unchanged, with no empty header.
                if (TextUtils.isEmpty(token)) {
                    return chain.proceed(request);
                }
                // header() replaces any token header already present rather than adding a second
                // one.
                return chain.proceed(request.newBuilder().header("token", token).build());
            }
        };
    }
}
