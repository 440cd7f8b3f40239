// Stand-in for the multimedia SDK's sticker material facts: its kind (1: follows a face) and its folder.
package com.alipay.android.phone.mobilecommon.multimedia.material;

public class APMaterialInfo {
    public int type;
    public String materialPath;
}
