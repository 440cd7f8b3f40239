// Stand-in for the Weex engine's list cell component: a container whose content view (in its host frame) can be
// taken out to be pinned elsewhere (a sticky header) and given back.
package com.taobao.weex.ui.component.list;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class WXCell extends WXVContainer<ViewGroup> {
    private FrameLayout content;

    public WXCell(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(Context context) {
        FrameLayout host = new FrameLayout(context);
        content = new FrameLayout(context);
        host.addView(content);
        return host;
    }

    /** The cell's content view, where its children's views are. */
    @Override
    public ViewGroup getRealView() {
        getHostView();
        return content;
    }

    /** Takes the content out of the cell, to be pinned elsewhere. */
    public void removeSticky() {
        if (content != null && content.getParent() == getHostView()) {
            getHostView().removeView(content);
        }
    }

    /** Gives the content back to the cell once it is no longer pinned. */
    public void recoverySticky() {
        if (content != null && content.getParent() == null) {
            getHostView().addView(content);
        }
    }
}
