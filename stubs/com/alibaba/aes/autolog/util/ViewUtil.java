// Stand-in for the page-tracking SDK's view helpers (com.alibaba.aes.autolog.util.ViewUtil): view paths, tab/menu/drawer detection and heat-map labels.
package com.alibaba.aes.autolog.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.aes.autolog.ViewNode;
import com.alibaba.aes.autolog.bean.AutologCommonBean;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewUtil {
    private static final Map<Class<?>, String> canonicalNames = new ConcurrentHashMap<>();

    public static void clear() {
        canonicalNames.clear();
    }

    public static String getCanonicalName(Class<?> cls) {
        if (cls == null) {
            return null;
        }
        String name = canonicalNames.get(cls);
        if (name == null) {
            name = cls.getCanonicalName() != null ? cls.getCanonicalName() : cls.getName();
            canonicalNames.put(cls, name);
        }
        return name;
    }

    private static boolean isOf(Object object, String className) {
        for (Class<?> c = object == null ? null : object.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** The tab of a TabLayout (support or AndroidX) that this view shows, else null. */
    public static Object instanceOfTabView(View view) {
        if (isOf(view, "com.google.android.material.tabs.TabLayout$TabView")
                || isOf(view, "android.support.design.widget.TabLayout$TabView")) {
            try {
                Method getTab = view.getClass().getMethod("getTab");
                return getTab.invoke(view);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static String getTabLayoutContent(Object tab) {
        if (tab == null) {
            return null;
        }
        try {
            Object text = tab.getClass().getMethod("getText").invoke(tab);
            return text == null ? null : text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean instanceOfMenuItemView(View view) {
        return isOf(view, "androidx.appcompat.view.menu.ListMenuItemView")
                || isOf(view, "com.google.android.material.internal.NavigationMenuItemView");
    }

    public static Object getMenuItemFromView(View view) {
        try {
            return view.getClass().getMethod("getItemData").invoke(view);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean instanceOfNavigationView(View view) {
        return isOf(view, "com.google.android.material.navigation.NavigationView")
                || isOf(view, "androidx.drawerlayout.widget.DrawerLayout");
    }

    public static boolean isViewSelfVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getWidth() > 0 && view.getHeight() > 0;
    }

    public static ViewNode getViewPathAndPosition(View view) {
        return getViewPathAndPosition(view, false);
    }

    /**
     * The path is the chain of class names from the root down, each with its index among siblings of
     * the same class; inside a list the row's position is kept apart and written as "[-]".
     */
    public static ViewNode getViewPathAndPosition(View view, boolean fromVisual) {
        if (view == null) {
            return null;
        }
        StringBuilder path = new StringBuilder();
        String position = null;
        boolean inList = false;
        View current = view;
        while (current != null) {
            ViewParent parent = current.getParent();
            String segment = getCanonicalName(current.getClass());
            if (parent instanceof AbsListView) {
                inList = true;
                if (position == null) {
                    position = String.valueOf(((AbsListView) parent).getPositionForView(current));
                }
                segment += "[-]";
            } else {
                segment += "[" + Math.max(AESUtil.getChildIndex(parent, current), 0) + "]";
            }
            path.insert(0, "/" + segment);
            current = parent instanceof View ? (View) parent : null;
        }
        CharSequence content = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        return new ViewNode(view, position, path.toString(), content == null ? null : content.toString(),
                getCanonicalName(view.getClass()), inList);
    }

    /** A heat-map label over the view: its share of the page's clicks, per mille shown as a percentage. */
    public static View getHotView(Activity activity, View view, AutologCommonBean bean, int top) {
        TextView label = new TextView(activity);
        label.setText(bean.percentage / 10 + "." + bean.percentage % 10 + "%");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.argb(160, 255, 80, 0));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        label.setX(location[0]);
        label.setY(location[1] - top);
        label.setLayoutParams(new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));
        return label;
    }
}
