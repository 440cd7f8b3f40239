// Stand-in for the face SDK's environment inspector contract: whether a face check can run here, and why not.
package com.alibaba.security.biometrics.face.auth.service.enviroment;

import android.os.Bundle;

public interface Inspector {
    boolean checkEnvironment(Bundle authParams);

    int getErrorCode();
}
