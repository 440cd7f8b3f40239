// Stand-in for the hot-patch SDK's download callback (com.taobao.updatecenter.hotpatch.DownloadResultListener): a() failed, b() done.
package com.taobao.updatecenter.hotpatch;

public interface DownloadResultListener {
    void a();

    void b();
}
