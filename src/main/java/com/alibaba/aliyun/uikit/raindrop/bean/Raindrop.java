/*
 * Raindrop models one drop as a mutable bean whose public fields start at declared defaults and
 * may be set directly or through setters. Drops form a tree through the child list, and
 * OnChildDismiss listeners gather in the audience list. Instances come from the constructors or
 * build(). merge() overwrites common attributes from another drop and keeps this drop's name,
 * children, listeners and expiry time.
 */
package com.alibaba.aliyun.uikit.raindrop.bean;

import com.alibaba.aliyun.uikit.raindrop.callback.OnChildDismiss;

import java.util.ArrayList;
import java.util.List;

/**
 * Raindrop 水滴
 */
public class Raindrop {

    /**
     * 水滴名称
     */
    public String name;

    /**
     * 版本号
     */
    public int version;

    /**
     * 是否开启
     */
    public boolean enable;

    /**
     * 水滴样式，默认DOT
     */
    public RaindropStyle style = RaindropStyle.DOT;

    /**
     * 水滴类型，默认级联
     */
    public RaindropType type = RaindropType.CASCADE;

    /**
     * 子水滴，用于级联水滴
     */
    public List<Raindrop> child = new ArrayList<>();

    /**
     * 与该水滴相关的监听器列表
     */
    public List<OnChildDismiss> audience = new ArrayList<>();

    /**
     * 水滴消除条件，默认CLICK
     */
    public RaindropPolicy policy = RaindropPolicy.CLICK;

    /**
     * 优先级，默认0
     */
    public int priority;

    /**
     * 过期时间，默认-1
     */
    public long expireMillis = -1;

    /**
     * 水滴内容体
     */
    public Object content;

    /**
     * 水滴图片URL
     */
    public String imgUrl;

    /**
     * 显示生效的APP版本
     */
    public String appVersion;

    /**
     * Leaves name null and every other field at its declared default, for example style DOT, type
     * CASCADE, policy CLICK and expireMillis -1.
     */
    public Raindrop() {
    }

    /**
     * 构造函数
     * @param name 水滴名称
     */
    public Raindrop(String name) {
        this.name = name;
    }

    /**
     * 创建水滴
     * @param name 水滴名称
     * @return 水滴实例
     */
    public static Raindrop build(String name) {
        // Static factory that gives exactly the same result as calling new Raindrop(name).
        return new Raindrop(name);
    }

    /**
     * 添加监听
     * @param dismiss 监听器
     */
    public void addAudience(OnChildDismiss dismiss) {
        // Appends with no duplicate check, so registering the same listener twice stores it twice
        // and keeps insertion order.
        this.audience.add(dismiss);
    }

    /**
     * 添加子水滴
     * @param child 子水滴
     */
    public void addChild(Raindrop child) {
        // Appends to whatever list child currently refers to, so after setChild the new child
        // lands in the caller's list.
        this.child.add(child);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public List<OnChildDismiss> getAudience() {
        return audience;
    }

    public List<Raindrop> getChild() {
        return child;
    }

    public Object getContent() {
        return content;
    }

    public long getExpireMillis() {
        return expireMillis;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public RaindropPolicy getPolicy() {
        return policy;
    }

    public int getPriority() {
        return priority;
    }

    public RaindropStyle getStyle() {
        return style;
    }

    public RaindropType getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     *
     * 更新raindrop的通用属性
     * @param new_ raindrop
     */
    public void merge(Raindrop new_) {
        // A null argument makes merge a no-op, and this drop keeps all of its values.
        if (new_ != null) {
            // Values are copied as they stand, so a null style, policy, content or image URL on
            // the source replaces the value here. Name, child, audience and expireMillis are never
            // touched.
            setType(new_.getType());
            setEnable(new_.isEnable());
            setContent(new_.getContent());
            setPriority(new_.getPriority());
            setStyle(new_.getStyle());
            setVersion(new_.getVersion());
            setImgUrl(new_.getImgUrl());
            setAppVersion(new_.getAppVersion());
            setPolicy(new_.getPolicy());
        }
    }


    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Stores the reference without copying, so this drop and the caller share the list afterwards.
     * Passing null makes later addChild calls throw NullPointerException.
     */
    public void setChild(List<Raindrop> child) {
        this.child = child;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExpireMillis(long expireMillis) {
        this.expireMillis = expireMillis;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPolicy(RaindropPolicy policy) {
        this.policy = policy;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStyle(RaindropStyle style) {
        this.style = style;
    }

    public void setType(RaindropType type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Leaves out policy, expireMillis, imgUrl and appVersion. Printing child calls toString on
        // each nested drop, so the output grows with the depth of the tree.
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
