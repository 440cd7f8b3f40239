package com.alibaba.ariver.commonability.map.app.utils;

import com.alibaba.ariver.commonability.map.app.data.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Well-known text of a line: {@code LINESTRING (x y, x y, ...)}, x the longitude and y the latitude of each point.
 */
public final class WKT {
    private static final String LINESTRING = "LINESTRING";

    private WKT() {
    }

    /** Makes a point of the caller's type from a coordinate pair. */
    public interface PointBuilder<T> {
        T build(double x, double y);
    }

    /** The points of a linestring; empty for empty text, an exception for text that is not a linestring. */
    public static <T> List<T> fromLineString(String wkt, PointBuilder<T> builder) {
        List<T> points = new ArrayList<>();
        if (wkt == null || wkt.trim().isEmpty()) {
            return points;
        }
        String text = wkt.trim();
        if (text.toUpperCase(Locale.ROOT).startsWith(LINESTRING)
                && "EMPTY".equalsIgnoreCase(text.substring(LINESTRING.length()).trim())) {
            return points;
        }
        int open = text.indexOf('(');
        int close = text.lastIndexOf(')');
        if (!text.toUpperCase(Locale.ROOT).startsWith(LINESTRING) || open < 0 || close < open) {
            throw new IllegalArgumentException("not a linestring: " + wkt);
        }
        String body = text.substring(open + 1, close).trim();
        if (body.isEmpty() || "EMPTY".equalsIgnoreCase(body)) {
            return points;
        }
        for (String pair : body.split(",")) {
            String[] xy = pair.trim().split("\\s+");
            points.add(builder.build(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
        }
        return points;
    }

    /** The linestring of the points. */
    public static String toLineString(List<Point> points) {
        StringBuilder sb = new StringBuilder(LINESTRING).append(" (");
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(points.get(i).longitude).append(' ').append(points.get(i).latitude);
        }
        return sb.append(')').toString();
    }
}
