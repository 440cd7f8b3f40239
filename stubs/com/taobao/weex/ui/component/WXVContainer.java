// Stand-in for the Weex engine's container component: a component whose view holds its children's views.
package com.taobao.weex.ui.component;

import android.view.View;
import android.view.ViewGroup;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import java.util.ArrayList;

public abstract class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    protected ArrayList<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /** The view the children's views go into. */
    public ViewGroup getRealView() {
        return getHostView();
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return mChildren.get(index);
    }

    /** Adds a child node and its view (at the end for a negative index). */
    public void addChild(WXComponent child, int index) {
        if (child == null) {
            return;
        }
        if (index < 0 || index > mChildren.size()) {
            index = mChildren.size();
        }
        mChildren.add(index, child);
        View view = child.getHostView();
        if (view != null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(getChildLayoutParams(child, view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0));
            }
            // In this stub the child's view joins this container at once; in Weex, addChild only
            // records the child, and its view is made and added later.
            addSubView(view, index);
        }
    }

    public void addSubView(View view, int index) {
        ViewGroup real = getRealView();
        if (view != null && real != null) {
            real.addView(view, Math.min(Math.max(index, -1), real.getChildCount()));
        }
    }

    public ViewGroup.LayoutParams getChildLayoutParams(WXComponent child, View view, int width, int height,
                                                       int left, int right, int top, int bottom) {
        // The margin arguments are ignored in this stub, unlike Weex's container, whose layout
        // params carry the child's margins.
        return new ViewGroup.LayoutParams(width, height);
    }

    public void remove(WXComponent child, boolean destroy) {
        if (child == null || !mChildren.remove(child)) {
            return;
        }
        ViewGroup real = getRealView();
        if (real != null && child.getHostView() != null) {
            real.removeView(child.getHostView());
        }
        if (destroy) {
            child.destroy();
        }
    }

    @Override
    public void destroy() {
        for (WXComponent child : new ArrayList<>(mChildren)) {
            child.destroy();
        }
        super.destroy();
    }
}
