/*
 * Lets a web page change the host activity's header bar, status bar and back button through
 * JS-bridge calls. Each @ALYWVEvent method receives the page's string parameters and a
 * WVCallBackContext, finds the KAliyunHeader with id common_header in the inherited activity,
 * edits it, and in most paths answers the page with success. The header's view tag is shared
 * state: setNaviBarRightItem stores its autoReset flag there as "true" or "false",
 * autoResetNaviBarRightItem reads it, and clearNaviBarRightItem sets it to null. Clicks on the
 * right item, and on the left button after stopBack, are sent back to the page through notifyToJs.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.toolkit.StatusBarTool;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.aliyun.weex.utils.ImageUtils;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.windvane.annotation.ALYWVEvent;
import com.alibaba.aliyun.windvane.handler.AbstractJsBridgeBizHandler;
import com.alibaba.android.utils.network.NetworkUtil;

import java.util.Map;

/**
 * 导航栏设置类
 */
public class NavigatorHandler extends AbstractJsBridgeBizHandler implements WindvaneActivity.OnLeftButtonClickListener {

    public static final String JS_BRIDGE_CLEAR_NAVI_BAR_RIGHT_ITEM = "clearNaviBarRightItem";
    public static final String JS_BRIDGE_AUTO_RESET_NAVI_BAR_RIGHT_ITEM = "autoResetNaviBarRightItem";
    public static final String JS_BRIDGE_SET_NAVI_BAR_RIGHT_ITEM = "setNaviBarRightItem";
    public static final String JS_BRIDGE_SET_CUSTOM_TITLE = "setCustomPageTitle";

    /**
     * Parameter keys read by setNaviBarRightItem; AUTO_RESET_KEY is parsed with Boolean.valueOf,
     * so only a case-insensitive "true" turns it on and a missing key counts as false.
     */
    public static final String TITLE_KEY = "title";
    public static final String ICON_KEY = "icon";
    public static final String ICON_TYPE_KEY = "iconType";
    public static final String AUTO_RESET_KEY = "autoReset";


    /**
     * Hides only the right text, not the right2 icon, and only when the last setNaviBarRightItem
     * stored "true" in the tag. A null tag, after clearNaviBarRightItem or before any set, fails
     * the comparison and leaves the header as it is; success is sent either way.
     */
    @ALYWVEvent
    public void autoResetNaviBarRightItem(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        if (activity instanceof WindvaneActivity) {
            KAliyunHeader alyHeader = (KAliyunHeader) activity.findViewById(R.id.common_header);
            if (alyHeader != null) {
                if ("true".equalsIgnoreCase((String) alyHeader.getTag())) {
                    alyHeader.setRightTextVisibility(View.GONE);
                }
            }
        }
        callBackContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * Removes both kinds of right item, text and icon, and nulls the tag so that a later
     * autoResetNaviBarRightItem call changes nothing.
     */
    @ALYWVEvent
    public void clearNaviBarRightItem(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        if (activity instanceof WindvaneActivity) {
            KAliyunHeader alyHeader = (KAliyunHeader) activity.findViewById(R.id.common_header);
            if (alyHeader != null) {
                alyHeader.setRightTextVisibility(View.GONE);
                alyHeader.hideRight2();
                alyHeader.setTag(null);
            }
        }
        callBackContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * Only a WindvaneActivity host is changed; any other activity still gets success with no
     * change.
     */
    @ALYWVEvent
    public void hideTitle(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        if (activity instanceof WindvaneActivity) {
            ((WindvaneActivity) activity).setCommonHeaderVisible(false);
        }
        callBackContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * Runs only after stopBack has registered this handler with the WindvaneActivity; it forwards
     * the left-button click to the page as a "stopBack" event with empty data.
     */
    @Override
    public void onLeftButtonClick() {
        notifyToJs("stopBack", "");
    }

    @ALYWVEvent
    public void popWindow(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        // The host activity is finished first; the page is then answered with a success that
        // carries no result object.
        activity.finish();
        callBackContext.success();
    }

    @ALYWVEvent
    public void setBackgroundColor(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        // Builds an ARGB int from a hex color and a 0..1 alpha. Example: color "#1A2B3C", alpha
        // "0.5" gives 127, hex "7f", string "7f1A2B3C", 0x7F1A2B3C. Alpha 0.05 gives 12, hex "c",
        // and "c1A2B3C" still reads as 0x0C1A2B3C because the missing digit is a leading zero.
        if (!TextUtils.isEmpty(paramMap.get("color"))) {
            String color = paramMap.get("color");
            // When color is given, alpha must be present and numeric; Float.parseFloat throws on
            // null or bad text.
            float alphaValue = Float.parseFloat(paramMap.get("alpha"));
            int iAlpha = (int) (alphaValue * 255);
            String alpha = Integer.toHexString(iAlpha);
            if (color.contains("#")) {
                color = color.substring(1, color.length());
            }
            color = alpha + color;
            // Parsed as a Long because values with alpha above 0x7F overflow a signed int;
            // intValue then wraps them into the negative int form Android color ints use.
            Long longColor = Long.parseLong(color,16);
            if (activity instanceof WindvaneActivity) {
                ((WindvaneActivity) activity).setStatusBarBg(longColor.intValue());
            } else {
                StatusBarTool.Companion.setStatusBarColorValue(activity, longColor.intValue());
            }
        }
        callBackContext.success(WVResult.RET_SUCCESS);
    }

    @ALYWVEvent
    public void setCustomPageTitle(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        if (activity instanceof WindvaneActivity) {
            KAliyunHeader alyHeader = (KAliyunHeader) activity.findViewById(R.id.common_header);
            if (alyHeader != null) {
                String title = paramMap.get("title");
                // An empty title returns without calling back the page; a host that is not a
                // WindvaneActivity gets success with no change.
                if (TextUtils.isEmpty(title)) {
                    return;
                } else {
                    alyHeader.setTitle(title);
                }
            }
        }
        callBackContext.success(WVResult.RET_SUCCESS);
    }

    /**
     *  设置导航栏右侧按钮
     */
    @ALYWVEvent
    public void setNaviBarRightItem(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        // With no header, or with both title and icon empty, the method returns without answering
        // the page.
        KAliyunHeader aliyunHeader = (KAliyunHeader) activity.findViewById(R.id.common_header);
        if (aliyunHeader == null) {
            return;
        }
        String title = paramMap.get(TITLE_KEY);
        String icon = paramMap.get(ICON_KEY);
        String iconType = paramMap.get(ICON_TYPE_KEY);
        boolean autoReset = Boolean.valueOf(paramMap.get(AUTO_RESET_KEY));

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(icon)) {
            return;
        }
        // The title wins: if both title and icon are given, only the text is shown and the icon is
        // ignored.
        if (!TextUtils.isEmpty(title)) {
            aliyunHeader.setRightText(title);
            aliyunHeader.setRightTextOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyToJs("ALYNaviBar.rightItem.clicked", "");
                }
            });
        } else if (!TextUtils.isEmpty(icon)) {
            // For "native", the icon string is resolved by ImageUtils.getNativeDrawable; an id of
            // 0 hides the icon slot instead of showing it.
            if (TextUtils.equals("native", iconType)) {
                int id = ImageUtils.getNativeDrawable(activity, icon);
                if (id != 0) {
                    Drawable drawable = ContextCompat.getDrawable(activity, id);
                    aliyunHeader.showRight2();
                    aliyunHeader.setRight2View(drawable);
                } else {
                    aliyunHeader.hideRight2();
                }
            } else if (TextUtils.equals("base64", iconType)) {
                // The base64 icon is decoded at once on the calling thread.
                Bitmap bitmap = ImageUtils.convertBase64ToBitmap(icon);
                Drawable drawable = new BitmapDrawable(bitmap);
                aliyunHeader.showRight2();
                aliyunHeader.setRight2View(drawable);
            } else if (TextUtils.equals("http", iconType)) {
                // The http icon downloads asynchronously and is applied later on the UI thread, so
                // the success sent below usually arrives before the image shows. Other iconType
                // values set no image but still get the click listener and the tag.
                NetworkUtil.getBitmapFromUrl(icon, new NetworkUtil.DownloadBitmapListener() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        NavigatorHandler.getHostActivity(NavigatorHandler.this).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Drawable drawable = new BitmapDrawable(bitmap);
                                aliyunHeader.showRight2();
                                aliyunHeader.setRight2View(drawable);
                            }
                        });
                    }
                });
            }

            // Attached for every icon type, including the native case where the icon was hidden.
            aliyunHeader.setRight2ButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyToJs("ALYNaviBar.rightItem.clicked", "");
                }
            });
        }

        // Written as the string "true" or "false", the form autoResetNaviBarRightItem compares
        // against.
        aliyunHeader.setTag(Boolean.toString(autoReset));
        callBackContext.success(WVResult.RET_SUCCESS);
    }

    @ALYWVEvent
    public void showTitle(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        if (activity instanceof WindvaneActivity) {
            KAliyunHeader alyHeader = (KAliyunHeader) activity.findViewById(R.id.common_header);
            // Unlike hideTitle, this sets the header view's visibility directly instead of going
            // through setCommonHeaderVisible.
            alyHeader.setVisibility(View.VISIBLE);
        }
        callBackContext.success(WVResult.RET_SUCCESS);
    }

    @ALYWVEvent
    public void stopBack(Map<String, String> paramMap, WVCallBackContext callBackContext) {
        // Routes later left-button clicks to onLeftButtonClick.
        if (activity instanceof WindvaneActivity) {
            ((WindvaneActivity) activity).setOnLeftButtonClickListener(this);
        }
        callBackContext.success(WVResult.RET_SUCCESS);
    }

    /**
     * Static accessor for the handler's activity field; the http download callback uses it to
     * reach runOnUiThread.
     */
    public static Activity getHostActivity(NavigatorHandler handler) {
        return handler.activity;
    }
}
