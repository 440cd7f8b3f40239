// Stand-in for the DinamicX server-time hook (com.taobao.android.dinamicx.DXRemoteTimeInterface): the host's source of
// the server's time.
package com.taobao.android.dinamicx;

public interface DXRemoteTimeInterface {
    long fetchRemoteTimeSync();
}
