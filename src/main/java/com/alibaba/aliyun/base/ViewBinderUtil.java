/*
 * Builds the RoboBinding BinderFactory that knows the app's custom view bindings, and builds it
 * only once. Each nested CustomViewBinding class declares its attributes in two places. The names
 * listed in simpleOneWayProperties are mapped to setter calls by the matching ViewBinderUtil_*$$VB
 * class in this package. Any mapBindingAttributes override adds further properties and events to
 * the same mappings. createBinderFactory registers one instance of each nested class against the
 * view type it handles. getBinderFactory caches the result in a volatile static field, so all
 * later callers share one factory. To support a new view, declare a nested class and add it to the
 * builder chain.
 */
package com.alibaba.aliyun.base;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.aliyun.uikit.databinding.BackgroundAttribute;
import com.alibaba.aliyun.widget.ActionItemView;
import com.alibaba.aliyun.widget.ArticleLabelContainer;
import com.alibaba.aliyun.widget.Header;
import com.alibaba.aliyun.widget.KVContainer;
import com.alibaba.android.cdk.ui.tabview.UITabView;
import com.facebook.drawee.view.SimpleDraweeView;

import org.robobinding.annotation.ViewBinding;
import org.robobinding.viewbinding.BindingAttributeMappings;

/**
 * 存放自定义 View 的绑定规则，扩展的时候修改方法 createBinderFactory 即可。
 */
public class ViewBinderUtil {

    /**
     * Null until the first getBinderFactory call. It is volatile so that a thread reading a
     * non-null value sees the fully built factory.
     */
    private volatile static org.robobinding.binder.BinderFactory binderFactory;

    public static org.robobinding.binder.BinderFactory getBinderFactory() {
        // Fast path: once the factory is built, callers return it without taking the class lock.
        if (binderFactory == null) {
            synchronized (ViewBinderUtil.class) {
                // Checked again under the lock because a second thread may have been waiting here
                // while the first one built the factory. Without this check, createBinderFactory
                // would run twice.
                if (binderFactory == null) {
                    binderFactory = createBinderFactory();
                }
            }
        }
        return binderFactory;
    }

    /**
     * The kvList name is turned into a setKvList call by
     * ViewBinderUtil_KVContainerViewBinding$$VB. This class declares no mappings of its own.
     */
    @ViewBinding(
            simpleOneWayProperties = {"kvList"}
    )
    static class KVContainerViewBinding extends org.robobinding.customviewbinding.CustomViewBinding<KVContainer> {
    }

    @ViewBinding(
            simpleOneWayProperties = {"labels"}
    )
    static class ArticleLabelContainerViewBinding extends org.robobinding.customviewbinding.CustomViewBinding<ArticleLabelContainer> {
    }

    @ViewBinding(
            simpleOneWayProperties = {"pickerView", "editableText", "checked"}
    )
    static class ActionItemViewBinding extends org.robobinding.customviewbinding.CustomViewBinding<ActionItemView> {
        // Adds the optionTextView and hint one-way properties and two events to the three simple
        // properties. The $$VB class maps the simple properties first and then calls this method
        // with the same mappings.
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<ActionItemView> mappings) {
            mappings.mapOneWayProperty(ActionItemView.OptionTextAttribute.class, "optionTextView");
            mappings.mapOneWayProperty(ActionItemView.HintAttribute.class, "hint");
            mappings.mapEvent(ActionItemView.onCheckboxChangedAttribute.class, "onCheckboxChanged");
            mappings.mapEvent(ActionItemView.TextChangedAttribute.class, "onEditTextChanged");
        }
    }

    @ViewBinding(
            simpleOneWayProperties = {"imageURI"}
    )
    static class SimpleDraweeViewBinding extends org.robobinding.customviewbinding.CustomViewBinding<SimpleDraweeView> {
    }

    /**
     * Declares no simple properties, so the $$VB class only delegates to this override, which
     * binds the single onTabSelected event.
     */
    @ViewBinding
    static class UITabViewBinding extends org.robobinding.customviewbinding.CustomViewBinding<UITabView> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<UITabView> mappings) {
            mappings.mapEvent(UITabView.TabSelectedAttribute.class, "onTabSelected");
        }
    }

    /**
     * Seven one-way properties plus three click events. Going by the $$VB attribute types,
     * rightViewRes takes an Integer and rightView takes a Drawable.
     */
    @ViewBinding(
            simpleOneWayProperties = {"title", "closeButtonEnable", "titleDesc", "leftEnable", "rightEnable",
                    "rightViewRes", "rightView"}
    )
    static class HeaderViewBinding extends org.robobinding.customviewbinding.CustomViewBinding<Header> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<Header> mappings) {
            mappings.mapEvent(Header.LeftButtonClickAttribute.class, "onLeftButtonClick");
            mappings.mapEvent(Header.TitleClickAttribute.class, "onTitleClick");
            mappings.mapEvent(Header.RightButtonClickAttribute.class, "onRightButtonClick");
        }
    }

    @ViewBinding(
            simpleOneWayProperties = {"imageDrawable", "imageResource"}
    )
    static class ImageViewBinding extends org.robobinding.customviewbinding.CustomViewBinding<ImageView> {
    }

    /**
     * Registered for plain View. It supplies the enabled and selected simple properties plus the
     * background property mapped below.
     */
    @ViewBinding(
            simpleOneWayProperties = {"enabled", "selected"}
    )
    static class ViewBindingForView extends org.robobinding.customviewbinding.CustomViewBinding<View> {

        @Override
        public void mapBindingAttributes(BindingAttributeMappings<View> mappings) {
            mappings.mapOneWayProperty(BackgroundAttribute.class, "background");
        }
    }

    /**
     * 构建绑定规则。
     */
    private static org.robobinding.binder.BinderFactory createBinderFactory() {
        // One entry per nested binding class, each tied by extend to the view class it handles. A
        // nested class that is left out of this chain is not added to the factory.
        org.robobinding.binder.BinderFactory viewBinderFactory = new org.robobinding.binder.BinderFactoryBuilder().add(
                new ViewBindingForView().extend(View.class)).add(
                new ImageViewBinding().extend(ImageView.class)).add(
                new HeaderViewBinding().extend(Header.class)).add(
                new UITabViewBinding().extend(UITabView.class)).add(
                new SimpleDraweeViewBinding().extend(SimpleDraweeView.class)).add(
                new ActionItemViewBinding().extend(ActionItemView.class)).add(
                new ArticleLabelContainerViewBinding().extend(ArticleLabelContainer.class)).add(
                new KVContainerViewBinding().extend(KVContainer.class)
        ).build();
        return viewBinderFactory;
    }

}
