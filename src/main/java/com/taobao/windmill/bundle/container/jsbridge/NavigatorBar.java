/*
 * Exposes navigation-bar operations to JavaScript pages as bridge methods, each marked to run on
 * the UI thread. Every bridge method first checks that the invoking context is an IWMLContext, and
 * most also require a current nav bar. The work then goes to the shared IWMLNavBarService,
 * straight to the INavBarBridge, or, with the raw parameters, to the context. Results return
 * through the JSInvokeContext in one of three ways: success; failed with NOT_SUPPORTED and a
 * message map when the service or bar returns false; or callError with INVALID_OPERATION for a
 * wrong host or a missing bar. Click listeners installed for bar items capture the contexts and
 * later either open a page through the router or fire a named event back to the page.
 */
package com.taobao.windmill.bundle.container.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.frame.NavigatorBarAnimType;
import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;
import com.taobao.windmill.module.base.Status;
import com.taobao.windmill.service.IWMLNavBarService;
import com.taobao.windmill.service.IWMLUserTrackService;

import java.util.HashMap;
import java.util.Map;

/**
 * 与导航栏相关的JSBridge方法
 */

public class NavigatorBar extends ContainerBaseBridge {
  /**
   * Looked up once when the bridge is constructed and shared by every method that delegates to the
   * service; in most of those methods its boolean return decides between success and
   * NOT_SUPPORTED.
   */
  private IWMLNavBarService mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);
  private final String DRAWER_KEY = "drawerList";
  private final String ACTIONSHEET_KEY = "menuList";
  private final String MENU_EXTRA = "menuExtra";
  
  /**
   * Shows the current nav bar, optionally animated. The animation type comes from two params:
   * animationType only matters when animation stringifies to "true". Then "alpha" gives ALPHA,
   * "translate" gives TRANS, and anything else, including an absent value, gives OTHER. E.g.
   * {animation:true, animationType:"fade"} yields OTHER, while {animation:"false",
   * animationType:"alpha"} leaves NULL.
   */
  @JSBridgeMethod(uiThread = true)
  public void show(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        // The message says the nav bar does not exist; the page gets INVALID_OPERATION here, not
        // NOT_SUPPORTED.
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      } else {
        // Calling toString lets both a boolean true and the string "true" match the equality check
        // below.
        String animstyle = params.containsKey("animationType") ? params.get("animationType").toString() : null;
        String anim = params.containsKey("animation") ? params.get("animation").toString() : null;
        NavigatorBarAnimType animType = NavigatorBarAnimType.NULL;
        if ("true".equals(anim)) {
          if ("alpha".equals(animstyle)) {
            animType = NavigatorBarAnimType.ALPHA;
          } else if ("translate".equals(animstyle)) {
            animType = NavigatorBarAnimType.TRANS;
          } else {
            animType = NavigatorBarAnimType.OTHER;
          }
        }
        // A false return means the container cannot carry out the call, so it is reported as
        // NOT_SUPPORTED with a message map rather than through callError.
        if (mNavBarService.showNavBar(navBarBridge, animType)) {
          context.success(null);
        } else {
          Map<String, Object> result = new HashMap<String, Object>();
          result.put("message", "当前容器不支持该方法调用");
          context.failed(Status.NOT_SUPPORTED, result);
        }
      }
    } else {
      // Reached when the page runs in a host that is not an IWMLContext; same error code as the
      // missing-bar case, and only the message differs.
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }

  }

  /**
   * Mirrors show with the identical animation mapping but calls hideNavBar; the two mappings must
   * be changed together to stay consistent.
   */
  @JSBridgeMethod(uiThread = true)
  public void hide(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      } else {
        String animstyle = params.containsKey("animationType") ? params.get("animationType").toString() : null;
        String anim = params.containsKey("animation") ? params.get("animation").toString() : null;
        NavigatorBarAnimType animType = NavigatorBarAnimType.NULL;
        if ("true".equals(anim)) {
          if ("alpha".equals(animstyle)) {
            animType = NavigatorBarAnimType.ALPHA;
          } else if ("translate".equals(animstyle)) {
            animType = NavigatorBarAnimType.TRANS;
          } else {
            animType = NavigatorBarAnimType.OTHER;
          }
        }
        if (mNavBarService.hideNavBar(navBarBridge, animType)) {
          context.success(null);
        } else {
          Map<String, Object> result = new HashMap<String, Object>();
          result.put("message", "当前容器不支持该方法调用");
          context.failed(Status.NOT_SUPPORTED, result);
        }
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * icon takes precedence over title: with both present only setTitleIcon runs and the text is
   * ignored. With neither non-empty, the call succeeds without touching the bar, so an empty
   * request is not an error here.
   */
  @JSBridgeMethod(uiThread = true)
  public void setTitle(Map<String, Object> params, final JSInvokeContext context) {

    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      } else {
        // Both casts assume string values; a non-string title or icon in params would throw
        // ClassCastException.
        String title = (String) params.get("title");
        String titleImageUrl = (String) params.get("icon");
        if (!TextUtils.isEmpty(titleImageUrl)) {
          if (mNavBarService.setTitleIcon(navBarBridge, titleImageUrl)) {
            context.success(null);
          } else {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("message", "当前容器不支持该方法调用");
            context.failed(Status.NOT_SUPPORTED, result);
          }
        } else if (!TextUtils.isEmpty(title)) {
          if (mNavBarService.setTitle(navBarBridge, title)) {
            context.success(null);
          } else {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("message", "当前容器不支持该方法调用");
            context.failed(Status.NOT_SUPPORTED, result);
          }
        } else {
          context.success(null);
        }
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * Adds right-side items. An items array takes precedence, and the top-level icon/text/url/event
   * fields are then ignored. For each entry, a non-empty url makes the click open that page
   * through the router; otherwise the click fires the entry's event. Within an entry an icon wins
   * over text, and an entry with neither adds nothing.
   */
  @JSBridgeMethod(uiThread = true)
  public void setRightItem(Map<String, Object> params, final JSInvokeContext context) {

    if (context.getContext() instanceof IWMLContext) {
      final IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      } else {
        String image = (String) params.get("icon");
        String text = (String) params.get("text");
        final String url = (String) params.get("url");
        final String event = (String) params.get("event");
        // Requires items to arrive as a fastjson JSONArray; any other list type would fail this
        // cast.
        JSONArray list = (JSONArray) params.get("items");
        // Each flag holds the result of the last add call of its kind, so with several entries the
        // outcome depends on the last icon entry and the last text entry. E.g. items [icon
        // accepted, text rejected] leave buttonSuccess true, and the whole call succeeds.
        boolean buttonSuccess = false;
        boolean textSuccess = false;
        if (list != null) {
          for (int i = 0, n = list.size(); i < n; i++) {
            JSONObject item = list.getJSONObject(i);
            String iconText = item.getString("text");
            String iconUrl = item.getString("icon");
            // Final so the anonymous listeners can capture per-iteration values; each listener
            // keeps its own entry's url or event, not the last one in the loop.
            final String itemUrl = item.getString("url");
            final String itemEvent = item.getString("event");
            /*
             * 设置各个item按钮
             */
            if (!TextUtils.isEmpty(itemUrl)) {
              if (!TextUtils.isEmpty(iconUrl)) {
                // The host is cast to the IWMLContext interface from the context package, which
                // differs from the imported core type; a host implementing only the core type
                // would throw ClassCastException here.
                buttonSuccess = mNavBarService.addRightButton(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, iconUrl, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    wmlContext.getRouter().openPage(itemUrl);
                  }
                });
              } else if (!TextUtils.isEmpty(iconText)) {
                textSuccess = mNavBarService.addRightText(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, iconText, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    wmlContext.getRouter().openPage(itemUrl);
                  }
                });
              }

            } else {
              if (!TextUtils.isEmpty(iconUrl)) {
                buttonSuccess = mNavBarService.addRightButton(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, iconUrl, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // Fires the entry's own event name with no payload; an entry without an event
                    // field captures null.
                    context.fireEvent(itemEvent, null);
                  }
                });
              } else if (!TextUtils.isEmpty(iconText)) {
                textSuccess = mNavBarService.addRightText(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, iconText, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    context.fireEvent(itemEvent, null);
                  }
                });
              }
            }

          }
        } else if (!TextUtils.isEmpty(url)) {
          // Single-item path, used only when no items array is given. url routing beats event
          // firing and icon beats text, the same rules as the per-entry path above.
          if (!TextUtils.isEmpty(image)) {
            buttonSuccess = mNavBarService.addRightButton(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, image, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                wmlContext.getRouter().openPage(url);
              }
            });

          } else if (!TextUtils.isEmpty(text)) {
            textSuccess = mNavBarService.addRightText(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, text, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                wmlContext.getRouter().openPage(url);
              }
            });
          }
        } else if (!TextUtils.isEmpty(image)) {
          // No url was given, so the click fires the top-level event; if params lack event, the
          // listener captures null.
          buttonSuccess = mNavBarService.addRightButton(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              context.fireEvent(event, null);
            }
          });
        } else if (!TextUtils.isEmpty(text)) {
          textSuccess = mNavBarService.addRightText(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              context.fireEvent(event, null);
            }
          });
        }
        // Fails only when no add call returned true. That covers an empty items array, entries
        // lacking both icon and text, or params like {text:""}, which add nothing and return
        // NOT_SUPPORTED.
        if (!(buttonSuccess || textSuccess)) {
          Map<String, Object> result = new HashMap<String, Object>();
          result.put("message", "当前容器不支持该方法调用");
          context.failed(Status.NOT_SUPPORTED, result);
        } else {
          context.success(null);
        }
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }

  }

  /**
   * Uses the same selection rules as setRightItem's single-item path but the left-side service
   * calls; there is no items list, so at most one left item is added per call.
   */
  @JSBridgeMethod(uiThread = true)
  public void setLeftItem(Map<String, Object> params, final JSInvokeContext context) {


    if (context.getContext() instanceof IWMLContext) {
      final IWMLContext wmlContext = (IWMLContext) context.getContext();

      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      } else {
        String image = (String) params.get("icon");
        String text = (String) params.get("text");
        final String url = (String) params.get("url");
        final String event = (String) params.get("event");

        boolean buttonSuccess = false;
        boolean textSuccess = false;
        // url wins over event: with both set, clicking opens the page, and the event is never
        // fired.
        if (!TextUtils.isEmpty(url)) {
          if (!TextUtils.isEmpty(image)) {
            buttonSuccess = mNavBarService.addLeftButton(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, image, new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                wmlContext.getRouter().openPage(url);
              }
            });
          } else if (!TextUtils.isEmpty(text)) {
            textSuccess = mNavBarService.addLeftText(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, text, new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                wmlContext.getRouter().openPage(url);
              }
            });
          }
        } else if (!TextUtils.isEmpty(image)) {
          buttonSuccess = mNavBarService.addLeftButton(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              context.fireEvent(event, null);
            }
          });
        } else if (!TextUtils.isEmpty(text)) {
          textSuccess = mNavBarService.addLeftText(navBarBridge, (com.taobao.windmill.bundle.container.context.IWMLContext) wmlContext, text, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              context.fireEvent(event, null);
            }
          });
        }
        // Unlike setTitle, a request with neither icon nor text is reported as NOT_SUPPORTED
        // rather than succeeding.
        if (!(buttonSuccess || textSuccess)) {
          Map<String, Object> result = new HashMap<String, Object>();
          result.put("message", "当前容器不支持该方法调用");
          context.failed(Status.NOT_SUPPORTED, result);
        } else {
          context.success(null);
        }
      }

    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * Applies background, text style, title and an optional reset in one call. Once the bar exists
   * it always reports success, because the service's return values are not checked here, unlike in
   * setStyle.
   */
  @JSBridgeMethod(uiThread = true)
  public void setNavigationBar(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      } else {
        /**
         *设置navBar背景色
         */
        String bgColor = (String) params.get("backgroundColor");
        String bgImgUrl = (String) params.get("backgroundBg");
        String barTextStyle = (String) params.get("barTextStyle");
        String favorStyle = (String) params.get("favorStyle");
        String title = (String) params.get("title");
        String image = (String) params.get("image");
        // A background image URL takes precedence over backgroundColor, so only one of them is
        // applied.
        if(!TextUtils.isEmpty(bgImgUrl)){
        	mNavBarService.setNavBarBg(navBarBridge, bgImgUrl);
        }else if(!TextUtils.isEmpty(bgColor)){
        	mNavBarService.setNavBarBgColor(navBarBridge, bgColor);
        }
        if (!TextUtils.isEmpty(barTextStyle)) {
          // The counter records the value exactly as the page sent it, before the black/white
          // aliases are rewritten below.
          WMLServiceManager.getService(IWMLUserTrackService.class).trackCounter("Windmill", "api-setStyle-barTextStyle", 1, barTextStyle);
          // black becomes dark and white becomes light; any other value, e.g. "dark" itself,
          // reaches the service unchanged.
          if (TextUtils.equals(barTextStyle, "black")) {
            barTextStyle = "dark";
          } else if (TextUtils.equals(barTextStyle, "white")) {
            barTextStyle = "light";
          }
          mNavBarService.setNavBarTextStyle(navBarBridge, barTextStyle);
        }
        // image has priority over title, like setTitle's icon-over-text rule, but here the key is
        // image rather than icon.
        if(!TextUtils.isEmpty(image)){
            mNavBarService.setTitleIcon(navBarBridge, image);
        }else if(!TextUtils.isEmpty(title)){
            mNavBarService.setTitle(navBarBridge, title);
        }
        // Read as a Boolean, so an absent key means no reset, while a non-Boolean value such as
        // the string "true" would fail the cast. The reset runs after this same call has applied
        // any background.
        Boolean reset = (Boolean) params.get("reset");
        if (reset != null && reset) {
          mNavBarService.resetNavBarBg(navBarBridge);
        }
        context.success(null);

      }
    }  else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,  "当前容器不支持该方法调用");
    }

  }

  /**
   * Handles background and text style exactly as setNavigationBar does, without title or reset,
   * but the result depends on the service: success when either the background call or the
   * text-style call returned true. A request with neither background field nor barTextStyle sets
   * no flag and returns NOT_SUPPORTED.
   */
  @JSBridgeMethod(uiThread = true)
  public void setStyle(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      // Both start false, so a field that is absent counts as not applied.
      boolean setbgby=false,settextby=false;
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,  "导航栏不存在");
      } else {
        /**
         *设置navBar背景色
         */
        String bgColor = (String) params.get("backgroundColor");
        String bgImgUrl = (String) params.get("backgroundBg");
        String barTextStyle = (String) params.get("barTextStyle");
        String favorStyle = (String) params.get("favorStyle");
        if(!TextUtils.isEmpty(bgImgUrl)){
        	setbgby = mNavBarService.setNavBarBg(navBarBridge, bgImgUrl);
        }else if(!TextUtils.isEmpty(bgColor)){
        	setbgby = mNavBarService.setNavBarBgColor(navBarBridge, bgColor);
        }
        if (!TextUtils.isEmpty(barTextStyle)) {
          WMLServiceManager.getService(IWMLUserTrackService.class).trackCounter("Windmill", "api-setStyle-barTextStyle", 1, barTextStyle);
          if (TextUtils.equals(barTextStyle, "black")) {
            barTextStyle = "dark";
          } else if (TextUtils.equals(barTextStyle, "white")) {
            barTextStyle = "light";
          }
          settextby = mNavBarService.setNavBarTextStyle(navBarBridge, barTextStyle);
        }
        if (setbgby || settextby) {
      	  context.success(null);
        } else {
            Map<String, Object> result = new HashMap<String, Object>();
            result.put("message",  "当前容器不支持该方法调用");
            context.failed(Status.NOT_SUPPORTED, result);
        }
      }
    }  else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,  "当前容器不支持该方法调用");
    }

  }

  /**
   * Hands the whole params map to the context without checking for a nav bar or validating the
   * contents; it succeeds whenever the host is an IWMLContext.
   */
  @JSBridgeMethod(uiThread = true)
  public void setDrawer(Map<String, Object> params, final JSInvokeContext context) {
    Context tmpc = context.getContext();
    if (tmpc instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) tmpc;
      wmlContext.setDrawerInfo(params);
      context.success(null);

    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }

  }

  /**
   * Like setDrawer, the raw params go to the context unvalidated, and no nav bar is required.
   */
  @JSBridgeMethod(uiThread = true)
  public void setActionSheet(Map<String, Object> params, final JSInvokeContext context) {
    Context tmpc = context.getContext();
    if (tmpc instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) tmpc;
      wmlContext.setActionSheet(params);
      context.success(null);
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  @JSBridgeMethod(uiThread = true)
  public void setStatusBarStyle(Map<String, Object> params, final JSInvokeContext context) {
  }

  /**
   * Returns the badge state as {data: boolean}; the early return after callError keeps the null
   * bar from being dereferenced below.
   */
  @JSBridgeMethod(uiThread = true)
  public void hasIndexBadge(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }
      boolean hasIndexBadge = navBarBridge.hasIndexBadge();
      Map<String, Object> result = new HashMap<String, Object>();
      result.put("data", hasIndexBadge);
      context.success(result);
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * A false result from the bar goes through callError with INVALID_OPERATION and an
   * operation-failed message, not NOT_SUPPORTED as in the service-backed methods.
   */
  @JSBridgeMethod(uiThread = true)
  public void scaleIndexBadge(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }
      boolean hasIndexBadge = navBarBridge.scaleIndexBadge();
      if (hasIndexBadge) {
        context.success(null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * Same result handling as scaleIndexBadge, but it calls resetIndexBadge on the bar.
   */
  @JSBridgeMethod(uiThread = true)
  public void resetIndexBadge(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
        return;
      }
      boolean hasIndexBadge = navBarBridge.resetIndexBadge();
      if (hasIndexBadge) {
        context.success(null);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "操作失败");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * 获取导航栏高度
   */
  @JSBridgeMethod(uiThread = true)
  public void getHeight(Map<String, Object> params, final JSInvokeContext context) {

    // The height is returned as a string, so a bar height of 48 yields {data: "48"}. A missing bar
    // gets a height-specific message instead of the generic missing-bar text.
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge != null) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("data", navBarBridge.getBarHeight() + "");
        context.success(result);
      } else {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "无法获取当前页面导航栏高度");
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * 获取状态栏高度
   */
  @JSBridgeMethod(uiThread = true)
  public void getStatusBarHeight(Map<String, Object> params, final JSInvokeContext context) {
    // Needs no nav bar: the IWMLContext check only limits the host type, and the value, computed
    // by AppNameUtils from the same context, is stringified like getHeight.
    if (context.getContext() instanceof IWMLContext) {
      Map<String, Object> result = new HashMap<String, Object>();
      result.put("data", AppNameUtils.getStatusBarHeight(context.getContext()) + "");
      context.success(result);
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * Calls the bar directly rather than mNavBarService; a false return becomes NOT_SUPPORTED.
   */
  @JSBridgeMethod(uiThread = true)
  public void showMenu(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      } else {
        if (navBarBridge.showMenu()) {
          context.success(null);
        } else {
          Map<String, Object> result = new HashMap<String, Object>();
          result.put("message", "当前容器不支持该方法调用");
          context.failed(Status.NOT_SUPPORTED, result);
        }
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * Counterpart of showMenu with identical null-bar and false-result handling.
   */
  @JSBridgeMethod(uiThread = true)
  public void hideMenu(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      } else {
        if (navBarBridge.hideMenu()) {
          context.success(null);
        } else {
          Map<String, Object> result = new HashMap<String, Object>();
          result.put("message", "当前容器不支持该方法调用");
          context.failed(Status.NOT_SUPPORTED, result);
        }
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * Delegates to the bar's showLoading with the same null-bar and false-result handling as
   * showMenu.
   */
  @JSBridgeMethod(uiThread = true)
  public void showNavigationBarLoading(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      } else {
        if (navBarBridge.showLoading()) {
          context.success(null);
        } else {
          Map<String, Object> result = new HashMap<String, Object>();
          result.put("message", "当前容器不支持该方法调用");
          context.failed(Status.NOT_SUPPORTED, result);
        }
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * Counterpart of showNavigationBarLoading, calling hideLoading on the bar.
   */
  @JSBridgeMethod(uiThread = true)
  public void hideNavigationBarLoading(Map<String, Object> params, final JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      if (navBarBridge == null) {
        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "导航栏不存在");
      } else {
        if (navBarBridge.hideLoading()) {
          context.success(null);
        } else {
          Map<String, Object> result = new HashMap<String, Object>();
          result.put("message", "当前容器不支持该方法调用");
          context.failed(Status.NOT_SUPPORTED, result);
        }
      }
    } else {
      callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
    }
  }

  /**
   * Returns null both for a host that is not an IWMLContext and for a host without a current bar,
   * so a caller cannot tell the two cases apart.
   */
  private INavBarBridge getNavBar(JSInvokeContext context) {
    if (context.getContext() instanceof IWMLContext) {
      IWMLContext wmlContext = (IWMLContext) context.getContext();
      INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
      return navBarBridge;
    } else {
      return null;
    }
  }
  
  /**
   * 设置导航栏菜单
   */
  @JSBridgeMethod(uiThread = true)
  public void setTBMenu(Map<String, Object> options, final JSInvokeContext context) {
	  // Any exception thrown inside, e.g. a NullPointerException from the getAppInfo().appInfo
	  // chain, is caught and reported through callError with the exception's text appended.
	  try{
		    if (context.getContext() instanceof IWMLContext) {
		      IWMLContext wmlContext = (IWMLContext) context.getContext();
		      final INavBarBridge navBarBridge = wmlContext.getCurrentNavBar();
		      if (navBarBridge == null) {
		        callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode,  "导航栏不存在");
		      }else{
		    	  // When licenseEnable is true the call is refused with Status.FAILED and a
		    	  // no-permission message; the menu is replaced only when it is false.
		    	  boolean enable = wmlContext.getAppInfo().appInfo.licenseEnable;
		    	  if(enable){
		    		  Map<String, Object> result = new HashMap<String, Object>();
		              result.put("message",  "没有调用权限");
		              context.failed(Status.FAILED, result);
		    	  }else{
			    	  // The options are stored on the context before resetMenu is called on the
			    	  // bar, and success is reported only after both steps have run.
			    	  wmlContext.setNavigationBarMenu(options);
			    	  navBarBridge.resetMenu();
			    	  context.success(null);
		    	  }
		      }
		    }else{
		    	callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "当前容器不支持该方法调用");
		    }
	  }catch(Exception e){
		  callError(context, WMLError.ErrorType.INVALID_OPERATION.errorCode, "异常调用"+e);
	  }

  }

}
