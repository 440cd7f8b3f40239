// Stand-in for the face-liveness SDK's look-and-feel settings of a check; none are set here.
package com.alibaba.security.biometrics.theme;

public class ALBiometricsConfig {
}
