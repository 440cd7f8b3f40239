/*
 * Describes one period that can be bought, and gives it a display label, value equality and a
 * matching hash.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import android.text.TextUtils;

public class BuyPeriodEntity {
    public int period;
    public String priceUnit;
    public String description;
    public String name;

    @Override
    public String toString() {
        // The label uses name when it is set; otherwise it joins period and priceUnit, so period 3
        // with priceUnit "Y" gives "3Y", and with neither set the label is empty.
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (!TextUtils.isEmpty(priceUnit)) {
            return period + priceUnit;
        }
        return "";
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj != null && obj instanceof BuyPeriodEntity) {
            BuyPeriodEntity entity = (BuyPeriodEntity) obj;
            equals = period == entity.period
                    && TextUtils.equals(priceUnit, entity.priceUnit)
                    && TextUtils.equals(name, entity.name);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Adds up the hashes of priceUnit and name only. Leaving out period still gives equal
        // objects equal hashes, because equality also requires matching strings.
        int hashCode = 0;
        if (!TextUtils.isEmpty(priceUnit)) {
            hashCode += priceUnit.hashCode();
        }
        if (!TextUtils.isEmpty(name)) {
            hashCode += name.hashCode();
        }
        return hashCode;
    }

    public void clear() {
        this.period = 0;
        this.priceUnit = null;
        this.description = null;
        this.name = null;
    }
}
