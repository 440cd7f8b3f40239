// Stand-in for the mini-app kit's extension point that a host registers to open a TTC page: the container screen
// class to start, and a last change to its intent.
package com.alibaba.triver.ttc.point;

import android.content.Intent;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PushTTCExtension extends Extension {
    Class<?> beforeCreateIntent();

    Intent afterCreateIntent(Intent intent);
}
