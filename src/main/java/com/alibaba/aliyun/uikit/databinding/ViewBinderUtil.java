/*
 * Builds the shared RoboBinding BinderFactory and declares the custom view bindings registered in
 * it. getBinderFactory creates the factory lazily on its first call. Each nested binding class
 * maps presentation-model property names and event method names onto one view type, either through
 * simpleOneWayProperties in its @ViewBinding annotation or in mapBindingAttributes. A binding only
 * takes effect once createBinderFactory adds it, extended to its view class.
 */
package com.alibaba.aliyun.uikit.databinding;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.databinding.view.ArticleLabelContainer;
import com.alibaba.aliyun.uikit.databinding.view.ImageLabelContainer;
import com.alibaba.aliyun.uikit.databinding.view.KVContainer;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.imageview.PhenixRoundedImageView;
import com.alibaba.aliyun.uikit.input.InputFour;
import com.alibaba.aliyun.uikit.tabview.UITabView;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.facebook.drawee.view.SimpleDraweeView;

import org.robobinding.annotation.ViewBinding;
import org.robobinding.binder.BinderFactory;
import org.robobinding.binder.BinderFactoryBuilder;
import org.robobinding.customviewbinding.CustomViewBinding;
import org.robobinding.supportwidget.recyclerview.RecyclerViewBinding;
import org.robobinding.viewbinding.BindingAttributeMappings;

public class ViewBinderUtil {
    /**
     * The field is volatile so that a factory published by one thread is fully visible to other
     * threads that read it outside the lock.
     */
    private static volatile BinderFactory binderFactory;

    /**
     * Uses double-checked locking. The unlocked check avoids synchronizing once the factory
     * exists, and the second check inside the lock stops two racing threads from each building
     * one.
     */
    public static BinderFactory getBinderFactory() {
        if (binderFactory == null) {
            synchronized (ViewBinderUtil.class) {
                if (binderFactory == null) {
                    binderFactory = createBinderFactory();
                }
            }
        }
        return binderFactory;
    }

    /**
     * Each add registers one binding for one view class, and the class passed to extend must match
     * that binding's generic view type. RecyclerView is the only entry added through
     * CustomViewBinding.forView with the library's RecyclerViewBinding rather than a local binding
     * class.
     */
    private static BinderFactory createBinderFactory() {
        return new BinderFactoryBuilder()
            .add(new ViewBindingForView().extend(View.class)) // 支持View部分基础属性的绑定，使用extend将在插件时候生成优化代码
            .add(CustomViewBinding.forView(RecyclerView.class, new RecyclerViewBinding()))
            .add(new ImageViewBinding().extend(ImageView.class))
            .add(new HeaderViewBinding().extend(AliyunHeader.class))
            .add(new UITabViewBinding().extend(UITabView.class))
            .add(new AliyunImageViewBinding().extend(AliyunImageView.class))
            .add(new PhenixRoundedImageViewBinding().extend(PhenixRoundedImageView.class))
            .add(new ActionItemViewBinding().extend(ActionItemView.class))
            .add(new ArticleLabelContainerViewBinding().extend(ArticleLabelContainer.class))
            .add(new ImageLabelContainerViewBinding().extend(ImageLabelContainer.class))
            .add(new KVContainerViewBinding().extend(KVContainer.class))
            .add(new InputFourBinding().extend(InputFour.class))
            .build();
    }

    /*
     *  在mapBindingAttributes方法中对View绑定所支持的属性进行声明映射
     */

    @ViewBinding
    static class InputFourBinding extends CustomViewBinding<InputFour> {
        /**
         * minNum, maxNum, currentNum and tipText flow one way from the model into the input
         * through InputFour's attribute classes. A NumberChangedEvent calls the model's
         * onNumberChanged method.
         */
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<InputFour> mappings) {
            mappings.mapOneWayProperty(InputFour.MinNumAttribute.class, "minNum");
            mappings.mapOneWayProperty(InputFour.MaxNumAttribute.class, "maxNum");
            mappings.mapOneWayProperty(InputFour.CurrentNumAttribute.class, "currentNum");
            mappings.mapOneWayProperty(InputFour.TipTextAttribute.class, "tipText");
            mappings.mapEvent(InputFour.NumberChangedEvent.class, "onNumberChanged");
        }
    }

    // Bindings whose generated binders (ViewBinderUtil_*$$VB) are in this package; SimpleDraweeView's is not added to
    // the factory above.
    @ViewBinding(simpleOneWayProperties = {"imageURI", "defaultDrawableRes", "errorDrawableRes"})
    static class PhenixRoundedImageViewBinding extends CustomViewBinding<PhenixRoundedImageView> {}

    @ViewBinding
    static class SimpleDraweeViewBinding extends CustomViewBinding<SimpleDraweeView> {}

    @ViewBinding(simpleOneWayProperties = {"kvList"})
    static class KVContainerViewBinding extends CustomViewBinding<KVContainer> {}

    @ViewBinding(simpleOneWayProperties = {"labels"})
    static class ImageLabelContainerViewBinding extends CustomViewBinding<ImageLabelContainer> {}

    /**
     * labels is bound by LabelsViewAttribute in
     * ViewBinderUtil_ArticleLabelContainerViewBinding$$VB, which passes each new list to
     * setLabels.
     */
    @ViewBinding(simpleOneWayProperties = {"labels"})
    static class ArticleLabelContainerViewBinding extends CustomViewBinding<ArticleLabelContainer> {}

    /**
     * These four names are mapped to setter-based attribute classes by
     * ViewBinderUtil_ActionItemViewBinding$$VB. That binder then calls this class's
     * mapBindingAttributes for the remaining mappings.
     */
    @ViewBinding(simpleOneWayProperties = {
        "pickerView",
        "editableText",
        "checked",
        "showArrow"
    })
    static class ActionItemViewBinding extends CustomViewBinding<ActionItemView> {

        // Option text and hint are one-way properties with their own attribute classes. Checkbox
        // and edit-text changes are events that call the model's onCheckboxChanged and
        // onEditTextChanged.
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<ActionItemView> mappings) {
            mappings.mapOneWayProperty(ActionItemView.OptionTextAttribute.class, "optionTextView");
            mappings.mapOneWayProperty(ActionItemView.HintAttribute.class, "hint");
            mappings.mapEvent(ActionItemView.CheckedChangedAttribute.class, "onCheckboxChanged");
            mappings.mapEvent(ActionItemView.EditTextChangedAttribute.class, "onEditTextChanged");
        }

    }

    /**
     * Lists no simple properties, so its binder only delegates here. imageURI and imageUrl are two
     * separate one-way properties, each with its own attribute class.
     */
    @ViewBinding
    static class AliyunImageViewBinding extends CustomViewBinding<AliyunImageView> {

        @Override
        public void mapBindingAttributes(BindingAttributeMappings<AliyunImageView> mappings) {
            mappings.mapOneWayProperty(AliyunImageView.ImageUriAttribute.class, "imageURI");
            mappings.mapOneWayProperty(AliyunImageView.ImageUrlAttribute.class, "imageUrl");
        }

    }

    /**
     * Binds only an event: selecting a tab calls onTabSelected on the model, and no properties are
     * pushed into the tab view.
     */
    @ViewBinding
    static class UITabViewBinding extends CustomViewBinding<UITabView> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<UITabView> mappings) {
            mappings.mapEvent(UITabView.TabSelectedEvent.class, "onTabSelected");
        }
    }

    /**
     * Title and button state come through the listed one-way properties. The three clicks (left
     * button, title, right button) are each routed to their own model method below.
     */
    @ViewBinding(simpleOneWayProperties = {
        "title",
        "closeButtonEnable",
        "titleDesc",
        "leftEnable",
        "rightEnable",
        "rightViewRes",
        "rightView"
    })
    static class HeaderViewBinding extends CustomViewBinding<AliyunHeader> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<AliyunHeader> mappings) {
            mappings.mapEvent(AliyunHeader.LeftButtonClickEvent.class, "onLeftButtonClick");
            mappings.mapEvent(AliyunHeader.TitleClickEvent.class, "onTitleClick");
            mappings.mapEvent(AliyunHeader.RightButtonClickEvent.class, "onRightButtonClick");
        }

    }

    /**
     * Lets a layout set an ImageView's picture from the model either as a Drawable or as a
     * resource id.
     */
    @ViewBinding(simpleOneWayProperties = {
        "imageDrawable",
        "imageResource"
    })
    static class ImageViewBinding extends CustomViewBinding<ImageView> {
    }

    /**
     * Registered for View.class in createBinderFactory. It binds enabled and selected by name and
     * background through its attribute class.
     */
    @ViewBinding(simpleOneWayProperties = {
        "enabled",
        "selected"
    })
    static class ViewBindingForView extends CustomViewBinding<View> {
        @Override
        public void mapBindingAttributes(BindingAttributeMappings<View> mappings) {
            // 非通用属性通过属性类和属性名进行绑定
            mappings.mapOneWayProperty(BackgroundAttribute.class, "background");
        }
    }
}
