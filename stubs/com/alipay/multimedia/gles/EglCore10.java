// Stand-in for the capture SDK's EGL 1.0 display and context (GL engine): no EGL display or context is made here.
package com.alipay.multimedia.gles;

public class EglCore10 {
    public void release() {
    }
}
