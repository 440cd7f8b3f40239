// Stand-in for the face-liveness SDK's params base: a serializable record its screens pass in an intent.
package com.alibaba.security.biometrics.service.model.params;

import java.io.Serializable;

public class ALBiometricsParams implements Serializable {
    /** How many actions the check asks for. */
    public int actionCount = 1;
}
