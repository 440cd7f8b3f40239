/*
 * Exposes the four display values of a RecordSubjectItemModel to RoboBinding under the names
 * arrowVis, statusColor, statusTips and subjectName. The binder reads the names from
 * propertyNames, then asks tryToCreateProperty for each one. Each returned SimpleProperty holds an
 * accessor that reads the wrapped item model on every get, so values follow the latest updateData
 * call. No data-set properties, event methods or dependencies are declared, and the matching
 * factory methods return null.
 */
package com.alibaba.aliyun.record.viewmodel;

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

@SuppressWarnings("unchecked") 
public class RecordSubjectItemModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * Same object that is passed to super, kept here with its concrete type so the accessors can
     * call its getters.
     */
    final RecordSubjectItemModel itemModel;

    public RecordSubjectItemModel$$IPM(RecordSubjectItemModel presentationModel) {
        super(presentationModel);
        this.itemModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        // Must list exactly the names handled in tryToCreateProperty; a name listed here but not
        // matched there gets a null property.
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
        // An empty map means no property is refreshed because another one changed.
        return Maps.newHashMap();
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Each branch builds a descriptor with the value type, then an anonymous accessor. The
        // comparison is exact and case-sensitive, so "ArrowVis" falls through to null.
        if(propertyName.equals("arrowVis")) {
            PropertyDescriptor propertyConstraints = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet valueAccessor = new AbstractGetSet(propertyConstraints) {
                @Override
                @SuppressWarnings("boxing")
                public Object getValue() {
                    // Delegates to the helper below, so the boxed Integer is produced from the
                    // model's int at read time.
                    return getArrowVis();
                }

                @SuppressWarnings("boxing")
                public Integer getArrowVis() {
                    // Autoboxes the int from the model; it is read live, so a later updateData
                    // shows on the next get.
                    return itemModel.getArrowVis();
                }

            };
            return new SimpleProperty(this, propertyConstraints, valueAccessor);
        } else if(propertyName.equals("statusColor")) {
            PropertyDescriptor propertyConstraints = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet valueAccessor = new AbstractGetSet(propertyConstraints) {
                @Override
                @SuppressWarnings("boxing")
                public Object getValue() {
                    return getStatusColor();
                }

                @SuppressWarnings("boxing")
                public Integer getStatusColor() {
                    return itemModel.getStatusColor();
                }

            };
            return new SimpleProperty(this, propertyConstraints, valueAccessor);
        } else if(propertyName.equals("statusTips")) {
            // Text properties use String.class, while the two int values above are declared as
            // Integer to match their boxed form.
            PropertyDescriptor propertyConstraints = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet valueAccessor = new AbstractGetSet(propertyConstraints) {
                @Override
                @SuppressWarnings("boxing")
                public Object getValue() {
                    return getStatusTips();
                }

                @SuppressWarnings("boxing")
                public String getStatusTips() {
                    return itemModel.getStatusTips();
                }

            };
            return new SimpleProperty(this, propertyConstraints, valueAccessor);
        } else if(propertyName.equals("subjectName")) {
            PropertyDescriptor propertyConstraints = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet valueAccessor = new AbstractGetSet(propertyConstraints) {
                @Override
                public Object getValue() {
                    return getSubjectName();
                }

                public String getSubjectName() {
                    return itemModel.getSubjectName();
                }

            };
            return new SimpleProperty(this, propertyConstraints, valueAccessor);
        } else {
            // Null tells the caller that this name has no property here.
            return null;
        }
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor method) {
        return null;
    }

}
