/*
 * Presentation-model wrapper that lets RoboBinding bind the footer layout to a single read-only
 * property, message, taken from the wrapped footer model. The framework reads the names listed in
 * propertyNames and then asks tryToCreateProperty for each one. This wrapper offers no data sets,
 * event methods or property dependencies.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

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

/**
 * Exposes SafetyPatrolDetailModel.SafetyPatrolDetailFooterModel to the footer layout that the detail list's
 * footerPresentationModel binds; RoboBinding looks it up by the nested class name with '$' as '_'.
 */
public class SafetyPatrolDetailModel_SafetyPatrolDetailFooterModel$$PM extends AbstractPresentationModelObject {
  final SafetyPatrolDetailModel.SafetyPatrolDetailFooterModel presentationModel;

  public SafetyPatrolDetailModel_SafetyPatrolDetailFooterModel$$PM(SafetyPatrolDetailModel.SafetyPatrolDetailFooterModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }

  @Override
  public Set<String> propertyNames() {
    return Sets.newHashSet("message");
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
    // The map is empty: message depends on no other property, so no other change triggers its
    // refresh.
    Map<String, Set<String>> dependencies = Maps.newHashMap();

    return dependencies;
  }

  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if( propertyName.equals("message") ) {
      // The descriptor marks message as a String that is readable (true) and not writable (false),
      // so the getter below is its only accessor.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<java.lang.String>(propertyDescriptor) {
        @Override
        public final java.lang.String getValue() {
          // Read from the wrapped model on each getValue; nothing is cached in this wrapper.
          return presentationModel.getMessage();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Names not listed in propertyNames get no property and return null.
    return null;
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    return null;
  }

  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    return null;
  }
}
