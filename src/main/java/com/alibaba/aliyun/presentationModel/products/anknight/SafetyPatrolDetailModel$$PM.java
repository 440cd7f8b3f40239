/*
 * Exposes SafetyPatrolDetailModel to RoboBinding through two read-only properties ("footer",
 * "headerTitleDesc"), one list data set ("data") and seven event methods. The framework learns the
 * names from propertyNames, dataSetPropertyNames and eventMethods. It then builds each property,
 * data set or Function by matching that name or descriptor in the tryToCreate methods. Every
 * getter and call forwards straight to the wrapped model, so the bound values are read fresh each
 * time. The three name sets and the three dispatch chains must list the same members, or a bound
 * name resolves to null.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModel;
import org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class SafetyPatrolDetailModel$$PM extends AbstractPresentationModelObject {
  final SafetyPatrolDetailModel presentationModel;
  
  public SafetyPatrolDetailModel$$PM(SafetyPatrolDetailModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }
  
  @Override
  public Set<String> propertyNames() {
    return Sets.newHashSet("footer","headerTitleDesc");
  }
  
  @Override
  public Set<String> dataSetPropertyNames() {
    // "data" is the only list-valued binding; its rows are produced by the factory in
    // tryToCreateDataSetProperty.
    return Sets.newHashSet("data");
  }
  
  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Each descriptor pairs a method name with its parameter types. The five lifecycle handlers
    // take one Activity, while onBack and onVerification take none, and tryToCreateFunction must
    // build an equal descriptor to match.
    return Sets.newHashSet(createMethodDescriptor("onActivityDestroy", android.app.Activity.class),createMethodDescriptor("onActivityPause", android.app.Activity.class),createMethodDescriptor("onActivityResume", android.app.Activity.class),createMethodDescriptor("onActivityStart", android.app.Activity.class),createMethodDescriptor("onActivityStop", android.app.Activity.class),createMethodDescriptor("onBack"),createMethodDescriptor("onVerification"));
  }
  
  @Override
  public Map<String, Set<String>> propertyDependencies() {
    Map<String, Set<String>> dependencies = Maps.newHashMap();
    
    return dependencies;
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if( propertyName.equals("footer") ) {
      // The footer is the nested SafetyPatrolDetailFooterModel type. Its getter returns a new
      // footer object on every read.
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(com.alibaba.aliyun.presentationModel.products.anknight.SafetyPatrolDetailModel.SafetyPatrolDetailFooterModel.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<com.alibaba.aliyun.presentationModel.products.anknight.SafetyPatrolDetailModel.SafetyPatrolDetailFooterModel>(propertyDescriptor) {
        @Override
        public final com.alibaba.aliyun.presentationModel.products.anknight.SafetyPatrolDetailModel.SafetyPatrolDetailFooterModel getValue() {
          return presentationModel.getFooter();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    } else if( propertyName.equals("headerTitleDesc") ) {
      PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet<java.lang.String>(propertyDescriptor) {
        @Override
        public final java.lang.String getValue() {
          return presentationModel.getHeaderTitleDesc();
        }
      };
      return new SimpleProperty(this, propertyDescriptor, getSet);
    }
    return null;
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    if(propertyName.equals("data") ) {
       // The descriptor uses the raw List type. Each element of the list is itself a List of
       // KVEntity pairs that fills one row.
       PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(java.util.List.class, propertyName);
       AbstractGetSet<?> getSet = new AbstractGetSet<java.util.List<java.util.List<com.alibaba.aliyun.uikit.databinding.entity.KVEntity<String, String>>>>(propertyDescriptor) {
         @Override
         public final java.util.List<java.util.List<com.alibaba.aliyun.uikit.databinding.entity.KVEntity<String, String>>> getValue() {
           return presentationModel.getData();
         }
       };
       // viewType is ignored, so every row gets the same kind of object: a fresh
       // SafetyPatrolDetailItemModel inside its $$IPM adapter. The row's updateData is then given
       // that row's element of the list.
       RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
        
         @Override 
         public final RefreshableItemPresentationModel create(int viewType) {
           return new SafetyPatrolDetailItemModel$$IPM(new SafetyPatrolDetailItemModel());
         }
       };
       // The data set reads the list through getSet and builds row objects with the factory, so
       // changes to the list are seen on the next read.
       ListDataSet listDataSet = new ListDataSet(factory, getSet);
       return new DataSetProperty(this, propertyDescriptor, listDataSet, org.robobinding.annotation.PreInitializingViews.DEFAULT);
    }
    return null;
  }
  
  @Override
  public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
    // Descriptors are rebuilt and compared with equals on each request. No two entries share a
    // name, so the order of the checks does not change the result.
    if(methodDescriptor.equals(createMethodDescriptor("onActivityDestroy", android.app.Activity.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // args[0] is cast to Activity, which relies on the caller passing exactly the one
          // Activity the descriptor declares. The handlers return nothing, so each Function
          // returns null.
          presentationModel.onActivityDestroy((android.app.Activity) args[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("onActivityPause", android.app.Activity.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onActivityPause((android.app.Activity) args[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("onActivityResume", android.app.Activity.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onActivityResume((android.app.Activity) args[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("onActivityStart", android.app.Activity.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onActivityStart((android.app.Activity) args[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("onActivityStop", android.app.Activity.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onActivityStop((android.app.Activity) args[0]);
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("onBack"))) {
      // onBack and onVerification take no arguments, so args is not read.
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onBack();
          return null;
        }
      };
    } else if(methodDescriptor.equals(createMethodDescriptor("onVerification"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          presentationModel.onVerification();
          return null;
        }
      };
    }
    // An unmatched descriptor gets null, so that event is treated as not provided.
    return null;
  }
}
