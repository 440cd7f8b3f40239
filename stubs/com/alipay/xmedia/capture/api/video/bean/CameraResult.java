// Stand-in for the media capture SDK's camera open result: which camera, and whether it came from a switch.
package com.alipay.xmedia.capture.api.video.bean;

public class CameraResult {
    public int facing;
    public boolean switchCamera;
}
