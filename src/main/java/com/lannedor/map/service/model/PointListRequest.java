package com.lannedor.map.service.model;

import java.util.List;

/**
 * Body of POST /map/points. A null tags list is left out of the JSON and asks for every point of
 * the owner.
 */
public class PointListRequest {

    private long ownerId;
    private List<String> tags;

    public PointListRequest(long ownerId, List<String> tags) {
        this.ownerId = ownerId;
        this.tags = tags;
    }
}
