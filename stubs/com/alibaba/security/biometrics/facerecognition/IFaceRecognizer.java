// Stand-in for the face-recognition engine's recognizer contract; no recognizer exists on this host (see FaceRecognizerFactory).
package com.alibaba.security.biometrics.facerecognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

public interface IFaceRecognizer {
    int init(Context context, Bundle params);

    String getVersion();

    FaceFeature extractFeature(Bitmap bitmap);
}
