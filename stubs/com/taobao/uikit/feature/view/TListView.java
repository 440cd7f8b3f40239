// Stand-in for the UI kit's list view (com.taobao.uikit.feature.view.TListView): a ListView that takes features.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;
import java.util.List;

public class TListView extends ListView {
    private final List<AbsFeature<? super ListView>> features = new ArrayList<>();

    public TListView(Context context) {
        super(context);
    }

    public TListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only sets the host; unlike the UI kit's list, no feature callback is ever called.
     */
    public boolean addFeature(AbsFeature<? super ListView> feature) {
        if (feature == null || features.contains(feature)) {
            return false;
        }
        features.add(feature);
        ((AbsFeature<ListView>) feature).setHost(this);
        return true;
    }
}
