// Stand-in for the hardware-resource SDK's scene status (passed through to the vendor interactor only).
package com.taobao.android.hresource.model;

public class SceneStatus {
}
