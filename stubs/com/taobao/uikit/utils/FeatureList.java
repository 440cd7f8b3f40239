// Stand-in for the UI kit's feature list: a host view's features in the order added, at most one of a class, each told
// its host. The kit's attribute-declared features are not in the tree, so init adds none.
package com.taobao.uikit.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.uikit.feature.features.AbsFeature;

import java.util.ArrayList;

public class FeatureList<T extends View> extends ArrayList<AbsFeature<? super T>> implements IFeatureList<T> {
    private final T host;

    public FeatureList(T host) {
        this.host = host;
    }

    @Override
    public AbsFeature<? super T> findFeature(Class<? extends AbsFeature<? super T>> clazz) {
        for (AbsFeature<? super T> feature : this) {
            if (feature.getClass() == clazz) {
                return feature;
            }
        }
        return null;
    }

    @Override
    public boolean removeFeature(Class<? extends AbsFeature<? super T>> clazz) {
        AbsFeature<? super T> feature = findFeature(clazz);
        if (feature == null) {
            return false;
        }
        feature.setHost(null);
        return remove(feature);
    }

    @Override
    public void clearFeatures() {
        for (AbsFeature<? super T> feature : this) {
            feature.setHost(null);
        }
        clear();
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean addFeature(AbsFeature<? super T> feature) {
        if (feature == null || findFeature((Class<? extends AbsFeature<? super T>>) feature.getClass()) != null) {
            return false;
        }
        ((AbsFeature<T>) feature).setHost(host);
        return add(feature);
    }
}
