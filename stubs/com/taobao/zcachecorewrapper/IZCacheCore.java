// Stand-in for the resource-cache SDK's core contract as the wrapper names it: the answer to a package update.
package com.taobao.zcachecorewrapper;

import com.taobao.zcachecorewrapper.model.Error;

public interface IZCacheCore {
    interface UpdateCallback {
        void finish(String packName, Error error);
    }
}
