/*
 * Builds a Retrofit client for the map backend and keeps it in a static field, which the static
 * request methods forward to. initService, which the constructor also calls, must run before
 * getMapPoints or getMapTags, because those methods read the static service. Each init builds a
 * fresh adapter with a Gson converter that leaves HTML characters unescaped, full request and
 * response logging, and an OkHttp client with a 10 s connect timeout and a 60 s read timeout.
 */
package com.lannedor.map.service;

import android.content.Context;

import com.lannedor.map.service.model.PointListRequest;
import com.lannedor.map.service.model.PointListResponse;
import com.lannedor.map.service.model.TagListResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class MapService {

    public static String ENDPOINT;
    public static final RestAdapter.LogLevel LOG_LEVEL = RestAdapter.LogLevel.FULL;

    private static final int CONNECT_TIMEOUT = 10;
    private static final int READ_TIMEOUT = 60;

    private static IMapService service;

    public MapService(Context context) {
        initService(context);
    }

    public static IMapService initService(Context context) {
        RestAdapter restAdapter = createRestAdapter(context);
        // Each call replaces the shared service that all later static requests use.
        service = restAdapter.create(IMapService.class);
        return service;
    }


    private static RestAdapter createRestAdapter(Context context) {

        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        GsonConverter gsonConverter = new GsonConverter(gson);

        // The base URL comes from the system property mbank.map_url, with a built-in fallback when
        // the property is unset.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("mbank.map_url", "http://map.example"))
                .setLogLevel(LOG_LEVEL)
                .setConverter(gsonConverter)
                .setClient(new OkClient(getOkHttpClient(CONNECT_TIMEOUT, READ_TIMEOUT)));

        return builder.build();
    }

    /**
     * Both timeouts are interpreted in seconds.
     */
    private static OkHttpClient getOkHttpClient(int conectionTimeout, int readTimeout) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(conectionTimeout, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(readTimeout, TimeUnit.SECONDS);
        return okHttpClient;
    }

    public static void getMapPoints(PointListRequest pointListRequest, Callback<PointListResponse> response){
        service.getMapPoints(pointListRequest,response);
    }
    public static void getMapTags( long ownerId, String requiredTag,Callback<TagListResponse> response){
        service.getMapTags(ownerId,requiredTag,response);
    }

}
