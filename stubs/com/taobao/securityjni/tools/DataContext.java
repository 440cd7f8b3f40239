// Stand-in for the older security SDK's lookup context (com.taobao.securityjni.tools.DataContext): the index and extra bytes of a secret.
package com.taobao.securityjni.tools;

public class DataContext {
    public int index;
    public byte[] extData;

    public DataContext(int index, byte[] extData) {
        this.index = index;
        this.extData = extData;
    }
}
