package com.alibaba.aliyun.uikit.databinding.activity;

/** The activity view model under the name the presentation models extend. */
public abstract class AbstractActivityModel extends ActivityViewModel {
}
