/*
 * Shows a popup page of selectable items beside an anchor view, laid out as a two-column grid or a
 * single-column list. setPageItems stores the items, style, choice mode and starting selection in
 * fields, puts the matching grid or list into the frame container, and shows the popup. The inner
 * adapter reads those same fields to build each row. On each item click, the widget's checked
 * positions are gathered and passed to the registered listener, and the tapped row's checkbox is
 * synced to the widget's check state. The grid and the list are each built on first use and reused
 * by later calls.
 */
package com.alibaba.aliyun.uikit.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A popup window whose content is one frame holding either the grid or the list, not both.
 */
public class NavigationPage extends PopupWindow {
    private List<PageItem> items; //基本信息
    private FrameLayout container;
    private GridView gridView;
    private ListView listView;
    /**
     * One adapter instance serves both the grid and the list; it picks the row layout from the
     * current style on every getView call.
     */
    private PageAdapter adapter;
    private ChoiceMode choiceMode = ChoiceMode.MODE_SINGLE;//单选/多选
    private NavigationPageListener listener;
    private Context context;
    private NavigationPageStyle style;
    /**
     * 原始选择的值
     */
    private Set<Integer> selectedPositions;


    /**
     * Sets a white frame container as the content and a transparent popup background; the grid or
     * list is added only later, by setPageItems.
     */
    public NavigationPage(Context context) {
        super(context);
        this.context = context;
        setAnimationStyle(R.style.NavigationPageStyle);
        container = new FrameLayout(context);
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setContentView(container);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        adapter = new PageAdapter();
    }

    /**
     * Nothing is displayed until this runs, since it ends by showing the popup. Width and height
     * are the popup size in pixels, and selections holds item positions to pre-check. The fields
     * are assigned first because the adapter reads style, items and choiceMode while the widget
     * lays out its rows.
     */
    public void setPageItems(ChoiceMode choiceMode, final NavigationPageStyle style, final List<PageItem> items, Set<Integer> selections, View anchor, int width, int height, NavigationPageListener listener) {
        this.style = style;
        this.choiceMode = choiceMode;
        this.items = items;
        this.selectedPositions = selections;
        // Removes whichever widget the previous call added, so switching between grid and list
        // styles never stacks both in the frame.
        container.removeAllViews();
        this.listener = listener;

        if (style == NavigationPageStyle.STYLE_GRID) {
            if (gridView == null) {
                gridView = new GridView(context);
                gridView.setNumColumns(2);
                gridView.setHorizontalSpacing(5);
                gridView.setVerticalSpacing(5);
                gridView.setAdapter(adapter);
            } else {
                // A reused grid still holds the checks from its last showing; clearing them leaves
                // the new selections as the only checked items.
                gridView.clearChoices();
            }

            // Only multi mode applies the passed selections; in single mode the grid starts with
            // no checked item.
            if (this.choiceMode == ChoiceMode.MODE_SINGLE) {
                gridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                gridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                if (this.selectedPositions != null && this.selectedPositions.size() > 0) {
                    for (Integer pos : this.selectedPositions) {
                        // Positions at or beyond the item count are skipped, so a selection saved
                        // against a longer item list does not check a row that no longer exists.
                        if (pos < items.size()) {
                            gridView.setItemChecked(pos, true);
                        }
                    }
                }
            }

            // The widget updates its own check state before calling this listener, so the reported
            // positions and the checkbox both reflect the click just made.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (NavigationPage.this.listener != null) {
                        NavigationPage.this.listener.pageSelected(getCheckedGridItems());
                    }
                    CheckBox checkBox = view.findViewById(R.id.checkBox);
                    checkBox.setChecked(NavigationPage.this.gridView.isItemChecked(position));
                }
            });

            container.addView(gridView);
        } else {
            if (listView == null) {
                listView = new ListView(context);
                listView.setAdapter(adapter);
            } else {
                listView.clearChoices();
            }

            if (this.choiceMode == ChoiceMode.MODE_SINGLE) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                if (this.selectedPositions != null && this.selectedPositions.size() > 0) {
                    for (Integer pos : this.selectedPositions) {
                        if (pos < items.size()) {
                            listView.setItemChecked(pos, true);
                        }
                    }
                }
            }

            listView.setDividerHeight(0);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (NavigationPage.this.listener != null) {
                        NavigationPage.this.listener.pageSelected(getCheckedListItems());
                    }
                    CheckBox checkBox = view.findViewById(R.id.checkBox);
                    checkBox.setChecked(NavigationPage.this.listView.isItemChecked(position));
                }
            });

            container.addView(listView);
        }

        setWidth(width);
        setHeight(height);
        // Puts the popup's top-left corner at the anchor's right edge and top: an anchor at screen
        // x 0 and y 100 with width 200 places the popup at (200, 100).
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1]);
    }

    /**
     * Changes only the field the adapter reads to decide checkbox visibility; the widget's own
     * choice mode is set by setPageItems.
     */
    public void setChoiceMode(ChoiceMode choiceMode) {
        this.choiceMode = choiceMode;
    }

    /**
     * Converts the grid's sparse check states into a list of checked positions in ascending key
     * order, and returns an empty list when the widget reports no states.
     */
    private List<Integer> getCheckedGridItems() {
        SparseBooleanArray positions = gridView.getCheckedItemPositions();
        List<Integer> pos = new ArrayList<>();
        if (positions != null) {
            int size = positions.size();
            for (int i = 0; i < size; i++) {
                int key = positions.keyAt(i);
                // In multiple mode an unchecked row can stay in the array with a false value, so
                // only true entries count: entries 0→true, 2→false, 3→true yield [0, 3].
                if (positions.valueAt(i)) {
                    pos.add(key);
                }
            }
        }
        return pos;
    }

    /**
     * Same conversion as getCheckedGridItems, but reads the list widget.
     */
    private List<Integer> getCheckedListItems() {
        SparseBooleanArray positions = listView.getCheckedItemPositions();
        List<Integer> pos = new ArrayList<>();
        if (positions != null) {
            int size = positions.size();
            for (int i = 0; i < size; i++) {
                int key = positions.keyAt(i);
                if (positions.valueAt(i)) {
                    pos.add(key);
                }
            }
        }
        return pos;
    }


    /**
     * Binds page items to rows, keeping a holder in each row's tag so a recycled row reuses its
     * already looked-up child views.
     */
    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null item list counts as empty, so a widget can lay out before any items are
            // supplied.
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Dispatches on the current style so each widget gets rows from its own layout and
            // holder type.
            if (style == NavigationPageStyle.STYLE_GRID) {
                return createGridView(position, convertView, parent);
            } else {
                return createListView(position, convertView, parent);
            }
        }

        private View createGridView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder = null;
            // Inflates without a parent, then caches the row's child views in a holder tag for
            // later recycling.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_navigation_page_gv, null);
                holder = new GridItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            PageItem item = items.get(position);
            if (item != null) {
                // Checkboxes appear only in multi mode, where each is set from the grid's current
                // check state so a recycled row does not show a stale check.
                if (choiceMode == ChoiceMode.MODE_MULTI) {
                    holder.checkBox.setChecked(gridView.isItemChecked(position));
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }

                // A resId of 0 means no icon; the image view is hidden so a recycled row does not
                // keep showing another item's picture.
                if (item.resId == 0) {
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageResource(item.resId);
                }
                holder.titleView.setText(item.text);
            }
            return convertView;
        }

        /**
         * Same binding as createGridView, but with the list row layout and the list widget's check
         * states.
         */
        private View createListView(int position, View convertView, ViewGroup parent) {
            ListItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_navigation_page_lv, null);
                holder = new ListItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
            PageItem item = items.get(position);

            if (item != null) {
                if (choiceMode == ChoiceMode.MODE_MULTI) {
                    holder.checkBox.setChecked(listView.isItemChecked(position));
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.GONE);
                }

                if (item.resId == 0) {
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageResource(item.resId);
                }
                holder.titleView.setText(item.text);
            }
            return convertView;
        }
    }

    /**
     * Caches the picture, title and checkbox views of one grid row.
     */
    private class GridItemHolder {
        ImageView imageView;
        TextView titleView;
        CheckBox checkBox;

        GridItemHolder(View v) {
            imageView = v.findViewById(R.id.picture);
            titleView = v.findViewById(R.id.title);
            checkBox = v.findViewById(R.id.checkBox);
        }
    }

    /**
     * Caches the picture, title and checkbox views of one list row.
     */
    private class ListItemHolder {
        ImageView imageView;
        TextView titleView;
        CheckBox checkBox;

        ListItemHolder(View v) {
            imageView = v.findViewById(R.id.picture);
            titleView = v.findViewById(R.id.title);
            checkBox = v.findViewById(R.id.checkBox);
        }
    }

    /**
     * One entry on a page: its label, an optional icon resource (0 for none), an arbitrary
     * payload, and whether it starts selected.
     */
    public static class PageItem {
        public String text;
        public int resId = 0;
        public Object data;
        /**
         * NavigationView reads this when building a page's starting selection; nothing in this
         * class reads it.
         */
        public boolean oriSelected;

        public PageItem(String text, int resId, Object data) {
            this.text = text;
            this.resId = resId;
            this.data = data;
        }

        public PageItem(String text) {
            this.text = text;
            this.resId = 0;
            this.data = null;
        }

        public PageItem() {

        }
    }

    /**
     * Receives every checked position after each item click, not only the position that was
     * clicked.
     */
    public interface NavigationPageListener {
        void pageSelected(List<Integer> positions);
    }

    /**
     * Chooses single or multiple selection; multiple selection also shows a checkbox on each row.
     */
    public enum ChoiceMode {
        MODE_SINGLE, // 单选
        MODE_MULTI// 多选
    }

    /**
     * Grid gives two columns with 5 px spacing; list gives one column with no dividers.
     */
    public enum NavigationPageStyle {
        STYLE_LIST,
        STYLE_GRID,
    }

}
