/*
 * Feeds DinamicX template views into a RecyclerView from a JSON array. setData copies the items
 * and calls buildViewTypes, which maps each position to an int view type. Each distinct template
 * identifier gets one number, and the template fetched for it is cached under that number.
 * Positions whose template cannot be resolved get -1. getItemViewType reads that map,
 * onCreateViewHolder builds a view from the cached template or a blank placeholder, and
 * onBindViewHolder renders the position's JSON into the template view.
 */
package com.alibaba.aliyun.biz.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.HashMap;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.TViewHolder> {


    /**
     * Last view type handed out. It is incremented before use, so real template types start at 1
     * and never collide with the -1 placeholder type.
     */
    private int viewTypeCount = 0;
    // 缓存每个模板标识所对应的type
    private HashMap<String, Integer> identifierTypes = new HashMap<String, Integer>(128);
    // 缓存每个type字段对应的模板信息
    private HashMap<Integer, DXTemplateItem> typeTemplates = new HashMap<Integer, DXTemplateItem>(
        128);
    // 每个Position对应的type
    private HashMap<Integer, Integer> positionTypes = new HashMap<Integer, Integer>();

    /**
     * The adapter keeps its own array, and setData clears and refills it on each call.
     */
    private JSONArray adapterData;
    private Context context;
    private DinamicXEngine engine;
    private List<String> templateNames;
    private boolean prefetchEnabled;
    /**
     * Sum of nanoseconds spent in prefetchTemplate during the last buildViewTypes; it is reset at
     * the start of each build.
     */
    private long prefetchTime = 0l;

    public HomeAdapter(Context context, DinamicXEngine engine) {
        this.context = context;
        this.adapterData = new JSONArray();
        this.engine = engine;
    }

    public void setData(JSONArray jsonArray, List<String> templateNames) {
        this.adapterData.clear();
        this.adapterData.addAll(jsonArray);
        // A null list keeps the names from the previous call rather than clearing them.
        if (templateNames != null) {
            this.templateNames = templateNames;
        }

        long start = System.nanoTime();

        // Types are built from the passed array, whose indices match adapterData because
        // adapterData was just refilled from that same array.
        buildViewTypes(jsonArray);

        long end = System.nanoTime();
        Log.i("lx", "buildViewTypes time=" + (end - start));
        Log.i("lx", "prefetchDataAllTime=" + prefetchTime);

    }

    // 将数据列表转化成需要的type类型结构
    private void buildViewTypes(JSONArray datas) {
        prefetchTime = 0l;
        for (int i = 0; i < datas.size(); ++i) {
            try {
                // 获取到每个模板的信息
                DXTemplateItem dxTemplateItem = new DXTemplateItem();

                JSONObject obj = datas.getJSONObject(i);
                // Prefetch runs before the template fields are read, so its time is counted even
                // for items that later fall to -1.
                if (prefetchEnabled) {
                    long start = System.nanoTime();

                    engine.prefetchTemplate(context, obj, dxTemplateItem, i);

                    long end = System.nanoTime();
                    prefetchTime = prefetchTime + (end - start);
                }

                // 获取当前数据对应的模板信息
                JSONObject template = (JSONObject)obj.get("template");
                // A missing or non-numeric version throws here. The catch below then gives this
                // position no template, and the loop goes on with the next one.
                dxTemplateItem.version = Long.parseLong(template.getString("version"));
                dxTemplateItem.name = template.getString("name");
                dxTemplateItem.templateUrl = template.getString("url");
                String identifier = dxTemplateItem.getIdentifier();

                // 如果缓存中已经包含了当前模板对应的type就不再创建了
                if (identifierTypes.containsKey(identifier)) {
                    positionTypes.put(i, identifierTypes.get(identifier));
                } else {
                    // 获取当前模板对应的缓存信息
                    DXTemplateItem templateItem = engine.fetchTemplate(dxTemplateItem);
                    // The engine has no template to offer, so this position is shown as an empty
                    // placeholder.
                    if (templateItem == null) {
                        positionTypes.put(i, -1);
                    } else {
                        // 返回的模板可能与请求的不同，所以需要再取一次标识
                        identifier = templateItem.getIdentifier();
                        if (identifierTypes.containsKey(identifier)) {
                            positionTypes.put(i, identifierTypes.get(identifier));
                        } else {
                            // Pre-increment, so the first new template gets type 1, the next gets
                            // 2, and so on.
                            ++viewTypeCount;
                            // 新建一个类型，只是用来做ID区分
                            identifierTypes.put(identifier, viewTypeCount);
                            typeTemplates.put(viewTypeCount, templateItem);
                            positionTypes.put(i, viewTypeCount);
                        }
                    }
                }
            } catch (Exception e) {
                positionTypes.put(i, -1);
                Log.e("HomeAdapter", e.getMessage());
            }
        }
    }

    /**
     * Drops the identifier's cached type, so the next buildViewTypes fetches that template again;
     * its old type number and typeTemplates entry stay in place.
     */
    public void removeTemplate2Type(String key) {
        identifierTypes.remove(key);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions that buildViewTypes never covered fall back to the -1 placeholder type.
        Integer viewType = positionTypes.get(position);
        if (viewType == null) {
            return -1;
        } else {
            return viewType;
        }
    }

    @Override
    public TViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 这里的viewType就是在buildViewTypes里面存进去的type
        if (viewType == -1) {
            // 没有可用模板，使用一个空的View占位
            return new TViewHolder(new View(context), null);
        } else {
            // 模板信息取自buildViewTypes中缓存的数据
            DXTemplateItem templateItem = typeTemplates.get(viewType);
            // A type with no cached template gets a blank View and a null template, so
            // onBindViewHolder later skips it.
            if (templateItem == null) {
                return new TViewHolder(new View(context), templateItem);
            } else {
                DXResult<DXRootView> bean = engine.createView(context, templateItem);
                return new TViewHolder((View) bean.result, templateItem);
            }
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(TViewHolder holder, int position) {
        // Holders without a template are blank Views and are never rendered. The size check skips
        // positions beyond the current data.
        if (holder.dxTemplateItem != null && adapterData.size() > position) {// 避免数据展示的越界问题
            long startTime = System.currentTimeMillis();
            JSONObject jsonObject = adapterData.getJSONObject(position);

            // 使用当前条目的数据渲染模板
            engine.renderTemplate((DXRootView) holder.itemView, jsonObject);
            long endTime = System.currentTimeMillis();
            Log.i("DinamicX_perform_Pipeline", "该模板整体耗时=" + (endTime - startTime));
        }
    }

    public JSONArray getAdapterData() {
        return adapterData;
    }

    public List<String> getAdapterTemplateNames() {
        return templateNames;
    }

    @Override
    public int getItemCount() {
        return adapterData.size();
    }

    /**
     * Takes effect on the next setData, because prefetching happens only inside buildViewTypes.
     */
    public void setPrefetch(boolean enable) {
        this.prefetchEnabled = enable;
    }

    /**
     * Carries the template its view was built from; a null template marks a blank placeholder.
     */
    public static class TViewHolder extends RecyclerView.ViewHolder {

        public DXTemplateItem dxTemplateItem;

        public TViewHolder(View itemView, DXTemplateItem itemTemplate) {
            super(itemView);
            dxTemplateItem = itemTemplate;
        }
    }
}
