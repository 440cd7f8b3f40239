// Stand-in for the 3D map SDK's initializer (no map engine here): keeps the switches it is given.
package com.amap.api.maps;

public final class MapsInitializer {
    private static volatile boolean worldGridMap;
    private static volatile boolean worldVectorMap;
    private static volatile boolean cachedMapDataUpdate = true;
    private static volatile boolean downloadCoordinateConvertLibrary = true;
    private static volatile ExceptionLogger exceptionLogger;

    private MapsInitializer() {
    }

    private static volatile android.content.Context context;

    /** Keeps the application context (no engine to start). */
    public static void initialize(android.content.Context ctx) throws android.os.RemoteException {
        context = ctx != null ? ctx.getApplicationContext() : null;
    }

    public static void loadWorldGridMap(boolean load) {
        worldGridMap = load;
    }

    public static void loadWorldVectorMap(boolean load) {
        worldVectorMap = load;
    }

    public static void disableCachedMapDataUpdate(boolean update) {
        cachedMapDataUpdate = update;
    }

    public static void setExceptionLogger(ExceptionLogger logger) {
        exceptionLogger = logger;
    }

    public static void setDownloadCoordinateConvertLibrary(boolean download) {
        downloadCoordinateConvertLibrary = download;
    }

    /** No engine is bundled, so no engine version. */
    public static String getVersion() {
        return "";
    }
}
