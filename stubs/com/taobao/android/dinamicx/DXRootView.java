// Stand-in for the DinamicX engine's root view of one rendered template: a FrameLayout that keeps its template and data.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXRootView extends FrameLayout {
    private DXTemplateItem dxTemplateItem;
    private JSONObject data;

    public DXRootView(Context context) {
        super(context);
    }

    public DXTemplateItem getDxTemplateItem() {
        return dxTemplateItem;
    }

    public void setDxTemplateItem(DXTemplateItem dxTemplateItem) {
        this.dxTemplateItem = dxTemplateItem;
    }

    public JSONObject getData() {
        return data;
    }

    void setData(JSONObject data) {
        this.data = data;
    }

    private com.taobao.android.dinamicx.widget.DXWidgetNode expandWidgetNode;

    /** The widget tree rendered into this view. */
    public com.taobao.android.dinamicx.widget.DXWidgetNode getExpandWidgetNode() {
        return expandWidgetNode;
    }

    public void setExpandWidgetNode(com.taobao.android.dinamicx.widget.DXWidgetNode expandWidgetNode) {
        this.expandWidgetNode = expandWidgetNode;
    }
}
