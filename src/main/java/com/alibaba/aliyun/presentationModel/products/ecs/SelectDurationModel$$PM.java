/*
 * Exposes SelectDurationModel to the binding framework through one list property, data, and eight
 * event methods. Each row of data is wrapped in a fresh SelectDurationItemModel, and each event
 * method forwards to the model. The framework looks up names through the set-returning methods,
 * then asks tryToCreateDataSetProperty or tryToCreateFunction for the matching object. Each
 * returned Function casts the raw params and calls the model method with the same name. There are
 * no simple properties or dependencies, so list changes reach the view only through the model's
 * own refreshProperty call.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

import android.app.Activity;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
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
import org.robobinding.widget.adapterview.ItemClickEvent;

/**
 * Unchecked warnings are silenced for the raw List and ListDataSet types used when building the
 * data property.
 */
@SuppressWarnings("unchecked")
public class SelectDurationModel$$PM extends AbstractPresentationModelObject {
    final SelectDurationModel presentationModel;

    public SelectDurationModel$$PM(final SelectDurationModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Empty: the screen binds no simple values, only the list.
        return Sets.newHashSet(
        );
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Must equal the name checked in tryToCreateDataSetProperty and the name
        // SelectDurationModel passes to refreshProperty.
        return Sets.newHashSet(
            "data"
        );
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
        // matches these same pairs. A name or type changed here must also be changed there.
        return Sets.newHashSet(
            createMethodDescriptor("onActivityDestroy",
                Activity.class)
        ,
            createMethodDescriptor("onActivityPause",
                Activity.class)
        ,
            createMethodDescriptor("onActivityResume",
                Activity.class)
        ,
            createMethodDescriptor("onActivityStart",
                Activity.class)
        ,
            createMethodDescriptor("onActivityStop",
                Activity.class)
        ,
            createMethodDescriptor("onBack")
        ,
            createMethodDescriptor("onConfirm")
        ,
            createMethodDescriptor("onItemSelected",
                ItemClickEvent.class)
        );
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        return dependencies;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String property) {
        // Always null, matching the empty propertyNames.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String property) {
        if (property.equals("data")) {
            // The descriptor uses the raw List type; the element type appears only in the getter
            // below.
            PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, "data");
            AbstractGetSet<?> getSet = new AbstractGetSet<List<SelectDurationModel.BuyPeriodEntityEx>>(propertyDescriptor){
                @Override
                public List<SelectDurationModel.BuyPeriodEntityEx> getValue() {
                    // Returns the model's own list, so the flag changes made in onItemSelected are
                    // what the rows read on refresh.
                    return presentationModel.getData();
                }};
            RefreshableItemPresentationModelFactory slaveIpmFactory = new RefreshableItemPresentationModelFactory(){
                @Override
                public RefreshableItemPresentationModel create(int viewTypeId){
                    // viewTypeId is ignored: every row gets the same kind of item model, each a
                    // new instance paired with its own wrapper.
                    return new SelectDurationItemModel$$IPM(new SelectDurationItemModel());
                }
            };
            ListDataSet dataSet = new ListDataSet(slaveIpmFactory, getSet);
            return new DataSetProperty(this, propertyDescriptor, dataSet, org.robobinding.annotation.PreInitializingViews.DEFAULT);
        }
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        // Matching relies on descriptor equality by name and parameter types, the same pairs
        // listed in eventMethods.
        if (methodDescriptor.equals(createMethodDescriptor("onActivityDestroy",
                Activity.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // params[0] is cast to Activity, so a call with no arguments or a different
                    // first argument type would throw here.
                    presentationModel.onActivityDestroy(
                        (Activity) params[0]
                        );
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onActivityPause",
                Activity.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onActivityPause(
                        (Activity) params[0]
                        );
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onActivityResume",
                Activity.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onActivityResume(
                        (Activity) params[0]
                        );
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onActivityStart",
                Activity.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onActivityStart(
                        (Activity) params[0]
                        );
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onActivityStop",
                Activity.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onActivityStop(
                        (Activity) params[0]
                        );
                    return null;
                }
            };
        }

        // No-argument events ignore params entirely.
        if (methodDescriptor.equals(createMethodDescriptor("onBack"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onBack(
                        );
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onConfirm"))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    presentationModel.onConfirm(
                        );
                    return null;
                }
            };
        }

        if (methodDescriptor.equals(createMethodDescriptor("onItemSelected",
                ItemClickEvent.class))) {
            return new Function() {
                @Override
                public Object call(Object... params) {
                    // The click event carries the row position that the model uses to move the
                    // selection.
                    presentationModel.onItemSelected(
                        (ItemClickEvent) params[0]
                        );
                    return null;
                }
            };
        }

        // Any descriptor not listed above yields null.
        return null;
    }
}
