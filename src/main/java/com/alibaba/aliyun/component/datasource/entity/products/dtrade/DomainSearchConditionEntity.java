/*
 * A search condition with two equality modes. When either side lacks an id, only the content is
 * compared. When both sides have an id, the id, tag and content are all compared.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

import android.text.TextUtils;

import java.io.Serializable;

public class DomainSearchConditionEntity implements Serializable{
    public String tagName;
    public String id;
    public String conditionContent;

    @Override
    public int hashCode(){
        // Only conditionContent is hashed, since equals may ignore id and tagName. Null and empty both hash to 0.
        return TextUtils.isEmpty(conditionContent)?0:conditionContent.hashCode();
    }

    @Override
    public boolean equals(Object obj){
        if(obj == null||!(obj instanceof DomainSearchConditionEntity)){
            return false;
        }
        DomainSearchConditionEntity objEnetity = (DomainSearchConditionEntity)obj;
        // With one id missing, only the content decides, so {id null, "x"} equals {id "7", tag
        // "a", "x"}.
        if(id == null || objEnetity.id ==null){
            return TextUtils.equals(conditionContent,objEnetity.conditionContent);
        }
        return TextUtils.equals(id,objEnetity.id) && TextUtils.equals(tagName,objEnetity.tagName) && TextUtils.equals(conditionContent,objEnetity.conditionContent);
    }
}
