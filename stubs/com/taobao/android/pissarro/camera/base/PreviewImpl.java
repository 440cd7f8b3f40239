// Stand-in for the camera view's preview surface (com.taobao.android.pissarro.camera.base.PreviewImpl): the view frames go to.
package com.taobao.android.pissarro.camera.base;

import android.view.View;

public abstract class PreviewImpl {
    public abstract View getView();
}
