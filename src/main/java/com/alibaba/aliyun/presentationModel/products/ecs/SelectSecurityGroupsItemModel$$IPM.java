/*
 * Adapts one SelectSecurityGroupsItemModel row to the binding framework, offering four read-only
 * properties whose getters call the row model on each read. Because the row model formats values
 * from its stored entity when asked, each read reflects the entity given by its latest updateData.
 * It exposes no data sets, events or property dependencies.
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

public class SelectSecurityGroupsItemModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * The wrapped row model, read by every getter below.
     */
    final SelectSecurityGroupsItemModel itemPresentationModel;

    public SelectSecurityGroupsItemModel$$IPM(final SelectSecurityGroupsItemModel itemPresentationModel) {
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // 'seleted' is spelled as in the row model's isSeleted and must match both the string
        // tested in tryToCreateProperty and the name used by bindings.
        return Sets.newHashSet(
            "createTime"
        ,
            "ecsCount"
        ,
            "idAndName"
        ,
            "seleted"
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
        // No dependencies, so no property is re-read because another changed.
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        return dependencies;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String property) {
        // Each branch builds a new descriptor and getter per request; only getValue is defined, so
        // values flow only from the row model to the view.
        if (property.equals("createTime")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "createTime", true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(propertyDescriptor){
                @Override
                public String getValue() {
                    return itemPresentationModel.getCreateTime();
                }};
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // ecsCount is a String because getEcsCount returns text, with "0" in place of an empty
        // count.
        if (property.equals("ecsCount")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "ecsCount", true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(propertyDescriptor){
                @Override
                public String getValue() {
                    return itemPresentationModel.getEcsCount();
                }};
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (property.equals("idAndName")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, "idAndName", true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<String>(propertyDescriptor){
                @Override
                public String getValue() {
                    return itemPresentationModel.getIdAndName();
                }};
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        if (property.equals("seleted")) {
            // Boolean is the boxed form of the primitive that isSeleted returns.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, "seleted", true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(propertyDescriptor){
                @Override
                public Boolean getValue() {
                    return itemPresentationModel.isSeleted();
                }};
            return new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Unknown names yield null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyId) {
        // No list properties, so this always returns null.
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // No event methods, so this always returns null.
        return null;
    }
}
