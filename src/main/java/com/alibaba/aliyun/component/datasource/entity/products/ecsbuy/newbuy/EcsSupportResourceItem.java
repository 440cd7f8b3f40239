/*
 * Serializable supported-resource item whose Min and Max arrive as strings. getMin and getMax
 * parse them and fall back to defaults when parsing fails. Display, equality and hash rest on
 * Value, and an optional private name is shown in its place.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy;

import android.text.TextUtils;

import java.io.Serializable;

public class EcsSupportResourceItem implements Serializable {
    public String Value;
    public String InternetChargeType;
    public String Unit;
    private String _name;
    public String Min;
    public String Max;
    public String Status;

    public EcsSupportResourceItem() {
    }

    public EcsSupportResourceItem(String value) {
        Value = value;
    }

    public boolean isAvailable() {
        return !TextUtils.isEmpty(Status) && Status.equalsIgnoreCase("available");
    }

    public int getMin() {
        // Defaults to 0 when Min is null or not a number; the NumberFormatException is printed and
        // swallowed.
        int min = 0;
        try {
            min = Integer.parseInt(Min);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return min;
    }

    public void setMin(int min) {
        // Stored as text so that getMin parses it back; e.g. 5 becomes "5".
        Min = String.valueOf(min);
    }

    public int getMax() {
        // Defaults to Integer.MAX_VALUE, so a missing Max leaves the range open-ended; e.g. Min
        // "1" with Max null gives 1 to 2147483647.
        int max = Integer.MAX_VALUE;
        try {
            max = Integer.parseInt(Max);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return max;
    }

    public String getName() {
        // Falls back to Value when no name has been set.
        if (!TextUtils.isEmpty(_name)) {
            return _name;
        } else {
            return Value;
        }
    }

    public void setName(String name) {
        this._name = name;
    }

    @Override
    public String toString() {
        // Display order is the name, then Value, then InternetChargeType, and otherwise null.
        if (!TextUtils.isEmpty(_name)) {
            return _name;
        } else if (!TextUtils.isEmpty(Value)) {
            return Value;
        } else if (!TextUtils.isEmpty(InternetChargeType)) {
            return InternetChargeType;
        } else {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o != null && o instanceof EcsSupportResourceItem) {
            EcsSupportResourceItem toCompare = (EcsSupportResourceItem) o;
            // Value decides equality when both sides have one; otherwise identity applies, so an
            // item without a Value equals only itself, which fits hashCode returning 0 for it.
            if (!TextUtils.isEmpty(Value) && !TextUtils.isEmpty(toCompare.Value)) {
                equals = TextUtils.equals(Value, toCompare.Value);
            } else {
                equals = super.equals(o);
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(Value)) {
            return 0;
        }
        return Value.hashCode();
    }


    public void clear() {
        // Leaves _name and InternetChargeType untouched, so getName and toString can still return
        // them afterward.
        Min = null;
        Value = null;
        Max = null;
        Unit = null;
        Status = null;
    }

    public boolean isNotEmpty() {
        // True when either identifier is set; Min, Max and Status play no part.
        return !TextUtils.isEmpty(Value) || !TextUtils.isEmpty(InternetChargeType);
    }
}
