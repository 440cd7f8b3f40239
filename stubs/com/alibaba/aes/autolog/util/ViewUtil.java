// Stand-in for the auto-tracking SDK's view helper (missing from the tree): view paths, visibility and menu/tab texts.
package com.alibaba.aes.autolog.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.alibaba.aes.autolog.ViewNode;
import com.alibaba.aes.autolog.bean.AutologCommonBean;
import com.alibaba.aes.autolog.cache.ViewCache;

import java.lang.reflect.Method;

public final class ViewUtil {
    private ViewUtil() {
    }

    public static void clear() {
        ViewCache.getInstance().clear();
    }

    public static String getCanonicalName(Class<?> cls) {
        if (cls == null) return null;
        String name = cls.getCanonicalName();
        return name != null ? name : cls.getName();
    }

    public static boolean isViewSelfVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private static boolean classNameEndsWith(View view, String suffix) {
        for (Class<?> c = view == null ? null : view.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().endsWith(suffix)) return true;
        }
        return false;
    }

    /** The tab a tab-layout item view shows (its "tab" field), or null when the view is no such item. */
    public static Object instanceOfTabView(View view) {
        if (!classNameEndsWith(view, "TabLayout$TabView")) return null;
        return ReflectUtil.getFieldValue(view.getClass(), view, "tab", "mTab");
    }

    public static String getTabLayoutContent(Object tab) {
        if (tab == null) return "";
        try {
            Method m = tab.getClass().getMethod("getText");
            Object text = m.invoke(tab);
            return text == null ? "" : text.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean instanceOfMenuItemView(View view) {
        return classNameEndsWith(view, "ActionMenuItemView") || classNameEndsWith(view, "ListMenuItemView");
    }

    public static Object getMenuItemFromView(View view) {
        if (view == null) return null;
        try {
            Method m = view.getClass().getMethod("getItemData");
            return m.invoke(view);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean instanceOfNavigationView(View view) {
        return classNameEndsWith(view, "NavigationMenuItemView") || classNameEndsWith(view, "BottomNavigationItemView");
    }

    public static ViewNode getViewPathAndPosition(View view) {
        return getViewPathAndPosition(view, false);
    }

    /** The view's path from its root, one "Class[index]" step a level, and its index in its parent. */
    public static ViewNode getViewPathAndPosition(View view, boolean fromVisual) {
        if (view == null) return null;
        StringBuilder path = new StringBuilder();
        View child = view;
        ViewParent parent = view.getParent();
        String position = "0";
        boolean first = true;
        while (child != null) {
            int index = parent instanceof ViewGroup ? AESUtil.getChildIndex(parent, child) : 0;
            if (first) {
                position = String.valueOf(index);
                first = false;
            }
            path.insert(0, "/" + child.getClass().getSimpleName() + "[" + index + "]");
            child = parent instanceof View ? (View) parent : null;
            parent = child == null ? null : child.getParent();
        }
        String content = view instanceof TextView ? String.valueOf(((TextView) view).getText()) : "";
        return new ViewNode(view, position, path.toString(), content, getCanonicalName(view.getClass()), false);
    }

    /** A translucent mark over the view, labelled with the view's share of the page's taps. */
    public static View getHotView(Activity activity, View view, AutologCommonBean bean, int offsetY) {
        TextView mark = new TextView(activity);
        mark.setBackgroundColor(Color.argb(0x66, 0xff, 0x60, 0x00));
        mark.setTextColor(Color.WHITE);
        mark.setText((bean.percentage / 10f) + "%");
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        mark.setX(location[0]);
        mark.setY(location[1] - offsetY);
        mark.setWidth(view.getWidth());
        mark.setHeight(view.getHeight());
        return mark;
    }
}
