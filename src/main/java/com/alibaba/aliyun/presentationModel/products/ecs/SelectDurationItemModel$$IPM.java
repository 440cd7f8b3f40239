/*
 * Adapts one SelectDurationItemModel row to the binding framework by advertising three read-only
 * property names and building a property object for each on request. Every property getter reads
 * straight from the wrapped item model, so the values reflect whatever its latest updateData
 * stored. No data sets, events or dependencies are exposed.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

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

public class SelectDurationItemModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * The wrapped row model, kept in a field so the anonymous getters below can read it after
     * construction.
     */
    final SelectDurationItemModel itemPresentationModel;

    public SelectDurationItemModel$$IPM(final SelectDurationItemModel itemPresentationModel) {
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // These names must match the strings tested in tryToCreateProperty; otherwise a name would
        // be advertised but yield null.
        return Sets.newHashSet(
            "duration"
        ,
            "durationExtra"
        ,
            "selected"
        );
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet();
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Empty map: none of the three properties is re-read because another one changed.
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        return dependencies;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String property) {
        if (property.equals("duration")) {
            // Each getter overrides only getValue, so the view can read these values but nothing
            // writes back into the item model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "duration", true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(propertyDescriptor){
                @Override
                public String getValue() {
                    return itemPresentationModel.getDuration();
                }};
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (property.equals("durationExtra")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "durationExtra", true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(propertyDescriptor){
                @Override
                public String getValue() {
                    return itemPresentationModel.getDurationExtra();
                }};
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (property.equals("selected")) {
            // Declared as Integer because getSelected returns an int visibility constant, which is
            // boxed here.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, "selected", true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Integer>(propertyDescriptor){
                @Override
                public Integer getValue() {
                    return itemPresentationModel.getSelected();
                }};
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Any name other than the three above yields null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyId) {
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        return null;
    }
}
