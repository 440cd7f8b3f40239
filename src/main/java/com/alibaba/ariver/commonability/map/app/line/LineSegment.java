package com.alibaba.ariver.commonability.map.app.line;

import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The stretch of a polyline that is {@code distance} metres long and starts {@code beginOffsetDistance}
 * metres past vertex {@code beginIndex}. It ends {@code endOffsetDistance} metres past vertex
 * {@code endIndex}, or at the last vertex when the line is shorter. Its points are the start point, the
 * vertices passed (the line's own objects) and the end point; a start or end on a vertex is that vertex.
 */
public class LineSegment {

    public List<RVLatLng> segment = new ArrayList<>();
    public int endIndex;
    public double endOffsetDistance;

    public static class Builder {
        private int beginIndex;
        private double beginOffsetDistance;
        private List<RVLatLng> line;
        private double distance;

        public Builder beginIndex(int beginIndex) {
            this.beginIndex = beginIndex;
            return this;
        }

        public Builder beginOffsetDistance(double beginOffsetDistance) {
            this.beginOffsetDistance = beginOffsetDistance;
            return this;
        }

        public Builder line(List<RVLatLng> line) {
            this.line = line;
            return this;
        }

        public Builder distance(double distance) {
            this.distance = distance;
            return this;
        }

        public LineSegment build() {
            LineSegment result = new LineSegment();
            int index = beginIndex;
            double offset = beginOffsetDistance;
            result.endIndex = index;
            result.endOffsetDistance = offset;
            if (line == null || index < 0 || index >= line.size()) {
                return result;
            }
            int size = line.size();
            result.segment.add(offset > 0 && index + 1 < size
                    ? H5MapUtils.getPointOnLine(line.get(index), line.get(index + 1), offset) : line.get(index));
            double remaining = distance;
            while (remaining > 0 && index + 1 < size) {
                RVLatLng from = line.get(index);
                RVLatLng to = line.get(index + 1);
                double left = RVAMapUtils.calculateLineDistance(from, to) - offset;
                if (remaining < left) {
                    offset += remaining;
                    result.segment.add(H5MapUtils.getPointOnLine(from, to, offset));
                    break;
                }
                remaining -= left;
                index++;
                offset = 0;
                result.segment.add(to);
            }
            result.endIndex = index;
            result.endOffsetDistance = offset;
            return result;
        }
    }
}
