package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

/** A page's map data as rendered; the location controller reads the setting's location marker from it. */
public class MapData implements Serializable {
    public Setting setting;

    public static class Setting implements Serializable {
        public LocationMarker locationMarker;
    }
}
