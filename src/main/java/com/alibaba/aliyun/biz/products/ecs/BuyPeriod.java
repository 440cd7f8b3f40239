/*
 * Holds one purchase period (a count plus a unit string) with a display name and description.
 * Equality and hashing use the count, unit and name but ignore description, and clear() resets
 * every field so the object can be reused.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.text.TextUtils;

public class BuyPeriod {

    /**
     * 购买时长中的数字
     */
    public int period;
    /**
     * 购买时长单位。
     * Week--周
     * Month--月
     * Year--年
     */
    public String priceUnit;
    /**
     * 购买时长说明
     */
    public String description;
    
    /**
     * 用于展示的名称
     */
    public String name;

    /**
     * Anything that is not "Month" or "Year" (ignoring case) counts as a week, including a null or
     * empty unit.
     */
    public boolean isWeek() {
        return !"Month".equalsIgnoreCase(priceUnit) && !"Year".equalsIgnoreCase(priceUnit);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (!(object instanceof BuyPeriod)) {
            return false;
        }
        BuyPeriod temp = (BuyPeriod) object;

        return (period == temp.period) && TextUtils.equals(priceUnit, temp.priceUnit) && TextUtils.equals(name, temp.name);
    }

    @Override
    public int hashCode() {
        // Both equal strings and both-empty strings hash the same, so this agrees with equals.
        return (TextUtils.isEmpty(priceUnit) ? 0 : priceUnit.hashCode())
                + (!TextUtils.isEmpty(name) ? name.hashCode() : 0);
    }
    @Override
    public String toString() {
        // For example, with no name, period 3 and unit "Month", this gives "3Month"; with no name
        // and no unit it gives "".
        return (!TextUtils.isEmpty(name)) ? name : (!TextUtils.isEmpty(priceUnit)) ? period + priceUnit : "";
    }

    public void clear(){
        period = 0;
        priceUnit = null;
        description = null;
        name = null;
    }
}
