/*
 * A mutable node describing one raindrop: its look (style, content, image), its rules (type,
 * policy, expiry, enable flag), the child nodes it cascades to, and the dismissal listeners
 * waiting on it. The merge method copies the descriptive state from another instance onto this
 * one. It leaves the name, expiry, children and listeners alone, so an existing node can be
 * refreshed without losing its links. The child and audience lists are handed out by reference, so
 * callers change this node directly through them.
 */
package com.alibaba.android.raindrop.bean;

import com.alibaba.android.raindrop.callback.OnChildDismiss;

import java.util.ArrayList;
import java.util.List;

/**
 * raindrop'basic informations.
 *
 */
public final class Raindrop {

    /**
     * version#1
     */
    private int version;

    /**
     * version#2
     */
    private String appVersion;

    /**
     * default style:DOT
     */
    private RaindropStyle style = RaindropStyle.DOT;

    /**
     *根据{@link #style}选用什么类型的对象承读
     */
    private Object content;

    /**
     * raindrop uuid
     */
    private String name;

    /**
     * default type:CASCADE
     */
    private RaindropType type = RaindropType.CASCADE;

    /**
     * 展示策略，默认CLICK
     */
    private RaindropPolicy policy = RaindropPolicy.CLICK;

    /**
     * expire in millis
     */
    private long expireMillis = -1;

    /**
     * Defaults to false, so a node built from just a name stays disabled until set or merged.
     */
    private boolean enable;

    /**
     * children
     */
    private List<Raindrop> child = new ArrayList<>();

    /**
     * Listeners are only added here; removal happens through the list returned by getAudience. The
     * list is not copied by merge.
     */
    private List<OnChildDismiss> audience = new ArrayList<>();

    private int priority;

    private String imgUrl;

    public Raindrop() {
    }

    public Raindrop(String name) {
        this.name = name;
    }

    public RaindropPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(RaindropPolicy policy) {
        this.policy = policy;
    }

    public static Raindrop build(String name) {
        return new Raindrop(name);
    }

    public long getExpireMillis() {
        return expireMillis;
    }

    /**
     * The value -1 is the default and is kept by merge, so a merge never changes a node's expiry.
     */
    public void setExpireMillis(long expireMillis) {
        this.expireMillis = expireMillis;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public RaindropType getType() {
        return type;
    }

    public void setType(RaindropType type) {
        this.type = type;
    }

    public void addAudience(OnChildDismiss onChildDismiss) {
        audience.add(onChildDismiss);
    }

    public RaindropStyle getStyle() {
        return style;
    }

    public void setStyle(RaindropStyle style) {
        this.style = style;
    }

    public List<OnChildDismiss> getAudience() {
        return audience;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Returns the live list, so anything added to it becomes a child of this node.
     */
    public List<Raindrop> getChild() {
        return child;
    }

    /**
     * Replaces the list object itself, so lists handed out earlier by getChild are no longer
     * attached to this node.
     */
    public void setChild(List<Raindrop> child) {
        this.child = child;
    }

    public void addChild(Raindrop raindrop) {
        child.add(raindrop);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * 根据{@link #style}选用什么类型的对象承载，可谓万物皆可cast
     *
     * @return 承载对象
     */
    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    /**
     * @param rainDrop With complete information
     */
    public void merge(Raindrop rainDrop) {
        // A null argument leaves every field unchanged.
        if (rainDrop == null) {
            return;
        }
        // Only these nine fields are copied; name, expireMillis, child and audience stay as they
        // were. For example, merging a node with enable=false into an enabled node that has two
        // children leaves it disabled but still holding both children.
        this.setType(rainDrop.getType());
        this.setEnable(rainDrop.isEnable());
        this.setContent(rainDrop.getContent());
        this.setPriority(rainDrop.getPriority());
        this.setStyle(rainDrop.getStyle());
        this.setVersion(rainDrop.getVersion());
        this.setImgUrl(rainDrop.getImgUrl());
        this.setAppVersion(rainDrop.getAppVersion());
        this.setPolicy(rainDrop.getPolicy());
    }

    @Override
    public String toString() {
        // Leaves out expireMillis, imgUrl, appVersion and policy. It includes child, so each
        // child's own toString runs in turn.
        return "Raindrop{" +
                "name='" + name + '\'' +
                ", version=" + version +
                ", enable=" + enable +
                ", style=" + style +
                ", type=" + type +
                ", child=" + child +
                ", audience=" + audience +
                ", priority=" + priority +
                ", content=" + content +
                '}';
    }

}
