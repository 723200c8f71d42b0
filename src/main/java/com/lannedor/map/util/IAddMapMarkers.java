/*
 * Callback that receives one group of points, once that group's marker image has finished loading
 * or has failed to load.
 */
package com.lannedor.map.util;

import com.lannedor.map.service.model.Point;

import java.util.List;

public interface IAddMapMarkers {
    void addMapMarkers(List<Point> points);
}
