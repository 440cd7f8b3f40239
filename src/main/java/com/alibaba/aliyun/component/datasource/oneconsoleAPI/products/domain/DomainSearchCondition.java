/*
 * Serializable search condition whose equality and hash both rest on conditionContent. The
 * selected page flag is left out of fastjson serialization and plays no part in equals or
 * hashCode.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DomainSearchCondition implements Serializable{
    public String id;
    public String tagName;
    public String conditionContent;

    //标记页面选中
    @JSONField(serialize = false)
    public boolean selected;

    /**
     * When either id is null, only conditionContent is compared; when both ids are set, id,
     * tagName and conditionContent must all match.
     */
    @Override
    public boolean equals(Object obj)  {
        if(obj == null){
            return false;
        }

        if(!(obj instanceof DomainSearchCondition)){
            return false;
        }

        DomainSearchCondition condition = (DomainSearchCondition) obj;
        if(this.id == null || condition.id == null){
            return TextUtils.equals(conditionContent, condition.conditionContent);
        }else{
            return TextUtils.equals(this.id, condition.id) && TextUtils.equals(this.tagName, condition.tagName) && TextUtils.equals(this.conditionContent, condition.conditionContent);
        }
    }

    /**
     * Hashes only conditionContent, giving 0 when it is null or empty. Every equals path requires
     * equal conditionContent, so equal conditions always share a hash.
     */
    @Override
    public int hashCode(){
        return TextUtils.isEmpty(conditionContent) ? 0:conditionContent.hashCode();
    }
}
