// Stand-in for the image picker's crop ratio (com.taobao.android.pissarro.external.AspectRatio).
package com.taobao.android.pissarro.external;

import java.io.Serializable;

public class AspectRatio implements Serializable {
    private final int aspectRatioX;
    private final int aspectRatioY;

    public AspectRatio(int x, int y) {
        aspectRatioX = x;
        aspectRatioY = y;
    }

    public int getAspectRatioX() { return aspectRatioX; }
    public int getAspectRatioY() { return aspectRatioY; }
}
