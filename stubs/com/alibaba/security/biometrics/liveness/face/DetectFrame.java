// Stand-in for the liveness engine's camera frame handed to face checks (no liveness engine here).
package com.alibaba.security.biometrics.liveness.face;

public class DetectFrame {
}
