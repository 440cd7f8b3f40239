/*
 * Tracks progress along a target polyline. move advances by a distance and grows the travelled
 * line, tryMove previews an advance without changing any state, and subLine cuts a length back off
 * the travelled line's end. Each advance asks LineSegment for the next stretch, starting from the
 * stored index and offset distance.
 */
package com.alibaba.ariver.commonability.map.app.line;

import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MovableLine {

    private List<RVLatLng> mTargetLine;
    /**
     * Index in the target line where the next segment begins, paired with the distance already
     * covered beyond that vertex.
     */
    private int mTargetIndexOffset = 0;
    private double mTargetIndexOffsetDistance = 0;
    /**
     * Used as a set: its keys are target vertices already passed, which lets interpolated points
     * be told apart from real vertices.
     */
    private Map<RVLatLng, Object> mTargetLineMap = new HashMap<>();

    private List<RVLatLng> mCurrentLine = new ArrayList<>();
    private double mCurrentDistance;

    public MovableLine(List<RVLatLng> targetLine) {
        mTargetLine = targetLine;
    }

    public void move(double distance) throws Throwable {
        if (distance <= 0) {
            return;
        }
        LineSegment buildLine = new LineSegment.Builder()
                .beginIndex(mTargetIndexOffset)
                .beginOffsetDistance(mTargetIndexOffsetDistance)
                .line(mTargetLine)
                .distance(distance)
                .build();
        int endIndex = buildLine.endIndex;
        List<RVLatLng> segment = buildLine.segment;
        int currentSize = mCurrentLine.size();
        // Drops the last travelled point when the new segment begins with that very object, so the
        // join is not duplicated.
        if (currentSize != 0 && segment.size() != 0) {
            if (mCurrentLine.get(currentSize - 1) == segment.get(0)) {
                mCurrentLine.remove(currentSize - 1);
                currentSize = mCurrentLine.size();
            }
        }
        // Removes earlier points that are not passed target vertices, such as interpolated ends of
        // previous moves. The loop starts at size minus two, so the last point is always kept.
        for(int i = currentSize - 2; i >= 0; i--) {
            if(!mTargetLineMap.containsKey(mCurrentLine.get(i))) {
                mCurrentLine.remove(i);
            }
        }
        mCurrentLine.addAll(segment);
        mCurrentDistance += distance;
        int i = mTargetIndexOffset;
        int targetSize = mTargetLine.size();
        while(i <= endIndex && i < targetSize) {
            mTargetLineMap.put(mTargetLine.get(i++), null);
        }
        // The offset only moves forward; a segment ending before it leaves both index and offset
        // distance unchanged.
        if (mTargetIndexOffset <= endIndex) {
            mTargetIndexOffset = endIndex;
            mTargetIndexOffsetDistance = buildLine.endOffsetDistance;
        }
    }

    public List<RVLatLng> tryMove(double distance) throws Throwable {
        LineSegment buildLine = new LineSegment.Builder()
                .beginIndex(mTargetIndexOffset)
                .beginOffsetDistance(mTargetIndexOffsetDistance)
                .line(mTargetLine)
                .distance(distance)
                .build();
        List<RVLatLng> lineSegment = new ArrayList<>();
        lineSegment.addAll(mCurrentLine);
        lineSegment.addAll(buildLine.segment);
        return lineSegment;
    }

    public List<RVLatLng> subLine(double distance) throws Throwable {
        List<RVLatLng> result = new ArrayList<>();
        if (mCurrentDistance == 0 || mCurrentLine.size() == 0) {
            return result;
        }
        if (distance >= mCurrentDistance) {
            result.addAll(mCurrentLine);
            return result;
        }
        // actual is the length to trim from the end. The loop walks edges backwards and, on the
        // edge where actual runs out, places a point via getPointOnLine. For example, three points
        // with edges of 5 each (total 10) and distance 7 give actual 3: the last edge is longer,
        // so a point is added, actual becomes -2, and the result is points 0 and 1 plus that
        // point.
        double actual = mCurrentDistance - distance;
        RVLatLng lastLatLng = null;
        int i = mCurrentLine.size() - 1;
        for (; i >= 0; i --) {
            if (actual <= 0 || i == 0) {
                break;
            }
            RVLatLng latLng1 = mCurrentLine.get(i);
            RVLatLng latLng2 = mCurrentLine.get(i - 1);
            double latLngDistance = RVAMapUtils.calculateLineDistance(latLng1, latLng2);
            if (actual < latLngDistance) {
                lastLatLng = H5MapUtils.getPointOnLine(latLng1, latLng2, actual);
            }
            actual -= latLngDistance;
        }
        result.addAll(mCurrentLine.subList(0, i + 1));
        if (lastLatLng != null) {
            result.add(lastLatLng);
        }
        return result;
    }

    public List<RVLatLng> getCurrentLine() {
        return mCurrentLine;
    }

    public double getCurrentDistance() {
        return mCurrentDistance;
    }

    public int indexOffset() {
        return mTargetIndexOffset;
    }
}
