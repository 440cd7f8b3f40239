/*
 * Provides a base screen for editing which RAM entities are selected. It starts from an original
 * list, passed in the intent under "entities_" or fetched through loadInitialEntities, marks those
 * entities as selected, and lets the user toggle rows of a paged list. Subclasses supply the page
 * queries, the search source and commitSelection. The base class keeps selectedEntities as a set
 * and enables the confirm button only when that set differs from the original list. On confirm it
 * splits the difference into added and removed entities, and search fetches every page once into
 * allEntities, then filters that cache in memory for later keywords.
 */
package com.alibaba.aliyun.ram;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.aliyun.ram.entity.RamEntity;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.searchview.CommonSearchView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class RamEditEntitiesActivity<T extends RamEntity> extends AliyunListActivity<RamEditEntitiesAdapter> {
    public AliyunHeader header;
    public CommonSearchView searchView;
    public TextView titleView;
    public MainButton confirmButton;
    /**
     * The original selection, from the intent or loadInitialEntities; null or empty means nothing
     * was selected before, which switches both the confirm rule and the commit to add-only.
     */
    public ArrayList<T> entities;
    /**
     * A HashSet, so matching entities across different loads relies on RamEntity's equals and
     * hashCode.
     */
    public Set<T> selectedEntities = new HashSet<>();
    /**
     * Opaque paging token returned through isLastPage; null requests the first page.
     */
    public String pageKey = null;
    public String searchKeyword = null;
    /**
     * Full list gathered by loadSearchResults; once it is non-empty, later searches filter it
     * without new requests.
     */
    public List<T> allEntities = new ArrayList<>();

    /**
     * The loading callbacks call methods on this field rather than on getAdapter, so it must be
     * assigned before any result arrives.
     */
    public RamEditEntitiesAdapter<T> adapter;
    /**
     * Only cleared here, just before each commit.
     */
    public List<T> pendingAdded = new ArrayList<>();
    public List<T> pendingRemoved = new ArrayList<>();

    /**
     * Returns the title text for the given number of selected entities.
     */
    public abstract String formatSelectedCount(int count);

    /**
     * Consulted only when a row is about to be added to the selection; deselecting is never
     * blocked.
     */
    public boolean canSelectEntity(T entity) {
        return true;
    }

    public abstract void prepareListState();

    public void setHeaderTitle(String title) {
        if (header != null) {
            header.setTitle(title);
        }
    }

    /**
     * Receives the newly added entities and, when an original list existed, the originals that
     * were deselected; removeEntities is null when there was no original list.
     */
    public abstract void commitSelection(ArrayList<T> entities, ArrayList<T> removeEntities);

    @Override
    public RamEditEntitiesAdapter<T> getAdapter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ram_edit_entities;
    }

    public interface LoadData<T extends RamEntity> {
        void onSuccess(List<T> list);

        void onFail(String msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that found nothing to edit has finished already.
        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when the extra is absent, which triggers loadInitialEntities below.
            entities = intent.getParcelableArrayListExtra("entities_");
        }

        header = (AliyunHeader) findViewById(R.id.header);
        searchView = (CommonSearchView) findViewById(R.id.search_view);
        titleView = (TextView) findViewById(R.id.title);
        confirmButton = (MainButton) findViewById(R.id.confirm);

        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchView.setResultListener(new CommonSearchView.ResultListener() {
            @Override
            public boolean isValid(String query) {
                return super.isValid(query);
            }

            @Override
            public void search(String query, boolean isClear) {
                // Empty queries are ignored, so clearing the box leaves the current list as it is.
                if (!TextUtils.isEmpty(query)) {
                    searchKeyword = query;
                    // The first search pages through every entity; later ones reuse the cache.
                    if (allEntities == null || allEntities.size() == 0) {
                        loadSearchResults(null);
                    } else {
                        filterLocalEntities();
                    }
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<T> selectEntities = new ArrayList<T>();
                ArrayList<T> removeEntities = new ArrayList<T>();

                // Example: originals {a, b} and selection {b, c}: a goes to removeEntities, b is
                // dropped from the set as unchanged, and c is committed as added.
                if (entities != null && entities.size() != 0) {

                    for (T entity : entities) {
                        if (!selectedEntities.contains(entity)) {
                            removeEntities.add(entity);
                        } else {
                            // This mutates selectedEntities, so afterwards the set holds only the
                            // new additions rather than the full selection.
                            selectedEntities.remove(entity);
                        }
                    }

                    if (selectedEntities.size() > 0) {
                        for (T selectedEntity : selectedEntities) {
                            selectEntities.add(selectedEntity);
                        }
                    }

                    pendingAdded.clear();
                    pendingRemoved.clear();
                    commitSelection(selectEntities, removeEntities);

                } else {
                    // With no original list, everything selected counts as added and nothing can
                    // be removed.
                    for (T selectedEntity : selectedEntities) {
                        selectEntities.add(selectedEntity);
                    }
                    pendingAdded.clear();
                    commitSelection(selectEntities, null);
                }
            }
        });

        // Both run before any data is loaded, giving the subclass a chance to set up the list and
        // the adapter that the callbacks below use.
        prepareListState();
        initView();

        if (entities == null) {
            loadInitialEntities(new LoadData<T>() {
                @Override
                public void onSuccess(List<T> list) {
                    // An empty result is stored as null so the add-only rules apply.
                    if (list != null && list.size() != 0) {
                        entities = new ArrayList<>();
                        for (T t : list) {
                            entities.add(t);
                        }
                    } else {
                        entities = null;
                    }
                    selectCurrentEntities();
                    updateSelectionState();
                    // Hands the adapter the selection set so rows can show their check state.
                    adapter.setSelectedEntities(selectedEntities);
                    doRefresh();
                }

                @Override
                public void onFail(String msg) {
                    showCacheResult();
                    AliyunUI.showNewToast(getString(R.string.ram_loading_error), 2);
                }
            });
        } else {
            // Originals from the intent are preselected directly without a fetch.
            selectCurrentEntities();
            updateSelectionState();
            doRefresh();
        }
    }

    public void initView() {

    }

    public abstract void loadInitialEntities(LoadData<T> listener);

    /**
     * Adds every original entity to the selection; duplicates collapse in the set.
     */
    public final void selectCurrentEntities() {
        if (entities != null) {
            for (T entity : entities) {
                selectedEntities.add(entity);
            }
        }
    }

    public void selectEntity(T entity) {
        selectedEntities.add(entity);
    }

    public interface GetDataResult<T extends RamEntity> {
        void onSuccess(List<T> resultList);

        /**
         * Reports whether the last page was reached and gives the token for the next one.
         */
        void isLastPage(boolean isLast, String pageKey);

        void onException(String msg);

        void onFail(String msg);
    }

    public abstract void queryRefreshList(String pageKey, int pageSize, GetDataResult result);

    public abstract void queryMoreList(String pageKey, int pageSize, GetDataResult result);

    public abstract void searchEntities(String pageKey, int pageSize, GetDataResult result);

    @Override
    public void getRefreshResultList() {
        // A refresh drops the search keyword and the paging token so the first page is requested
        // unfiltered.
        pageKey = null;
        searchKeyword = null;
        searchView.clear();
        prepareListState();

        queryRefreshList(pageKey, getPageSize(), new GetDataResult<T>() {
            @Override
            public void onSuccess(List<T> resultList) {
                if (resultList != null) {
                    // Replaces the rows; a null result keeps the old ones.
                    adapter.setList(resultList);
                }
                updateSelectionState();
            }

            @Override
            public void isLastPage(boolean isLast, String pageKey) {
                // Only the token is stored; footer visibility is handled in getMoreResultList.
                RamEditEntitiesActivity.this.pageKey = pageKey;
            }

            @Override
            public void onException(String msg) {
                showCacheResult();
                // Ends the pull-to-refresh animation so the list does not stay in its loading
                // state.
                mPullContentListView.onRefreshComplete();
            }

            @Override
            public void onFail(String msg) {
                showCacheResult();
                mPullContentListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void getMoreResultList() {
        queryMoreList(pageKey, getPageSize(), new GetDataResult() {
            @Override
            public void onSuccess(List resultList) {
                if (resultList != null) {
                    // Appends to the existing rows rather than replacing them.
                    adapter.setMoreList(resultList);
                }
            }

            @Override
            public void isLastPage(boolean isLast, String pageKey) {
                // The footer stays visible only while more pages exist.
                if (isLast) {
                    hideFooter();
                } else {
                    showFooter();
                }
                RamEditEntitiesActivity.this.pageKey = pageKey;
            }

            @Override
            public void onException(String msg) {
                showCacheResult();
                mPullContentListView.onRefreshComplete();
            }

            @Override
            public void onFail(String msg) {
                showCacheResult();
                mPullContentListView.onRefreshComplete();
            }
        });
    }

    // Loads all entities page by page, then filters them locally by the search keyword.
    private void loadSearchResults(String pageKey) {
        // Recurses once per page through isLastPage until the last page, so the number of requests
        // equals the page count.
        searchEntities(pageKey, getPageSize(), new GetDataResult<T>() {
            @Override
            public void onSuccess(List<T> resultList) {
                // An empty page ends the gathering early by filtering what has been collected.
                if (resultList == null || resultList.size() == 0) {
                    filterLocalEntities();
                } else {
                    allEntities.addAll(resultList);
                }
            }

            @Override
            public void isLastPage(boolean isLast, String pageKey) {
                // Filtering here expects onSuccess for the same page to have run first, so that
                // page's items are already in allEntities.
                if (isLast) {
                    filterLocalEntities();
                } else {
                    loadSearchResults(pageKey);
                }
            }

            @Override
            public void onException(String msg) {
                // Clearing the partial cache makes the next search fetch from scratch instead of
                // filtering an incomplete list.
                allEntities.clear();
                showCacheResult();
                AliyunUI.showNewToast(getString(R.string.ram_loading_error), 2);
            }

            @Override
            public void onFail(String msg) {
                allEntities.clear();
                showCacheResult();
                AliyunUI.showNewToast(getString(R.string.ram_loading_error), 2);
            }
        });
    }

    private void filterLocalEntities() {
        if (allEntities.size() == 0) {
            adapter.setList((List<T>) null);
            setNoResultText(getString(R.string.ram_search_no_data));
            setBlankPageActivityData(null);
        } else {
            List<T> filterResult = new ArrayList<>();
            for (T entity : allEntities) {
                // Matching is delegated to RamEntity.isMatch with the stored keyword.
                if (entity.isMatch(searchKeyword)) {
                    filterResult.add(entity);
                }
            }
            adapter.setList(filterResult);
            if (filterResult.size() == 0) {
                setNoResultText(getString(R.string.ram_search_no_data));
                setBlankPageActivityData(null);
            }
            // The footer is hidden because the whole result is already in memory.
            hideFooter();
        }
        showResult();
    }

    /**
     * Updates the title count and enables confirm only when the selection differs from the
     * originals.
     */
    private void updateSelectionState() {
        titleView.setText(formatSelectedCount(selectedEntities.size()));
        if (entities == null || entities.size() == 0) {
            // With no originals, confirm needs at least one selection.
            if (selectedEntities.size() > 0) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
        } else {
            // Different sizes always mean a change, and equal sizes still differ if an original is
            // missing: originals {a, b} with selection {a, c} enable confirm, while {a, b}
            // disables it.
            if (entities.size() != selectedEntities.size()) {
                confirmButton.setEnabled(true);
            } else {
                // The flag is set when some original is no longer selected.
                boolean contains = false;
                for (T t : entities) {
                    if (!selectedEntities.contains(t)) {
                        contains = true;
                    }
                }
                if (contains) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void listItemClickListener(AdapterView parent, View view, int position) {
        T entity = (T) parent.getItemAtPosition(position);
        if (entity == null) {
            return;
        }
        // The clicked row's checkbox is toggled directly along with the set, instead of redrawing
        // the list.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check);
        if (selectedEntities.contains(entity)) {
            checkBox.setChecked(false);
            selectedEntities.remove(entity);
        } else {
            // A refused entity returns early, leaving the checkbox and the title unchanged.
            if (!canSelectEntity(entity)) {
                return;
            }
            checkBox.setChecked(true);
            selectedEntities.add(entity);
        }
        updateSelectionState();
    }
}
