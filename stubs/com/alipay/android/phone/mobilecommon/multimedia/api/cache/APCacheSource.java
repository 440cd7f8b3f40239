// Stand-in for the multimedia SDK's cache request: the kind, the raw bytes and whether to record it.
package com.alipay.android.phone.mobilecommon.multimedia.api.cache;

public class APCacheSource {
    public int type;
    public byte[] rawData;
    public boolean bSaveDb;
}
