/*
 * Exposes one YunQiMeetingItemModel to RoboBinding item binding by name. propertyNames lists nine
 * bindable names, and tryToCreateProperty maps each of them to a read-only SimpleProperty whose
 * accessor calls the matching getter on the wrapped model. The wrapped model is the only shared
 * state, and every accessor reads it when getValue runs, so bound values follow the model's latest
 * updateData. No data-set properties, event methods or dependencies are declared, so those
 * factories return null and the dependency map is empty.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class YunQiMeetingItemModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * Handed to the superclass and captured by every accessor below, so all properties read this
     * one instance.
     */
    final YunQiMeetingItemModel itemPresentationModel;
    
    public YunQiMeetingItemModel$$IPM(YunQiMeetingItemModel itemPresentationModel) {
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Each name here must match a branch in tryToCreateProperty exactly, or that name yields a
        // null property. A new set is built on every call.
        return Sets.newHashSet("cover", "coverBg", "place", "signUpBg", "signUpTips", "signUpVis", "time", "tipsEnabled", "topic");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Empty, because the item exposes no list-valued properties.
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Empty, because the item declares no event handlers.
        return Sets.newHashSet();
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Empty, so no property is declared as depending on another.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        SimpleProperty property;
        if (propertyName.equals("cover")) {
            // The flags mark the property readable but not writable, which matches the accessor:
            // it overrides only getValue.
            PropertyDescriptor pd = createPropertyDescriptor(android.net.Uri.class, "cover", true, false);
            AbstractGetSet<?> accessor = new AbstractGetSet(pd){
                @Override
                public final Object getValue(){
                    // The getter is called on each read rather than cached, so the value reflects
                    // whatever the last updateData stored.
                    return itemPresentationModel.getCover();
                }
                
            };
            property = new SimpleProperty(this, pd, accessor);
        } else if (propertyName.equals("coverBg")) {
            PropertyDescriptor pd = createPropertyDescriptor(android.graphics.drawable.Drawable.class, "coverBg", true, false);
            AbstractGetSet<?> accessor = new AbstractGetSet(pd){
                @Override
                public final Object getValue(){
                    return itemPresentationModel.getCoverBg();
                }
                
            };
            property = new SimpleProperty(this, pd, accessor);
        } else if (propertyName.equals("place")) {
            PropertyDescriptor pd = createPropertyDescriptor(java.lang.String.class, "place", true, false);
            AbstractGetSet<?> accessor = new AbstractGetSet(pd){
                @Override
                public final Object getValue(){
                    return itemPresentationModel.getPlace();
                }
                
            };
            property = new SimpleProperty(this, pd, accessor);
        } else if (propertyName.equals("signUpBg")) {
            PropertyDescriptor pd = createPropertyDescriptor(android.graphics.drawable.Drawable.class, "signUpBg", true, false);
            AbstractGetSet<?> accessor = new AbstractGetSet(pd){
                @Override
                public final Object getValue(){
                    return itemPresentationModel.getSignUpBg();
                }
                
            };
            property = new SimpleProperty(this, pd, accessor);
        } else if (propertyName.equals("signUpTips")) {
            // Declared as CharSequence because getSignUpTips returns either styled text from
            // Html.fromHtml or the plain string.
            PropertyDescriptor pd = createPropertyDescriptor(java.lang.CharSequence.class, "signUpTips", true, false);
            AbstractGetSet<?> accessor = new AbstractGetSet(pd){
                @Override
                public final Object getValue(){
                    return itemPresentationModel.getSignUpTips();
                }
                
            };
            property = new SimpleProperty(this, pd, accessor);
        } else if (propertyName.equals("signUpVis")) {
            // The descriptor says Boolean while getSignUpVis returns a primitive boolean, and
            // autoboxing in getValue bridges the two.
            PropertyDescriptor pd = createPropertyDescriptor(java.lang.Boolean.class, "signUpVis", true, false);
            AbstractGetSet<?> accessor = new AbstractGetSet(pd){
                @Override
                public final Object getValue(){
                    return itemPresentationModel.getSignUpVis();
                }
                
            };
            property = new SimpleProperty(this, pd, accessor);
        } else if (propertyName.equals("time")) {
            PropertyDescriptor pd = createPropertyDescriptor(java.lang.String.class, "time", true, false);
            AbstractGetSet<?> accessor = new AbstractGetSet(pd){
                @Override
                public final Object getValue(){
                    return itemPresentationModel.getTime();
                }
                
            };
            property = new SimpleProperty(this, pd, accessor);
        } else if (propertyName.equals("tipsEnabled")) {
            PropertyDescriptor pd = createPropertyDescriptor(java.lang.Boolean.class, "tipsEnabled", true, false);
            AbstractGetSet<?> accessor = new AbstractGetSet(pd){
                @Override
                public final Object getValue(){
                    return itemPresentationModel.getTipsEnabled();
                }
                
            };
            property = new SimpleProperty(this, pd, accessor);
        } else if (propertyName.equals("topic")) {
            // CharSequence, because updateData stores the Html.fromHtml result rather than a
            // String.
            PropertyDescriptor pd = createPropertyDescriptor(java.lang.CharSequence.class, "topic", true, false);
            AbstractGetSet<?> accessor = new AbstractGetSet(pd){
                @Override
                public final Object getValue(){
                    return itemPresentationModel.getTopic();
                }
                
            };
            property = new SimpleProperty(this, pd, accessor);
        } else {
            // Null tells the caller this object has no property of that name.
            property = null;
        }
        return property;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        // No data-set properties are declared, so every name gives null.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // No event methods are declared, so every descriptor gives null.
        return null;
    }

}
