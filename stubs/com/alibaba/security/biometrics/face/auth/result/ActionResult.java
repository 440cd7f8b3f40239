// Stand-in for the face-liveness engine's result of one action: its type and images. No engine makes one here.
package com.alibaba.security.biometrics.face.auth.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionResult implements Serializable {
    private int at;
    private List is = new ArrayList();

    public int getAt() {
        return at;
    }

    public List getIs() {
        return is;
    }
}
