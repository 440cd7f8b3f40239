// Stand-in for the face-liveness engine's check result: its code, images, actions, image key and recognition outcome.
// No engine makes one here.
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LivenessResult implements Serializable {
    private int r;
    private String k;
    private ImageResult qi;
    private ImageResult gi;
    private ImageResult li;
    private List as = new ArrayList();
    private int recognizeResult = -1;
    private float recognizeResultScore;

    public int getR() {
        return r;
    }

    public String getK() {
        return k;
    }

    public ImageResult getQi() {
        return qi;
    }

    public ImageResult getGi() {
        return gi;
    }

    public ImageResult getLi() {
        return li;
    }

    public List getAs() {
        return as;
    }

    public int getRecognizeResult() {
        return recognizeResult;
    }

    public float getRecognizeResultScore() {
        return recognizeResultScore;
    }
}
