/*
 * Connects a SafetyPatrolItemModel row to RoboBinding through three read-only String properties
 * ("count", "description", "title") and one event, "onDealWith". Names listed in propertyNames and
 * eventMethods are resolved by the matching branches in tryToCreateProperty and
 * tryToCreateFunction. Each getter and the function call reach into the wrapped row model at the
 * time they run. They therefore reflect whatever entity updateData last stored.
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

public class SafetyPatrolItemModel$$IPM extends AbstractItemPresentationModelObject {
  final SafetyPatrolItemModel itemPresentationModel;
  
  public SafetyPatrolItemModel$$IPM(SafetyPatrolItemModel itemPresentationModel) {
    super(itemPresentationModel);
    this.itemPresentationModel = itemPresentationModel;
  }
  
  @Override
  public Set<String> propertyNames() {
    // These must match the three names handled in tryToCreateProperty. An unhandled name would
    // resolve to null.
    return Sets.newHashSet("count","description","title");
  }
  
  @Override
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet();
  }
  
  @Override
  public Set<MethodDescriptor> eventMethods() {
    // onDealWith takes no parameters, so the descriptor built in tryToCreateFunction must also
    // have none to be equal.
    return Sets.newHashSet(createMethodDescriptor("onDealWith"));
  }
  
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // Empty: no property is declared to depend on another.
    Map<String, Set<String>> dependencies = Maps.newHashMap();
    
    return dependencies;
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if( propertyName.equals("count") ) {
      // Readable String property with no setter. The value is read through the row model's
      // getCount each time.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<java.lang.String>(propertyDescriptor) {
        @Override
        public final java.lang.String getValue() {
          return itemPresentationModel.getCount();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if( propertyName.equals("description") ) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<java.lang.String>(propertyDescriptor) {
        @Override
        public final java.lang.String getValue() {
          return itemPresentationModel.getDescription();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if( propertyName.equals("title") ) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<java.lang.String>(propertyDescriptor) {
        @Override
        public final java.lang.String getValue() {
          return itemPresentationModel.getTitle();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    return null;
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    // The row exposes no list-valued bindings.
    return null; 
  }
  
  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    // The only event handled. Any other descriptor falls through to null.
    if(methodDescriptor.equals(createMethodDescriptor("onDealWith"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // No arguments are read. The row model forwards the call with its current entity.
          itemPresentationModel.onDealWith();
          return null;
        }
      };
    }
    return null;
  }
}
