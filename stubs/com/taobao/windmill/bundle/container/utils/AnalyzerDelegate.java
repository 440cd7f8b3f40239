// Stand-in for the mini-app container's analyzer hook (com.taobao.windmill.bundle.container.utils.AnalyzerDelegate): no
// analyzer tool is attached here, so it wants no logs.
package com.taobao.windmill.bundle.container.utils;

import android.content.Context;

public class AnalyzerDelegate {
    public AnalyzerDelegate(Context context) {
    }

    public void onCreate() {}

    public void onStart() {}

    public void onStop() {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}

    public boolean needAnalyzer() {
        return false;
    }

    public void onReceiveWindmillPerformanceLog(String data) {}

    public void onWindmillException(Object instance, String errorCode, String message) {}

    /** With no analyzer the page's view is used as it is. */
    public android.view.View onWindmillViewCreated(android.view.View view) {
        return view;
    }

    public void onWindmillRenderSuccess(Object perfLog) {}

    public void onReceiveTouchEvent(android.view.MotionEvent event) {}
}
