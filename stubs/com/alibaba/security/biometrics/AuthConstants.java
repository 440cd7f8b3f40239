// Stand-in for the face-liveness SDK's constants contract that its AuthContext implements; the built code reads none of it.
package com.alibaba.security.biometrics;

public interface AuthConstants {
}
