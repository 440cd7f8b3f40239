/*
 * Maps a chart axis value to the label stored at that index, for charts whose positions are label
 * indices.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class DnsLineSelfFormatter extends ValueFormatter {
    public ArrayList<String> labels = new ArrayList<String>();
    public DnsLineSelfFormatter(ArrayList<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        // Fractions truncate, so 2.7 gives labels.get(2); an empty list or an index past the end
        // gives null.
        if(CollectionUtils.isNotEmpty(labels) && value < labels.size()){
            return labels.get((int)value);
        }
        return null;
    }
}
