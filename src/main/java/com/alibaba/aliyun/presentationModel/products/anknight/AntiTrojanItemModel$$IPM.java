/*
 * Adapts an AntiTrojanItemModel for RoboBinding as one bindable list item, with two read-only
 * String properties, description and timestamp, and one no-argument event, onDealWith. The
 * framework first reads the available names from propertyNames and eventMethods. It then asks for
 * each binding through tryToCreateProperty or tryToCreateFunction, which return null for any name
 * they do not handle. Every property and function delegates to the same wrapped item model, so the
 * values always come from whichever entity that model holds at the time.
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

public class AntiTrojanItemModel$$IPM extends AbstractItemPresentationModelObject
{
  final AntiTrojanItemModel itemPresentationModel;
  
  public AntiTrojanItemModel$$IPM(AntiTrojanItemModel itemPresentationModel)
  {
    super(itemPresentationModel);
    this.itemPresentationModel = itemPresentationModel;
  }
  
  public Set<String> propertyNames()
  {
    return Sets.newHashSet(new String[] { "description", "timestamp" });
  }
  
  public Set<String> dataSetPropertyNames()
  {
    return Sets.newHashSet();
  }
  
  public Set<MethodDescriptor> eventMethods()
  {
    return Sets.newHashSet(new MethodDescriptor[] { createMethodDescriptor("onDealWith",new Class[0]) });
  }
  
  public Map<String, Set<String>> propertyDependencies()
  {
    // The map stays empty, so no property is declared as depending on another, and a change to one
    // never triggers a refresh of the other.
    Map<String, Set<String>> dependencies = Maps.newHashMap();
    return dependencies;
  }
  
  public SimpleProperty tryToCreateProperty(String attributeName)
  {
    if (attributeName.equals("description"))
    {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, attributeName, true, false);
      // Only getValue is overridden, which makes the property read-only. The wrapped model is read
      // on each call, so the value follows the entity set by the latest updateData.
      AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor)
      {
        public final String getValue()
        {
          return AntiTrojanItemModel$$IPM.this.itemPresentationModel.getDescription();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    if (attributeName.equals("timestamp"))
    {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, attributeName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor)
      {
        public final String getValue()
        {
          return AntiTrojanItemModel$$IPM.this.itemPresentationModel.getTimestamp();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    // A null result tells the caller that this model has no property with that name.
    return null;
  }
  
  public DataSetProperty tryToCreateDataSetProperty(String attributeName)
  {
    return null;
  }
  
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor)
  {
    // The match is made against a newly built descriptor with an empty parameter list, so only a
    // no-argument onDealWith request matches.
    if (methodDescriptor.equals(createMethodDescriptor("onDealWith",new Class[0]))) {
      return new Function()
      {
        public final Object call(Object... arguments)
        {
          AntiTrojanItemModel$$IPM.this.itemPresentationModel.onDealWith();
          // The target method returns void, so the function always yields null.
          return null;
        }
      };
    }
    return null;
  }
}
