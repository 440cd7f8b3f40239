/*
 * Base class for RoboBinding view models. It owns one PresentationModelChangeSupport bound to this
 * instance and offers thin wrappers to tell bound views that one property or all properties
 * changed, and to add or remove listeners for a property. It also keeps a one-shot first-entry
 * flag that subclasses read with isFirstIn and rearm with resetFirstFlag.
 */
package com.alibaba.aliyun.uikit.databinding;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robobinding.presentationmodel.HasPresentationModelChangeSupport;
import org.robobinding.presentationmodel.PresentationModelChangeSupport;
import org.robobinding.property.PropertyChangeListener;

/**
 *
 * bindingViewModel基类
 *
 */
public abstract class AbstractPresentationModel implements HasPresentationModelChangeSupport {

    private PresentationModelChangeSupport changeSupport;
    private AtomicBoolean isFirstInFlag = new AtomicBoolean(true);

    public AbstractPresentationModel() {
        this.changeSupport = new PresentationModelChangeSupport(this);
    }

    @Override
    public PresentationModelChangeSupport getPresentationModelChangeSupport() {
        return changeSupport;
    }

    /**
     * 更新某个property的UI绑定
     */
    public void refreshProperty(String abstractProperty) {
        changeSupport.firePropertyChange(abstractProperty);
    }

    /**
     * 更新整个bindingModel所有绑定的property
     */
    protected void refreshAllProperty() {
        changeSupport.refreshPresentationModel();
    }

    /**
     * 添加自定义property改变监听
     */
    protected void addPropertyChangeListener(String abstractProperty, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(abstractProperty, listener);
    }

    /**
     * 移除自定义property改变监听
     */
    protected void removePropertyChangeListener(String abstractProperty, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(abstractProperty, listener);
    }

    /**
     * 是否是首次初始化此页面
     */
    protected boolean isFirstIn() {
        // compareAndSet returns true only for the first call after construction or reset and flips
        // the flag in the same step, so three calls in a row give true, false, false.
        return isFirstInFlag.compareAndSet(true, false);
    }

    protected void resetFirstFlag() {
        // Replaces the flag object rather than setting its value; the next isFirstIn call then
        // returns true once more.
        isFirstInFlag = new AtomicBoolean(true);
    }
}
