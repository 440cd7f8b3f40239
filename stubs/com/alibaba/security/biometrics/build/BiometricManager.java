// Stand-in for the liveness SDK's biometric manager: the process's liveness session holder (no liveness engine here).
package com.alibaba.security.biometrics.build;

public class BiometricManager {
}
