/*
 * Shows a drop-down filter whose options are grouped under titles, each group laid out in a
 * wrapping flow with its own FilterAdapter, plus reset and confirm buttons. Tapping an unselected
 * option makes it the only selected one in its group, and the shared click listener then clears
 * every other group; a tagged view can instead select or clear a whole group. show() records each
 * option's selected flag, and dismiss() restores those flags unless confirm() or reset() ran
 * first, so closing without confirming discards changes. confirm() reports the selected data per
 * group to OnActionListener.
 */
package com.alibaba.aliyun.uikit.dropdownfilter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.widget.KFlowLayout;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可以选多行的下拉筛选框
 */
public class FlowMultiPopDownDialog<T> extends PopDownDialog implements View.OnClickListener {

    /**
     * Holder that addOptionGroup appends each group's title and flow layout to; setOptions empties
     * it before rebuilding.
     */
    public LinearLayout container;

    public TextView resetView;

    public TextView confirmView;

    public OnActionListener<T> listener;

    /**
     * Group title mapped to its options. It is the same map the caller passed to setOptions, so
     * selection changes are written straight into the caller's FilterOption objects.
     */
    public Map<String, List<FilterOption<T>>> options;

    /**
     * One adapter per non-empty group, keyed by group title; a group with a null or empty list
     * gets no entry.
     */
    public Map<String, FilterAdapter<T>> adapters = new HashMap<>();

    /**
     * Flags recorded in show(), keyed by FilterOption.getKey(), that dismiss() copies back when
     * the dialog closes without confirm or reset. Entries are only added or overwritten here, so
     * keys from earlier option sets remain.
     */
    public Map<String, Boolean> selectedStates = new HashMap<>();

    /**
     * Per-group views whose selected state mirrors whether every option in that group is selected;
     * every lookup tolerates a missing key.
     */
    public Map<String, View> optionViews = new HashMap<>(2);

    /**
     * Set by confirm() and reset() so the next dismiss() keeps the new selection instead of
     * restoring the recorded flags.
     */
    public boolean suppressRestore = false;

    /**
     * Receives the group key after an adapter has updated its own selection. Every other group has
     * all its options deselected, its adapter redrawn only if a flag changed, and its group view
     * unselected. The tapped group's view is selected only when all its options are selected, so a
     * group of three with one chosen stays unselected.
     */
    public FilterAdapter.OnItemClickListener itemClickListener = new FilterAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(String key) {
            for (Map.Entry<String, List<FilterOption<T>>> entry : options.entrySet()) {
                boolean isSelected = true;

                if (!key.equals(entry.getKey())) {
                    boolean selectChanged = false;
                    for (FilterOption<T> option : entry.getValue()) {
                        if (option.selected) {
                            option.selected = false;
                            selectChanged = true;
                        }
                    }

                    if (selectChanged && adapters.get(entry.getKey()) != null) {
                        adapters.get(entry.getKey()).notifyChanged();
                    }

                    View optionView = optionViews.get(entry.getKey());
                    if (optionView != null) {
                        optionView.setSelected(false);
                    }

                    continue;
                }
                for (FilterOption<T> option : entry.getValue()) {
                    if (!option.selected) {
                        isSelected = false;
                        break;
                    }
                }
                View optionView = optionViews.get(key);
                if (optionView != null) {
                    optionView.setSelected(isSelected);
                }
            }
        }
    };

    /**
     * Builds the content view at once, so container and both buttons exist before setOptions is
     * called.
     */
    public FlowMultiPopDownDialog(Context context) {
        super(context);

        initView(context);
    }

    /**
     * The base dismiss runs first. Then, unless the dialog was confirmed or reset, every option
     * takes back the flag recorded in show() and the adapters are redrawn, so the next show starts
     * from that state.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (!suppressRestore && null != options && null != selectedStates) {
            refreshSelection(true);
        }

        // Cleared on every dismiss, so a confirm or reset protects only the one close that follows
        // it.
        suppressRestore = false;
    }

    /**
     * Groups are added in the map's own iteration order.
     */
    public final void addOptionGroups(Map<String, List<FilterOption<T>>> options) {
        for (Map.Entry<String, List<FilterOption<T>>> entry : options.entrySet()) {
            addOptionGroup(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Appends a title TextView showing the key, then a KFlowLayout of the options below it. A null
     * or empty list adds nothing and registers no adapter.
     */
    public final void addOptionGroup(String key, List<FilterOption<T>> currentOptions) {
        if (null == currentOptions || currentOptions.isEmpty()) {
            return;
        }

        // 添加标题
        TextView titleView = new TextView(getContext());
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtlest));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.S15));
        titleView.setText(key);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 30dp above and 20dp below the title, converted with dpToPx.
        titleParam.setMargins(0, dpToPx(getContext(), 30), 0, dpToPx(getContext(), 20));
        container.addView(titleView, titleParam);

        KFlowLayout kFlowLayout = new KFlowLayout(getContext());
        // The same 11dp gap separates items within a line and successive lines.
        int gap = UiKitUtils.dp2px(getContext(), 11);
        kFlowLayout.setItemGap(gap);
        kFlowLayout.setLineGap(gap);

        FilterAdapter<T> adapter = new FilterAdapter<>(getContext(), key);
        // Registered under the group key so itemClickListener, clearSelection and notifyAdapters
        // can reach this group's adapter.
        adapters.put(key, adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setData(currentOptions);
        kFlowLayout.setAdapter(adapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dpToPx(getContext(), 5), 0, 0);
        container.addView(kFlowLayout, params);
    }

    /**
     * Sets each group view to selected only when all of that group's options are selected, then
     * redraws every adapter. With readState true it first copies each option's flag from the
     * recorded states; an option whose key is absent there keeps its current flag. options must
     * already be set.
     */
    public final void refreshSelection(boolean readState) {
        for (Map.Entry<String, List<FilterOption<T>>> entry : options.entrySet()) {
            boolean isSelected = true;

            String key = entry.getKey();
            List<FilterOption<T>> optionList = entry.getValue();

            for (FilterOption<T> option : optionList) {
                String currentKey = option.getKey();

                if (readState) {
                    if (selectedStates.containsKey(currentKey)) {
                        option.selected = selectedStates.get(currentKey);
                    }
                }

                if (!option.selected) {
                    isSelected = false;
                }
            }

            View optionView = optionViews.get(key);
            if (optionView != null) {
                optionView.setSelected(isSelected);
            }
        }

        notifyAdapters();
    }

    /**
     * Collects the data of every selected option into a list per group key. A group with nothing
     * selected is left out, so an empty map means no selection. Also marks the next dismiss to
     * keep this state; the dialog is not closed here. listener must be set, which onClick checks
     * before calling.
     */
    public final void confirm() {
        if (null == options) {
            return;
        }

        suppressRestore = true;

        Map<String, List<T>> selectedOptions = new HashMap<>();
        for (Map.Entry<String, List<FilterOption<T>>> entry : options.entrySet()) {
            for (FilterOption<T> option : entry.getValue()) {
                if (option.selected) {
                    if (!selectedOptions.containsKey(entry.getKey())) {
                        List<T> arrayList = new ArrayList<>();
                        arrayList.add(option.data);
                        selectedOptions.put(entry.getKey(), arrayList);
                    } else {
                        List<T> ctrlValues = selectedOptions.get(entry.getKey());
                        if (null != ctrlValues) {
                            ctrlValues.add(option.data);
                        }
                    }

                }
            }
        }

        listener.onConfirm(selectedOptions);
    }

    /**
     * Adds 0.5 before truncating so positive values round to the nearest pixel, e.g. 5dp at
     * density 1.5 gives 7.5 + 0.5 = 8px and 30dp at 2.75 gives 83px.
     */
    public final int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        int pixels = (int) (dp * density + 0.5f);
        return pixels;
    }

    public final void notifyAdapters() {
        for (FilterAdapter<T> adapter : adapters.values()) {
            adapter.notifyChanged();
        }
    }

    /**
     * Clears every option and group view, tells the listener, then redraws and reports through
     * confirm(). onConfirm therefore follows onReset with an empty map unless onReset selected
     * something again.
     */
    public final void reset() {
        suppressRestore = true;

        clearSelection();
        this.listener.onReset();
        refreshSelection(false);
        confirm();
    }

    /**
     * Ignores every click until a listener is set. Apart from the two buttons, any view whose tag
     * is a String toggles its own selected state and selects or clears the whole group with that
     * key; untagged views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (this.listener == null) {
            return;
        }

        if (v == resetView) {
            reset();
        } else if (v == confirmView) {
            confirm();
        } else {
            if (null == v.getTag()) {
                return;
            }

            String key = (String) v.getTag();
            if (v.isSelected()) {
                v.setSelected(false);
                selectOption(key, false);
            } else {
                v.setSelected(true);
                selectOption(key, true);
            }
        }
    }

    /**
     * Inflates dropdown_flow_layout with no parent and sets it at full width and wrapped height.
     * container and both buttons are looked up from it, and this dialog handles the button clicks.
     */
    public final void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dropdown_flow_layout, null);

        resetView = (TextView) contentView.findViewById(R.id.reset_tv);
        resetView.setOnClickListener(this);

        confirmView = (TextView) contentView.findViewById(R.id.confirm_tv);
        confirmView.setOnClickListener(this);

        this.container = (LinearLayout) contentView.findViewById(R.id.container);

        setContentView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Sets every option in the matching group to the given flag and deselects all options and
     * group views elsewhere, then redraws all adapters. Does nothing before setOptions.
     */
    public final void selectOption(String key, boolean select) {
        if (null == options) {
            return;
        }

        for (Map.Entry<String, List<FilterOption<T>>> entry : options.entrySet()) {
            String currentKey = entry.getKey();
            List<FilterOption<T>> optionList = entry.getValue();

            if (key.equals(currentKey)) {
                for (FilterOption<T> option : optionList) {
                    option.selected = select;
                }
            } else {
                for (FilterOption<T> option : optionList) {
                    option.selected = false;
                }

                View optionView = optionViews.get(currentKey);
                if (optionView != null) {
                    optionView.setSelected(false);
                }
            }
        }

        notifyAdapters();
    }

    /**
     * Deselects all options, redrawing only the adapters of groups whose flags changed, then
     * unselects every registered group view.
     */
    public final void clearSelection() {
        if (null == options) {
            return;
        }

        for (Map.Entry<String, List<FilterOption<T>>> entry : options.entrySet()) {
            boolean selectChanged = false;
            for (FilterOption<T> option : entry.getValue()) {
                if (option.selected) {
                    option.selected = false;
                    selectChanged = true;
                }
            }

            if (selectChanged && adapters.get(entry.getKey()) != null) {
                adapters.get(entry.getKey()).notifyChanged();
            }
        }

        for (Map.Entry<String, View> entry : optionViews.entrySet()) {
            entry.getValue().setSelected(false);
        }
    }

    public void setOnDropdownItemSelectedListener(OnActionListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Discards the previous groups' views, adapters and group views before building the new ones,
     * then syncs group views and adapters with the options' current flags without reading the
     * recorded states. options must not be null.
     */
    public void setOptions(Map<String, List<FilterOption<T>>> options) {
        container.removeAllViews();
        adapters.clear();
        optionViews.clear();

        this.options = options;

        addOptionGroups(options);

        refreshSelection(false);
    }

    /**
     * Records each option's current flag after the base show, keyed by getKey(), as the state
     * dismiss() returns to. Options sharing type and display share one entry, and the later one
     * wins.
     */
    @Override
    public void show() {
        super.show();

        if (options != null) {
            for (Map.Entry<String, List<FilterOption<T>>> entry : options.entrySet()) {
                for (FilterOption<T> option : entry.getValue()) {
                    selectedStates.put(option.getKey(), option.selected);
                }
            }
        }
    }

    /**
     * Feeds one group's options to a KFlowLayout and keeps a single selection within that group
     * when an option is tapped.
     */
    public static class FilterAdapter<T> extends KFlowLayout.Adapter {

        public Context context;

        public List<FilterOption<T>> options;

        public OnItemClickListener itemClickListener;

        /**
         * The group key handed back to the item click listener.
         */
        public final String key;

        public FilterAdapter(Context context, String key) {
            super(context);

            this.context = context;
            this.options = new ArrayList<FilterOption<T>>();
            this.key = key;
        }

        public interface OnItemClickListener {
            void onItemClick(String key);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        public List<FilterOption<T>> getData() {
            return this.options;
        }


        /**
         * Inflates a fresh dropdown_flow_item for each position; onBindData treats the inflated
         * root as a TextView.
         */
        @Override
        public View getView(int location, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.dropdown_flow_item, parent, false);
            return view;
        }

        @Override
        public void onBindData(View view, int location) {
            // index is captured with the option so the click handler knows which position to keep
            // selected.
            final FilterOption<T> option = options.get(location);
            final int index = location;
            ((TextView) view).setText(option.display);
            view.setSelected(option.selected);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick(option, index, v);
                }
            });
        }

        /**
         * Tapping an unselected option makes it the only selected one in this list, e.g. tapping
         * index 2 of four gives false, false, true, false. Tapping an option that is already
         * selected leaves every flag as it is. The listener runs before this adapter redraws.
         */
        public final void onOptionClick(
                FilterOption<T> option, int index,
                View v) {
            if (!option.selected) {
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).selected = i == index;
                }
            }

            if (null != itemClickListener) {
                itemClickListener.onItemClick(key);
            }

            notifyChanged();
        }

        /**
         * Copies the references into this adapter's own list, so later changes to the caller's
         * list size do not reach it while the FilterOption objects stay shared.
         */
        public void setData(List<FilterOption<T>> data) {
            this.options.clear();
            this.options.addAll(data);

            notifyChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }
    }

    /**
     * onConfirm gets data lists keyed by group key; reset() calls onReset before it triggers that
     * reset's onConfirm.
     */
    public interface OnActionListener<T> {

        void onConfirm(Map<String, List<T>> selectedOptions);

        void onReset();
    }

    public static class FilterOption<T> {
        public String display; // 展示在下拉选项里的文本
        public T data;
        public boolean selected = false; // 选项是否被选中
        public String type; // 属于哪个类型

        public FilterOption(String display, T data, String type) {
            this.display = display;
            this.data = data;
            this.type = type;
        }

        /**
         * Builds the recorded-state key from type and display, e.g. type "region" and display
         * "East" give "region_East"; a null field is formatted as "null".
         */
        public String getKey() {
            return String.format("%s_%s", type, display);
        }

        public FilterOption() {}
    }
}
