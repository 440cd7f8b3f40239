/*
 * Exposes a RecordSubjectItemModel to RoboBinding as an item presentation model with four readable
 * properties and no data sets or event methods. propertyNames lists the names a layout may bind,
 * and tryToCreateProperty turns each of them into a SimpleProperty whose descriptor carries the
 * value type and whose binding object is built from this wrapper. Unknown names, and every
 * data-set or function lookup, get null.
 */
package com.alibaba.aliyun.presentationModel.record;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class RecordSubjectItemModel$$IPM extends AbstractItemPresentationModelObject
{
    final RecordSubjectItemModel model;

    public RecordSubjectItemModel$$IPM(RecordSubjectItemModel presentationModel) {
        super(presentationModel);
        this.model = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet("arrowVis", "statusColor", "statusTips", "subjectName");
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
    public SimpleProperty tryToCreateProperty(String viewName) {
        if (viewName.equals("statusTips")) {
            PropertyDescriptor presentationProperty = createPropertyDescriptor(String.class, viewName, true, false);
            return new SimpleProperty(this, presentationProperty, new StatusTipsBinding(this, presentationProperty));
        }
        if (viewName.equals("statusColor")) {
            PropertyDescriptor presentationProperty = createPropertyDescriptor(Integer.class, viewName, true, false);
            return new SimpleProperty(this, presentationProperty, new StatusColorBinding(this, presentationProperty));
        }
        if (viewName.equals("arrowVis")) {
            PropertyDescriptor presentationProperty = createPropertyDescriptor(Integer.class, viewName, true, false);
            return new SimpleProperty(this, presentationProperty, new ArrowVisBinding(this, presentationProperty));
        }
        if (viewName.equals("subjectName")) {
            PropertyDescriptor presentationProperty = createPropertyDescriptor(String.class, viewName, true, false);
            return new SimpleProperty(this, presentationProperty, new SubjectNameBinding(this, presentationProperty));
        }

        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

    @Override
	public Function tryToCreateFunction(MethodDescriptor eventMethod) {
		return null;
	}
}
