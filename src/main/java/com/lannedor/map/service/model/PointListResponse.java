package com.lannedor.map.service.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of POST /map/points: {"points":[...]}. The list is mutable, because MapFragment removes
 * already rendered points from it in place.
 */
public class PointListResponse {

    private List<Point> points;

    public List<Point> getPoints() {
        if (points == null)
            points = new ArrayList<>();
        return points;
    }
}
