package com.alibaba.triver.kit.api.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;

import java.util.List;

/**
 * titlebar的视图，管理导航栏的组件
 */
public interface ITitleView {
    /**
     * 根据字节码获取指定的action对象
     * @param actionType
     * @param <T>
     * @return
     */
    <T> T getAction(Class<T> actionType);

    /**
     * 位置常量
     */
    public static final int LEFT = 0;
    /**
     * LEFT, RIGHT and CENTER are 0, 1 and 2, so CENTER's value does not lie between the other two.
     * addCenterAction takes its gravity as a separate argument.
     */
    public static final int RIGHT = 1;
    public static final int CENTER = 2;

    /**
     * 删除导航栏组件
     * @param barAction
     */
    void removeAction(IAction barAction);

    /**
     * 添加导航栏右侧组件
     * @param barAction
     */
    void addRightAction(IAction barAction);

    /**
     * 添加导航栏左侧组件
     * @param barAction
     */
    void addLeftAction(IAction barAction);

    /**
     * 添加导航栏中间组件
     * @param barAction
     * @param gravity
     */
    void addCenterAction(IAction barAction, int gravity);
    /**
     * 获取导航栏里的所有组件
     * @return
     */
    List<IAction> getActions();

    /**
     * 添加底部的一个组件
     * @param bottomAction
     */
    void addBottomAction(IAction bottomAction);

    /**
     * 获取导航栏背景的drawable
     */
    Drawable getContentBgDrawable();

    /**
     * 设置标题栏背景颜色
     * @param color
     */
    void setTitleBarBgColor(int color);

    /**
     * 设置标题栏背景图片
     * @param drawable
     */
    void setTitleBarBgDrawable(Drawable drawable);

    /**
     * 设置导航栏的title
     * @param title
     */
    void setTitle(String title);

    /**
     * 设置导航栏的logo
     * @param url
     */
    void setLogo(String url);

    /**
     * 根视图的context
     * @return
     */
    Context getContext();

    /**
     * 清除左侧所有按钮
     */
    void clearLeftActions();

    /**
     * 清除右侧所有按钮
     */
    void clearRightActions();

    /**
     * 清除底部所有按钮组件
     */
    void clearBottomAction();

    /**
     * 清除中间所有组件按钮
     */
    void clearCenterActions();

    /**
     * 隐藏标题栏
     * @param type
     */
    void hideTitleBar(NavigatorBarAnimType type);

    /**
     * 显示标题栏
     * @param type
     */
    void showTitleBar(NavigatorBarAnimType type);

    /**
     * 标题栏根视图
     * @return
     */
    View getContentView();

    /**
     * 设置标题栏样式
     * @param style
     */
    void setStyle(String style);

}
