package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

/** A point placed at a distance along a line: the asked distance, its index in the request, the segment it is on. */
public class ExportPoint implements Serializable {
    public double targetDistance;
    public int index;
    public int targetLineIndex;
    public double latitude;
    public double longitude;
}
