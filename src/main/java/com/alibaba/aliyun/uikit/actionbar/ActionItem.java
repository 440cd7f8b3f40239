/*
 * Mutable value object for one popup menu entry: icon, title, numeric action id, selection and
 * sticky flags, gravity, key and bitmap. Every field is public, and most also have a getter and
 * setter. All constructors chain down to the four-argument one, so those taking no id use -1, and
 * unset flags stay false.
 */
package com.alibaba.aliyun.uikit.actionbar;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * 动作子项目类
 */
public class ActionItem {
    public Drawable icon;
    public String title;
    public boolean selected;
    public int actionId;
    public boolean sticky;// 是否粘性
    public boolean keepOnInit;

    public int gravity;//对齐方式
    public String key;
    public Bitmap bitmap;

    public ActionItem() {
        this(-1, null, null);
    }

    /**
     * Gravity is assigned after the chained call because no other constructor sets it; elsewhere
     * it stays 0.
     */
    public ActionItem(int actionId, String title, int gravity, Drawable icon) {
        this(actionId, title, icon);
        this.gravity = gravity;
    }

    public ActionItem(int actionId, String title, Drawable icon) {
        this(actionId, title, icon, false);
    }

    /**
     * The only constructor that assigns fields; selected and sticky start false, and key and
     * bitmap start null.
     */
    public ActionItem(int actionId, String title, Drawable icon, boolean keep) {
        this.title = title;
        this.icon = icon;
        this.actionId = actionId;
        this.keepOnInit = keep;
    }

    public ActionItem(int actionId, Drawable icon) {
        this(actionId, null, icon);
    }

    public ActionItem(int actionId, String title) {
        this(actionId, title, null);
    }

    public ActionItem(Drawable icon) {
        this(-1, null, icon);
    }

    /*
     * 获取动作图标
     */
    public Drawable getIcon() {
        return icon;
    }

    /*
     * 设置动作图标
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /*
     * 获取标题
     */
    public String getTitle() {
        return title;
    }

    /*
     * 设置标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /*
     * 获取动作ID
     */
    public int getActionId() {
        return actionId;
    }

    /*
     * 设置动作ID
     */
    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    /*
     * 设置是否被选中
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /*
     * 动作子项目是否被选中
     */
    public boolean isSelected() {
        return selected;
    }

    /*
     * 动作子项目是否是粘性(点击之后不消失)
     */
    public boolean isSticky() {
        return sticky;
    }

    /*
     * 对提供的值设置粘性标志
     */
    public void setSticky(boolean sticky) {
        // ActionViewBase reads this flag at click time through getActionItem, so changing it after
        // the item is added still decides whether that click closes the popup.
        this.sticky = sticky;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
