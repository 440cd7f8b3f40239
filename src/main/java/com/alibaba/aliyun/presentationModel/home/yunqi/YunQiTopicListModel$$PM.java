/*
 * Adapts a YunQiTopicListModel so a binder can bind hasData, a "data" list whose rows are
 * YunQiTopicItemModel instances, and three events: doRefresh, lookupTopicDetail(String) and
 * onItemClick(ItemClickEvent). For the list, the binder reads getData through a getter and builds
 * each row through a factory. The factory asks the list model's createModel and wraps the result
 * in YunQiTopicItemModel$$IPM, so every row keeps a reference back to this list model. A change
 * fired for "data" also refreshes hasData through the dependency map. Event functions cast their
 * positional parameters to the types in the matching descriptor.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModel;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class YunQiTopicListModel$$PM extends AbstractPresentationModelObject {
    /**
     * The list model whose getters, factory method and event methods every binding below goes
     * through.
     */
    final YunQiTopicListModel presentationModel;

    public YunQiTopicListModel$$PM(YunQiTopicListModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    public Set<java.lang.String> propertyNames() {
        // Only hasData is a simple property; the list itself is declared separately as a data set.
        return Sets.newHashSet("hasData");
    }

    public Set<java.lang.String> dataSetPropertyNames() {
        return Sets.newHashSet("data");
    }

    public Set<MethodDescriptor> eventMethods() {
        // Parameter types are part of each descriptor and must match the ones in
        // tryToCreateFunction exactly, or the event will not resolve.
        return Sets.newHashSet(createMethodDescriptor("doRefresh"), createMethodDescriptor("lookupTopicDetail",  java.lang.String.class), createMethodDescriptor("onItemClick",  org.robobinding.widget.adapterview.ItemClickEvent.class));
    }


    public Map<java.lang.String, Set<java.lang.String>> propertyDependencies() {
        Map<java.lang.String, Set<java.lang.String>> dependencies = Maps.newHashMap();
        // hasData is derived from the same list, so refreshing "data" also re-reads it.
        dependencies.put("hasData", Sets.newHashSet("data"));
        return dependencies;
    }


    public SimpleProperty tryToCreateProperty(java.lang.String propertyName) {
        SimpleProperty simpleProperty = null;
        if (propertyName.equals("hasData")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    return presentationModel.isHasData();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        return simpleProperty;
    }

    public DataSetProperty tryToCreateDataSetProperty(java.lang.String propertyName) {
        DataSetProperty dataSetProperty = null;
        if (propertyName.equals("data")) {
            // A data-set descriptor typed with the raw List class, read through getData below.
            PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(java.util.List.class, "data");
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    return presentationModel.getData();
                }
            };
            RefreshableItemPresentationModelFactory itemPresentationModelFactory = new RefreshableItemPresentationModelFactory() {
                // The index is ignored; every row gets a fresh item model from createModel, and
                // its entity and position arrive later through the item's updateData.
                public RefreshableItemPresentationModel create(int index) {
                    return new YunQiTopicItemModel$$IPM(presentationModel.createModel());
                }
            };
            // Combines the list getter and the row factory, so the binder can both read the
            // entities and create one item model per row.
            dataSetProperty = new DataSetProperty(this, propertyDescriptor, new ListDataSet(itemPresentationModelFactory, getSet), org.robobinding.annotation.PreInitializingViews.DEFAULT);
        }
        return dataSetProperty;
    }
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        Function function = null;
        if (methodDescriptor.equals(createMethodDescriptor("doRefresh"))) {
            function = new Function() {
                public Object call(Object... parameters) {
                    presentationModel.doRefresh();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("lookupTopicDetail",  java.lang.String.class))) {
            function = new Function() {
                public Object call(Object... parameters) {
                    // Assumes the binder passes a String as the first argument; any other type
                    // fails the cast.
                    presentationModel.lookupTopicDetail((java.lang.String) parameters[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onItemClick",  org.robobinding.widget.adapterview.ItemClickEvent.class))) {
            function = new Function() {
                public Object call(Object... parameters) {
                    // The first argument must be the ItemClickEvent that carries the clicked row's
                    // position.
                    presentationModel.onItemClick((org.robobinding.widget.adapterview.ItemClickEvent) parameters[0]);
                    return null;
                }
            };
        }
        // Null when the descriptor matches none of the three events.
        return function;
    }

}
