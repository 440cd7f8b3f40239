package com.alibaba.ariver.commonability.map.app.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** A value with the index it had in its list, so that values can be sorted and still answered by their index. */
public class ComparableIndex {
    public final int index;
    public final Object value;

    public ComparableIndex(int index, Object value) {
        this.index = index;
        this.value = value;
    }

    /** The values in ascending order, each with its index in the given list (equal values keep their order). */
    public static <T extends Comparable<? super T>> List<ComparableIndex> sort(List<T> values) {
        List<ComparableIndex> result = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            result.add(new ComparableIndex(i, values.get(i)));
        }
        Collections.sort(result, new Comparator<ComparableIndex>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(ComparableIndex a, ComparableIndex b) {
                return ((T) a.value).compareTo((T) b.value);
            }
        });
        return result;
    }
}
