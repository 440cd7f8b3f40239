// Stand-in for the UI kit's view helper contract: a feature may set its host's measured size.
package com.taobao.uikit.feature.view;

public interface ViewHelper {
    void setMeasuredDimension(long width, long height);
}
