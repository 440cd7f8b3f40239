// Stand-in for the scan engine's camera parameters: the choice of decoding engine.
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {

    public enum MaEngineType {
        DEFAULT, ALL, BAR, QRCODE
    }
}
