package com.ralvitia.common.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口: Retrofit services on the API server. The server's base url is a setting: system
 * property "rosus.api.baseUrl" or {@link #setBaseUrl(String)}; by default this machine.
 */
public class Net {
    private static String baseUrl = System.getProperty("rosus.api.baseUrl", "http://127.0.0.1:8080/");

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static <T> T getService(Class<T> service) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
