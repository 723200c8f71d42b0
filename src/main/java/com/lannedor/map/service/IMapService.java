/*
 * Retrofit interface for the map backend: a POST whose request body returns points, and a GET of
 * tags filtered by owner id and a required tag. Both calls deliver their results asynchronously
 * through callbacks.
 */
package com.lannedor.map.service;

import com.lannedor.map.service.model.PointListRequest;
import com.lannedor.map.service.model.PointListResponse;
import com.lannedor.map.service.model.TagListResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface IMapService {
    @POST("/map/points")
    void getMapPoints(@Body PointListRequest pointListRequest, Callback<PointListResponse> response);

    @GET("/map/tags")
    void getMapTags(@Query("ownerId") long ownerId, @Query("requiredTag") String requiredTag,Callback<TagListResponse> response);
}
