/*
 * Keeps the list of playback definitions (quality levels) for one video, plus the entry currently
 * showing and the default entry. DefinitionUtils builds instances and fills in all three.
 * addDefinition keeps codes unique: the first entry with a given code wins. findDefinition turns a
 * key such as "HD" into its int code through DefinitionUtils.getDefinitionCode, then searches the
 * list in order for that code.
 */
package com.alipay.mobile.beehive.video.base.definition;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DefinitionInfo {
    private List<Definition> definitionList = new ArrayList<>();
    private Definition       showingDefinition;
    private Definition       defaultDefinition;

    public List<Definition> getDefinitionList() {
        return definitionList;
    }

    public void setDefinitionList(List<Definition> definitionList) {
        this.definitionList = definitionList;
    }

    public Definition getShowingDefinition() {
        return showingDefinition;
    }

    public void setShowingDefinition(Definition showingDefinition) {
        this.showingDefinition = showingDefinition;
    }

    public void setDefaultDefinition(Definition defaultDefinition) {
        this.defaultDefinition = defaultDefinition;
    }

    public Definition getDefaultDefinition() {
        return defaultDefinition;
    }

    /**
     * An empty name returns null at once. A digits-only or unknown name maps to code -1, so the
     * result is null unless some entry has code -1. For example, "SD" maps to code 1 and returns
     * the first entry whose code is 1.
     */
    public Definition findDefinition(String definitionName) {
        if (TextUtils.isEmpty(definitionName)) {
            return null;
        }
        
        int definitionCode = DefinitionUtils.getDefinitionCode(definitionName);

        if(definitionList != null && definitionList.size() > 0) {
            for(Definition definition : definitionList) {
                if(definition == null) {
                    continue;
                }

                if(definition.code == definitionCode) {
                    return definition;
                }
            }
        }
        return null;
    }

    /**
     * Duplicates are found by code alone, so adding a second entry with code 0 keeps the first
     * one. Unlike findDefinition, this loop reads d.code directly, so the list must be non-null
     * and hold no null entries.
     */
    public void addDefinition(Definition definition) {
        if(definition == null) {
            return;
        }

        boolean isExisted = false;
        for (Definition d : definitionList) {
            if (d.code == definition.code) {
                isExisted = true;
                break;
            }
        }
        if(!isExisted) {
            definitionList.add(definition);
        }
    }

    @Override
    public String toString() {
        // Only the list and the showing entry are printed; defaultDefinition is left out.
        return "DefinitionInfo{" +
                "mDefinitionList=" + definitionList +
                ", mShowingDefinition=" + showingDefinition +
                '}';
    }
}
