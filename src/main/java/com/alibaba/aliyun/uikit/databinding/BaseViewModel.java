package com.alibaba.aliyun.uikit.databinding;

/**
 * The binding view model under the name the MVVM screens hand out (getViewModel): a presentation
 * model with change support and property refresh.
 */
public abstract class BaseViewModel extends AbstractPresentationModel {
}
