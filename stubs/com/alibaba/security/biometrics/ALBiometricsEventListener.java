// Stand-in for the face-liveness SDK's event listener contract that a caller hands the check; no check runs here, so
// no event is ever sent.
package com.alibaba.security.biometrics;

public interface ALBiometricsEventListener {
}
