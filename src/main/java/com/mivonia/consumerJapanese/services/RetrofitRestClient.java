/*
 * Builds a Retrofit client for the content server, with Gson turning the JSON answers into the
 * model classes. Each of the four calls takes its path relative to the base address through @Url,
 * so one base address serves every endpoint. The @Query values are appended to that path as query
 * parameters.
 */
package com.mivonia.consumerJapanese.services;

import android.os.Handler;
import android.os.Looper;

import com.mivonia.consumerJapanese.ui.medicaltopics.model.TopicSync;
import com.mivonia.consumerJapanese.ui.news.model.NewsMediaResponse;
import com.mivonia.consumerJapanese.ui.resources.model.MediaResponse;
import com.mivonia.consumerJapanese.ui.video.model.VideokeyResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class RetrofitRestClient {

    public interface ApiService {
        @GET
        Call<TopicSync> getTopicSyncResponse(@Url String path, @Query("version") String version,
                                             @Query("locale") String locale);

        @GET
        Call<List<MediaResponse>> getResourceResponse(@Url String path, @Query("version") String version,
                                                      @Query("locale") String locale, @Query("country") String country,
                                                      @Query("type") String type, @Query("since") String since);

        @GET
        Call<VideokeyResponse> getvideoKeyResponse(@Url String path);

        @GET
        Call<List<NewsMediaResponse>> getNewsResponse(@Url String path, @Query("version") String version,
                                                      @Query("locale") String locale);
    }

    public ApiService urlInfoRetrofit(String baseUrl) {
        // A new Retrofit and service are built on every call. Retrofit requires the base address
        // to end in "/", as the default BASE_URL does, and resolves each relative path such as
        // consumer/v1/topicsyncdate against it. The callback executor affects only enqueue;
        // execute() returns on the calling thread.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // answers arrive on the main thread, where the screens update their views
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);
    }
}
