/*
 * Maps each key to a pair of two values held in a mutable TwoData holder, with readers for either
 * value and updaters that change one value in place. A missing key and a stored null both read as
 * null.
 */
package com.alibaba.aliyun.biz.products.dtrade.util;

import java.util.HashMap;

public class TripMap<T1,T2,T3> {
    public HashMap<T1,TwoData<T2,T3>> entries = new HashMap<T1,TwoData<T2,T3>>();

    public T2 getData1(T1 key){
        TwoData<T2,T3> data = entries.get(key);
        if(data!=null){
            return data.data1;
        }
        return null;
    }

    public T3 getData2(T1 key){
        TwoData<T2,T3> data = entries.get(key);
        if (data!=null) {
            return data.data2;
        }
        return null;
    }

    /**
     * Always replaces any existing pair with a new holder, so a holder obtained earlier from
     * entries no longer reflects this key.
     */
    public void put(T1 key, T2 data1,T3 data2){
        TwoData<T2,T3> data = new TwoData<>(data1,data2);
        entries.put(key,data);
    }

    /**
     * Changes the existing holder in place; for an absent key it does nothing and does not create
     * an entry.
     */
    public void refreshD1(T1 key,T2 data1){
        TwoData<T2,T3> data = entries.get(key);
        if (data!=null) {
            data.data1 = data1;
        }
    }

    public void refreshD2(T1 key,T3 data2) {
        TwoData<T2, T3> data = entries.get(key);
        if (data != null) {
            data.data2 = data2;
        }
    }

    /**
     * Plain mutable pair; refreshD1 and refreshD2 rely on changing its fields in place.
     */
    public static class TwoData<T2,T3>{
        public T2 data1;
        public T3 data2;
        public TwoData(T2 obj1,T3 obj2){
            this.data1 = obj1;
            this.data2 = obj2;
        }
    }
}
