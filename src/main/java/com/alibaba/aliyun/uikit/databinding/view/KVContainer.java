/*
 * Lists key/value pairs as vertical rows, each inflated from a shared item layout with its key and
 * value text filled in. Every setKvList call clears the old rows first, so a null or empty list
 * leaves the container empty.
 */
package com.alibaba.aliyun.uikit.databinding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.UikitResources;
import com.alibaba.aliyun.uikit.databinding.entity.KVEntity;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class KVContainer extends LinearLayout {
    public KVContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(VERTICAL);
    }

    public void setKvList(List<KVEntity<String, String>> kvList) {
        initView(kvList);
    }

    private void initView(List<KVEntity<String, String>> kvList) {
        removeAllViews();

        if (CollectionUtils.isEmpty(kvList)) {
            return;
        }

        // One WRAP_CONTENT params object is reused for every row.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (KVEntity<String, String> kv : kvList) {
            // Inflating with a null parent drops the layout params of the item's root view. That
            // is why params are set explicitly before the row is added.
            View view = LayoutInflater.from(getContext()).inflate(UikitResources.layout.layout_kv_item, null);
            TextView key = (TextView) view.findViewById(UikitResources.id.key);
            key.setText(kv.key);
            TextView value = (TextView) view.findViewById(UikitResources.id.value);
            value.setText(kv.value);
            view.setLayoutParams(params);

            addView(view);
        }
    }
}
