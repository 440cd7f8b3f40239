package com.taobao.windmill.bundle.container.frame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.widget.navbar.NavBarAction;

/**
 * 承载Frame 生命周期
 * 可定制样式
 */
public interface INavBarFrame {

    /**
     * Slot constants for nav bar items. LEFT, RIGHT and CENTER must keep distinct values 0, 1 and
     * 2.
     */
    public static final int LEFT= 0;
    public static final int RIGHT = 1;
    public static final int CENTER = 2;

    /**
     * Lifecycle callbacks the host forwards to this frame.
     */
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    View getContentView();


    // 返回这个frame的类型
    FrameType.Type getFrameType();
    // 是否是主tab
    boolean isFirstTab();
    Context getContext();
    /**
     * Refreshes the bar from the app context, window config and page model.
     */
    void updateInfo(IWMLContext model, AppConfigModel.WindowModel windowModel, WMLPageModel pageModel);
    void setStyle(String style);
    // 是否是透明的
    boolean isTranslucent();
    void setTranslucent(boolean translucent);
    /**
     * Separate from isTranslucent. It reports a forced enabled state, not transparency.
     */
    boolean isForceEnable();

    /////////////nav bar 状态 begin///////////////////////
    // 显示/隐藏 naviagtion bar
    void showNavBar(NavigatorBarAnimType animType);

    void hideNavBar(NavigatorBarAnimType animType);

    /////////////nav bar 状态 end///////////////////////

    /////////////nav bar item操作 begin///////////////////////
    void addLeftAction(NavBarAction action);
    void addRightAction(NavBarAction action);
    /**
     * Only the center slot takes a position, so several center items keep a chosen order.
     */
    void addCenterAction(NavBarAction action,int index);
    void addBottomAction(NavBarAction action);
    /**
     * Removes one action from whichever slot holds it. The clear methods below empty a whole slot.
     */
    void removeAction(NavBarAction action);

    void clearLeftActions();
    void clearRightActions();
    void clearCenterActions();
    void clearBottomAction();

    /**
     * 获取 action
     * @param clazz 是各功能 Action 的 class
     * @param <T>  功能 Action 的 接口泛型
     * @return 功能 Action
     */
    <T> T getAction(Class<T> clazz);
    /////////////nav bar item操作 end///////////////////////

    /////////////nav bar bg 操作 begin///////////////////////
    void setNavBarBgDrawable(Drawable navBarDrawable);

    void setNavBarBgColor(int navBarColor);

    void resetBackground();

    void resetTitle();
    /////////////nav bar bg 操作 end///////////////////////

    String getPageName();

    /**
     * Replaces the default back button handling.
     */
    void setOnBackClickListener(View.OnClickListener onBackClickListener);

    void setOnCloseClickListener(View.OnClickListener onCloseClickListener);

    /**
     * Bar height as set here should be what getBarHeight returns.
     */
    void setBarHeight(int barHeight);

    public int getBarHeight();
}
