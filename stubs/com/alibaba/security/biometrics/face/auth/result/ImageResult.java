// Stand-in for the face-liveness engine's image of a result: its file and face rectangle. No engine makes one here.
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;

public class ImageResult implements Serializable {
    private String p;
    private int[] fr;

    public String getP() {
        return p;
    }

    public int[] getFr() {
        return fr;
    }
}
