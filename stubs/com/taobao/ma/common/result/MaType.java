// Stand-in for the code-scanner SDK's code kinds (com.taobao.ma.common.result.MaType).
package com.taobao.ma.common.result;

public enum MaType {
    QR,
    PRODUCT,
    EXPRESS,
    MEDICINE,
    TB_ANTI_FAKE,
    GEN3,
    DM
}
