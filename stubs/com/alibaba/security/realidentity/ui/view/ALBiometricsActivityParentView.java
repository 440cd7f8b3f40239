// Stand-in for the later face-check SDK generation's screen parent view: only its listener of the screen's main
// handler, which widgets keep (no screen of that generation is here).
package com.alibaba.security.realidentity.ui.view;

public class ALBiometricsActivityParentView {
    public interface OnBioMainHandlerListener {
    }
}
