/*
 * Adapts a NewSubjectItemModel to RoboBinding's item presentation model contract, so layouts can
 * bind by name to its three read-only properties and its one click event. The binder first reads
 * the declared names from propertyNames and eventMethods, then calls tryToCreateProperty or
 * tryToCreateFunction for each name it needs. Every getter and the function read through the
 * single wrapped item model, so they see whatever entity that model currently holds.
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

public class NewSubjectItemModel$$IPM extends AbstractItemPresentationModelObject  {
  
  final NewSubjectItemModel itemPresentationModel;
  
  
  public NewSubjectItemModel$$IPM(NewSubjectItemModel itemPresentationModel) {
    super(itemPresentationModel);
    this.itemPresentationModel = itemPresentationModel;
  }
  
  public Set<String> propertyNames() {
    return Sets.newHashSet("orderId",
      "statusTips",
      "subjectName");
  }
  
  public Set<String> dataSetPropertyNames() {
    // Empty set: the item exposes no list-valued properties, which matches
    // tryToCreateDataSetProperty returning null for every name.
    return Sets.newHashSet();
  }
  
  
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(
    createMethodDescriptor("onMoreClick"));
  }
  
  public Map<String, Set<String>> propertyDependencies() {
    // Empty map: changing one property never triggers a refresh of another.
    Map<String, Set<String>> dependencies = Maps.newHashMap();
    return dependencies;
  }
  
  public SimpleProperty tryToCreateProperty(String viewModelPropertyName) {
    if ( viewModelPropertyName.equals("subjectName")) {
      // The two flags mark the property readable and not writable, so the getSet overrides only
      // getValue.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, viewModelPropertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public final String getValue() {return itemPresentationModel.getSubjectName();}
        
      };
      
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    
    if ( viewModelPropertyName.equals("orderId")) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, viewModelPropertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<String>(propertyDescriptor) {
        @Override
        public final String getValue() {return itemPresentationModel.getOrderId();}
        
      };
      
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    
    if ( viewModelPropertyName.equals("statusTips")) {
      // Typed CharSequence rather than String because the item model returns styled text for this
      // property.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, viewModelPropertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<CharSequence>(propertyDescriptor) {
        @Override
        public final CharSequence getValue() {return itemPresentationModel.getStatusTips();}
        
      };
      
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    
    // Any name other than the three listed in propertyNames yields null, telling the caller this
    // object has no such property.
    return null;
  }
  
  public DataSetProperty tryToCreateDataSetProperty(String viewModelPropertyName) {
    return null;
  }
  
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    // Matching builds a fresh descriptor and compares it with equals, so this name must stay
    // identical to the one declared in eventMethods.
    if (methodDescriptor.equals(createMethodDescriptor("onMoreClick"))) {
      return new Function() {
      
        // Any call arguments are ignored; the click is forwarded with no parameters and the result
        // is always null.
        public Object call(Object... objects) {
          itemPresentationModel.onMoreClick();
          return null;
        }
      };
    }
    
    return null;
  }
}
