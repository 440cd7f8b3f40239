/*
 * Vertical list of key/value rows: each setKvList call clears the current children and inflates
 * one layout_kv_item row per entry, filling its key and value text views.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.KVEntity;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class KVContainer extends LinearLayout {
    public KVContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }


    public void setKvList(List<KVEntity<String,String>> kvList){
        initView(kvList);
    }

    private void initView(List<KVEntity<String,String>> kvList){
        removeAllViews();

        // A null or empty list leaves the container empty, since all old rows were already
        // removed.
        if(!CollectionUtils.isEmpty(kvList)){
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            for(KVEntity<String,String> kv : kvList){
                // Inflated with no parent, so the row gets no layout params from its XML root; the
                // wrap-content params set below, one object shared by every row, take their place.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_kv_item, null);
                TextView keyView = (TextView) view.findViewById(R.id.key);
                keyView.setText(kv.key);
                TextView valueView = (TextView) view.findViewById(R.id.value);
                valueView.setText(kv.value);
                view.setLayoutParams(layoutParams);
                addView(view);
            }
        }
    }
}
