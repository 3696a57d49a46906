/*
 * Retrofit interface whose getVideoUrl posts params as form fields to the given url and emits the
 * wrapped string result as an RxJava Observable.
 */
package com.ralvitia.common.api;

import com.ralvitia.common.net.BaseNetBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 公共接口
 */
public interface CommonApiService {

    @FormUrlEncoded
    @POST
    Observable<BaseNetBean<String>> getVideoUrl(@Url String url, @FieldMap Map<String, String> params);
}
