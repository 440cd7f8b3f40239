/*
 * Applies list edits, passed as JSON arrays, to a recycler layout and then notifies the layout.
 * Each ByRef method reads its arguments by position in the array. Append and insert first change
 * the layout's data source list, then build widget nodes for the affected range through the base
 * operator, and hand those nodes to the data source manager at the same position. Removal drops
 * the entry from both the data source and the manager. Updates go through updateItemAt. Every
 * operation here that takes a JSONObject argument returns false without changing anything.
 */
package com.taobao.android.dinamicx.widget.recycler.manager.operator;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.android.dinamicx.widget.DXRecyclerLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.recycler.manager.datasource.IDXDataSourceManager;

import java.util.ArrayList;
import java.util.List;

public class DXRecyclerJsOperator extends DXRecyclerOperatorBase {

    @Override
    public ArrayList<DXWidgetNode> generateWidgetNodes(DXRecyclerLayout recyclerView, List<Object> totalDataList, List<DXWidgetNode> originWidgets, int startPos, int endPos, FalcoSpan recyclerViewFalcoSpan) {
        // Builds cells for data source positions [startPos, endPos) with the base operator's
        // generation.
        return super.generateWidgetNodes(recyclerView, totalDataList, originWidgets, startPos, endPos, recyclerViewFalcoSpan);
    }


    @Override
    public boolean updateCurrent(DXRecyclerLayout recyclerView, JSONObject data, boolean updatePos, FalcoSpan recyclerViewFalcoSpan) {
        // Does nothing and reports false.
        return false;
    }

    @Override
    public boolean appendItems(DXRecyclerLayout recyclerView, @NonNull JSONObject data, FalcoSpan recyclerViewFalcoSpan) {
        return false;
    }

    public void appendItemsByRef(DXRecyclerLayout recyclerView, JSONArray jsonArray) {
        // Expects [[item, item, ...]]. Only a JSONArray first element is handled, and anything
        // else is ignored.
        if (jsonArray == null || jsonArray.size() <= 0){
            return;
        }

        Object checkData = jsonArray.get(0);
        if (checkData instanceof JSONArray) {
            int oldSize = 0;
            // The data source is grown before nodes are built, because generation reads the new
            // entries from it. With no data source, nothing is appended. For example, 4 entries
            // plus 2 new ones gives nodes for positions 4 and 5, which are added to the manager at
            // 4.
            if (getDataSource(recyclerView) != null){
                oldSize = getDataSource(recyclerView).size();
                getDataSource(recyclerView).addAll((JSONArray) checkData);
            } else {
                return;
            }

            List<DXWidgetNode> list = generateWidgetNodes(recyclerView, getDataSource(recyclerView), getOriginWidgetNodes(recyclerView), oldSize,
                    getDataSource(recyclerView).size(), null);
            IDXDataSourceManager dataSourceManager = getDataSourceManager(recyclerView);
            // Returns before touching the manager or notifying when nothing was generated or the
            // manager has no items. The data source keeps the entries added above.
            if (list == null || list.isEmpty() || dataSourceManager == null || dataSourceManager.isItemsNull()) {
                return;
            }
            dataSourceManager.addAllItem(oldSize, list);
            notifyItemsChanged(recyclerView);
        }

    }

    @Override
    public boolean insertItems(DXRecyclerLayout recyclerView, @NonNull JSONObject data, FalcoSpan recyclerViewFalcoSpan) {
        return false;
    }

    @Override
    public boolean updateItems(DXRecyclerLayout recyclerView, JSONObject data) {

        return false;
    }

    /**
     * insertItems(1,[{},{},{}])
     */
    public void insertItemsByRef(DXRecyclerLayout recyclerView, JSONArray jsonArray) {

        // Arguments are [data, position, flag], where data is one JSONObject or a JSONArray of
        // objects, and the later elements are optional.
        if (jsonArray == null || jsonArray.size() <= 0){
            return;
        }

        Object checkData = jsonArray.get(0);

        IDXDataSourceManager dataSourceManager = getDataSourceManager(recyclerView);

        if (checkData == null || dataSourceManager == null || dataSourceManager.isItemsNull()) {
            return;
        }

        // The manager's real item count serves as both the default position (append) and the upper
        // bound.
        int oldSize = dataSourceManager.getRealCount();


        int targetPosition = oldSize;
        // The position is clamped to [0, realCount]. With 4 items, 9 becomes 4 and -2 becomes 0. A
        // missing value, or one that fails to parse, keeps the append position.
        if (jsonArray.size() > 1) {
            try {
                targetPosition = jsonArray.getInteger(1) == null ? targetPosition : jsonArray.getInteger(1);

                if (targetPosition > dataSourceManager.getRealCount()) {
                    targetPosition = dataSourceManager.getRealCount();
                } else if (targetPosition < 0) {
                    targetPosition = 0;
                }
            } catch (Exception e) {
            }
        }


        boolean reLoadDXEngine = false;
        if (jsonArray.size() > 2) {
            try {
                reLoadDXEngine = jsonArray.getBooleanValue(2);
            } catch (Exception e) {
            }
        }


        if (checkData instanceof JSONObject) {
            JSONObject dataItem = (JSONObject) checkData;

            if (targetPosition < 0 || targetPosition > dataSourceManager.getRealCount()){
                return;
            }

            // The data source is changed only when the position is within its own size, which is
            // checked separately from the manager count. The node is generated and added to the
            // manager in either case.
            if (getDataSource(recyclerView) != null && targetPosition >= 0 && targetPosition <= getDataSource(recyclerView).size()){
                getDataSource(recyclerView).add(targetPosition, dataItem);
            }
            // Builds one node directly from the object for the target position and inserts it
            // there in the manager.
            DXWidgetNode node = generateItemWithData(recyclerView, dataItem, getOriginWidgetNodes(recyclerView), targetPosition, null);
            dataSourceManager.addItem(targetPosition, node);
            notifyItemsChanged(recyclerView);
            return;
        }


        if (checkData instanceof JSONArray) {

            if (targetPosition < 0 || targetPosition > dataSourceManager.getRealCount()){
                return;
            }


            if (getDataSource(recyclerView) != null && targetPosition >= 0 && targetPosition <= getDataSource(recyclerView).size()){
                getDataSource(recyclerView).addAll(targetPosition, (JSONArray) checkData);
            }
            // Generates cells for the inserted range only, so the addAll above must run first. For
            // example, inserting 3 items at 2 builds positions 2, 3 and 4 from the data source.
            List<DXWidgetNode> list = generateWidgetNodes(recyclerView, getDataSource(recyclerView), getOriginWidgetNodes(recyclerView), targetPosition,
                    targetPosition + ((JSONArray) checkData).size(), null);

            if (list == null || list.isEmpty()) {
                return;
            }

            dataSourceManager.addAllItem(targetPosition, list);
            notifyItemsChanged(recyclerView);
        }

    }

    /**
     * 单项: [{}, index]；多项: [[{},{}], ?, [index, index]]
     */
    public void updateItemsByRef(DXRecyclerLayout recyclerView, JSONArray jsonArray) {

        // At least two elements are required, so the multi-item form also needs its second element
        // even though it is not read.
        if (jsonArray == null || jsonArray.size() <= 1){
            return;
        }

        Object checkData = jsonArray.get(0);
        if (checkData == null) {
            return;
        }


        if (checkData instanceof JSONObject) {
            // A missing or unparseable index becomes -1, which is passed on to updateItemAt as is.
            Integer targetPosition = -1;
            try {
                Integer index = jsonArray.getInteger(1);
                targetPosition = index == null ? targetPosition : index;
            } catch (Exception ignore) {
            }
            RLRefreshOption refreshOption = RLRefreshOption.getRLRefreshOptionFromParams(null);
            updateItemAt(recyclerView, (JSONObject) checkData, refreshOption, targetPosition, null);
        } else if (checkData instanceof JSONArray) {
            // Indices in the third element pair with objects by order: the i-th index receives the
            // i-th object. A pair that throws, such as an index with no matching object, is
            // skipped and the remaining pairs still run.
            Object idxArray = jsonArray.size() > 2 ? jsonArray.get(2) : null;
            if (idxArray instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) idxArray).size(); i++) {
                    try {
                        int index = ((JSONArray) idxArray).getInteger(i);
                        JSONObject itemObj = ((JSONArray) checkData).getJSONObject(i);
                        RLRefreshOption refreshOption = RLRefreshOption.getRLRefreshOptionFromParams(null);
                        updateItemAt(recyclerView, itemObj, refreshOption, index, null);
                    } catch (Exception e) {
                    }
                }
            }
        }

        // Notifies even when no item was updated.
        notifyItemsChanged(recyclerView);

    }

    /**
     * 按下标移除：index 或 [index, index]
     */
    public void removeItemsByRef(DXRecyclerLayout recyclerView, JSONArray jsonArray) {

        // Accepts [index] or [[index, index, ...]]. Any other first element does nothing.
        if (jsonArray == null || jsonArray.size() < 1){
            return;
        }

        Object checkData = jsonArray.get(0);
        if (checkData == null) {
            return;
        }

        if (checkData instanceof JSONArray) {
            boolean isDelRemoveItem = false;
            // Removals run one at a time against the shrinking list, so later indices refer to
            // positions after the earlier removals. For example, [[1, 2]] on five items removes
            // the original items 1 and 3. Entries that are not Integers are skipped.
            for (Object itemObj : (JSONArray) checkData) {
                //check indexItem
                if (itemObj == null || !(itemObj instanceof Integer)) {
                    continue;
                }
                boolean isDelItem = removeItemAt(recyclerView, (Integer) itemObj);
                if (isDelItem && !isDelRemoveItem) {
                    isDelRemoveItem = true;
                }
            }

            // The layout is notified only when at least one removal reached the manager.
            if (!isDelRemoveItem) {
                return;
            }

            notifyItemsChanged(recyclerView);
        }else if (checkData instanceof Integer){
            if (!removeItemAt(recyclerView, (Integer) checkData)) {
                return;
            }
            notifyItemsChanged(recyclerView);
        }
    }

    @Override
    public boolean updateCurrent(DXRecyclerLayout recyclerView, DXWidgetNode widgetNode, Object index, boolean updatePos) {
        return false;
    }

    @Override
    public boolean deleteItems(DXRecyclerLayout recyclerView, @NonNull JSONObject data) {
        return false;
    }

    @Override
    public boolean insertItemsByOffset(DXRecyclerLayout recyclerView, @NonNull JSONObject data, FalcoSpan recyclerViewFalcoSpan) {
        return false;
    }

    /**
     * 指定位置是否存在数据 有数据就移除
     */
    public final boolean removeItemAt(DXRecyclerLayout recyclerView, int index) {


        // The data source entry is removed whenever the index is inside the data source, even if
        // the manager checks below then return false.
        if (getDataSource(recyclerView) != null && index >= 0 && index < getDataSource(recyclerView).size()){
            getDataSource(recyclerView).remove(index);
        }


        IDXDataSourceManager dataSourceManager = getDataSourceManager(recyclerView);
        if (dataSourceManager == null || dataSourceManager.isItemsNull()) {
            return false;
        }
        // Returns true only when the manager actually removed an item. The ByRef callers use this
        // result to decide whether to notify.
        if (index < 0 || index >= dataSourceManager.getRealCount()) {
            return false;
        }
        dataSourceManager.removeItem(index);


        return true;
    }


}
