/*
 * A selectable search option with a key and a display title, used as the entity stored in the
 * filter maps; equality goes by key when both sides have one, and by title otherwise.
 */
package com.alibaba.aliyun.component.datasource.entity.products.dtrade;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class DomainSearchBasicEntity implements Serializable {

    public String title;
    public String key;

    /**
     * Kept out of fastjson serialization, so the selection state is not written out with the
     * option.
     */
    @JSONField(serialize = false)
    public boolean selected = false;
    public String tip;

    public int type = 0;

    @Override
    public boolean equals(Object v) {
        boolean retVal = false;
        if (v == null) {
            return false;
        }

        if (v instanceof DomainSearchBasicEntity) {
            DomainSearchBasicEntity domainSearchBasicEntity = (DomainSearchBasicEntity) v;
            if (this.key != null && domainSearchBasicEntity.key != null) {
                retVal = TextUtils.equals(this.key, domainSearchBasicEntity.key);
            } else {
                retVal = TextUtils.equals(this.title, domainSearchBasicEntity.title);
            }

        }
        return retVal;
    }

    @Override
    public int hashCode() {
        // equals() may match by key or by title, so every entity hashes to 0.
        return 0;
    }

}
