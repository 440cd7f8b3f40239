// Stand-in for the image editor's filter entry (com.taobao.android.pissarro.album.entities.FilterEffect): a filter
// type, its name and the preview bitmap rendered with it.
package com.taobao.android.pissarro.album.entities;

import android.graphics.Bitmap;

import com.taobao.android.pissarro.util.GPUImageFilterTools;

import java.util.ArrayList;
import java.util.List;

public class FilterEffect {
    private final String filterName;
    private final GPUImageFilterTools.FilterType type;
    private Bitmap effectBitmap;

    public FilterEffect(String filterName, GPUImageFilterTools.FilterType type) {
        this.filterName = filterName;
        this.type = type;
    }

    /** One entry per filter type, "Normal" first. */
    public static List<FilterEffect> getDefaultFilters() {
        List<FilterEffect> list = new ArrayList<>();
        for (GPUImageFilterTools.FilterType t : GPUImageFilterTools.FilterType.values()) {
            String n = t.name().toLowerCase();
            list.add(new FilterEffect(Character.toUpperCase(n.charAt(0)) + n.substring(1), t));
        }
        return list;
    }

    public String getFilterName() {
        return filterName;
    }

    public GPUImageFilterTools.FilterType getType() {
        return type;
    }

    public Bitmap getEffectBitmap() {
        return effectBitmap;
    }

    public void setEffectBitmap(Bitmap effectBitmap) {
        this.effectBitmap = effectBitmap;
    }
}
