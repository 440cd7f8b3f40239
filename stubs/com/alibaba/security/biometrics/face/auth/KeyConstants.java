// Stand-in for the face-liveness SDK's settings-key contract that its params helper implements; the built code reads none of it.
package com.alibaba.security.biometrics.face.auth;

public interface KeyConstants {
}
