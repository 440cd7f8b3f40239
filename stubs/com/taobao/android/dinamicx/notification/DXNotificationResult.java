// Stand-in for the DinamicX engine's notification: templates that finished downloading and update notices.
package com.taobao.android.dinamicx.notification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

public class DXNotificationResult {
    public List<DXTemplateItem> finishedTemplateItems = new ArrayList<>();
    public List<DXTemplateUpdateRequest> templateUpdateRequestList = new ArrayList<>();
}
