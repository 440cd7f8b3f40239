// Stand-in for the FCanvas engine's error listener (com.taobao.android.fcanvas.integration.adapter.OnCanvasErrorListener).
package com.taobao.android.fcanvas.integration.adapter;

public interface OnCanvasErrorListener {
    void onCanvasError(String errorCode, String errorMessage);
}
