/*
 * Builds and caches the Retrofit client for the bank's services. getInstance reads the base URL
 * property on every call and builds a new instance only when that URL differs from the cached one.
 * Each instance holds one Retrofit whose Gson writes only @Expose fields and whose callbacks are
 * posted to the Android main thread. createService then turns a service interface into calls
 * against that client. Subclasses call the protected constructor and keep their own cached
 * instance.
 */
package com.lannedor.mbank.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lannedor.mbank.common.Config;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the bank's services. The base URL is the system property "mbank.base_url", or
 * Config.BASE_URL when it is not set.
 */
public class ServiceGenerator {
    public static final String BASE_URL_PROPERTY = "mbank.base_url";
    private static ServiceGenerator instance;
    private final String baseUrl;
    private final Retrofit retrofit;

    protected ServiceGenerator(String baseUrl) {
        this.baseUrl = baseUrl;
        // Requests send only their @Expose fields (eauth, never the plain auth); replies read every field.
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(Expose.class) == null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
        // Enqueued Retrofit callbacks run through this executor, so response handlers run on the
        // main thread and may touch views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL that does not end in "/", so one is added when it is
        // missing.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    /**
     * Returns defaultUrl while the system property is unset.
     */
    protected static String baseUrl(String defaultUrl) {
        return System.getProperty(BASE_URL_PROPERTY, defaultUrl);
    }

    protected boolean isFor(String url) {
        return baseUrl.equals(url);
    }

    /**
     * Synchronized so two threads cannot build competing instances. If the property changes
     * between calls, the cached instance is replaced, but services created from the old one keep
     * the old URL.
     */
    public static synchronized ServiceGenerator getInstance() {
        String url = baseUrl(Config.BASE_URL);
        if (instance == null || !instance.isFor(url))
            instance = new ServiceGenerator(url);
        return instance;
    }

    /**
     * Each call returns a new proxy of the interface, backed by this instance's Retrofit and Gson.
     */
    public <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
