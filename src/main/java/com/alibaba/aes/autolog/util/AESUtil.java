/*
 * Collects helpers that an auto-logging layer uses to describe a view: a readable text, an id
 * resource name, a feature string, a same-type sibling index, the enclosing Activity and fragment,
 * and screen and status-bar geometry. Text extraction first tries explicit data. It parses a
 * pipe-separated "key=value" string from the content description or the aes_tag_view_data tag, and
 * only then falls back to widget-specific getters, hints and descriptions. Several helpers keep
 * state in view tags, such as the fragment-name tag walked up the parent chain and the click
 * timestamp used for double-click detection.
 */
package com.alibaba.aes.autolog.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.aes.AES;
import com.alibaba.aes.R;
import com.alibaba.aes.autolog.bean.AutologCommonBean;
import com.alibaba.aes.autolog.cache.ViewCache;
import com.alibaba.aes.autolog.visual.TrackerPluginAdata;
import com.alibaba.aes.autolog.visual.ViewTreeStatusObservable;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.ut.mini.IUTPageTrack;

import java.lang.reflect.Method;
import java.util.List;

/**
 * AES 工具类
 *
 */
public class AESUtil {
    public static final String TAG = "AESUtil";

    /**
     * 检查resourceId是否合法
     * -1,0x000000,0x0000ff,0x000001都是非法的
     * R.type#####0xPPTTNNNN
     * P指的是package；
     * T指的是resource type；
     * N指的是entry ID
     *
     * @param resId 资源id
     * @return 是否是合法的资源id
     */
    public static boolean isValidResourceId(int resId) {
        // The id must not be -1, and both the package byte and the type byte of the 0xPPTTNNNN
        // layout must be non-zero; for example 0x7f010002 passes, while 0x000000ff fails because
        // its package byte is 0.
        return (resId != 0xffffffff) && ((resId & 0xff000000) != 0) && ((resId & 0x00ff0000) != 0);
    }

    /**
     * 获取View的Tag中的ParentFragmentName
     * 对于直接用于展示的View往上。
     *
     * @param view View
     * @return fragment name
     */
    public static String getParentFragmentName(View view) {
        try {
            // Starts from the parent, not the view itself, and stops at the first ancestor whose
            // fragment-name tag is non-empty; returns null when the chain reaches a non-View
            // parent without a match. A tag that is not a String throws ClassCastException, which
            // the catch turns into an empty string.
            String result = null;
            ViewParent parent = view.getParent();
            while (TextUtils.isEmpty(result) && (parent instanceof View)) {
                result = (String) ((View) parent).getTag(R.id.aes_tag_view_fragment_name);
                parent = parent.getParent();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取Activity
     *
     * @param context Context
     * @param view    View
     * @return Activity，找不到时为null
     */
    public static Activity getActivityFromContext(Context context, View view) {
        Activity activity = null;
        try {
            // A null context gives null. A wrapper chain is unwrapped one getBaseContext step at a
            // time until an Activity appears or a context that is not a ContextWrapper ends the
            // search, so an Activity wrapped several layers deep is still found.
            if (context != null) {
                //当View直接是Activity的子View的时候，直接就是Context
                if (context instanceof Activity) {
                    activity = (Activity) context;
                } else if (context instanceof ContextWrapper) {
                    while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }

                    if (context instanceof Activity) {
                        activity = (Activity) context;
                    }
                }
            }
            return activity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取子View在父ViewGroup中的顺序
     *
     * @param parent  父View
     * @param subView 子View
     * @return 同类子View中的序号，找不到时为-1
     */
    public static int getChildIndex(ViewParent parent, View subView) {
        try {
            if (!(parent instanceof ViewGroup)) {
                return -1;
            }
            ViewGroup vg = (ViewGroup) parent;
            // Only siblings matching the subview's canonical class name are counted, so the result
            // is a position among same-type children: with children TextView, Button, TextView,
            // the second TextView gets 1. A parent that is not a ViewGroup, or a subview that is
            // not among its children, gives -1.
            String subClassName = ViewCache.getInstance().getCanonicalName(subView);

            int typeIndex = 0;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View view = vg.getChildAt(i);
                boolean isInstanceOfSubClass = Pathfinder.hasClassName(view, subClassName);
                if (isInstanceOfSubClass) {
                    if (view == subView) {
                        return typeIndex;
                    }
                    ++typeIndex;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Reflectively calls getTextOn or getTextOff depending on the checked state, so it only yields
     * text for classes that expose those public methods; a missing method, a view that is not a
     * CompoundButton or a non-String result all end in the literal "UNKNOWN".
     */
    public static String getCompoundButtonText(View view) {
        try {
            Method method;
            method = view.getClass().getMethod(
                    ((CompoundButton) view).isChecked() ? "getTextOn" : "getTextOff");
            return (String) method.invoke(view);
        } catch (Exception e) {
            return "UNKNOWN";
        }
    }

    /**
     * Looks up the "text=" value in the content description first and reads the aes_tag_view_data
     * tag only when that gives nothing; returns null when neither source carries a text entry.
     */
    public static String getCustomViewText(View view) {
        //优先获取aes-callback，其次是指定的view text
        String contentDec = null;

        if (!TextUtils.isEmpty(view.getContentDescription())) {
            String content = String.valueOf(view.getContentDescription());
            contentDec = AESUtil.getViewText(content);
        }

        String autologContent = (String) view.getTag(R.id.aes_tag_view_data);

        if (TextUtils.isEmpty(contentDec) && !TextUtils.isEmpty(autologContent)) {
            contentDec = AESUtil.getViewText(autologContent);
        }

        return contentDec;
    }

    /**
     * @param date 日期
     */
    public static String[] getDateSelect(String date) {
        // Maps each fixed label to the matching TimeUtil range call, with day counts 7, 14, 30 and
        // 90 for the rolling ranges in variants that include or exclude today; an unrecognised
        // label falls back to today's range, while a null label throws NullPointerException from
        // the string switch.
        switch (date) {
            case "今天":
                String[] todayDays = TimeUtil.getToday();
                return todayDays;
            case "昨天":
                String[] yesterdayDays = TimeUtil.getYesterday();
                return yesterdayDays;
            case "本周":
                String[] currentWeek = TimeUtil.getCurrentWeek();
                return currentWeek;
            case "上周":
                String[] originalWeek = TimeUtil.getOriginalWeek();
                return originalWeek;
            case "本月":
                String[] month = TimeUtil.getMonth();
                return month;
            case "上月":
                String[] originalMonth = TimeUtil.getOriginalMonth();
                return originalMonth;
            case "近7天":
                String[] days = TimeUtil.getNearlyDays(7);
                return days;
            case "近14天":
                String[] days1 = TimeUtil.getNearlyDays(14);
                return days1;
            case "近30天":
                String[] days2 = TimeUtil.getNearlyDays(30);
                return days2;
            case "近90天":
                String[] days3 = TimeUtil.getNearlyDays(90);
                return days3;
            case "近7天(不包含今天)":
                String[] nearlyNoTodayDays = TimeUtil.getNearlyNoTodayDays(7);
                return nearlyNoTodayDays;
            case "近14天(不包含今天)":
                String[] nearlyNoTodayDays1 = TimeUtil.getNearlyNoTodayDays(14);
                return nearlyNoTodayDays1;
            case "近30天(不包含今天)":
                String[] nearlyNoTodayDays2 = TimeUtil.getNearlyNoTodayDays(30);
                return nearlyNoTodayDays2;
            case "近90天(不包含今天)":
                String[] nearlyNoTodayDays3 = TimeUtil.getNearlyNoTodayDays(90);
                return nearlyNoTodayDays3;
            default:
                String[] todayDays2 = TimeUtil.getToday();
                return todayDays2;
        }

    }

    /**
     * 根据view获取Fragment对象
     *
     * @param view View
     * @return Fragment对象
     */
    public static Object getFragmentFromView(View view) {
        // Passes a null Activity, so the Activity is resolved from the view's context when the
        // view carries no fragment-name tag.
        return getFragmentFromView(view, null);
    }

    /**
     * 用于获取方便阅读的fragment name
     *
     * @param fragment fragment
     * @return fragment name
     */
    public static String getFragmentName(Object fragment) {
        // Pages implementing IUTPageTrack supply their own name. Otherwise the simple class name
        // loses a trailing "fragment" matched case-insensitively, so HomeFragment becomes Home and
        // a class named just Fragment becomes an empty string. A null fragment throws
        // NullPointerException at getClass.
        if (fragment instanceof IUTPageTrack) {
            //1. 如果有实现IUTPageTrack的接口，垂直一方会直接设置
            return ((IUTPageTrack) fragment).getPageName();
        } else {
            String fragmentName = fragment.getClass().getSimpleName();
            //判断fragment是否以fragment结尾的
            if (fragmentName.toLowerCase().endsWith("fragment")) {
                fragmentName = fragmentName.substring(0, fragmentName.length() - "fragment".length());
            }
            return fragmentName;
        }
    }

    /**
     * 获取statusBar高度
     *
     * @param context Context
     * @return statusBar高度，失败时为-1
     */
    public static int getStatusBarHeight(Context context) {
        // Returns -1 when the dimension cannot be resolved, so callers must treat a negative value
        // as unknown.
        return getSystemComponentDimen(context, "status_bar_height");
    }

    /**
     * 获取系统定义的尺寸
     *
     * @param context     Context
     * @param dimenString 尺寸名
     * @return 尺寸像素值，失败时为-1
     */
    public static int getSystemComponentDimen(Context context, String dimenString) {
        int statusHeight = -1;
        try {
            // Reads the integer resource id from a public field of the platform's internal dimen
            // class by reflection, converts it through its string form, and asks the context's
            // resources for the pixel size; any failure, such as a null context or a missing
            // field, leaves -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            //通过反射获取id值
            String heightStr = clazz.getField(dimenString).get(object).toString();
            int height = Integer.parseInt(heightStr);
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static String getTotalViewText(View view) {
        // Uses the SDK mode, in which EditText content is replaced by an empty string rather than
        // reported.
        return getTotalViewText(view, false);

    }

    /**
     * Returns null when the page has no schema, when parsing fails or when the calculation throws.
     * Each bean's percentage is its count scaled to parts per thousand of the total, using PV
     * counts when the data indicator is exactly "PV" and UV counts otherwise.
     */
    public static List<AutologCommonBean> getTrackData(Activity activity) {
        //1、获取当前的pageID
        String url = AES.getPageID(activity);
        //2、获取数据
        String schema = TrackerPluginAdata.getInstance().getSchema(url);
        if (TextUtils.isEmpty(schema)) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(schema);
            JSONArray data = jsonObject.getJSONArray("data");
            String jsonString = data.toJSONString();
            List<AutologCommonBean> autologCommonBeans = JSON.parseArray(jsonString, AutologCommonBean.class);
            // Example: PV counts 30 and 10 give a total of 40, so the shares become 30*1000/40 =
            // 750 and 10*1000/40 = 250.
            int total = 0;
            if (TextUtils.equals("PV", TrackerPluginAdata.getInstance().getDataIndicators())) {
                //2.1 PV
                for (AutologCommonBean autolog_pv : autologCommonBeans) {
                    total += autolog_pv.autolog_pv;
                }
                for (AutologCommonBean autologCommonBean : autologCommonBeans) {
                    autologCommonBean.percentage = autologCommonBean.autolog_pv * 1000 / total;
                }
            } else {
                for (AutologCommonBean autolog_uv : autologCommonBeans) {
                    total += autolog_uv.autolog_uv;
                }
                for (AutologCommonBean autologCommonBean : autologCommonBeans) {
                    autologCommonBean.percentage = autologCommonBean.autolog_uv * 1000 / total;
                }
            }

            return autologCommonBeans;
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Prefers the "feature=" value from the content description, then the one from the
     * aes_tag_view_data tag. When both are empty it falls back to the view class's canonical name
     * from ViewUtil, so a view without explicit data is identified by its type.
     */
    public static String getViewFeature(View view) {
        //优先获取aes-callback，其次是指定的view text
        String contentFeature = null;
        String textFeature = null;

        if (!TextUtils.isEmpty(view.getContentDescription())) {
            String content = String.valueOf(view.getContentDescription());
            contentFeature = AESUtil.getViewFeature(content);
        }

        String autologContent = (String) view.getTag(R.id.aes_tag_view_data);

        if (TextUtils.isEmpty(contentFeature) && !TextUtils.isEmpty(autologContent)) {
            textFeature = AESUtil.getViewFeature(autologContent);
        }

        contentFeature = TextUtils.isEmpty(contentFeature) ? textFeature : contentFeature;

        return TextUtils.isEmpty(contentFeature) ? ViewUtil.getCanonicalName(view.getClass()) : contentFeature;
    }

    /**
     * 获取view id
     *
     * @param view 布局内容
     * @return view id
     */
    public static String getViewId(View view) {
        String viewIdResourceName = null;
        try {
            // Only ids passing isValidResourceId are looked up, so a view without an id (-1) or
            // with a generated id (package byte 0) gets null. The result is the bare entry name
            // without package or type, and a failed lookup also yields null.
            if (TextUtils.isEmpty(viewIdResourceName) && isValidResourceId(view.getId())) {
                viewIdResourceName = view.getContext().getResources().getResourceEntryName(view.getId());
                return viewIdResourceName;
            }
        } catch (Exception e) {
            return null;
        }
        return viewIdResourceName;
    }

    /**
     * 从String中解析出text之后返回
     *
     * @param content aes-callback返回的字符串，形如 text=首页|xpath=|timestamp=1519626310
     * @return text内容
     */
    public static String getViewText(String content) {
        String text = null;
        if (!TextUtils.isEmpty(content)) {
            // Segments are split on '|' and each segment containing "text=" overwrites the result
            // with what follows its first "text=", trimmed, so the last match wins:
            // "text=Home|xpath=|timestamp=1" yields "Home", and input without a match yields null.
            String[] split = content.split("\\|");
            for (String s : split) {
                if (s.contains("text=")) {
                    text = s.split("text=", -1)[1].trim();
                }
            }
        }
        return text;
    }

    public static void getVisibleRect(View v, Rect bounds, boolean adjustViewBounds) {
        // With adjustViewBounds the clipped visible area comes directly in window-root
        // coordinates; otherwise the view-local visible rect is shifted by the view's on-screen
        // position. The caller's Rect is overwritten in both cases.
        if (adjustViewBounds) {
            v.getGlobalVisibleRect(bounds);
        } else {
            int[] position = new int[2];
            v.getLocationOnScreen(position);
            v.getLocalVisibleRect(bounds);
            bounds.offset(position[0], position[1]);
        }
    }


    public static String getXpath(View target) {
        // Takes the xpath from the original path of the node that ViewTreeStatusObservable tracks
        // for this view.
        return ViewTreeStatusObservable.getInstance().getViewNode(target).getViewOriginalPath();
    }

    /**
     * Compares the current elapsed time with the timestamp stored in the view's onclick-timestamp
     * tag and reports a double click when under 500 ms have passed. The timestamp is refreshed
     * only on a non-double click: with clicks at 1000, 1300 and 1600 ms, the second returns true
     * and keeps 1000, and the third sees 600 ms, returns false and stores 1600. Null views and
     * parse failures give false.
     */
    public static boolean isDoubleClick(View v) {
        try {
            if (v == null) {
                return false;
            }

            long times = SystemClock.elapsedRealtime();
            String tsStr = (String) v.getTag(R.id.aes_tag_view_onclick_timestamp);
            if (!TextUtils.isEmpty(tsStr) && times - Long.parseLong(tsStr) < 500) {
                return true;
            }

            v.setTag(R.id.aes_tag_view_onclick_timestamp, String.valueOf(times));
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compares the manufacturer reported by the imported Build class with a fixed name, exactly
     * and case-sensitively.
     */
    public static boolean isMIUIDevice() throws Throwable {
        String manufacturer = Build.getMANUFACTURER();
        return "Xiaomi".equals(manufacturer);
    }

    public static boolean isStatusBarShown(Activity activity) {
        // Clearing the full-screen bit leaves the flags unchanged only when that bit was already
        // clear, so the result is true exactly when the window is not flagged full-screen.
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN) == flags;
    }

    public static boolean isViewIgnored(View view) {
        try {
            // A missing tag unboxes null and a non-Boolean tag fails its cast; both exceptions are
            // caught, so only an explicit Boolean.TRUE marks the view as ignored.
            Boolean aes_ignore = (Boolean) view.getTag(R.id.aes_tag_view_ignored);
            return aes_ignore;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 递归拼接ViewGroup中可见子View的文本，每段以"-"结尾
     *
     * @param sb        拼接结果
     * @param viewGroup 根View
     * @return 拼接后的文本
     */
    public static String traverseView(StringBuilder sb, ViewGroup viewGroup) {
        try {
            // A null builder is replaced here, so such a caller gets the text only through the
            // return value.
            if (sb == null) {
                sb = new StringBuilder();
            }
            if (viewGroup == null) {
                return sb.toString();
            }
            // Nested groups append into the same builder, so the recursive call's return value is
            // not needed; leaf texts come from getViewText(View), and buttons OK and Cancel give
            // "OK-Cancel-". On any Throwable the text gathered so far is still returned.
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child == null) {
                    continue;
                }
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                if (child instanceof ViewGroup) {
                    traverseView(sb, (ViewGroup) child);
                } else {
                    String text = AESUtil.getViewText(child);
                    if (!TextUtils.isEmpty(text)) {
                        sb.append(text);
                        sb.append("-");
                    }
                }
            }
        } catch (Throwable e) {
            if (sb != null) {
                return sb.toString();
            } else {
                return "";
            }
        }

        return sb.toString();
    }

    /**
     * 根据view获取Fragment对象
     *
     * @param view     View
     * @param activity View所在的Activity，可为null
     * @return Fragment对象
     */
    public static Object getFragmentFromView(View view, Activity activity) {
        //1. 从View的tag中获取
        //2. getActivityFromContext
        //3. 通过FragmentCacheUtil，获取fragment
        try {
            // Null view gives null. Without its own fragment-name tag, the view's parents are
            // walked only when the Activity window is active and its root decor view carries a
            // fragment-name tag. Whatever name results, possibly null, is looked up in
            // FragmentCacheUtil, and exceptions give null.
            if (view == null) {
                return null;
            }
            String fragmentName = (String) view.getTag(R.id.aes_tag_view_fragment_name);
            if (TextUtils.isEmpty(fragmentName)) {
                if (activity == null) {
                    //尝试从View寻址
                    Context context = view.getContext();
                    activity = AESUtil.getActivityFromContext(context, view);
                }
                if (activity != null) {
                    Window window = activity.getWindow();
                    if (window != null && window.isActive()) {
                        View rootView = window.getDecorView().getRootView();
                        Object tag = rootView.getTag(R.id.aes_tag_view_fragment_name);
                        // The root view's tag serves only as a marker that fragment names are
                        // assigned in this window; its value is not used.
                        if (tag != null) {
                            fragmentName = getParentFragmentName(view);
                        }
                    }
                }
            }
            Object fromCache = FragmentCacheUtil.getFragmentFromCache(fragmentName);
            return fromCache;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param view       View
     * @param fromVisual true 从可视化分析使用 false 从全埋点SDK内使用
     * @return View的文本
     */
    public static String getTotalViewText(View view, boolean fromVisual) {
        // Explicit text from getCustomViewText wins outright and skips every rule below, including
        // the EditText rule.
        CharSequence totalViewText = AESUtil.getCustomViewText(view);
        if (TextUtils.isEmpty(totalViewText)) {
            // Order matters: CheckBox and RadioButton are tested before CompoundButton and Button
            // because they subclass them, and Button and CheckedTextView before TextView.
            // ToggleButton and other CompoundButtons use the reflective on/off text, which may be
            // "UNKNOWN".
            if (view instanceof CheckBox) {
                totalViewText = ((CheckBox) view).getText();
            } else if (view instanceof RadioButton) {
                totalViewText = ((RadioButton) view).getText();
            } else if (view instanceof ToggleButton) {
                totalViewText = AESUtil.getCompoundButtonText(view);
            } else if (view instanceof CompoundButton) {
                totalViewText = AESUtil.getCompoundButtonText(view);
            } else if (view instanceof Button) {
                totalViewText = ((Button) view).getText();
            } else if (view instanceof CheckedTextView) {
                totalViewText = ((CheckedTextView) view).getText();
            } else if (view instanceof TextView) {
                totalViewText = ((TextView) view).getText();
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                    totalViewText = imageView.getContentDescription().toString();
                }
            } else if (view instanceof RatingBar) {
                totalViewText = String.valueOf(((RatingBar) view).getRating());
            } else if (view instanceof SeekBar) {
                totalViewText = String.valueOf(((SeekBar) view).getProgress());
            } else if (view instanceof Spinner) {
                try {
                    // traverseView ends every piece with "-", so the last character is cut: items
                    // A and B give "A-B-" and then "A-B".
                    String spinnerText = AESUtil.traverseView(new StringBuilder(), (ViewGroup) view);
                    if (!TextUtils.isEmpty(spinnerText)) {
                        totalViewText = spinnerText.toString().substring(0, spinnerText.length() - 1);
                    }
                } catch (Exception e) {
                    //ignore error
                    e.printStackTrace();
                }
            } else {
                // Views outside the standard widget types are tried in turn as tab views, as menu
                // item views, as navigation views and finally as any ViewGroup. Menu items are
                // read through the mTitle field of the androidx MenuItemImpl class, navigation
                // views are reported as Open or Close by their own visibility, and a ViewGroup
                // uses its content description or its joined child text.
                Object tabView = ViewUtil.instanceOfTabView(view);
                if (tabView != null) {
                    totalViewText = ViewUtil.getTabLayoutContent(tabView);
                } else if (ViewUtil.instanceOfMenuItemView(view)) {
                    //侧边菜单
                    Object menuItem = ViewUtil.getMenuItemFromView(view);
                    if (menuItem != null) {
                        try {
                            Class cls = ReflectUtil.getCurrentClass(new String[]{"androidx.appcompat.view.menu.MenuItemImpl"});
                            if (cls != null) {
                                String mTitle = (String) ReflectUtil.getFieldValue(
                                        cls, menuItem, "mTitle");
                                if (!TextUtils.isEmpty(mTitle)) {
                                    totalViewText = mTitle;
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                } else if (ViewUtil.instanceOfNavigationView(view)) {
                    if (ViewUtil.isViewSelfVisible(view)) {
                        totalViewText = "Open";
                    } else {
                        totalViewText = "Close";
                    }
                } else if (view instanceof ViewGroup) {
                    totalViewText = view.getContentDescription();
                    if (TextUtils.isEmpty(totalViewText)) {
                        try {
                            String spinnerText = AESUtil.traverseView(new StringBuilder(), (ViewGroup) view);
                            if (!TextUtils.isEmpty(spinnerText)) {
                                totalViewText = spinnerText.toString().substring(0, spinnerText.length() - 1);
                            }
                        } catch (Exception e) {
                            //ignore error
                        }
                    }
                }
            }

            // Fallbacks after the type rules: the hint for text views, then the content
            // description.
            if (TextUtils.isEmpty(totalViewText) && view instanceof TextView) {
                totalViewText = ((TextView) view).getHint();
            }

            if (TextUtils.isEmpty(totalViewText)) {
                totalViewText = view.getContentDescription();
            }

            // EditText is handled last so that it overrides any hint or description found above:
            // the visual-analysis mode reports the typed text, while the SDK mode reports an empty
            // string.
            if (view instanceof EditText) {
                if (fromVisual) {
                    //可视化分析
                    totalViewText = ((EditText) view).getText();
                } else {
                    //全埋点SDK，去除掉
                    totalViewText = "";
                }
            }

            // Guarantees a non-null value before toString below.
            if (TextUtils.isEmpty(totalViewText)) {
                totalViewText = "";
            }
        }
        return totalViewText.toString();
    }

    /**
     * 获取View上展示的文本
     *
     * @param view 布局内容
     * @return text内容
     */
    public static String getViewText(View view) {
        // Unlike getTotalViewText, ignores the view's tags and custom data and never returns null.
        CharSequence text = null;
        //CheckBox 继承于 CompoundButton
        //RadioButton 继承于 Button 继承于 TextView
        //以下几种情况需要获取相应的文本内容

        //edittext返回空字符串
        if (view instanceof EditText) {
            // EditText content is never reported, not even its hint.
            return "";
        }
        {
            // Looks up SwitchCompat from the support library first and from androidx second; when
            // neither is on the classpath the switch branch is skipped.
            Class<?> swc = null;
            try {
                swc = Class.forName("android.support.v7.widget.SwitchCompat");
            } catch (Exception e) {

            }

            try {
                if (swc == null) {
                    swc = Class.forName("androidx.appcompat.widget.SwitchCompat");
                }
            } catch (Exception e) {

            }
            try {
                // Subtypes are tested before Button and TextView, which would also match them.
                // Switch text comes from reflective getTextOn or getTextOff, and a non-String
                // result throws into the catch, which ends in an empty string.
                if (view instanceof CheckBox) {
                    text = ((CheckBox) view).getText();
                } else if (swc != null && swc.isInstance(view)) {
                    Method method;
                    method = view.getClass().getMethod(
                            ((CompoundButton) view).isChecked() ? "getTextOn" : "getTextOff");
                    text = (String) method.invoke(view);
                } else if (view instanceof RadioButton) {
                    text = ((RadioButton) view).getText();
                } else if (view instanceof ToggleButton) {
                    ToggleButton tb = (ToggleButton) view;
                    if (tb.isChecked()) {
                        text = tb.getTextOn();
                    } else {
                        text = tb.getTextOff();
                    }
                } else if (view instanceof Button) {
                    text = ((Button) view).getText();
                } else if (view instanceof CheckedTextView) {
                    text = ((CheckedTextView) view).getText();
                } else if (view instanceof TextView) {
                    text = ((TextView) view).getText();
                } else if (view instanceof ImageView) {
                    // ImageView 取ContentDescription
                    ImageView iv = (ImageView) view;
                    {
                        if (!TextUtils.isEmpty(iv.getContentDescription())) {
                            text = iv.getContentDescription().toString();
                        }
                    }
                } else {
                    //通过View的contentDescription获得
                    text = view.getContentDescription();
                }

                //当某个view的text等content均为空时，取其hint内容。
                if (TextUtils.isEmpty(text) && view instanceof TextView) {
                    text = ((TextView) view).getHint();
                }

                if (text != null && !TextUtils.isEmpty(text)) {
                    return text.toString();
                }

            } catch (Exception e) {
            }
            return "";
        }
    }

    /**
     * 从String中解析出feature之后返回
     *
     * @param content aes-callback返回的字符串，形如 feature=xxx|xpath=|timestamp=1519626310
     * @return feature内容
     */
    public static String getViewFeature(String content) {
        String text = null;
        // String.valueOf turns null into "null", so a null input yields null rather than throwing.
        // Otherwise parsing works like getViewText(String): the last "feature=" segment wins and
        // no match gives null.
        String[] split = String.valueOf(content).split("\\|");
        for (String s : split) {
            if (s.contains("feature=")) {
                text = s.split("feature=", -1)[1].trim();
            }
        }
        return text;
    }
}
