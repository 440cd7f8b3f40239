// Stand-in for the DinamicX engine's render context: the context and the template being rendered.
package com.taobao.android.dinamicx;

import android.content.Context;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXRuntimeContext {
    private final Context context;
    private final DXTemplateItem dxTemplateItem;

    public DXRuntimeContext(Context context, DXTemplateItem dxTemplateItem) {
        this.context = context;
        this.dxTemplateItem = dxTemplateItem;
    }

    public Context getContext() {
        return context;
    }

    public DXTemplateItem getDxTemplateItem() {
        return dxTemplateItem;
    }
}
