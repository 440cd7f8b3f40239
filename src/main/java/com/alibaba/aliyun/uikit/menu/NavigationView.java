/*
 * Shows a set of menu entries, each 48 dp high; tapping one highlights it and opens that entry's
 * page of items in a NavigationPage popup beside this view. Page contents live in pageInfos and
 * the user's chosen positions in pageSelections, both keyed by menu index, so a page must be
 * stored under the same index as its menu entry's position. selectedMenuIndex marks the
 * highlighted entry and is -1 when none is; click handling, dismissal and refresh all read it.
 * Each page's listener merges a new pick into pageSelections and then reports the chosen PageItems
 * of all pages to the item listener.
 */
package com.alibaba.aliyun.uikit.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One popup instance is shared by all menu entries and refilled each time a page is shown.
 */
public class NavigationView extends LinearLayout {
    //显示方式
    private NavigationPage.ChoiceMode choiceMode = NavigationPage.ChoiceMode.MODE_SINGLE;

    //点击menu是否弹出/隐藏子菜单的页面
    private boolean fold = true;

    //item 选择回掉
    private NavigationItemsListener itemsListener;

    //左侧Menu的栏目
    private LinearLayout menuContainer;

    /**
     * Told the index of the entry each time a different menu entry is tapped.
     */
    private NavigationMenuListener menuListener = null;

    //Menu 页面显示的 popup
    private NavigationPage pagePopup;

    //menu字体
    private int menuTextSize;
    private int menuTextColor;
    private int selectedTextSize;
    private int selectedTextColor;

    //各个子页面的展示数据
    private Map<Integer, PageInfo> pageInfos;

    //选择的数据
    private Map<Integer, List<Integer>> pageSelections;

    //当前选择的menu的索引
    private int selectedMenuIndex = -1;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);

        // Sizes are read as plain integers and later applied as pixel sizes, so the default
        // converts 12 sp to pixels here and an attribute value is taken as a pixel count.
        menuTextSize = a.getInteger(R.styleable.NavigationView_NV_MenuTexiSize, UiKitUtils.sp2px(context, 12));
        menuTextColor = a.getColor(R.styleable.NavigationView_NV_MenuTextColor, ContextCompat.getColor(context, R.color.color_676c77));

        selectedTextSize = a.getInteger(R.styleable.NavigationView_NV_MenuSelectedTextSize, UiKitUtils.sp2px(context, 14));
        selectedTextColor = a.getColor(R.styleable.NavigationView_NV_MenuSelectedTextColor, ContextCompat.getColor(context, R.color.main_color));

        a.recycle();

        // Both maps are keyed by menu index: pageInfos holds what each page shows and
        // pageSelections holds the positions chosen on it.
        pageInfos = new HashMap<>();
        pageSelections = new HashMap<>();

        initViews(context);
    }

    /**
     * Replaces all menu entries. One click listener serves them all, because it finds the tapped
     * entry through the view's holder tag.
     */
    private void setMenuItemViews(List<View> views) {
        menuContainer.removeAllViews();
        MenuClickListener listener = new MenuClickListener();
        for (View v : views) {
            v.setOnClickListener(listener);
            // Each entry fills the container's width and is 48 dp tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(getContext(), 48));
            menuContainer.addView(v, params);
        }
    }

    public void setChoiceMode(NavigationPage.ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }

    public void setItemSelectListener(NavigationItemsListener listener) {
        this.itemsListener = listener;
    }

    public void setMenuListener(NavigationMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Page lists get menu indexes 0, 1, 2 and so on in list order, so pageItems.get(k) becomes the
     * page for menuItems.get(k). Earlier pages and selections are cleared before the new ones are
     * stored, and the one style applies to every page.
     */
    public void setAllItems(NavigationPage.ChoiceMode mode, NavigationPage.NavigationPageStyle style, List<String> menuItems, List<List<NavigationPage.PageItem>> pageItems, NavigationItemsListener listener) {
        this.choiceMode = mode;
        this.itemsListener = listener;
        pageInfos.clear();
        pageSelections.clear();
        int i = 0;
        for (List<NavigationPage.PageItem> items : pageItems) {
            setPageItems(style, i, items);
            i++;
        }
        setMenuItem(menuItems);
    }

    /**
     * Each holder records its entry's position so a click maps back to its page. Resetting the
     * selected index and closing the popup stops an old highlight index from pointing into the new
     * entries.
     */
    public void setMenuItem(List<String> items) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        List<View> menuViews = new ArrayList<>();
        int i = 0;
        for (String text : items) {
            View v = inflater.inflate(R.layout.item_navigation_menu, null);
            MenuItemHolder holder = new MenuItemHolder(v);
            v.setTag(holder);
            holder.titleView.setText(text);
            holder.titleView.setTextColor(menuTextColor);
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
            holder.position = i;
            menuViews.add(v);
            i++;
        }
        selectedMenuIndex = -1;
        if (pagePopup.isShowing()) {
            pagePopup.dismiss();
        }
        setMenuItemViews(menuViews);
    }

    public void addMenuItem(String text) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The child count before adding equals the new entry's index, so its recorded position
        // matches its place in the container.
        int index = menuContainer.getChildCount();
        View v = inflater.inflate(R.layout.item_navigation_menu, null);
        MenuItemHolder holder = new MenuItemHolder(v);
        v.setTag(holder);
        holder.titleView.setText(text);
        holder.titleView.setTextColor(menuTextColor);
        holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        holder.position = index;
        addMenuItemView(v);
    }

    private void addMenuItemView(View view) {
        view.setOnClickListener(new MenuClickListener());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(getContext(), 48));
        menuContainer.addView(view, params);
    }

    /**
     * Re-shows the page for the highlighted entry; when no page is stored under the current index,
     * the lookup yields null and nothing is shown.
     */
    public void refreshCurrentPage() {
        PageInfo info = pageInfos.get(selectedMenuIndex);
        showPageInfo(info);
    }

    /**
     * Stores the page for menuIndex with a listener bound to that index, and records items flagged
     * oriSelected as the page's starting selection. When no item is flagged, any selection already
     * stored for that index is left in place.
     */
    public void setPageItems(NavigationPage.NavigationPageStyle style, final int menuIndex, List<NavigationPage.PageItem> items) {
        NavigationPage.NavigationPageListener listener = new NavigationPage.NavigationPageListener() {
            @Override
            public void pageSelected(List<Integer> positions) {
                // In single mode, a pick on one page erases the picks on every other page, so only
                // the current page's selection is reported.
                if (choiceMode == NavigationPage.ChoiceMode.MODE_SINGLE) {
                    pageSelections.clear();
                }
                // The new list replaces this page's earlier positions rather than adding to them.
                pageSelections.put(menuIndex, positions);
                if (itemsListener != null) {
                    Map<Integer, List<NavigationPage.PageItem>> ret = new HashMap<>();
                    List<NavigationPage.PageItem> items;
                    for (Map.Entry<Integer, List<Integer>> entry : pageSelections.entrySet()) {
                        // The reported map holds only pages that have at least one chosen position
                        // and a stored, non-empty item list; an empty selection keeps its key in
                        // pageSelections but is left out of the report.
                        if (entry.getValue() == null || entry.getValue().size() <= 0) {
                            continue;
                        }
                        items = new ArrayList<>();
                        PageInfo info = pageInfos.get(entry.getKey());
                        if (info == null || info.items.size() <= 0) {
                            continue;
                        }
                        for (Integer i : entry.getValue()) {
                            // Positions beyond the page's current items are dropped: with 3 items
                            // and positions [1, 5], only item 1 is reported.
                            if (info.items.size() > i) {
                                items.add(info.items.get(i));
                            }
                        }
                        ret.put(entry.getKey(), items);
                    }
                    itemsListener.itemsSelected(ret);
                }
            }
        };
        PageInfo info = new PageInfo();
        info.menuIndex = menuIndex;
        info.items = items;
        info.listener = listener;
        info.style = style;
        // Collects the positions of items flagged oriSelected, in item order.
        List<Integer> originIndexes = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).oriSelected) {
                originIndexes.add(i);
            }
        }
        if (originIndexes.size() > 0) {
            pageSelections.put(info.menuIndex, originIndexes);
        }
        pageInfos.put(menuIndex, info);
    }

    /**
     * Closes only while the popup is showing; closing also removes the entry highlight.
     */
    public void closePage() {
        if (pagePopup != null && pagePopup.isShowing()) {
            dismissPage();
        }
    }

    public boolean isPageOpen() {
        if (pagePopup != null) {
            return pagePopup.isShowing();
        }
        return false;
    }

    /**
     * Acts as if the user tapped entry pageNum, including the menu callback; if that entry's page
     * is already open and fold is on, it closes the page instead. An index with no entry does
     * nothing.
     */
    public void showPage(int pageNum) {
        View view = menuContainer.getChildAt(pageNum);
        if (view != null) {
            view.performClick();
        }
    }

    /**
     * Kept as an entry view's tag: the title, the tips indicator and the entry's menu position.
     */
    public class MenuItemHolder {
        public TextView titleView;
        public View tipsView;
        public int position;

        public MenuItemHolder(View v) {
            titleView = v.findViewById(R.id.title);
            tipsView = v.findViewById(R.id.tips);
        }
    }

    public interface NavigationItemsListener {
        void itemsSelected(Map<Integer, List<NavigationPage.PageItem>> selections);
    }

    public interface NavigationMenuListener {
        void menuSelected(int index);
    }

    /**
     * Everything needed to show one page: its menu index, items, selection listener and layout
     * style.
     */
    public static class PageInfo {
        public int menuIndex;
        public List<NavigationPage.PageItem> items;
        public NavigationPage.NavigationPageListener listener;
        public NavigationPage.NavigationPageStyle style;
    }

    /**
     * The popup is created once here, so setMenuItem can call isShowing on it without a null
     * check.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_navigation_menu, NavigationView.this);
        menuContainer = findViewById(R.id.menu_container);

        pagePopup = new NavigationPage(context);
    }

    /**
     * Turns the page's stored selection into a set for the popup, or passes null when nothing is
     * chosen, then shows the popup anchored to this view. The popup is as tall as this view, and
     * its width is a value taken from the display metrics minus this view's width.
     */
    private void showPageInfo(PageInfo info) {
        if (info != null) {
            List<Integer> selection = pageSelections.get(info.menuIndex);
            Set<Integer> selectedSet = null;
            if (selection != null && selection.size() > 0) {
                selectedSet = new HashSet<>();
                for (Integer i : selection) {
                    selectedSet.add(i);
                }
            }

            DisplayMetrics dm = getResources().getDisplayMetrics();
            pagePopup.setPageItems(choiceMode, info.style, info.items, selectedSet, NavigationView.this,
                    com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics.getwidthPixels(dm) - NavigationView.this.getWidth(), NavigationView.this.getHeight(), info.listener);
        }
    }

    /**
     * Restores the default look of the highlighted entry, marks no entry as selected, and hides
     * the popup; it looks up the entry at selectedMenuIndex, so an entry must be highlighted.
     */
    private void dismissPage() {
        View oView = menuContainer.getChildAt(selectedMenuIndex);
        MenuItemHolder oHolder = (MenuItemHolder) oView.getTag();
        oHolder.tipsView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));// 修改对应的颜色
        oHolder.titleView.setTextColor(menuTextColor);
        oHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
        oView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.body_background));
        selectedMenuIndex = -1;
        pagePopup.dismiss();
    }

    /**
     * Switches pages when a different entry is tapped and, with fold on, closes the page when the
     * open entry is tapped again.
     */
    private class MenuClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            MenuItemHolder holder = (MenuItemHolder) v.getTag();
            if (selectedMenuIndex != holder.position) {
                if (menuListener != null) {
                    menuListener.menuSelected(holder.position);
                }

                // 将对应的所有的设置为默认的颜色
                if (selectedMenuIndex != -1) {
                    // The previously highlighted entry gets its default text, transparent tips and
                    // body background back before the new entry is highlighted.
                    View oView = menuContainer.getChildAt(selectedMenuIndex);
                    MenuItemHolder oHolder = (MenuItemHolder) oView.getTag();
                    oHolder.tipsView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));// 修改对应的颜色
                    oHolder.titleView.setTextColor(menuTextColor);
                    oHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize);
                    oView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.body_background));
                }

                // The new entry shows the accent tips color, the selected text style and a white
                // background.
                holder.tipsView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_color));// 修改对应的颜色
                holder.titleView.setTextColor(selectedTextColor);
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                selectedMenuIndex = holder.position;

                // An entry with no stored page is still highlighted but opens nothing.
                PageInfo info = pageInfos.get(selectedMenuIndex);
                if (info != null) {
                    showPageInfo(info);
                }
            } else {
                //auto hide current page
                if (fold) {
                    // With fold off, tapping the open entry again changes nothing.
                    dismissPage();
                }
            }
        }
    }
}
