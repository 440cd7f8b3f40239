/*
 * Adapts a SafetyPatrolDetailItemModel to RoboBinding so that a list row can bind two read-only
 * properties, "detailDescription" and "position". The framework first reads the names from
 * propertyNames, then asks tryToCreateProperty for each name. That method matches the name and
 * returns a property whose getter reads the wrapped model on every call. The row has no data sets,
 * events or dependencies, so those methods return empty sets or null.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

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

public class SafetyPatrolDetailItemModel$$IPM extends AbstractItemPresentationModelObject {
  final SafetyPatrolDetailItemModel itemPresentationModel;
  
  public SafetyPatrolDetailItemModel$$IPM(SafetyPatrolDetailItemModel itemPresentationModel) {
    super(itemPresentationModel);
    this.itemPresentationModel = itemPresentationModel;
  }
  
  @Override
  public Set<String> propertyNames() {
    // These names must match the equals checks in tryToCreateProperty. A name listed here but not
    // handled there resolves to null.
    return Sets.newHashSet("detailDescription","position");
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
    // Left empty: no property is declared to change when another does, so no extra refreshes are
    // chained.
    Map<String, Set<String>> dependencies = Maps.newHashMap();
    
    return dependencies;
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if( propertyName.equals("detailDescription") ) {
      // A class literal cannot carry the KVEntity type arguments, so the descriptor uses the raw
      // List type. The full generic type appears only on the getter below, and only a getter is
      // supplied.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.util.List.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<java.util.List<com.alibaba.aliyun.uikit.databinding.entity.KVEntity<String, String>>>(propertyDescriptor) {
        @Override
        public final java.util.List<com.alibaba.aliyun.uikit.databinding.entity.KVEntity<String, String>> getValue() {
          return itemPresentationModel.getDetailDescription();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if( propertyName.equals("position") ) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<java.lang.String>(propertyDescriptor) {
        @Override
        public final java.lang.String getValue() {
          return itemPresentationModel.getPosition();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // Any name other than the two above yields null, so the property is treated as not provided by
    // this row.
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
