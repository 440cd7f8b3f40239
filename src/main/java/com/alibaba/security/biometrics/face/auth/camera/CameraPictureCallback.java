/*
 * Callback that receives a captured picture as a raw byte array, delivered through onPictureTaken.
 */
package com.alibaba.security.biometrics.face.auth.camera;

import com.taobao.verify.Verifier;

/**
 * AndroidCamera Picture result callback
 **/
public interface CameraPictureCallback {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    void onPictureTaken(byte[] data);
}
