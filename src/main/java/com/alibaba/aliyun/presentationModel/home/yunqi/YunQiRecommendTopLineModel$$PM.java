/*
 * Adapts a YunQiRecommendTopLineModel to the RoboBinding presentation-model interface, so a binder
 * can read its cover, hasData and title values and call its doRefresh and onTopClick methods by
 * name. The binder first asks for the property and event names, then calls tryToCreateProperty or
 * tryToCreateFunction once per name. Each result wraps a call on the held model. The dependency
 * map makes the binder re-read hasData and title whenever cover changes, which is how one
 * refreshProperty("cover") in the model updates all three values.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class YunQiRecommendTopLineModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model; every getter and function built below reads or calls this same instance,
     * so bound views see its current fields.
     */
    final YunQiRecommendTopLineModel presentationModel;

    public YunQiRecommendTopLineModel$$PM(YunQiRecommendTopLineModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    public Set<java.lang.String> propertyNames() {
        // These names must match the branches in tryToCreateProperty; a name listed here but not
        // handled there would produce a null property.
        return Sets.newHashSet("cover", "hasData", "title");
    }

    public Set<java.lang.String> dataSetPropertyNames() {
        // Empty because the model exposes no list-valued bindings, matching
        // tryToCreateDataSetProperty, which returns null for every name.
        return Sets.newHashSet();
    }

    public Set<MethodDescriptor> eventMethods() {
        // Both descriptors take no parameter types; tryToCreateFunction matches against
        // descriptors built the same way, so the two places must stay in sync.
        return Sets.newHashSet(createMethodDescriptor("doRefresh"), createMethodDescriptor("onTopClick"));
    }


    public Map<java.lang.String, Set<java.lang.String>> propertyDependencies() {
        Map<java.lang.String, Set<java.lang.String>> dependencies = Maps.newHashMap();
        // hasData and title both derive from the same entity list that cover reads, so a change
        // fired for cover also makes the binder re-read these two.
        dependencies.put("hasData", Sets.newHashSet("cover"));
        dependencies.put("title", Sets.newHashSet("cover"));
        return dependencies;
    }


    public SimpleProperty tryToCreateProperty(java.lang.String propertyName) {
        SimpleProperty simpleProperty = null;
        if (propertyName.equals("cover")) {
            // Only getValue is overridden, so the property is read-only and the view cannot push a
            // value back into the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.net.Uri.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    // Evaluated on every read, so it yields null until a list with a usable first
                    // entry has been stored.
                    return presentationModel.getCover();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("hasData")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    // The primitive boolean is autoboxed to match the Boolean type in the
                    // descriptor.
                    return presentationModel.isHasData();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("title")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    return presentationModel.getTitle();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Stays null for any name other than the three handled above.
        return simpleProperty;
    }


    public DataSetProperty tryToCreateDataSetProperty(java.lang.String propertyName) {
        DataSetProperty dataSetProperty = null;
        return dataSetProperty;
    }
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        Function function = null;
        // Matching relies on MethodDescriptor equality of name and parameter types, with a fresh
        // descriptor built for each comparison.
        if (methodDescriptor.equals(createMethodDescriptor("doRefresh"))) {
            function = new Function() {
                public Object call(Object... parameters) {
                    presentationModel.doRefresh();
                    // The model methods are void, so the function always returns null.
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onTopClick"))) {
            function = new Function() {
                public Object call(Object... parameters) {
                    presentationModel.onTopClick();
                    return null;
                }
            };
        }
        return function;
    }

}
