package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

/**
 * The page's styling of the user-position marker (map setting {@code locationMarker}). Its place comes from the
 * location fix, so latitude, longitude and a fixed screen point are not used; a rotate setting lets it turn.
 */
public class LocationMarker implements Serializable {
    public double latitude;
    public double longitude;
    public Point fixedPoint;
    public Double rotate;
}
