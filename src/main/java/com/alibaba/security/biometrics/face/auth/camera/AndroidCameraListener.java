/*
 * Callback for camera events: either the preview has started or an error occurred, identified by
 * an integer code.
 */
package com.alibaba.security.biometrics.face.auth.camera;

import com.taobao.verify.Verifier;

/**
 * 打开相机出错的回调监听
 **/
public interface AndroidCameraListener {
     Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

     void onStartedPreviewed();

     void onError(int errorCode);
}
