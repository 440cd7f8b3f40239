/*
 * Holds the preview rows and turns each row's template metadata into a RecyclerView view type,
 * caching one type number per template identifier. setData copies the rows and calls
 * assignViewTypes, which asks the engine for each template and records position to type,
 * identifier to type, and type to template. onCreateViewHolder builds a DinamicX root view from
 * the template stored for a type, or a plain empty View for type -1. onBindViewHolder renders the
 * row's JSON into root views only. removeTemplate2Type clears an identifier's cached type so the
 * next setData fetches that template again.
 */
package com.alibaba.aliyun.component.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXResult;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.HashMap;

public class DinamicXAdapter extends RecyclerView.Adapter<DinamicXAdapter.TViewHolder> {
    public static class TViewHolder extends RecyclerView.ViewHolder {
        /**
         * Null for empty placeholder views, which onBindViewHolder then skips.
         */
        public DXTemplateItem dxTemplateItem;

        public TViewHolder(@NonNull View itemView, DXTemplateItem template) {
            super(itemView);
            this.dxTemplateItem = template;
        }
    }

    public Context context;
    public JSONArray dataArray;
    public DinamicXEngine engine;
    /**
     * Set through setPrefetch; when true, each row is prefetched while types are assigned.
     */
    public boolean prefetchEnabled;

    /**
     * Last type number handed out; the pre-increment makes the first real type 1, keeping -1 free
     * for rows without a template.
     */
    public int templateTypeCounter = 0;
    /**
     * Keys are row positions from setData; each call overwrites entries rather than clearing the
     * map.
     */
    public HashMap<Integer, Integer> positionToType = new HashMap<>();
    public HashMap<String, Integer> identifierToType = new HashMap<>(128);
    public HashMap<Integer, DXTemplateItem> typeToTemplate = new HashMap<>(128);

    public DinamicXAdapter(Context context, DinamicXEngine engine) {
        this.context = context;
        this.dataArray = new JSONArray();
        this.engine = engine;
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Unboxes the stored type, so every position below getItemCount must have been assigned by
        // setData.
        return positionToType.get(position);
    }

    public void removeTemplate2Type(String dxTemplateItemIdentifier) {
        identifierToType.remove(dxTemplateItemIdentifier);
    }

    public void setData(JSONArray array) {
        this.dataArray.clear();
        // Copies the elements into the adapter's own array, then rebuilds the type maps from the
        // same input.
        this.dataArray.addAll(array);

        assignViewTypes(array);
    }

    private void assignViewTypes(JSONArray array) {
        for (int i = 0; i < array.size(); i++) {
            DXTemplateItem obtainTemplate = new DXTemplateItem();

            JSONObject data = array.getJSONObject(i);

            if (prefetchEnabled) {
                engine.prefetchTemplate(context, data, obtainTemplate, i);
            }

            // Same template fields as getDinamicTemplate in the activity; the identifier below is
            // computed from them.
            JSONObject tplMeta = (JSONObject) data.get("template");
            obtainTemplate.version = Long.parseLong(tplMeta.getString("version"));
            obtainTemplate.name = tplMeta.getString("name");
            obtainTemplate.templateUrl = tplMeta.getString("url");

            String identifier = obtainTemplate.getIdentifier();
            // Example: rows with templates A, B, A, where B is not yet available, get types 1, -1,
            // 1; the third row reuses A's cached type without another fetch.
            if (identifierToType.containsKey(identifier)) {
                positionToType.put(i, identifierToType.get(identifier));
            } else {
                DXTemplateItem fetchResult = engine.fetchTemplate(obtainTemplate);
                if (fetchResult == null) {
                    // no usable template: rendered as an empty view
                    positionToType.put(i, -1);
                } else {
                    // The cache is keyed by the identifier of the item the engine returned, which
                    // is checked separately from the requested one.
                    String fetchedIdentifier = fetchResult.getIdentifier();
                    if (identifierToType.containsKey(fetchedIdentifier)) {
                        positionToType.put(i, identifierToType.get(fetchedIdentifier));
                    } else {
                        // A new type is stored in all three maps so onCreateViewHolder can find
                        // the template by type.
                        int newViewType = ++templateTypeCounter;
                        identifierToType.put(fetchedIdentifier, newViewType);
                        typeToTemplate.put(templateTypeCounter, fetchResult);
                        positionToType.put(i, templateTypeCounter);
                    }
                }
            }
        }
    }

    public void setPrefetch(boolean prefetch) {
        prefetchEnabled = prefetch;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onBindViewHolder(@NonNull TViewHolder holder, int position) {
        if (holder.dxTemplateItem == null) {
            // nothing should do
            return;
        }
        // Item views of holders with a template come from engine.createView, so the cast to
        // DXRootView holds.
        engine.renderTemplate(((DXRootView) holder.itemView), dataArray.getJSONObject(position));
    }

    @NonNull
    @Override
    public TViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type -1 and types missing from typeToTemplate both get an empty View with no template.
        if (viewType == -1) {
            return new TViewHolder(new View(context), null);
        } else {
            DXTemplateItem targetTemplate = typeToTemplate.get(viewType);

            if (targetTemplate == null) {
                return new TViewHolder(new View(context), targetTemplate);
            } else {
                engine.createView(context, targetTemplate);
                // The result view becomes the holder's item view and is recycled for rows of this
                // type.
                DXResult<DXRootView> view = engine.createView(context, targetTemplate);
                return new TViewHolder(view.result, targetTemplate);
            }
        }
    }
}
