// Stand-in for the Weex engine's component base: a node of a page instance, under its parent container, with the
// view it shows (made by initComponentHostView on first use).
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.utils.WXResourceUtils;
import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.parent = parent;
        this.basicComponentData = basicComponentData;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public Context getContext() {
        return instance.getContext();
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public T getHostView() {
        if (hostView == null) {
            hostView = initComponentHostView(getContext());
        }
        return hostView;
    }

    /** The `backgroundColor` attribute. */
    public void setBackgroundColor(String color) {
        if (getHostView() != null && color != null && !color.isEmpty()) {
            getHostView().setBackgroundColor(WXResourceUtils.getColor(color));
        }
    }

    /** Fires the event on this node to the page's listeners. */
    public void fireEvent(String type, Map<String, Object> data) {
        instance.fireEvent(basicComponentData == null ? null : basicComponentData.getRef(), type, data);
    }
}
