/*
 * Exposes the four display values of one MyLiveItemModel to the RoboBinding framework as read-only
 * properties named author, cover, statusDesc and title. When the framework asks for a property by
 * name, tryToCreateProperty builds a descriptor and an anonymous getter. That getter calls the
 * matching model getter on each read, so the value is whatever the last updateData stored. No data
 * sets, event methods or dependencies are declared, so the matching methods return empty sets, an
 * empty map or null.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

import android.net.Uri;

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

public class MyLiveItemModel$$IPM extends AbstractItemPresentationModelObject {
  /**
   * Wrapped item model that every getter below reads from on each access, with nothing cached in
   * this class.
   */
  final MyLiveItemModel model;

  public MyLiveItemModel$$IPM(MyLiveItemModel model) {
    super(model);
    this.model = model;
  }

  @Override
  public Set<String> propertyNames() {
    // These names match the branches of tryToCreateProperty one to one; a name added here without
    // a branch would get null from it.
    return Sets.newHashSet("author", "cover", "statusDesc", "title");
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
    return Maps.<String, Set<String>>newHashMap();
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(final String propertyName) {
    if (propertyName.equals("author")) {
      // The two flags make author readable and not writable, which is why the anonymous getter
      // overrides only getValue.
      PropertyDescriptor property = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchAuthor();
        }
        
        public String fetchAuthor() {
          return model.getAuthor();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("cover")) {
      // Typed as Uri because the model has already parsed the cover address; the value is null
      // when the entity had no cover address.
      PropertyDescriptor property = createPropertyDescriptor(Uri.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchCover();
        }
        
        public Uri fetchCover() {
          return model.getCover();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("statusDesc")) {
      PropertyDescriptor property = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchStatusDesc();
        }
        
        public String fetchStatusDesc() {
          return model.getStatusDesc();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("title")) {
      PropertyDescriptor property = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchTitle();
        }
        
        public String fetchTitle() {
          return model.getTitle();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    // Any name outside the four listed ones falls through to null.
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
