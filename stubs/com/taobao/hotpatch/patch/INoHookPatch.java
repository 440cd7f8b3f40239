// Stand-in for the hot-patch SDK's patch entry (com.taobao.hotpatch.patch.INoHookPatch).
package com.taobao.hotpatch.patch;

public interface INoHookPatch {
    void execute(PatchParam param) throws Throwable;
}
