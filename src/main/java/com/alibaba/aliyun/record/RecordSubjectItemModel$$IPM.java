/*
 * Describes RecordSubjectItemModel to the RoboBinding runtime. It declares four read-only
 * properties and, given a name, builds a property object that pairs a typed descriptor with an
 * accessor. The names in propertyNames and the branches in tryToCreateProperty must stay in step,
 * since an unmatched name yields null. The item declares no data-set properties, event methods or
 * dependencies.
 */
package com.alibaba.aliyun.record;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.taobao.verify.Verifier;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class RecordSubjectItemModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * The wrapped item model, which is also passed to the base class.
     */
    final RecordSubjectItemModel model;

    public RecordSubjectItemModel$$IPM(RecordSubjectItemModel model) {
        super(model);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.model = model;

    }

    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet(
                new String[]{"arrowVis", "statusColor", "statusTips",
                        "subjectName"});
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
        return Maps.newHashMap();
    }


    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        PropertyDescriptor prop;
        if (propertyName.equals("statusTips")) {
            prop = createPropertyDescriptor(String.class, propertyName, true, false);
            ItemStatusTipsGetSet statusTipsBinding = new ItemStatusTipsGetSet(this, prop);
            return new SimpleProperty(this, prop, statusTipsBinding);
        }
        if (propertyName.equals("subjectName")) {
            prop = createPropertyDescriptor(String.class, propertyName, true, false);
            ItemSubjectNameGetSet subjectNameBinding = new ItemSubjectNameGetSet(this, prop);
            return new SimpleProperty(this, prop, subjectNameBinding);
        }
        if (propertyName.equals("arrowVis")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            ItemArrowVisGetSet arrowVisBinding = new ItemArrowVisGetSet(this, prop);
            return new SimpleProperty(this, prop, arrowVisBinding);
        }
        if (propertyName.equals("statusColor")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            ItemStatusColorGetSet statusColorBinding = new ItemStatusColorGetSet(this, prop);
            return new SimpleProperty(this, prop, statusColorBinding);
        }
        // Any other name, including a different letter case, is not handled and yields null.
        return null;
    }

    /**
     * The item has no list-valued properties and no functions, so both of these lookups return
     * null.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String dataSetProperty) {
        return null;
    }


    @Override
    public Function tryToCreateFunction(MethodDescriptor method) {
        return null;
    }


}
