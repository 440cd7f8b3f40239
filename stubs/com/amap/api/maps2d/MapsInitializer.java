// Stand-in for the 2D map SDK's initializer (no map engine here): keeps the switch it is given.
package com.amap.api.maps2d;

public final class MapsInitializer {
    private static volatile boolean worldGridMap;

    private MapsInitializer() {
    }

    public static void loadWorldGridMap(boolean load) {
        worldGridMap = load;
    }

    /** No engine is bundled, so no engine version. */
    public static String getVersion() {
        return "";
    }
}
