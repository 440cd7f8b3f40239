/*
 * Shows a two-row filter: a horizontal row of first-level tabs above a horizontal row of
 * second-level tabs whose entries depend on the chosen first tab. setDataSource copies each top
 * entry's key and name into the first row and stores its sub-list in a map under that key. Picking
 * a first tab swaps the matching sub-list into the second row. Both rows use one adapter class,
 * which keeps a single selection by setting a flag on the entries and remembering the index. Taps,
 * setDataSource and setCurrentItems report the chosen pair through one callback that carries both
 * keys.
 */
package com.alibaba.aliyun.biz.home.community;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KFilterInnerEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.community.bean.KRankFilterEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 两级筛选view
 */
public class SecondaryFilterView extends LinearLayout {
    private static final String TAG = "SecondaryFilterView";
    /**
     * Entries of the first row, rebuilt by setDataSource. The first adapter holds this same list
     * object, so the list is only changed in place.
     */
    private final List<KFilterInnerEntity> mFirstFilterData = new ArrayList<>();
    /**
     * Sub-lists keyed by first-level key. setDataSource adds or overwrites entries but does not
     * clear the map, so keys from an earlier data source stay in it.
     */
    private Map<String, List<KFilterInnerEntity>> mSecondDataMap = new HashMap<>();
    /**
     * Entries shown in the second row, refilled from mSecondDataMap whenever the first-level
     * choice changes. The second adapter reads this same list object.
     */
    private final List<KFilterInnerEntity> mSecondFilterData = new ArrayList<>();
    private OnFilterClickListener mOnFilterClickListener;
    private Context mContext;
    private FilterAdapter mFirstAdapter;
    private FilterAdapter mSecondAdapter;

    public SecondaryFilterView(Context context) {
        this(context, null);
    }

    public SecondaryFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mContext is set before initView because initView uses it to create both RecyclerViews.
     */
    public SecondaryFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SecondaryFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * @param data 设置数据源
     * @return true-成功，false-失败
     */
    public boolean setDataSource(List<KRankFilterEntity> data) {
        // A null or empty list is rejected before anything is cleared, so the old rows stay as
        // they were.
        if (null == data || data.size() <= 0) {
            return false;
        }

        mFirstFilterData.clear();

        for (KRankFilterEntity entity : data) {
            KFilterInnerEntity firstInnerEntity = new KFilterInnerEntity();
            // A bad entry stops the load partway: mFirstFilterData then holds only the entries
            // before it, and no callback is sent.
            if (null == entity || null == entity.getKey() || null == entity.getName() || null == entity
                    .getFilterList()) {
                return false;
            }
            firstInnerEntity.setKey(entity.getKey());
            firstInnerEntity.setName(entity.getName());
            mFirstFilterData.add(firstInnerEntity);
            mSecondDataMap.put(entity.getKey(), entity.getFilterList());
        }

        // Selects the first tab and triggers the adapter refresh that draws the rebuilt first row.
        // A previous selection index past the new list's end is skipped.
        mFirstAdapter.clearSelectedStateExcept(0);
        final String firstKey = mFirstFilterData.get(0).getKey();

        if (null == firstKey || firstKey.isEmpty()) {
            return false;
        }

        // For example, with top keys a and b, the second row here shows the sub-list stored under
        // a, and its first entry is selected.
        mSecondFilterData.clear();
        mSecondFilterData.addAll(mSecondDataMap.get(firstKey));

        mSecondAdapter.clearSelectedStateExcept(0);
        final String secondKey = mSecondFilterData.isEmpty() ? null : mSecondFilterData.get(0).getKey();

        if (null == secondKey || secondKey.isEmpty()) {
            return false;
        }

        // Reports the default pair. The listener is called without a null check, so
        // setOnFilterClickListener must be called before data is loaded.
        mOnFilterClickListener.onFilterClick(firstKey, secondKey);
        return true;
    }

    private void initView() {
        removeAllViews();
        setOrientation(VERTICAL);

        // 第一级筛选
        RecyclerView rv = new RecyclerView(mContext);
        rv.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mFirstAdapter = new FilterAdapter(mFirstFilterData, FilterLevel.LEVEL_FIRST);
        rv.setAdapter(mFirstAdapter);

        // 默认选中第一个tab
        mFirstAdapter.clearSelectedStateExcept(FilterAdapter.DEFAULT_SELECTED_POSITION);
        // Runs only when the tapped tab differs from the selected one, and before the first
        // adapter moves its own selection. For that reason the key is read by index rather than
        // through getSelectedKey.
        mFirstAdapter.setOnItemClickListener(index -> {
            // 清除第二级筛选器原有状态
            mSecondAdapter.clearSelectedStateExcept(FilterAdapter.NONE_SELECTED_POSITION);
            // 获取对应的数据
            mSecondFilterData.clear();
            // The selected flag lives on the entry objects kept in mSecondDataMap. The clear just
            // above therefore unselects the old sub-list's entry before the lists are swapped;
            // without it, that entry would still show as selected when its tab is chosen again.
            mSecondFilterData.addAll(mSecondDataMap.get(mFirstFilterData.get(index).getKey()));
            mSecondAdapter.clearSelectedStateExcept(FilterAdapter.DEFAULT_SELECTED_POSITION);
            // No callback is sent when the new sub-list is empty or its first entry is null or has
            // no key.
            if (mSecondFilterData.isEmpty() || null == mSecondFilterData.get(0) || TextUtils.isEmpty(mSecondFilterData.get(0).getKey())) {
                return;
            }
            mOnFilterClickListener.onFilterClick(mFirstFilterData.get(index).getKey(), mSecondFilterData.get(0).getKey());
        });
        addView(rv);

        // 第二级筛选
        RecyclerView rv2 = new RecyclerView(mContext);
        rv2.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        rv2.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mSecondAdapter = new FilterAdapter(mSecondFilterData, FilterLevel.LEVEL_SECOND);
        rv2.setAdapter(mSecondAdapter);
        // 默认选中第一个tab
        mSecondAdapter.clearSelectedStateExcept(FilterAdapter.DEFAULT_SELECTED_POSITION);
        // A second-row tap reports the selected first key together with the tapped entry's key.
        // Nothing is sent while no first tab is selected.
        mSecondAdapter.setOnItemClickListener(index -> {
            if (null == mFirstAdapter.getSelectedKey() || null == mSecondFilterData.get(index)) {
                return;
            }
            mOnFilterClickListener.onFilterClick(mFirstAdapter.getSelectedKey(), mSecondFilterData.get(index).getKey());
        });
        addView(rv2);

        requestLayout();
    }

    /**
     * 设置第一级和第二级对应的级别
     *
     * @param firstKey  第一级对应的key
     * @param secondKey 第二级对应的key
     * @return true-成功，false-失败
     */
    public boolean setCurrentItems(String firstKey, String secondKey) {
        // firstKey only has to be in mSecondDataMap. The map can hold keys from earlier data
        // sources; for such a key no first tab matches below, so the first row keeps its selection
        // while the second row still loads that key's list.
        if (null == mFirstAdapter || null == mSecondAdapter || !mSecondDataMap.containsKey(firstKey)) {
            return false;
        }
        try {
            for (int i = 0; i < mFirstFilterData.size(); i++) {
                if (mFirstFilterData.get(i) == null || mFirstFilterData.get(i).getKey() == null ||
                        !mFirstFilterData.get(i).getKey().equals(firstKey)) {
                    continue;
                }
                // If keys repeat, the first matching entry is selected.
                mFirstAdapter.clearSelectedStateExcept(i);
                break;
            }

            // Clears the flag on the old second-row entry before the list is replaced, as the
            // first-row tap handler does.
            mSecondAdapter.clearSelectedStateExcept(FilterAdapter.NONE_SELECTED_POSITION);
            mSecondFilterData.clear();
            mSecondFilterData.addAll(mSecondDataMap.get(firstKey));

            for (int i = 0; i < mSecondFilterData.size(); i++) {
                if (mSecondFilterData.get(i) == null || mSecondFilterData.get(i).getKey() == null ||
                        !mSecondFilterData.get(i).getKey().equals(secondKey)) {
                    continue;
                }
                mSecondAdapter.clearSelectedStateExcept(i);
                // The callback fires only when secondKey is found. An unknown secondKey still
                // returns true, with no callback sent.
                mOnFilterClickListener.onFilterClick(firstKey, secondKey);
                break;
            }
            // Clearing with NONE_SELECTED_POSITION returns before notifying, so this call is what
            // redraws the swapped list when no second entry matched.
            mSecondAdapter.notifyDataSetChanged();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        mOnFilterClickListener = onFilterClickListener;
    }

    public interface OnFilterClickListener {
        /**
         * 筛选器点击
         *
         * @param firstKey  返回第一级对应的key
         * @param secondKey 返回第二级对应的key
         */
        void onFilterClick(String firstKey, String secondKey);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Backs both rows. It keeps the caller's list object rather than a copy, so the outer view's
     * in-place edits appear after the next notify. It tracks a single selection through
     * selectedPosition together with the entries' own selected flags.
     */
    public static class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.VH> {
        private static final int DEFAULT_SELECTED_POSITION = 0;
        private static final int NONE_SELECTED_POSITION = -1;
        private List<KFilterInnerEntity> data;
        private OnItemClickListener onItemClickListener;

        private LayoutInflater inflater;

        private FilterLevel level;

        /**
         * Index of the selected entry, or NONE_SELECTED_POSITION before anything has been
         * selected.
         */
        private int selectedPosition = NONE_SELECTED_POSITION;

        public FilterAdapter(List<KFilterInnerEntity> list, FilterLevel level) {
            this.data = list;
            this.level = level;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The inflater is created once, from the first parent, and then reused.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.item_community_filter, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, final int position) {
            // The item layout is expected to be a TextView whose selected state follows the
            // entry's flag. A null entry shows empty text and is not selected.
            if (holder.itemView instanceof TextView) {
                final TextView textView = (TextView) holder.itemView;
                textView.setText((data.get(position) == null) ? "" : data.get(position).getName());
                textView.setSelected(data.get(position) != null && data.get(position).getSelected());
            }
            holder.itemView.setOnClickListener(v -> onItemClicked(position, v));
        }

        private void onItemClicked(int position, View v) {
            // Tapping the item that is already selected skips the callback, but the selection is
            // still reapplied and the row refreshed.
            if (position != selectedPosition && onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
            clearSelectedStateExcept(position);
        }

        @Override
        public int getItemCount() {
            return (data == null) ? 0 : data.size();
        }

        /**
         * 设置RecyclerView点击事件
         *
         * @param listener 点击事件回调
         */
        public void setOnItemClickListener(OnItemClickListener listener) {
            onItemClickListener = listener;
        }

        /**
         * 清除position以外的Item为unselect状态，适用于单选模式
         * <p>
         * 参数DEFAULT_SELECTED_POSITION为默认选中第一个
         * 参数NONE_SELECTED_POSITION为都不选中
         */
        public void clearSelectedStateExcept(int position) {
            // Example: with selectedPosition 2, calling with 0 unselects entry 2, selects entry 0,
            // stores 0 and refreshes. Calling with NONE_SELECTED_POSITION only unselects entry 2
            // and does not refresh. An empty list returns at once, and an out-of-range index is
            // caught and logged.
            try {
                if (null == data || data.size() == 0) {
                    return;
                }
                // 清除之前的选中状态
                if (selectedPosition != NONE_SELECTED_POSITION && selectedPosition < data.size()) {
                    // An index past the end of the current list is skipped here, since that
                    // entry is no longer in the list.
                    data.get(selectedPosition).setSelected(false);
                }
                // 都不选中
                if (position == NONE_SELECTED_POSITION) {
                    return;
                }
                // 设置新的选中position
                data.get(position).setSelected(true);
                selectedPosition = position;

                notifyDataSetChanged();
            } catch (Exception e) {
                Log.e(TAG, "clearSelectedStateExcept: " + e.toString());
                e.printStackTrace();
            }
        }

        /**
         * 获取选中所对应的key
         */
        private String getSelectedKey() {
            // Returns the key at selectedPosition, or null for an empty list or when nothing is
            // selected.
            if (!data.isEmpty() && selectedPosition != NONE_SELECTED_POSITION) {
                return data.get(selectedPosition).getKey();
            }
            return null;
        }

        public static class VH extends RecyclerView.ViewHolder {

            public VH(@NonNull View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Passed to each FilterAdapter to mark which row it serves.
     */
    public enum FilterLevel {LEVEL_FIRST, LEVEL_SECOND}
}
