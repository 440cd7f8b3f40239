/*
 * An empty final class; it declares no fields, methods or behavior.
 */
package com.alibaba.aliyun.uikit.cameraview;

public final class CameraViewMarker {}
