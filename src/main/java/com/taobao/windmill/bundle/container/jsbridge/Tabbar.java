/*
 * Exposes tab-bar operations to script callers as bridge methods: showing and hiding the bar,
 * editing an item's text and icons, restyling it, setting or clearing badges and red dots, and
 * adding or removing tabs. Every method first requires the invoke context to be an IWMLContext,
 * then reads its option map, asks the context's router for the current fragment, and acts only
 * when that fragment is a WMLTabFragment, mostly through its WMLTabbarView. Each path reports
 * exactly one outcome: jsInvokeContext.success(null) on success, or an error. The first eight
 * methods report errors through callError with an error code. addTabBarItem and removeTabBarItem
 * mostly report errors through failed with a JSON "message" field, and they change the router's
 * tab pages and the tab bar view together.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment;
import com.taobao.windmill.bundle.container.widget.WMLTabbarView;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;

import java.util.List;
import java.util.Map;

public class Tabbar extends ContainerBaseBridge {

    private static final String TAG = "Tabbar";


    /**
     * Shows the tab bar of the current tab page. An animation runs only when the "animation"
     * option's string form is exactly "true". In that case "animationType" selects the style:
     * "alpha" gives ALPHA, "translate" gives TRANS, and any other value or a missing one gives
     * OTHER. For any other "animation" value, or a missing one, NULL is passed, which requests no
     * animation style. For example, {animation: true, animationType: "alpha"} gives ALPHA, while
     * {animationType: "alpha"} alone gives NULL because animation is null.
     */
    @JSBridgeMethod(uiThread = true)
    public void show(Map<String, Object> option, JSInvokeContext jsInvokeContext) {

        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();

            String animationType = null;
            // Both values are turned into strings with toString, so a Boolean true and the string
            // "true" match the same way. A key that is present but maps to null throws here
            // instead of being treated as missing.
            if (option.containsKey("animationType")) {
                animationType = option.get("animationType").toString();
            }
            String animation = null;
            if (option.containsKey("animation")) {
                animation = option.get("animation").toString();
            }
            // The flag stays true only if no error was sent, so success is not reported after
            // callError has already answered the same call.
            boolean invokeSuccess = true;
            if (context.getRouter() != null) {
                Fragment fragment = context.getRouter().getCurrentFragment();
                if (fragment instanceof WMLTabFragment) {
                    // The comparison uses "true".equals so that a null animation takes the else
                    // branch and does not throw.
                    if ("true".equals(animation)) {
                        if ("alpha".equals(animationType)) {
                            ((WMLTabFragment) fragment).showTabBar(WMLTabFragment.TabBarAnimType.ALPHA);
                        } else if ("translate".equals(animationType)) {
                            ((WMLTabFragment) fragment).showTabBar(WMLTabFragment.TabBarAnimType.TRANS);
                        } else {
                            ((WMLTabFragment) fragment).showTabBar(WMLTabFragment.TabBarAnimType.OTHER);
                        }
                    } else {
                        ((WMLTabFragment) fragment).showTabBar(WMLTabFragment.TabBarAnimType.NULL);
                    }
                } else {
                    // A router whose current fragment is not a tab page gets the same message as a
                    // missing router, so the caller cannot tell the two cases apart.
                    invokeSuccess = false;
                    callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
                }
            } else {
                invokeSuccess = false;
                // This is the branch for a context that has no router at all.
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
            }
            
            if (invokeSuccess) {
                jsInvokeContext.success(null);
            }
        } else {
            // This is reached when the invoke context is not an IWMLContext, meaning the call did
            // not come from inside a mini-app container.
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Hides the tab bar, using the same option parsing and the same mapping from animation and
     * animationType to TabBarAnimType as show. The difference is that it calls hideTabBar. As in
     * show, animation must read exactly "true" before animationType is even considered.
     */
    @JSBridgeMethod(uiThread = true)
    public void hide(Map<String, Object> option, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();

            String animationType = null;
            if (option.containsKey("animationType")) {
                animationType = option.get("animationType").toString();
            }
            String animation = null;
            if (option.containsKey("animation")) {
                animation = option.get("animation").toString();
            }
            // As in show, this flag stops success from being reported after one of the two error
            // branches below.
            boolean invokeSuccess = true;
            if (context.getRouter() != null) {
                Fragment fragment = context.getRouter().getCurrentFragment();
                if (fragment instanceof WMLTabFragment) {
                    // A null or non-"true" animation falls through to NULL, whatever animationType
                    // holds.
                    if ("true".equals(animation)) {
                        if ("alpha".equals(animationType)) {
                            ((WMLTabFragment) fragment).hideTabBar(WMLTabFragment.TabBarAnimType.ALPHA);
                        } else if ("translate".equals(animationType)) {
                            ((WMLTabFragment) fragment).hideTabBar(WMLTabFragment.TabBarAnimType.TRANS);
                        } else {
                            ((WMLTabFragment) fragment).hideTabBar(WMLTabFragment.TabBarAnimType.OTHER);
                        }
                    } else {
                        ((WMLTabFragment) fragment).hideTabBar(WMLTabFragment.TabBarAnimType.NULL);
                    }
                } else {
                    // This is reached when the current fragment is not a tab page.
                    invokeSuccess = false;
                    callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
                }
            } else {
                invokeSuccess = false;
                // This is reached when the context has no router.
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
            }

            if (invokeSuccess) {
                jsInvokeContext.success(null);
            }
        } else {
            // This is the branch for a caller outside an IWMLContext.
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Changes the text and icons of an existing tab. It first checks the option map and the index,
     * then reads three optional strings, and changes an item only if the tab bar already has an
     * item at that index. The item model is changed in place and then handed back to the view. Any
     * failure after the index checks ends in the single generic tab-bar error at the bottom.
     */
    @JSBridgeMethod(uiThread = true)
    public void setTabBarItem(Map<String, Object> option, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            // The "index" key is mandatory here, unlike the badge and red-dot methods, which only
            // require a non-empty map.
            if (option == null || option.isEmpty() || !option.containsKey("index")) {
                callError(jsInvokeContext, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
                return;
            }
            int index;
            try {
                // The index is parsed from its string form. An Integer 2 or the string "2" gives
                // 2, while a Double 2.0 becomes "2.0" and fails to parse. A key mapped to null
                // throws on toString, and any of these exceptions ends in the "index must be a
                // number" error.
                index = Integer.parseInt(option.get("index").toString());
            } catch (Exception e) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
                return;
            }

            // Only the lower bound is checked. An index past the last tab is caught later, when
            // getItemByIndex yields no model.
            if (index < 0) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
                return;
            }

            // The three fields are each optional. A missing key passes null to update below for
            // that field.
            String text = (String) option.get("text");
            String iconPath = (String) option.get("iconPath");
            String selectedIconPath = (String) option.get("selectedIconPath");

            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();

            if (context.getRouter() != null) {
                Fragment fragment = context.getRouter().getCurrentFragment();
                if (fragment instanceof WMLTabFragment) {
                    WMLTabbarView tabbarView = ((WMLTabFragment) fragment).getTabbar();
                    if (tabbarView != null) {
                        // A null result, for example for an index beyond the current tab count,
                        // skips the update and falls through to the generic error.
                        WMLAppManifest.TabItemModel oldModel = tabbarView.getItemByIndex(index);
                        if (oldModel != null) {
                            // The existing model is changed first and then passed back with
                            // updateItem at the same index, so the view receives the changed item.
                            oldModel.update(text, iconPath, selectedIconPath);
                            tabbarView.updateItem(index, oldModel);
                            jsInvokeContext.success(null);
                            return;
                        }
                    }
                }
            }
            // This single error covers every unsuccessful path above: no router, a fragment that
            // is not a tab page, no tab bar view, or no item at the index.
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Restyles the whole tab bar. Any non-empty option map is accepted. Each of the four keys is
     * read on its own, and a missing key gives null. The text, background and selected colours go
     * to the tab bar view, while the border style goes to the fragment through
     * setTabbarBorderLineColor.
     */
    @JSBridgeMethod(uiThread = true)
    public void setTabBarStyle(Map<String, Object> option, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            if (option == null || option.isEmpty()) {
                callError(jsInvokeContext, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
                return;
            }

            String color = (String) option.get("color");
            String bgColor = (String) option.get("backgroundColor");
            String selectColor = (String) option.get("selectedColor");
            String borderLineColor = (String) option.get("borderStyle");

            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();
            if (context.getRouter() != null) {
                Fragment fragment = context.getRouter().getCurrentFragment();
                // The instanceof test comes first so that getTabbar is called only on a
                // WMLTabFragment. A tab page whose tab bar view is null falls through to the
                // error.
                if (fragment instanceof WMLTabFragment && ((WMLTabFragment) fragment).getTabbar() != null) {
                    WMLTabFragment tabFragment = (WMLTabFragment) fragment;
                    // The view is styled before the border line. Both calls happen before success
                    // is reported, so an exception in either one means no success is sent.
                    tabFragment.getTabbar().updateStyle(color, bgColor, selectColor);
                    tabFragment.setTabbarBorderLineColor(borderLineColor);
                    jsInvokeContext.success(null);
                    return;
                }
            }
            // This is reached when there is no router, the fragment is not a tab page, or the tab
            // bar view is missing.
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");

        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Sets a numeric badge on one tab. The "index" key is not checked by name, so a map such as
     * {text: "3"} passes the emptiness test. It then fails in parsing, because get returns null
     * and toString throws, which gives the "index must be a number" error.
     */
    @JSBridgeMethod(uiThread = true)
    public void setTabBarBadge(Map<String, Object> option, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            if (option == null || option.isEmpty()) {
                callError(jsInvokeContext, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
                return;
            }
            int index;
            try {
                // The index is parsed the same way as in setTabBarItem. Only its string form must
                // be a valid int.
                index = Integer.parseInt(option.get("index").toString());
            } catch (Exception e) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
                return;
            }
            // Only negative indexes are rejected here. The upper bound is left to setMessageCount.
            if (index < 0) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
                return;
            }

            String text = (String) option.get("text");
            int count;
            try {
                // The badge text must parse as an int. "5" gives a count of 5, while "abc" fails,
                // and so does a missing text, because Integer.parseInt(null) throws
                // NumberFormatException. Both failures end in the "text can only be a number"
                // error.
                count = Integer.parseInt(text);
            } catch (Exception e) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "text只能为数字");
                return;
            }

            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();
            if (context.getRouter() != null) {
                Fragment fragment = context.getRouter().getCurrentFragment();
                if (fragment instanceof WMLTabFragment) {
                    WMLTabbarView tabbarView = ((WMLTabFragment) fragment).getTabbar();
                    if (tabbarView != null) {
                        // The parsed count is passed to the view as it is, so the view alone
                        // decides how the count is shown.
                        tabbarView.setMessageCount(index, count);
                        jsInvokeContext.success(null);
                        return;
                    }
                }

            }
            // This is reached when the router, the tab page or its tab bar view is missing.
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");

        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Clears the numeric badge of one tab by setting its message count to 0. The index checks are
     * the same as in setTabBarBadge, and any other keys in the option map are ignored.
     */
    @JSBridgeMethod(uiThread = true)
    public void removeTabBarBadge(Map<String, Object> option, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            if (option == null || option.isEmpty()) {
                callError(jsInvokeContext, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
                return;
            }
            int index;
            try {
                // A missing "index" in a non-empty map ends up here as a parse error, because
                // toString throws on the null value.
                index = Integer.parseInt(option.get("index").toString());
            } catch (Exception e) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
                return;
            }
            if (index < 0) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
                return;
            }

            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();
            if (context.getRouter() != null) {
                Fragment fragment = context.getRouter().getCurrentFragment();
                if (fragment instanceof WMLTabFragment) {
                    WMLTabbarView tabbarView = ((WMLTabFragment) fragment).getTabbar();
                    if (tabbarView != null) {
                        // Passing 0 is how a badge is removed. No separate remove call is made on
                        // the view.
                        tabbarView.setMessageCount(index, 0);
                        jsInvokeContext.success(null);
                        return;
                    }
                }
            }
            // This is the same fall-through error used by the other tab-bar methods.
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Turns on the red dot for one tab by calling setMessageDot with true. Only "index" is read,
     * but the option map must still be non-empty.
     */
    @JSBridgeMethod(uiThread = true)
    public void showTabBarRedDot(Map<String, Object> option, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            if (option == null || option.isEmpty()) {
                callError(jsInvokeContext, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
                return;
            }
            int index;
            try {
                // The index parsing and the negative check match the badge methods.
                index = Integer.parseInt(option.get("index").toString());
            } catch (Exception e) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
                return;
            }
            if (index < 0) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
                return;
            }

            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();
            if (context.getRouter() != null) {
                Fragment fragment = context.getRouter().getCurrentFragment();
                if (fragment instanceof WMLTabFragment) {
                    WMLTabbarView tabbarView = ((WMLTabFragment) fragment).getTabbar();
                    if (tabbarView != null) {
                        // The dot is set through the same tab bar view that holds the badge
                        // counts.
                        tabbarView.setMessageDot(index, true);
                        jsInvokeContext.success(null);
                        return;
                    }
                }
            }
            // This is reached when there is no tab page or no tab bar view to act on.
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Turns off the red dot for one tab by calling setMessageDot with false. The validation is the
     * same as in showTabBarRedDot.
     */
    @JSBridgeMethod(uiThread = true)
    public void hideTabBarRedDot(Map<String, Object> option, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            if (option == null || option.isEmpty()) {
                callError(jsInvokeContext, WMLError.ErrorType.PARAM_ERROR.errorCode, "缺少必要的参数");
                return;
            }
            int index;
            try {
                // A non-numeric or missing index is rejected before the router is consulted.
                index = Integer.parseInt(option.get("index").toString());
            } catch (Exception e) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index必须为数字");
                return;
            }
            if (index < 0) {
                callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "index<0 error");
                return;
            }

            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();
            if (context.getRouter() != null) {
                Fragment fragment = context.getRouter().getCurrentFragment();
                if (fragment instanceof WMLTabFragment) {
                    WMLTabbarView tabbarView = ((WMLTabFragment) fragment).getTabbar();
                    if (tabbarView != null) {
                        // false is the only difference from showTabBarRedDot.
                        tabbarView.setMessageDot(index, false);
                        jsInvokeContext.success(null);
                        return;
                    }
                }
            }
            // This is reached when the router, the tab page or its tab bar view is missing.
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法需要在有tabBar的页面调用");
        } else {
            callError(jsInvokeContext, WMLError.ErrorType.INVALID_OPERATION.errorCode, "该方法在小程序外调用无效");
        }
    }

    /**
     * Inserts a new tab. The checks run in a fixed order: a tab bar must exist, the count must not
     * exceed 4, and the options must be present. Next the index, the target (pageName or event),
     * the text, the icon and the active icon are validated. The item is then added to the view and
     * the router, and the tab indexes of existing child fragments are shifted. Except for the
     * empty-options case, which uses callError, every failure is reported through failed with a
     * "message" entry, and parameter problems also carry Status.PARAM_ERR.
     */
    @JSBridgeMethod(uiThread = true)
    public void addTabBarItem(Map<String, Object> option, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            // The router is used here without a null check. The later getRouter() != null test
            // protects only the block that edits the view.
            if (!((IWMLContext) jsInvokeContext.getContext()).getRouter().hasTabbar()) {
                JSONObject data = new JSONObject();
                data.put("message", "调用失败，页面不存在TabBar");
                jsInvokeContext.failed(data);
                return;
            }
            // The limit is five tabs in total. With a count of 4 the insert proceeds and gives 5,
            // while with a count of 5 it is rejected.
            if (((IWMLContext) jsInvokeContext.getContext()).getRouter().getTabbarCount() > 4) {
                JSONObject data = new JSONObject();
                data.put("message", "添加失败，当前Tab已经达到最大数。");
                jsInvokeContext.failed(data);
                return;
            }
            if (option == null || option.isEmpty()) {
                callError(jsInvokeContext, WMLError.ErrorType.PARAM_ERROR.errorCode, "参数错误");
                return;
            }

            int index;
            if (option.containsKey("index")) {
                try {
                    index = Integer.parseInt(option.get("index").toString());
                } catch (Exception e) {
                    JSONObject data = new JSONObject();
                    data.put("message", "参数错误：index");
                    jsInvokeContext.failed(Status.PARAM_ERR, data);
                    return;
                }
                // Index 0 is refused, so a new tab can never be placed before the first tab.
                if (index <= 0) {
                    JSONObject data = new JSONObject();
                    data.put("message", "参数错误：index");
                    jsInvokeContext.failed(Status.PARAM_ERR, data);
                    return;
                }
                // An index past the end is clamped to the count, which means append. For example,
                // with 3 tabs an index of 7 becomes 3.
                if (index > ((IWMLContext) jsInvokeContext.getContext()).getRouter().getTabbarCount()) {
                    index = ((IWMLContext) jsInvokeContext.getContext()).getRouter().getTabbarCount();
                }
            } else {
                // Without an index the new tab is appended after the current last tab.
                index = ((IWMLContext) jsInvokeContext.getContext()).getRouter().getTabbarCount();
            }

            String pageName = (String) option.get("pageName");
            String event = (String) option.get("event");
            // A tab needs at least one target, either a page to open or an event name. Either one
            // alone is enough.
            if (TextUtils.isEmpty(pageName) && TextUtils.isEmpty(event)) {
                JSONObject data = new JSONObject();
                data.put("message", "参数错误：pageName 或 event");
                jsInvokeContext.failed(Status.PARAM_ERR, data);
                return;
            }
            String text = (String) option.get("text");
            if (TextUtils.isEmpty(text)) {
                JSONObject data = new JSONObject();
                data.put("message", "参数错误：text");
                jsInvokeContext.failed(Status.PARAM_ERR, data);
                return;
            }
            // The icon is taken from "iconPath" first and falls back to "icon". The same pattern
            // is used for the selected icon, which falls back from "selectedIconPath" to
            // "activeIcon".
            String icon = (String) option.get("iconPath");
            if (TextUtils.isEmpty(icon)) {
                icon = (String) option.get("icon");
            }
            if (TextUtils.isEmpty(icon)) {
                JSONObject data = new JSONObject();
                data.put("message", "参数错误：icon or iconPath");
                jsInvokeContext.failed(Status.PARAM_ERR, data);
                return;
            }
            String activeIcon = (String) option.get("selectedIconPath");
            if (TextUtils.isEmpty(activeIcon)) {
                activeIcon = (String) option.get("activeIcon");
            }
            if (TextUtils.isEmpty(activeIcon)) {
                JSONObject data = new JSONObject();
                data.put("message", "参数错误：activeIcon or selectedIconPath");
                jsInvokeContext.failed(Status.PARAM_ERR, data);
                return;
            }
            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();
            if (context.getRouter() != null) {
                Fragment fragment = context.getRouter().getCurrentFragment();
                if (fragment instanceof WMLTabFragment) {
                    WMLTabFragment tabFragment = (WMLTabFragment) fragment;
                    WMLTabbarView tabbarView = tabFragment.getTabbar();
                    if (tabbarView != null) {
                        // The item model carries both pagePath and pageEvent as given, so an item
                        // can hold a page and an event at the same time.
                        AppConfigModel.TabBarItemModel item = new AppConfigModel.TabBarItemModel();
                        item.name = text;
                        item.activeIcon = activeIcon;
                        item.icon = icon;
                        item.pagePath = pageName;
                        item.pageEvent = event;
                        WMLAppManifest.TabItemModel tabItem = null;
                        if (!TextUtils.isEmpty(pageName)) {
                            // the page must exist in the app manifest
                            WMLAppManifest.PageModel model = context.getManifest().findPageByPageName(WMLAppManifest.pageNameFilter(pageName));
                            // A pageName that does not resolve after pageNameFilter stops the
                            // insert before anything is added to the view or the router.
                            if (model == null) {
                                JSONObject data = new JSONObject();
                                data.put("message", "创建页面失败，请检查pageName是否正确");
                                jsInvokeContext.failed(Status.PARAM_ERR, data);
                                return;
                            }
                            // The tab takes its type, page name and URL from the manifest page,
                            // not from the raw pageName option.
                            tabItem = new WMLAppManifest.TabItemModel(model.type, model.pageName, model.url, item);
                        } else {
                            // This is the event-only tab, which has no page type, name or URL.
                            tabItem = new WMLAppManifest.TabItemModel(null, null, null, item);
                        }
                        if (tabItem != null) {
                            // The view and the router receive the same index, so the view's items
                            // and the router's tab pages stay in the same order.
                            tabbarView.addItem(index, tabItem);
                            context.getRouter().addTabbarPage(index);
                            FragmentManager fragmentManager = tabFragment.getChildFragmentManager();
                            if (fragmentManager != null) {
                                List<Fragment> fragments = fragmentManager.getFragments();
                                if (fragments != null && !fragments.isEmpty()) {
                                    // shift the tab index of pages at or after the inserted position
                                    for (Fragment f : fragments) {
                                        // Every child fragment at or after the insert position
                                        // moves one place to the right, both in mTabIndex and in
                                        // its page model's tabIndex. For example, inserting at 1
                                        // over pages numbered 0, 1 and 2 leaves 0 in place and
                                        // renumbers 1 to 2 and 2 to 3.
                                        if (f instanceof WMLBaseFragment && ((WMLBaseFragment) f).mTabIndex >= index) {
                                            ((WMLBaseFragment) f).mTabIndex++;
                                            ((WMLBaseFragment) f).getPageModel().tabIndex++;
                                        }
                                    }
                                }
                            }

                            // Success is reported only after the view, the router and the fragment
                            // indexes have all been updated.
                            jsInvokeContext.success(null);
                            return;
                        }
                    }
                }
            }
            // This is reached when there is no router, the fragment is not a tab page, or its tab
            // bar view is null.
            JSONObject data = new JSONObject();
            data.put("message", "该方法需要在有tabBar的页面调用");
            jsInvokeContext.failed(data);

        } else {
            // This is the failure for a caller whose context is not an IWMLContext.
            JSONObject data = new JSONObject();
            data.put("message", "该方法在小程序外调用无效");
            jsInvokeContext.failed(data);
        }

    }


    /**
     * Removes a tab. The index is chosen and clamped first, then the call is refused when only one
     * tab is left or when the target is the selected tab. The router's page is removed before the
     * view's item, and the view is changed only when the router reports success.
     */
    @JSBridgeMethod(uiThread = true)
    public void removeTabBarItem(Map<String, Object> option, JSInvokeContext jsInvokeContext) {
        if (jsInvokeContext.getContext() instanceof IWMLContext) {
            // As in addTabBarItem, the router is used here before any null check.
            if (!((IWMLContext) jsInvokeContext.getContext()).getRouter().hasTabbar()) {
                JSONObject data = new JSONObject();
                data.put("message", "调用失败，页面不存在TabBar");
                jsInvokeContext.failed(data);
                return;
            }
            if (option == null || option.isEmpty()) {
                JSONObject data = new JSONObject();
                data.put("message", "参数错误");
                jsInvokeContext.failed(Status.PARAM_ERR, data);
                return;
            }

            int index;
            if (option.containsKey("index")) {
                try {
                    index = Integer.parseInt(option.get("index").toString());
                } catch (Exception e) {
                    JSONObject data = new JSONObject();
                    data.put("message", "参数错误：index");
                    jsInvokeContext.failed(Status.PARAM_ERR, data);
                    return;
                }
                // Index 0 is rejected, so the first tab can never be removed through this method.
                if (index <= 0) {
                    JSONObject data = new JSONObject();
                    data.put("message", "参数错误：index");
                    jsInvokeContext.failed(Status.PARAM_ERR, data);
                    return;
                }
                // An index past the end is clamped to the last tab. For example, with 4 tabs an
                // index of 9 becomes 3.
                if (index > ((IWMLContext) jsInvokeContext.getContext()).getRouter().getTabbarCount() - 1) {
                    index = ((IWMLContext) jsInvokeContext.getContext()).getRouter().getTabbarCount() - 1;
                }
            } else {
                // Without an index the last tab is the one removed.
                index = ((IWMLContext) jsInvokeContext.getContext()).getRouter().getTabbarCount() - 1;
            }
            // A single remaining tab is never removed. This check runs after the index is chosen,
            // so it applies with or without an explicit index.
            if (((IWMLContext) jsInvokeContext.getContext()).getRouter().getTabbarCount() == 1) {
                JSONObject data = new JSONObject();
                data.put("message", "参数错误：index");
                jsInvokeContext.failed(Status.PARAM_ERR, data);
                return;
            }

            IWMLContext context = (IWMLContext) jsInvokeContext.getContext();
            if (context.getRouter() != null) {
                Fragment fragment = context.getRouter().getCurrentFragment();
                if (fragment instanceof WMLTabFragment) {
                    WMLTabFragment tabFragment = (WMLTabFragment) fragment;
                    WMLTabbarView tabbarView = tabFragment.getTabbar();
                    // The selected tab cannot be removed. The index is compared with the view's
                    // current selection before the router is touched.
                    if (tabbarView != null && tabbarView.getCurrentIndex() == index) {
                        JSONObject data = new JSONObject();
                        data.put("message", "不可删除当前选中的Tab");
                        jsInvokeContext.failed(data);
                        return;
                    }
                    if (tabbarView != null) {
                        // The router removes its page first. The view item is removed only when
                        // the router returns true, so a failed removal leaves both sides
                        // unchanged.
                        boolean result = context.getRouter().removeTabbarPage(index);
                        if (result) {
                            tabbarView.removeItem(index);
                            jsInvokeContext.success(null);
                        } else {
                            // A router failure is reported with Status.FAILED and carries no
                            // message.
                            jsInvokeContext.failed(Status.FAILED);
                        }
                        return;
                    }

                }
            }
            // This is reached when there is no router, the fragment is not a tab page, or the tab
            // bar view is null.
            JSONObject data = new JSONObject();
            data.put("message", "该方法需要在有tabBar的页面调用");
            jsInvokeContext.failed(data);

        } else {
            // This is the failure for a caller whose context is not an IWMLContext.
            JSONObject data = new JSONObject();
            data.put("message", "该方法在小程序外调用无效");
            jsInvokeContext.failed(data);
        }
    }
}
