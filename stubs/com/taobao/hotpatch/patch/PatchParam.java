// Stand-in for the hot-patch SDK's call parameters (com.taobao.hotpatch.patch.PatchParam): the patch callbacks to run.
package com.taobao.hotpatch.patch;

public class PatchParam {
    public Object[] callbacks = new Object[0];
}
