// Stand-in for the GCanvas engine's native library loader: this build ships no canvas engine, so it never loads.
package com.taobao.gcanvas;

public class GCanvasJNI {
    public static boolean isLoaded() {
        return false;
    }

    public static void load() {
    }
}
