// Stand-in for the Weex engine's component base: a node of a page instance, under its parent container, with the
// view it shows (made by initComponentHostView on first use), its attributes, styles and the events the page listens
// to; it follows the page's activity once registered for it.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import com.taobao.weex.IWXActivityStateListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXAttr;
import com.taobao.weex.dom.WXStyle;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.gesture.WXGestureType;
import com.taobao.weex.utils.WXResourceUtils;
import java.util.ArrayList;
import java.util.Map;

public abstract class WXComponent<T extends View> implements IWXActivityStateListener {
    private final WXSDKInstance instance;
    private final WXVContainer parent;
    private final BasicComponentData basicComponentData;
    private final ArrayList<String> events = new ArrayList<>();
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, 0, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.parent = parent;
        this.basicComponentData = basicComponentData == null
                ? new BasicComponentData(null, null, null) : basicComponentData;
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public String getInstanceId() {
        return instance == null ? null : instance.getInstanceId();
    }

    public WXVContainer getParent() {
        return parent;
    }

    public String getRef() {
        return basicComponentData.getRef();
    }

    public WXAttr getAttrs() {
        return basicComponentData.getAttrs();
    }

    public WXStyle getStyles() {
        return basicComponentData.getStyles();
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

    /** One property set by the page; the base knows none of them. */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    /** Properties set by the page, each kept in the attributes and handed to setProperty. */
    public void updateProperties(Map<String, Object> props) {
        if (props == null) {
            return;
        }
        for (Map.Entry<String, Object> e : props.entrySet()) {
            getAttrs().put(e.getKey(), e.getValue());
            setProperty(e.getKey(), e.getValue());
        }
    }

    /** The node is laid out; nothing is deferred here. */
    public void readyToRender() {
    }

    public void addEvent(String type) {
        if (type != null && !events.contains(type)) {
            events.add(type);
        }
    }

    public ArrayList<String> getEvents() {
        return events;
    }

    public boolean containsEvent(String type) {
        return events.contains(type);
    }

    public boolean containsGesture(WXGestureType type) {
        return false;
    }

    public void fireEvent(String type) {
        fireEvent(type, null);
    }

    /** Fires the event on this node to the page's listeners. */
    public void fireEvent(String type, Map<String, Object> data) {
        instance.fireEvent(getRef(), type, data);
    }

    /** The component follows its page's activity from now on. */
    public void registerActivityStateListener() {
        if (instance != null) {
            instance.registerActivityStateListener(this);
        }
    }

    public void destroy() {
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public boolean onActivityBack() {
        return false;
    }
}
