/*
 * Binds one question row in a list for RoboBinding views. It exposes five read-only properties,
 * answerCount, content, labels, timeDesc and title, each read from the wrapped MyQuestionItemModel
 * at the moment the view asks for it. The row has no list properties, no event handlers and no
 * property dependencies, so those methods return null or empty values. The binder refreshes the
 * row by calling updateData on the wrapped model and then re-reading these properties.
 */
package com.alibaba.aliyun.presentationModel.profile;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class MyQuestionItemModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * Each getter closure below reads through this reference, so after the item model receives new
     * data the next read returns the new values.
     */
    final MyQuestionItemModel itemPresentationModel;

    public MyQuestionItemModel$$IPM(MyQuestionItemModel itemPresentationModel) {
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    /**
     * The row has no nested list, so every name gives null, in step with the empty
     * dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String name) {
        return null;
    }

    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet();
    }

    /**
     * The row has no bindable events, so any method lookup returns null, in step with the empty
     * eventMethods set.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        return null;
    }

    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet();
    }

    /**
     * Empty, so a change to one row property never triggers a re-read of another.
     */
    public Map<String, Set<String>> propertyDependencies() {
        final Map<String, Set<String>> dependencies = Maps.newHashMap();
        return dependencies;
    }

    /**
     * Must hold the same five names that tryToCreateProperty accepts.
     */
    public Set<String> propertyNames() {
        return Sets.newHashSet(new String[]{"answerCount", "content", "labels", "timeDesc", "title"});
    }

    public SimpleProperty tryToCreateProperty(String name) {
        Object property;
        if (name.equals("answerCount")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyQuestionItemModel$$IPM.this.itemPresentationModel.getAnswerCount();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("content")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyQuestionItemModel$$IPM.this.itemPresentationModel.getContent();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("labels")) {
            // labels is a plain read-only property holding a List, not a data set, so the view
            // gets the whole list as one value.
            PropertyDescriptor descriptor = createPropertyDescriptor(List.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyQuestionItemModel$$IPM.this.itemPresentationModel.getLabels();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("timeDesc")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyQuestionItemModel$$IPM.this.itemPresentationModel.getTimeDesc();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("title")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyQuestionItemModel$$IPM.this.itemPresentationModel.getTitle();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else {
            // Any name outside the five above returns null, the binder's sign of an unknown
            // property.
            property = null;
        }
        return (SimpleProperty) property;
    }
}
