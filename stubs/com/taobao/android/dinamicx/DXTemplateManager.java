// Stand-in for DinamicX's template store (com.taobao.android.dinamicx.DXTemplateManager) of one engine: no template
// file is read here.
package com.taobao.android.dinamicx;

import android.content.Context;

public class DXTemplateManager {
    public DXTemplateManager(DXEngineContext engineContext, Context context) {
    }
}
