// Stand-in for the hardware-resource SDK's system-status callback (no interactor here reports a status).
package com.taobao.android.hresource.callback;

public interface SystemStatusCallback {
}
