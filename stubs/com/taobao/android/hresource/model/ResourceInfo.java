// Stand-in for the hardware-resource SDK's resource request (passed through to the vendor interactor only).
package com.taobao.android.hresource.model;

public class ResourceInfo {
}
