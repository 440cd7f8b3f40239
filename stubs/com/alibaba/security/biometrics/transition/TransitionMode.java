// Stand-in for the face-liveness SDK's screen transition kinds; none is chosen here.
package com.alibaba.security.biometrics.transition;

public enum TransitionMode {
}
