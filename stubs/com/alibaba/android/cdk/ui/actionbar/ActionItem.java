// Stand-in for the UI kit's action-bar item (missing from the tree): id, title, icon and gravity of one menu entry.
package com.alibaba.android.cdk.ui.actionbar;

import android.graphics.drawable.Drawable;

public class ActionItem {
    private int actionId = -1;
    private String title;
    private Drawable icon;
    private int gravity;

    public ActionItem() {
    }

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public ActionItem(int actionId, String title, Drawable icon) {
        this(actionId, title);
        this.icon = icon;
    }

    public int getActionId() { return actionId; }
    public void setActionId(int actionId) { this.actionId = actionId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public int getGravity() { return gravity; }
    public void setGravity(int gravity) { this.gravity = gravity; }
}
