/*
 * Keeps one lazily built Retrofit instance that sends requests through a shared OkHttpClient with
 * long timeouts and decodes JSON with Gson.
 */
package com.galnofen.uratomdocumentmanagement.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galnofen.uratomdocumentmanagement.config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;
    /**
     * Copied once when the class loads, so later changes to AppConfig.baseUrl are not seen;
     * Retrofit requires it to end in a slash so relative paths such as ut_app.php resolve under
     * it.
     */
    private static final String baseUrl= AppConfig.baseUrl;
    private static Gson gson = new GsonBuilder().setLenient().create();

    // Both builder timeouts are set to 300 seconds
    public static OkHttpClient
            httpClient = new OkHttpClient.Builder()
            .connectTimeout(300L, TimeUnit.SECONDS)
            .readTimeout(300L, TimeUnit.SECONDS)
            .build();

    public static Retrofit getRetrofit() {
        // Built on the first call only; every later call returns the same object.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
