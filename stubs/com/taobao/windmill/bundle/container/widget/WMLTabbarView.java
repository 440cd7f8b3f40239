// Stand-in for the mini-app container's bottom tab bar (com.taobao.windmill.bundle.container.widget.WMLTabbarView): a plain
// bar that keeps its tab items, the selected index, each tab's message count or dot and its colours; it draws no tabs.
package com.taobao.windmill.bundle.container.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMLTabbarView extends LinearLayout {
    public interface OnTabChangeListener {
        void onChange(int index, WMLAppManifest.TabItemModel tabItemModel, boolean force);
    }

    public final List<WMLAppManifest.TabItemModel> items = new ArrayList<>();
    public final Map<Integer, Object> messages = new HashMap<>();
    public String[] style;
    private OnTabChangeListener listener;
    private int currentIndex;

    public WMLTabbarView(Context context) {
        super(context);
    }

    public void init(WMLAppManifest.TabPageModel model) {
        items.clear();
        if (model != null && model.tabs != null) {
            items.addAll(model.tabs);
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /** Selects the tab and tells the listener. */
    public void changeTab(int index, boolean force) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        currentIndex = index;
        if (listener != null) {
            listener.onChange(index, items.get(index), force);
        }
    }

    public void setSelected(int index) {
        currentIndex = index;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public WMLAppManifest.TabItemModel getItemByIndex(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void updateItem(int index, WMLAppManifest.TabItemModel item) {
        if (index >= 0 && index < items.size()) {
            items.set(index, item);
        }
    }

    public void addItem(int index, WMLAppManifest.TabItemModel item) {
        items.add(Math.max(0, Math.min(index, items.size())), item);
    }

    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    public void setMessageCount(int index, int count) {
        messages.put(index, count);
    }

    public void setMessageDot(int index, boolean show) {
        messages.put(index, show);
    }

    public void updateStyle(String color, String bgColor, String selectedColor) {
        style = new String[] {color, bgColor, selectedColor};
    }
}
