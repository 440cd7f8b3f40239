/*
 * Shows a paged list of completed domain trades and rebuilds the server query from two dropdowns.
 * The multi-filter dropdown holds type, state, time range and keyword options. Keyword and time
 * are edited in dialogs, while type and state open SimpleSelectListActivity and come back through
 * onActivityResult. The second dropdown sets sortMode. Each request, whether a refresh or the next
 * page, takes its parameters from buildQueryParams, which reads filterOptions, filterValues,
 * sortMode, startTime and endTime. Results go to RefreshResultCallback or LoadMoreResultCallback,
 * which write into the shared adapter. Filter edits only change state, and the list reloads on
 * confirm or when the sort index changes.
 */
package com.alibaba.aliyun.biz.products.dtrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.adapter.DomainTradeGottenDomainAdapter;
import com.alibaba.aliyun.biz.products.dtrade.util.DomainTradeUtils;
import com.alibaba.aliyun.biz.products.dtrade.util.TripMap;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.GetCompletedDomainList;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.dialog.CommonInputDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownMultiFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListMultiPopDownDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.timepicker.DateRangeDialog;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class DomainTradeGottenDomainFragment extends AliyunListFragment<DomainTradeGottenDomainAdapter> {
    public TextView noResultsView;
    public DomainTradeGottenDomainAdapter adapter;
    public CommonInputDialog keywordInputDialog;
    public DateRangeDialog dateRangeDialog;
    /**
     * Sort index taken from the second dropdown. 0 adds no sort key, 1 sends opTimeOrder true, 2
     * sends priceOrder true and 3 sends priceOrder false; any other value adds nothing.
     */
    public int sortMode = 0;
    public DropdownMultiFilterView<ListMultiPopDownDialog.FilterOption> multiFilterView;
    public DropdownFilterView<ListPopDownDialog.FilterOption> timeFilterView;
    /**
     * Bounds of the chosen date range in milliseconds. They reach the query only while the TIME
     * option shows a non-empty display, so values left over after a reset are ignored.
     */
    public long startTime, endTime;
    /**
     * For each filter type, holds the selected index and the array of choice labels shown in
     * SimpleSelectListActivity. Only TYPE and STATE are stored, and index 0 sends no constraint.
     */
    public TripMap<MultiFilterType, Integer, String[]> filterValues;
    /**
     * Options of the multi-filter dropdown. Each option's data is its MultiFilterType, and its
     * display is the current value, empty when unset.
     */
    public List<ListMultiPopDownDialog.FilterOption> filterOptions;

    {
        // Instance initializer, so every constructor path sets the fragment name to
        // "DomainTradeGottenDomainFragment".
        setFragmentName(DomainTradeGottenDomainFragment.class.getSimpleName());
    }

    // Static accessors used by the listeners and the result callbacks
    public static void updateTimeFilter(DomainTradeGottenDomainFragment fragment, int index) {
        fragment.updateTimeFilterTitle(index);
    }

    public static int getSortMode(DomainTradeGottenDomainFragment fragment) {
        return fragment.sortMode;
    }

    public static void applyFilterDisplay(DomainTradeGottenDomainFragment fragment, MultiFilterType type,
            String display) {
        fragment.updateFilterDisplay(type, display);
    }

    /**
     * Returns the value it assigns so callers can use it inline; it does not trigger a reload.
     */
    public static int setSortMode(DomainTradeGottenDomainFragment fragment, int sortMode) {
        fragment.sortMode = sortMode;
        return sortMode;
    }

    public static long setStartTime(DomainTradeGottenDomainFragment fragment, long startTime) {
        fragment.startTime = startTime;
        return startTime;
    }

    public static long setEndTime(DomainTradeGottenDomainFragment fragment, long endTime) {
        fragment.endTime = endTime;
        return endTime;
    }

    public static DomainTradeGottenDomainAdapter peekAdapter(DomainTradeGottenDomainFragment fragment) {
        return fragment.adapter;
    }

    public static ListView peekListView(DomainTradeGottenDomainFragment fragment) {
        return fragment.listView;
    }

    public static void openKeywordDialog(DomainTradeGottenDomainFragment fragment) {
        fragment.showKeywordInputDialog();
    }

    public static void openDateRangeDialog(DomainTradeGottenDomainFragment fragment) {
        fragment.showDateRangeDialog();
    }

    public static TripMap<MultiFilterType, Integer, String[]> peekFilterValues(DomainTradeGottenDomainFragment fragment) {
        return fragment.filterValues;
    }

    public static String peekFilterTitle(DomainTradeGottenDomainFragment fragment, MultiFilterType type) {
        return fragment.getFilterTitle(type);
    }

    public static List<ListMultiPopDownDialog.FilterOption> peekFilterOptions(DomainTradeGottenDomainFragment fragment) {
        return fragment.filterOptions;
    }

    public static DropdownMultiFilterView<ListMultiPopDownDialog.FilterOption> peekMultiFilterView(
            DomainTradeGottenDomainFragment fragment) {
        return fragment.multiFilterView;
    }

    public static void refreshFilterTitleColorOf(DomainTradeGottenDomainFragment fragment) {
        fragment.refreshFilterTitleColor();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_domain_trade_gotten_domain_list;
    }

    @Override
    public DomainTradeGottenDomainAdapter getAdapter() {
        // Created lazily once and then reused, so peekAdapter in the callbacks reaches the same
        // instance that is bound to this list view.
        if (adapter == null) {
            adapter = new DomainTradeGottenDomainAdapter(hostActivity);
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load. By this point onCreateView has built filterOptions and filterValues, which
        // buildQueryParams dereferences.
        doRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewContainer = super.onCreateView(inflater, container, savedInstanceState);
        noResultsView = (TextView) viewContainer.findViewById(R.id.no_results);
        noResultsView.setText(R.string.domain_trade_no_domain);

        multiFilterView = (DropdownMultiFilterView<ListMultiPopDownDialog.FilterOption>)
                rootView.findViewById(R.id.group1_filterView);
        // Must run before any request, since it creates filterOptions and filterValues.
        setupMultiFilter();

        timeFilterView = rootView.findViewById(R.id.group2_filterView);
        // Starts the sort dropdown at index 0, which matches the initial sortMode, so no extra
        // reload is fired.
        setupTimeFilter();
        return viewContainer;
    }

    @Override
    public void requestData() {
        // Asks for the current page plus one, e.g. page 3 after page 2, with the same filter
        // parameters as the refresh.
        GetCompletedDomainList getCompletedDomainList = new GetCompletedDomainList(buildQueryParams(),
                page.getCurrentPage() + 1, pageSize);
        Mercury.getInstance().fetchData(getCompletedDomainList, new LoadMoreResultCallback(this));
    }

    @Override
    public void requestRefreshData() {
        // A refresh always restarts at page 1, and its callback replaces the list rather than
        // appending to it.
        GetCompletedDomainList getCompletedDomainList = new GetCompletedDomainList(buildQueryParams(),
                1, pageSize);
        Mercury.getInstance().fetchData(getCompletedDomainList, new RefreshResultCallback(this));
    }

    /**
     * Only keys that carry a value are added. Filters left empty or at index 0 are omitted, so
     * with all defaults the map is empty.
     */
    private HashMap<String, Object> buildQueryParams() {
        HashMap<String, Object> result = new HashMap<>();

        switch (sortMode) {
            case 0: {
                // 默认排序
                break;
            }
            case 1: {
                // 时间排序
                result.put("opTimeOrder", true);
                break;
            }
            case 2: {
                // 价格排序
                result.put("priceOrder", true);
                break;
            }
            case 3: {
                // 价格排序
                result.put("priceOrder", false);
                break;
            }

        }

        // The keyword is the trimmed text from the keyword dialog; e.g. " abc " is stored as "abc"
        // and sent as domainName.
        if (!TextUtils.isEmpty(findFilterOption(MultiFilterType.KEYWORD).display)) {
            result.put("domainName", findFilterOption(MultiFilterType.KEYWORD).display);
        }
        // The TIME display acts as the flag for whether a range has been picked, and both bounds
        // are sent together.
        if (!TextUtils.isEmpty(findFilterOption(MultiFilterType.TIME).display)) {
            result.put("startOpTime", startTime);
            result.put("endOpTime", endTime);
        }
        // Index 0 is the default choice and sends nothing; e.g. index 2 sends element 2 of the
        // value array. Labels and values are separate arrays, so an index beyond the value array
        // is skipped rather than throwing.
        if(filterValues.getData1(MultiFilterType.TYPE) != 0){
            String[] types =getResources().getStringArray(R.array.domain_trade_gotten_type_filter_value_2);
            int selectIndex = filterValues.getData1(MultiFilterType.TYPE);
            if(selectIndex < types.length){
                result.put("productTypeEnum", types[selectIndex]);
            }
        }
        // Uses the same index-to-value mapping as TYPE, with the state value array.
        if(filterValues.getData1(MultiFilterType.STATE) != 0){
            String[] states = getResources().getStringArray(R.array.domain_trade_state_gotten_filter_value_2);
            int selectIndex = filterValues.getData1(MultiFilterType.STATE);
            if(selectIndex < states.length){
                result.put("operationStatusEnum", states[selectIndex]);
            }
        }
        return result;
    }

    public static Activity peekActivity(DomainTradeGottenDomainFragment fragment) {
        return fragment.hostActivity;
    }

    /**
     * Options carry only display text. The index the user picks is what becomes sortMode.
     */
    private List<ListPopDownDialog.FilterOption> buildTimeFilterOptions() {
        List<ListPopDownDialog.FilterOption> result = new ArrayList<>();
        for (String item : getResources().getStringArray(R.array.domain_trade_time_filter)) {
            ListPopDownDialog.FilterOption option = new ListPopDownDialog.FilterOption();
            option.display = item;
            result.add(option);
        }
        return result;
    }

    private void showKeywordInputDialog() {
        // Passes in the previous dialog so it can be reused, prefilled with the current keyword
        // display.
        keywordInputDialog = CommonInputDialog.create(hostActivity, keywordInputDialog,
                getString(R.string.domain_trade_input_keyword), findFilterOption(MultiFilterType.KEYWORD).display, "",
                getString(R.string.action_cancel),
                getString(R.string.action_confirm), new CommonInputDialog.DialogListener() {
                    @Override
                    public void buttonRClick(String value) {
                        // Null is treated as empty and whitespace is trimmed, so an emptied field
                        // drops the keyword filter from the next query.
                        if (null == value) {
                            value = "";
                        }
                        value = value.trim();
                        // Only updates the option display; the query reloads when the filter
                        // dropdown is confirmed.
                        updateFilterDisplay(MultiFilterType.KEYWORD, value);
                    }
                });
        keywordInputDialog.show();
    }

    private void initMultiFilterData() {
        // Options are paired by position: title i goes with default i and with the i-th type in
        // TYPE, STATE, TIME, KEYWORD order. Extra titles get a null type, which findFilterOption
        // and updateFilterDisplay skip.
        String[] filters = getResources().getStringArray(R.array.domain_trade_multi_gotten_filter);
        String[] defaultValues = getResources().getStringArray(R.array.domain_trade_multi_gotten_filter_default);
        MultiFilterType[] filterTypes = new MultiFilterType[]{MultiFilterType.TYPE, MultiFilterType.STATE,
                MultiFilterType.TIME, MultiFilterType.KEYWORD};
        Integer defaultSelected = 0;
        List<ListMultiPopDownDialog.FilterOption> options = new ArrayList<>();
        for (int i = 0; i < filters.length; i++) {
            ListMultiPopDownDialog.FilterOption option = new ListMultiPopDownDialog.FilterOption();
            option.title = filters[i];
            option.defaultDisplay = i < defaultValues.length ? defaultValues[i] : "";
            option.data = i < filterTypes.length ? filterTypes[i] : null;
            options.add(option);
        }
        this.filterOptions = options;

        // TYPE and STATE both start at index 0, the default choice that adds no query key.
        this.filterValues = new TripMap<>();
        filterValues.put(MultiFilterType.TYPE, defaultSelected,
                getResources().getStringArray(R.array.domain_trade_gotten_type_filter));
        filterValues.put(MultiFilterType.STATE, defaultSelected,
                getResources().getStringArray(R.array.domain_trade_gotten_state_filter));
    }

    private void setupMultiFilter() {
        initMultiFilterData();
        multiFilterView.setOptions(this.filterOptions);
        multiFilterView.setTitle(getString(R.string.domain_filter));
        multiFilterView.setOnActionListener(new ListMultiPopDownDialog.OnActionListener<ListMultiPopDownDialog.FilterOption>() {
            @Override
            public void onItemSelected(int index, ListMultiPopDownDialog.FilterOption data) {
                // The option's MultiFilterType decides which editor opens: a dialog for KEYWORD or
                // TIME, otherwise the choice list.
                MultiFilterType data1 = (MultiFilterType) data.data;
                if (data1 == MultiFilterType.KEYWORD) {
                    openKeywordDialog(DomainTradeGottenDomainFragment.this);
                }
                else if (data1 == MultiFilterType.TIME) {
                    openDateRangeDialog(DomainTradeGottenDomainFragment.this);
                }
                else {
                    // Opens the choice list with the type's labels, title and current index. The
                    // type's index is passed last, and onActivityResult matches requestCode
                    // against these same indices.
                    SimpleSelectListActivity.launchForResult(
                            DomainTradeGottenDomainFragment.this,
                            peekFilterValues(DomainTradeGottenDomainFragment.this).getData2(data1),
                            peekFilterTitle(DomainTradeGottenDomainFragment.this, data1),
                            peekFilterValues(DomainTradeGottenDomainFragment.this).getData1(data1),
                            data1.getIndex());
                }
            }

            @Override
            public void onConfirm(List<ListMultiPopDownDialog.FilterOption> filters) {
                // Dismisses the dropdown, recolors the title from the current params, then reloads
                // with them.
                peekMultiFilterView(DomainTradeGottenDomainFragment.this).dismiss();

                refreshFilterTitleColorOf(DomainTradeGottenDomainFragment.this);
                doRefresh();
            }

            @Override
            public void onReset() {
                // Reset clears every display and sets TYPE and STATE back to 0, but does not
                // reload. startTime and endTime stay set but are ignored because the TIME display
                // is now empty.
                for (ListMultiPopDownDialog.FilterOption item : peekFilterOptions(DomainTradeGottenDomainFragment.this)) {
                    item.display = "";
                }
                peekMultiFilterView(DomainTradeGottenDomainFragment.this).setOptions(
                        peekFilterOptions(DomainTradeGottenDomainFragment.this));
                peekFilterValues(DomainTradeGottenDomainFragment.this).refreshD1(
                        MultiFilterType.TYPE, 0);
                peekFilterValues(DomainTradeGottenDomainFragment.this).refreshD1(
                        MultiFilterType.STATE, 0);

                peekMultiFilterView(DomainTradeGottenDomainFragment.this).setTitleColor(ContextCompat.getColor(
                        peekActivity(DomainTradeGottenDomainFragment.this), R.color.text_subtle));
            }
        });
    }

    private void setupTimeFilter() {
        timeFilterView.setOptions(buildTimeFilterOptions());
        timeFilterView.setDefaultSelectedOption(0);
        updateTimeFilterTitle(0);
        timeFilterView.setOnFilterChangedListener1(new DropdownFilterView.OnFilterChangedListener1<ListPopDownDialog.FilterOption>() {
            @Override
            public void onFilterChanged(int index, ListPopDownDialog.FilterOption data) {
                // The title is updated before the equality check, so picking the current entry
                // again refreshes the title but skips the reload.
                updateTimeFilter(DomainTradeGottenDomainFragment.this, index);

                if (index == DomainTradeGottenDomainFragment.getSortMode(
                        DomainTradeGottenDomainFragment.this)) {
                    return;
                }
                // The dropdown index is used directly as sortMode, so the entry order in the array
                // decides which sort case in buildQueryParams applies.
                sortMode = index;
                DomainTradeGottenDomainFragment.this.doRefresh();
            }
        });
    }

    /**
     * Returns the first option whose data equals the type, or null when none does.
     * buildQueryParams uses the result without a null check, so KEYWORD and TIME options must
     * exist.
     */
    public final ListMultiPopDownDialog.FilterOption findFilterOption(MultiFilterType typeInteger) {
        for (ListMultiPopDownDialog.FilterOption item : filterOptions) {
            MultiFilterType data = (MultiFilterType) item.data;
            if (null != data && data == typeInteger) {
                return item;
            }
        }
        return null;
    }

    /**
     * Only TYPE and STATE reach this from onItemSelected; any other type falls through to the
     * suffix string.
     */
    public final String getFilterTitle(MultiFilterType type){
            if(type == MultiFilterType.STATE){
                return getString(R.string.domain_trade_state);
            }
       else if(type == MultiFilterType.TYPE){
            return getString(R.string.domain_trade_type);
        }
        return  getString(R.string.domain_trade_suffix);
    }
    /**
     * The title is highlighted only when the query holds a filter entry; sort keys are not
     * counted. For example, sortMode 1 with no filters stays subtle. sortMode 1 plus a keyword is
     * highlighted.
     */
    private void refreshFilterTitleColor() {
        // Reuses the exact request parameters, so the color reflects what the next reload sends.
        HashMap<String, Object> paras = buildQueryParams();
        paras.remove("opTimeOrder");
        paras.remove("priceOrder");
        if(paras.size() >0){
            multiFilterView.setTitleColor(ContextCompat.getColor(hostActivity, R.color.text_primary));
        }else{
            multiFilterView.setTitleColor(ContextCompat.getColor(hostActivity, R.color.text_subtle));
        }
    }

    private void updateTimeFilterTitle(int index) {
        // Titles come from a separate array from the option labels; an index outside it leaves the
        // title unchanged.
        String[] titles = getResources().getStringArray(R.array.domain_trade_time_filter_value);
        if (index >= 0 && index < titles.length) {
            timeFilterView.setTitle(titles[index]);
        }
    }

    public final void showDateRangeDialog(){
            // Created on first use and reused on later openings.
            dateRangeDialog = null == dateRangeDialog ? new DateRangeDialog() : dateRangeDialog;
            Calendar startDate = new GregorianCalendar();
            // Lower date bound passed to the dialog: 1 January 2000, since Calendar months start
            // at 0.
            startDate.set(2000, 0, 1);

            dateRangeDialog.showDialog(hostActivity, startDate, Calendar.getInstance(),
                    Calendar.getInstance(), new DateRangeDialog.DateRangeListener() {
                        @Override
                        public void range(Calendar startCalendar, Calendar endCalendar) {
                            // The display is the two formatted dates joined by " 至 ". Once it is
                            // non-empty, buildQueryParams sends the range.
                            updateFilterDisplay(MultiFilterType.TIME,
                                    DateUtil.format2FullYear(startCalendar.getTimeInMillis()) + " 至 " + DateUtil.format2FullYear(endCalendar.getTimeInMillis()));
                            // The bounds come from the day helpers applied to the chosen start and
                            // end days. No reload happens until the filter is confirmed.
                            startTime = DomainTradeUtils.getDayEarliestTime(startCalendar);
                            endTime = DomainTradeUtils.getDayLastTime(endCalendar);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
        }

        /**
         * Stops at the first matching option and pushes the whole list back to the view so it
         * redraws; a type with no option changes nothing.
         */
        public final void updateFilterDisplay(MultiFilterType type, String display){
             for(ListMultiPopDownDialog.FilterOption item : filterOptions){
                 MultiFilterType data = (MultiFilterType) item.data;
                  if(null != data && data == type){
                      item.display = display;
                      multiFilterView.setOptions(filterOptions);
                      break;
                  }
             }
        }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results, missing data, an index below 0 or an empty label, so the
        // previous selection stays.
        if(resultCode == Activity.RESULT_OK && data != null){
            int selectIndex = data.getIntExtra("index", -1);
            String selectValue = data.getStringExtra("value");
            if(selectIndex >= 0 && !TextUtils.isEmpty(selectValue)){
                 // Request codes are the MultiFilterType indices, 0 for TYPE and 1 for STATE. Both
                 // the visible label and the stored index are updated.
                 if(requestCode == MultiFilterType.TYPE.getIndex()){
                     updateFilterDisplay(MultiFilterType.TYPE,selectValue);
                     filterValues.refreshD1(MultiFilterType.TYPE, selectIndex);
                 }
                 else if(requestCode == MultiFilterType.STATE.getIndex()){
                     updateFilterDisplay(MultiFilterType.STATE,selectValue);
                     filterValues.refreshD1(MultiFilterType.STATE, selectIndex);
                 }
            }
        }
    }

    /**
     * Each constant's index equals its position in the option list and doubles as the activity
     * request code.
     */
    public enum MultiFilterType {
        TYPE(0), STATE(1), TIME(2), KEYWORD(3);

        int index;
        MultiFilterType(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
     }

}
