/*
 * Expands a flat data list into recycler cells by matching each data entry against candidate
 * section templates. For each entry, generateWidgetNodeByData tries the candidates in order
 * through generateNodesForSection. That method evaluates a section's condition with the entry's
 * index bound as i and the full list as dataSource, and turns the section's template children into
 * cells. Each produced cell appends its data to itemData and records its flat position against the
 * entry index in itemToSection and sectionItems. Because of this, itemData.size() serves as the
 * next flat position when an entry starts. Entries that no section accepts become a placeholder
 * empty layout.
 */
package com.taobao.android.dinamicx.widget.recycler.manager.datasource;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.analysis.v3.FalcoSpan;
import com.taobao.android.dinamicx.DXRecyclerEmptyLayout;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprVar;
import com.taobao.android.dinamicx.widget.DXAbsContainerBaseLayout;
import com.taobao.android.dinamicx.widget.DXSectionLayout;
import com.taobao.android.dinamicx.widget.DXTemplateWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.recycler.manager.DXRecyclerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DXDataSourceOneDimManager extends DXDataSourceBaseManager {

    /**
     * Holds one entry per generated cell, in cell order. Its size is read as the flat position of
     * the next cell, so a cell and its entry must be appended together.
     */
    public List itemData = new JSONArray();
    public List<Object> dataList;

    /**
     * Maps a flat cell position to the index of the data entry whose section produced it.
     * Recording the same position again overwrites the earlier index.
     */
    public Map<Integer, Integer> itemToSection = new HashMap<>();

    /**
     * Maps a data entry index to the flat positions of its cells, in recording order and without
     * duplicates.
     */
    public Map<Integer, List<Integer>> sectionItems = new HashMap<>();


    public DXDataSourceOneDimManager() {
        this(null);
    }

    public DXDataSourceOneDimManager(DXDataSourceLruManager dataSourceLruManager) {
        super(dataSourceLruManager);
    }

    /**
     * 为 section 生成 List<DXTemplateWidgetNode>
     *
     * @param pos 增加的位置
     */
    public List<DXTemplateWidgetNode> generateNodesForSection(DXAbsContainerBaseLayout recyclerView, DXWidgetNode node, Object subData,
                                                              List<Object> totalDataList, int index, int pos, FalcoSpan recyclerViewFalcoSpan) {

        // Only section layouts produce cells. Any other node returns null, so the caller moves on
        // to its next candidate.
        if (node instanceof DXSectionLayout) {

            // The cloned context carries this entry and its index, so the condition and the
            // children are evaluated against this entry rather than the shared node context.
            DXRuntimeContext dxRuntimeContext = node.getDXRuntimeContext().cloneWithWidgetNode(node);
            dxRuntimeContext.setSubData(subData);
            dxRuntimeContext.setSubdataIndex(index);

            Map<String, DXExprVar> env = new HashMap<>();
            dxRuntimeContext.setEnv(env);

            env.put("i", DXExprVar.ofInt(index));
            // The full list is bound as dataSource when it is a JSONArray, or otherwise only when
            // the context has a data proxy. Without either, only i is bound.
            if (totalDataList instanceof JSONArray) {
                env.put("dataSource", DXExprVar.ofArray((JSONArray) totalDataList));
            } else {
                if (dxRuntimeContext.getDataProxy() != null && totalDataList instanceof Object) {
                    env.put("dataSource", DXExprVar.ofJavaObject(totalDataList));
                }
            }

            // A false condition returns null, just like a non-section node, so the caller tries
            // the next candidate.
            boolean show = DXRecyclerUtil.getIfValue(node, dxRuntimeContext);
            if (!show) {
                return null;
            }

            int childCount = node.getChildrenCount();

            if (childCount <= 0) {
                return null;
            }

            List<DXTemplateWidgetNode> ll = new ArrayList<>();

            // Each accepted template child becomes one cell at pos, and then pos advances. For
            // example, a section with three template children starting at pos 5 fills positions 5,
            // 6 and 7, each mapped to this entry index. Non-template children and children whose
            // generation returns null take no position, so the result can be an empty list, which
            // is distinct from null.
            for (DXWidgetNode wn : node.getChildren()) {
                if (wn instanceof DXTemplateWidgetNode) {
                    DXTemplateWidgetNode templateWidgetNode = generateTemplateWidgetNode(recyclerView, wn, subData, totalDataList, pos, recyclerViewFalcoSpan, true);
                    if (null != templateWidgetNode) {
                        itemData.add(subData);
                        recordItemSection(index, pos);
                        pos++;
                        ll.add(templateWidgetNode);
                    }
                }
            }

            return ll;
        }
        return null;
    }

    public final void recordItemSection(int index, int pos) {
        // Creates the section's position list on first use, so the first cell of an entry needs no
        // setup.
        List<Integer> items = sectionItems.get(index);
        if (items == null) {
            items = new ArrayList<>();
            sectionItems.put(index, items);
        }
        if (items.indexOf(pos) == -1) {
            items.add(pos);
        }
        // item-section map
        itemToSection.put(pos, index);
    }

    @Override
    public List<DXWidgetNode> generateSectionItemWithData(DXAbsContainerBaseLayout recyclerView, @NonNull JSONObject data, List<Object> totalDataList, List<DXWidgetNode> widgetList, int index, int currentPosition, FalcoSpan recyclerViewFalcoSpan) {

        List<DXTemplateWidgetNode> tempLateCellList = null;
        // Returns the cells of the first candidate that gives a non-empty result. Null and empty
        // results both move on to the next candidate.
        for (int i = 0; i < widgetList.size(); i++) {
            tempLateCellList = generateNodesForSection(recyclerView, widgetList.get(i), data, totalDataList, index, currentPosition, recyclerViewFalcoSpan);
            if (null != tempLateCellList && tempLateCellList.size() > 0) {
                List<DXWidgetNode> cellList = new ArrayList<>();
                cellList.addAll(tempLateCellList);
                return cellList;
            }
        }

        // Only the last candidate's result decides what happens here. A null result, or having no
        // candidates at all, gives a single empty layout with visibility 2. An empty list falls
        // through to return null.
        if (null == tempLateCellList) {
            //生成兜底布局  布局数据为空的情况
            DXWidgetNode dxRecyclerEmptyLayout = new DXRecyclerEmptyLayout();
            DXRuntimeContext clonedRuntimeContext = recyclerView.getDXRuntimeContext().cloneWithWidgetNode(dxRecyclerEmptyLayout);
            dxRecyclerEmptyLayout.setDXRuntimeContext(clonedRuntimeContext);
            dxRecyclerEmptyLayout.setVisibility(2);

            List<DXWidgetNode> list = new ArrayList<>();
            list.add(dxRecyclerEmptyLayout);
            return list;
        }


        return null;
    }

    @Override
    public ArrayList<DXWidgetNode> generateWidgetNodeByData(DXAbsContainerBaseLayout recyclerView, List<Object> totalDataList, List<DXWidgetNode> widgetList, int startPos, int endPos, FalcoSpan recyclerViewFalcoSpan) {

        // The full list is stored before the empty check, so it is set even when nothing is
        // generated.
        this.dataList = totalDataList;
        ArrayList<DXWidgetNode> cellList = new ArrayList<>();
        if (null == widgetList || widgetList.isEmpty() || totalDataList == null || totalDataList.isEmpty()) {
            return cellList;
        }


        // Positions cover [startPos, endPos) of totalDataList, so endPos must not exceed its size.
        for (int position = startPos; position < endPos; position++) {
            Object data = totalDataList.get(position);
            // Each entry's cells start at the current itemData size, which already counts every
            // cell made for earlier entries, including placeholders.
            int currentPosition = itemData.size();

            List<DXTemplateWidgetNode> tempLateCellList = null;
            //匹配数据
            for (int i = 0; i < widgetList.size(); i++) {
                DXWidgetNode node = widgetList.get(i);
                //一个section只有一个subData，广播给所有子组件
                tempLateCellList = generateNodesForSection(recyclerView, node, data, totalDataList, position, currentPosition, recyclerViewFalcoSpan);
                // The loop stops at the first non-null result even if that result is empty. An
                // empty result then gets the placeholder below.
                if (null != tempLateCellList) {
                    //有值的情况 不在继续生成
                    break;
                }
            }

            if (null == tempLateCellList || tempLateCellList.size() == 0) {
                DXWidgetNode dxRecyclerEmptyLayout = new DXRecyclerEmptyLayout();
                DXRuntimeContext clonedRuntimeContext = recyclerView.getDXRuntimeContext().cloneWithWidgetNode(dxRecyclerEmptyLayout);
                dxRecyclerEmptyLayout.setDXRuntimeContext(clonedRuntimeContext);
                dxRecyclerEmptyLayout.setVisibility(2);

                cellList.add(dxRecyclerEmptyLayout);

                // The placeholder still appends one itemData entry (the whole list). This way the
                // next entry's flat position counts the placeholder cell.
                itemData.add(totalDataList);

                continue;
            }
            cellList.addAll(tempLateCellList);
        }

        return cellList;
    }

}
