/*
 * Rotation angles in degrees, in 90-degree steps from 0 to 360.
 */
package com.alibaba.aliyun.component.qrcode;

public interface CameraConsts {
    int DEGREE_0 = 0;
    int DEGREE_90 = 90;
    int DEGREE_180 = 180;
    int DEGREE_270 = 270;
    int DEGREE_360 = 360;
}
