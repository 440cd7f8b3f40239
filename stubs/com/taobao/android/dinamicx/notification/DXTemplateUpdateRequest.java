// Stand-in for the DinamicX engine's template update notice: the template and why it changed.
package com.taobao.android.dinamicx.notification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXTemplateUpdateRequest {
    public DXTemplateItem item;
    public int reason;

    public DXTemplateUpdateRequest(DXTemplateItem item, int reason) {
        this.item = item;
        this.reason = reason;
    }
}
