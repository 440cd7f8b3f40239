/*
 * Feeds a RecyclerView from a JSON array of DinamicX items, each naming a template by name,
 * version and url. setData copies the items and builds the view types. Each distinct fetched
 * template identifier gets a positive view type that later setData calls reuse, while items whose
 * template cannot be fetched get -1 and show as blank views. When there are more than three items
 * and product records are set, one extra recent-use row sits two rows before the end. Positions
 * after that row map to data index minus one in getItemViewType, onBindViewHolder and
 * notifyByTemplateName.
 */
package com.alibaba.aliyun.biz.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.console.ProductRecord;
import com.alibaba.aliyun.biz.home.console.ConsoleUtils;
import com.alibaba.aliyun.widget.FlowLayoutView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *
 * 使用DinamicX的Adapter
 *
 * </pre>
 */
public class DinamicXAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DinamicXAdapter";
    /**
     * Kept apart from the counter-assigned types, which start at 1, and from the -1 used for
     * failed templates.
     */
    private static final int TYPE_RECENT_USE = Integer.MAX_VALUE;

    /**
     * Adapter-owned copy of the items; setData replaces its contents, never the reference.
     */
    private JSONArray data;
    private Context mContext;

    private DinamicXEngine engine;

    /**
     * Filled only by setProductRecords; the recent-use row shows only while this is non-empty.
     */
    private List<ProductRecord> productRecords = new ArrayList<>();

    /**
     * viewType计数器
     */
    private int viewTypeCounter = 0;

    /**
     * position --> viewType
     */
    private HashMap<Integer, Integer> position2Type = new HashMap<>();

    /**
     * template identifier --> viewType
     */
    private HashMap<String, Integer> template2Type = new HashMap<>(10);

    /**
     * viewType --> DinamicTemplate
     */
    private HashMap<Integer, DXTemplateItem> type2DinamicTemplate = new HashMap<>(10);

    /**
     * templateName-->position
     */
    private HashMap<String, Integer> name2Position = new HashMap<>();

    private boolean isPrefetch;

    /**
     * Total prefetch time in nanoseconds for the latest build, reset when each build starts.
     */
    private long prefetchDataAllTime = 0;

    public DinamicXAdapter(Context context, DinamicXEngine dinamicXEngine) {
        super();
        mContext = context;
        data = new JSONArray();
        this.engine = dinamicXEngine;
    }

    public void setData(JSONArray list) {
        this.data.clear();
        this.data.addAll(list);

        long start = System.nanoTime();

        buildViewTypes(list);

        long end = System.nanoTime();
        Log.i("lx", "buildViewTypes time=" + (end - start));
        Log.i("lx", "prefetchDataAllTime=" + prefetchDataAllTime);
    }

    /**
     * position2Type is never cleared, only overwritten for indices 0 to size-1, while
     * template2Type, type2DinamicTemplate and the counter persist across calls.
     */
    private void buildViewTypes(JSONArray list) {
        prefetchDataAllTime = 0;
        name2Position.clear();
        DXTemplateItem dxTemplateItem;

        for (int i = 0; i < list.size(); i++) {
            dxTemplateItem = new DXTemplateItem();
            JSONObject jsonObject = list.getJSONObject(i);

            if (isPrefetch) {
                long start = System.nanoTime();
                // Runs only after setPrefetch(true), and before the template fields are parsed.
                engine.prefetchTemplate(mContext, jsonObject, dxTemplateItem, i);
                long end = System.nanoTime();
                prefetchDataAllTime += (end - start);
            }

            JSONObject templateJo = (JSONObject) jsonObject.get("template");
            // A missing or non-numeric version makes parseLong throw, which stops the build
            // partway.
            dxTemplateItem.version = Long.parseLong(templateJo.getString("version"));
            dxTemplateItem.name = templateJo.getString("name");
            dxTemplateItem.templateUrl = templateJo.getString("url");
            // Only the first data position of each template name in this build is recorded.
            if (!name2Position.containsKey(dxTemplateItem.name)) {
                name2Position.put(dxTemplateItem.name, i);
            }

            String xTemplateInfo = dxTemplateItem.getIdentifier();

            // A known identifier reuses its view type without calling fetchTemplate again.
            if (template2Type.containsKey(xTemplateInfo)) {
                position2Type.put(i, template2Type.get(xTemplateInfo));
            } else {
                DXTemplateItem fetchDxTemplateItem = engine.fetchTemplate(dxTemplateItem);
                if (fetchDxTemplateItem == null) {
                    // -1 makes onCreateViewHolder return a blank view with no template.
                    position2Type.put(i, -1);
                } else {
                    // The fetched item's identifier can differ from the requested one, so the map
                    // is checked again under the fetched identifier.
                    xTemplateInfo = fetchDxTemplateItem.getIdentifier();
                    if (template2Type.containsKey(xTemplateInfo)) {
                        position2Type.put(i, template2Type.get(xTemplateInfo));
                    } else {
                        // Pre-increment makes the first assigned type 1.
                        viewTypeCounter++;
                        template2Type.put(xTemplateInfo, viewTypeCounter);
                        type2DinamicTemplate.put(viewTypeCounter, fetchDxTemplateItem);
                        position2Type.put(i, viewTypeCounter);
                    }
                }
            }

        }
    }

    /**
     * Keys are identifier strings from getIdentifier. Dropping one makes the next build fetch that
     * template again and give it a new view type.
     */
    public void removeTemplate2Type(String templateName) {
        template2Type.remove(templateName);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasRecentUseModule()) {
            // Example: 5 items give a count of 6, so position 3 is the recent-use row, positions 4
            // and 5 read data indices 3 and 4, and positions 0 to 2 read directly.
            return position == getItemCount() - 3 ? TYPE_RECENT_USE :
                    (position > getItemCount() - 3 ? position2Type.get(position - 1) : position2Type.get(position));
        } else {
            return position2Type.get(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建一个新的View
        if (viewType == -1) {
            // A template that failed to fetch gets an empty placeholder view.
            return new TViewHolder(new View(mContext), null);
        } else if (viewType == TYPE_RECENT_USE) {
            return new RecentUseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recent_use, parent, false));
        } else {
            DXTemplateItem dxTemplateItem = type2DinamicTemplate.get(viewType);
            if (dxTemplateItem == null) {
                // 如果dxTemplateItem==null,这里就是返回了一个空的view,这个样这个item就会是一个空白的view
                return new TViewHolder(new View(mContext), dxTemplateItem);
            }

            engine.createView(mContext, dxTemplateItem);
            DXResult result = engine.createView(mContext, dxTemplateItem);

            return new TViewHolder(((View) result.result), dxTemplateItem);
        }

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null template marks a blank item, so there is nothing to render.
        if (holder instanceof TViewHolder) {
            //判断解析是否出错
            if (((TViewHolder) holder).dxTemplateItem == null) {
                return;
            }
            long time = System.currentTimeMillis();
            engine.renderTemplate((DXRootView) holder.itemView,
                    data.getJSONObject(hasRecentUseModule() && position > getItemCount() - 3
                            ? position - 1 : position));
            Log.i("DinamicX_perform_Pipeline", "该模板整体耗时=" + (System.currentTimeMillis() - time));
        } else {
            ((RecentUseViewHolder) holder).recentUseView.setData(productRecords);
        }
    }

    public void notifyByTemplateName(String templateName) {
        Integer position = name2Position.get(templateName);
        if (position != null) {
            // Converts a data index to an adapter position. With 5 items, index 3 is at or after
            // the recent-use row and becomes position 4, while index 2 stays 2.
            notifyItemChanged(hasRecentUseModule() && position >= data.size() - 2 ? position + 1 : position);
        } else {
            // An unknown name falls back to refreshing every row.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        Log.e(TAG, "getItemCount: " + data.size());
        // The extra row is the recent-use module.
        return hasRecentUseModule() ? data.size() + 1 : data.size();
    }

    public void setPrefetch(boolean prefetch) {
        isPrefetch = prefetch;
    }

    private boolean hasRecentUseModule() {
        // Both conditions must hold. With 3 items, or with no records, there is no extra row.
        return data.size() > 3 && !productRecords.isEmpty();
    }

    public void setProductRecords(List<ProductRecord> productRecords) {
        // Null or empty input keeps the previous records, so this call cannot remove the
        // recent-use row. It still refreshes all rows.
        if (productRecords != null && !productRecords.isEmpty()) {
            this.productRecords.clear();
            this.productRecords.addAll(productRecords);
        }
        notifyDataSetChanged();
    }

    /**
     * 最近使用的列表Holder
     */
    public class RecentUseViewHolder extends RecyclerView.ViewHolder {

        final FlowLayoutView recentUseView;

        public RecentUseViewHolder(View itemView) {
            super(itemView);
            this.recentUseView = itemView.findViewById(R.id.recent_use);
            // A click opens the product, and mContext must be an Activity for this cast.
            this.recentUseView.setOnItemClickListener((record) -> {
                ConsoleUtils.startProduct((Activity) mContext, (ProductRecord) record);
            });
        }

    }

    /**
     * 自定义的ViewHolder
     */
    public static class TViewHolder extends RecyclerView.ViewHolder {

        /**
         * DinamicX的Item的一些基本信息属性
         */
        public DXTemplateItem dxTemplateItem;

        /**
         * A null template marks a blank item that onBindViewHolder skips.
         */
        public TViewHolder(View itemView, DXTemplateItem dxTemplateItem) {
            super(itemView);
            this.dxTemplateItem = dxTemplateItem;
        }
    }

}
