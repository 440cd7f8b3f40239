package com.alibaba.android.uniconf.callback;

import com.alibaba.android.uniconf.bean.Values;

import java.util.List;

/** Told of the configuration groups that came back updated, with their new versions and values. */
public interface ConfigUpdateListener {
    void onUpdate(List<Values> update);
}
