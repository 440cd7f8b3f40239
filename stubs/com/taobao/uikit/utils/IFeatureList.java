// Stand-in for the UI kit's feature-list contract of a host view.
package com.taobao.uikit.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.feature.features.AbsFeature;

public interface IFeatureList<T> {
    AbsFeature<? super T> findFeature(Class<? extends AbsFeature<? super T>> clazz);

    boolean removeFeature(Class<? extends AbsFeature<? super T>> clazz);

    void clearFeatures();

    void init(Context context, AttributeSet attrs, int defStyle);

    boolean addFeature(AbsFeature<? super T> feature);
}
