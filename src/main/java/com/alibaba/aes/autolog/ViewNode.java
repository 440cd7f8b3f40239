/*
 * Carries the description of one UI view (its position, original path, content, type and whether
 * it is a list view) as a serializable value. It also holds a weak link to the live View.
 * Constructors chain to the six-argument form, and all fields except that link survive
 * serialization.
 */
package com.alibaba.aes.autolog;

import android.view.View;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ViewNode implements Serializable {
    /**
     * Describes a node without a live view: the reference wraps null, position and path are null,
     * and the list flag is false.
     */
    public ViewNode(String viewContent,String viewType) {
        this(null, null, null, viewContent,viewType,false);
    }
    /**
     * The view type is left null and the list flag false.
     */
    public ViewNode(View view,String viewPosition, String viewOriginalPath, String elementContent) {
        this(view,viewPosition,viewOriginalPath,elementContent,null,false);
    }
    public ViewNode(View view, String viewPosition, String viewOriginalPath, String viewContent, String viewType,boolean isListView) {
        this.view = new WeakReference<>(view);
        this.viewPosition = viewPosition;
        this.viewOriginalPath = viewOriginalPath;
        this.viewContent = viewContent;
        this.viewType = viewType;
        this.isListView = isListView;
    }

    /**
     * After deserialization the transient field is null, so it is lazily replaced with an empty
     * reference; callers always get a non-null reference whose get() may still return null.
     */
    public WeakReference<View> getView() {
        if (view == null) {
            view = new WeakReference<>(null);
        }
        return view;
    }

    public String getViewContent() {
        return viewContent;
    }

    public String getViewOriginalPath() {
        return viewOriginalPath;
    }

    public String getViewPosition() {
        return viewPosition;
    }

    public String getViewType() {
        return viewType;
    }

    public boolean isListView() {
        return isListView;
    }

    public void setListView(boolean listView) {
        isListView = listView;
    }

    public void setViewContent(String viewContent) {
        this.viewContent = viewContent;
    }

    public void setViewOriginalPath(String viewOriginalPath) {
        this.viewOriginalPath = viewOriginalPath;
    }

    public void setViewPosition(String viewPosition) {
        this.viewPosition = viewPosition;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    private String viewPosition;
    private boolean isListView;
    private String viewOriginalPath;
    private String viewType;
    private String viewContent;
    /**
     * Transient, so it is not serialized. Weak, so it does not keep the View alive; get() can
     * return null once the View is collected.
     */
    private transient WeakReference<View> view;
    private static final long serialVersionUID = -1242947408632673572L;
}
