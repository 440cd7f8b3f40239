// Stand-in for the capture SDK's EGL 1.0 window surface (GL engine): it keeps the window it was made for; with no
// EGL context nothing is made current or shown.
package com.alipay.multimedia.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class WindowSurface10 {
    private Object window;

    public WindowSurface10(EglCore10 eglCore, Surface surface, boolean releaseSurface) {
        window = surface;
    }

    public WindowSurface10(EglCore10 eglCore, SurfaceTexture surfaceTexture) {
        window = surfaceTexture;
    }

    public void makeCurrent() {
    }

    public void swapBuffers() {
    }

    public void release() {
        window = null;
    }
}
