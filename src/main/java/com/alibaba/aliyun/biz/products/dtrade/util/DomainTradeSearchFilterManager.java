/*
 * Keeps one process-wide pair of search filters: savedFilter holds the committed state and
 * tempFilter holds edits in progress. The expected order is initTempFilter to copy saved into
 * temp, then edits through the temp-backed put and set methods, then saveAllTempFilter to commit
 * temp back into saved. Each wrapper forwards to one of the two filters and does nothing, or
 * returns a fixed default, when that filter is null. Some values, such as sort order, keyword and
 * the filter type map, are written straight to savedFilter and bypass the edit cycle.
 */
package com.alibaba.aliyun.biz.products.dtrade.util;

import android.text.TextUtils;

import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchFilterTranslateEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.DomainSearchCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DomainTradeSearchFilterManager {
    /**
     * 已保存的filter
     */
    public DomainSearchFilterTranslateEntity savedFilter = new DomainSearchFilterTranslateEntity();
    /**
     * 暂时存放的filter
     */
    public DomainSearchFilterTranslateEntity tempFilter = new DomainSearchFilterTranslateEntity();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    public static final DomainTradeSearchFilterManager INSTANCE = new DomainTradeSearchFilterManager();

    public static DomainTradeSearchFilterManager getInstance(){
        return INSTANCE;
    }

    private DomainTradeSearchFilterManager(){
        savedFilter = new DomainSearchFilterTranslateEntity();
    }

    /**
     * 把tempFilter用保存好的filter来代替
     */
    public void initTempFilter(){
        // If savedFilter.deepClone() throws, tempFilter stays null, and every temp-backed method
        // then falls back to its default until this call succeeds.
        tempFilter = null;
        tempFilter = savedFilter.deepClone();
    }

    /**
     * 把tempFilter用来覆盖保存好的filter
     */
    public void saveAllTempFilter(){
        if (tempFilter!=null) {
            // After the commit tempFilter is null, so temp-backed writes are dropped and
            // temp-backed reads return defaults until initTempFilter runs again.
            savedFilter = tempFilter.deepClone();
            tempFilter = null;
        }
    }

    /**
     * Only calls release on the filter; the reference is kept, so later calls still reach the same
     * object.
     */
    public void releaseFilter(){
        if (savedFilter!=null) {
            savedFilter.release();
        }
    }

    public void releaseTempFilter(){
        if (tempFilter!=null) {
            tempFilter.release();
        }
    }

    public void releaseAll(){
        if (savedFilter!=null) {
            savedFilter.release();
        }
        if (tempFilter!=null) {
            tempFilter.release();
        }
    }

    /**
     * Never returns null: with no saved filter it hands back a new empty entity, and changes made
     * to that entity are not kept.
     */
    public DomainSearchFilterTranslateEntity getSearchFilterTranslateEntity(){
        if (savedFilter==null) {
            return new DomainSearchFilterTranslateEntity();
        }
        return savedFilter;
    }

    /**
     * Writes go to the temp filter only, so they reach savedFilter only through saveAllTempFilter;
     * with no temp filter the write is silently lost.
     */
    public void putFilter2MultiMap(String mapKey,ArrayList<DomainSearchBasicEntity> entities,String singleValue){
        if (tempFilter!=null) {
            tempFilter.putFilter2MultiMap(mapKey,entities,singleValue);

        }
    }

    public void putFilter2SingleMap(String mapKey,DomainSearchBasicEntity entity){
        if (tempFilter!=null) {
            tempFilter.putFilter2SingleMap(mapKey,entity);
        }
    }

    /**
     * Returns a new empty list rather than null when there is no temp filter, so callers can
     * iterate without checking.
     */
    public ArrayList<DomainSearchBasicEntity> getMultiMapValue(String mapKey){
        if (tempFilter!=null) {
           return tempFilter.getMultiMapValue(mapKey);
        }
        return new ArrayList<DomainSearchBasicEntity>();
    }

    public DomainSearchBasicEntity getSingleMapValue(String mapKey){
        if (tempFilter!=null) {
            return tempFilter.getSingleMapValue(mapKey);
        }
        return null;
    }

    /**
     * Sort type and sort order change savedFilter at once, with no temp and commit step.
     */
    public void setSortType(int type){
        if (savedFilter!=null) {
            savedFilter.setSortType(type);
        }
    }

    public void setSortBy(int sortBy){
        if (savedFilter!=null) {
            savedFilter.setSortBy(sortBy);
        }
    }

    /**
     * Falls back to the "不限" label both when there is no saved filter and when the saved title for
     * this key is empty.
     */
    public String getFilterTitleWithKey(String key){
        String title = "不限";
        if (savedFilter!=null) {
            String temp = savedFilter.getFilterTitleWithKey(key);
            if (!TextUtils.isEmpty(temp)) {
                title = temp;
            }
        }
        return title;
    }

    /**
     * Same fallback as getFilterTitleWithKey, but reads the uncommitted temp filter, so it shows
     * selections before they are saved.
     */
    public String getTempFilterTitleWithKey(String key){
        String title = "不限";
        if (tempFilter!=null) {
            String temp = tempFilter.getFilterTitleWithKey(key);
            if (!TextUtils.isEmpty(temp)) {
                title = temp;
            }
        }
        return title;
    }

    public void setKeyword(String keyWord){
        if (savedFilter!=null) {
            savedFilter.setKeyword(keyWord);
        }
    }


    public String getKeyword(){
        if (savedFilter!=null) {
            return savedFilter.getKeyword();
        }
        return "";
    }

    public void setDataChangedFalse(){
        if (savedFilter!=null) {
            savedFilter.setDataChangedFalse();
        }
    }

    public boolean isDataChanged(){
        if (savedFilter!=null) {
            return savedFilter.isDataChanged();
        }
        return false;
    }

    /**
     * Condition selection is kept on the temp filter, while deleteConditionEntity below acts on
     * savedFilter.
     */
    public DomainSearchCondition getSelectedConditionEntity(){
        if (tempFilter!=null) {
            return tempFilter.getSelectedConditionEntity();
        }
        return null;
    }

    public void setSelectedConditionEntity(DomainSearchCondition condition){
        if (tempFilter!=null) {
            tempFilter.setSelectedConditionEntity(condition);
        }
    }

    public void deleteConditionEntity(DomainSearchCondition conditon){
        if (savedFilter!=null) {
            savedFilter.deleteConditionEntity(conditon);
        }
    }

    public void setFilterTypeMap(Map<String,Boolean> map){
        if (savedFilter!=null) {
            savedFilter.setFilterTypeMap(map);
        }
    }

    /**
     * Unlike the list getter above, this returns null when there is no saved filter, so callers
     * must check it.
     */
    public Map<String,Boolean> getFilterTypeMap(){
        if (savedFilter!=null) {
             return savedFilter.getFilterTypeMap();
        }
        return null;
    }

    public String getSelectedSearchContent(){
        if (tempFilter!=null) {
            return tempFilter.getSelectedSearchContent();
        }
        return "";
    }

    public void fillConditionMapWithContent(String postContent){
        if (tempFilter!=null) {
            tempFilter.fillConditionMapWithContent(postContent);
        }
    }

    /**
     * Returns null with no temp filter; passing that null result on to HashMap.putAll would throw.
     */
    public HashMap<String, Object> getFilterConditionMap(){
        if (tempFilter!=null) {
            return tempFilter.getFilterConditionMap();
        }
        return null;
    }

    /**
     * The flag is written to tempFilter but isChangeFromMyFilter reads savedFilter, so a new value
     * is visible to readers only after saveAllTempFilter.
     */
    public void setChangeFromMyFilter(boolean isChangeFromMyFilter){
        if (tempFilter!=null) {
            tempFilter.setChangeFromMyFilter(isChangeFromMyFilter);
        }
    }

    public boolean isChangeFromMyFilter(){
        if (savedFilter!=null) {
           return savedFilter.isChangeFromMyFilter();
        }
        return false;
    }

}
