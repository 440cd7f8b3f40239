// Stand-in for the mini-app kernel's extension point that hears a container activity's results.
package com.alibaba.ariver.app.api.point.activity;

import android.content.Intent;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ActivityResultPoint extends Extension {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
