/*
 * Adapts MyLiveListModel to the RoboBinding framework by name. propertyNames, dataSetPropertyNames
 * and eventMethods announce what a layout may bind, and the three tryToCreate methods turn each
 * announced name into an object that reaches back into the model. Simple properties read through
 * model getters on every access, except blankPageActivityData, which can only be written. The
 * single data set, data, wraps the model's list and builds one MyLiveItemModel per row. Each event
 * descriptor yields a Function that forwards its arguments to the model method of the same name,
 * and names that are not announced get null from every factory method.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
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

public class MyLiveListModel$$PM extends AbstractPresentationModelObject {
  /**
   * Model that every property getter, the data-set getter and every Function delegate to; nothing
   * is cached here, so each read sees the model's state at that moment.
   */
  final MyLiveListModel model;

  public MyLiveListModel$$PM(MyLiveListModel model) {
    super(model);
    this.model = model;
  }

  @Override
  public Set<String> propertyNames() {
    // Each of these sixteen names has a matching branch in tryToCreateProperty; a name listed here
    // without a branch there would get null back.
    return Sets.newHashSet("activityIconUrl", "activityText", "blankPageActivityData", "currentPage", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "hasActivityData", "listLayoutVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "viewFlipperDisplayedChild");
  }
  
  @Override
  public Set<String> dataSetPropertyNames() {
    // Only data is list-valued; it is built by tryToCreateDataSetProperty, not by
    // tryToCreateProperty.
    return Sets.newHashSet("data");
  }
  
  @Override
  public Set<MethodDescriptor> eventMethods() {
    // Fifteen event methods are declared. Five lifecycle methods take an Activity, onRefresh takes
    // a PullToRefreshBase and the rest take nothing, and a binding must match both name and
    // parameter types to reach a branch of tryToCreateFunction.
    return Sets.newHashSet(createMethodDescriptor("doRefresh"), createMethodDescriptor("hasContentData"), createMethodDescriptor("onActivityClick"), createMethodDescriptor("onActivityDestroy", Activity.class), createMethodDescriptor("onActivityPause", Activity.class), createMethodDescriptor("onActivityResume", Activity.class), createMethodDescriptor("onActivityStart", Activity.class), createMethodDescriptor("onActivityStop", Activity.class), createMethodDescriptor("onBack"), createMethodDescriptor("onExtraBottomBtnClick"), createMethodDescriptor("onExtraBtnClick"), createMethodDescriptor("onLastItemVisible"), createMethodDescriptor("onRefresh", PullToRefreshBase.class), createMethodDescriptor("onRefreshBtnClick"), createMethodDescriptor("showProcessBar"));
  }

  @Override
  public Map<String, Set<String>> propertyDependencies() {
    // Each key depends on the names in its set. When hasActivityData is reported as changed,
    // activityIconUrl, activityText, extraBtnText and extraBtnVis are re-read too, and a change to
    // extraBottomBtnText also refreshes extraBottomBtnVis.
    Map<String, Set<String>> map = Maps.<String, Set<String>>newHashMap();
    map.put("activityIconUrl", Sets.newHashSet("hasActivityData"));
    map.put("activityText", Sets.newHashSet("hasActivityData"));
    map.put("extraBottomBtnVis", Sets.newHashSet("extraBottomBtnText"));
    map.put("extraBtnText", Sets.newHashSet("hasActivityData"));
    map.put("extraBtnVis", Sets.newHashSet("hasActivityData"));
    return map;
  }
  
  @Override
  public SimpleProperty tryToCreateProperty(final String propertyName) {
    if (propertyName.equals("activityIconUrl")) {
      // Readable and not writable, so only getValue is overridden, and it calls the model again on
      // every read.
      PropertyDescriptor property = createPropertyDescriptor(Uri.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchActivityIconUrl();
        }
        
        public Uri fetchActivityIconUrl() {
          return model.getActivityIconUrl();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("activityText")) {
      PropertyDescriptor property = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchActivityText();
        }
        
        public String fetchActivityText() {
          return model.getActivityText();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("blankPageActivityData")) {
      // The flags are reversed here, making the property writable only. The anonymous class
      // overrides setValue instead, so the view can push a BlankPageActivityEntity into the model
      // but never read one back.
      PropertyDescriptor property = createPropertyDescriptor(BlankPageActivityEntity.class, propertyName, false, true);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public void setValue(Object newPropertyValue) {
          // The cast throws ClassCastException if the binding supplies any other type; null passes
          // straight through to the model.
          setBlankPageActivityData((BlankPageActivityEntity)newPropertyValue);
        }
          public void setBlankPageActivityData(BlankPageActivityEntity newPropertyValue) {
            model.setBlankPageActivityData(newPropertyValue);
          }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("currentPage")) {
      PropertyDescriptor property = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchCurrentPage();
        }
        
        public Integer fetchCurrentPage() {
          return model.getCurrentPage();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("extraBottomBtnText")) {
      // CharSequence rather than String, matching the model's getExtraBottomBtnText, which returns
      // a CharSequence.
      PropertyDescriptor property = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchExtraBottomBtnText();
        }
        
        public CharSequence fetchExtraBottomBtnText() {
          return model.getExtraBottomBtnText();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("extraBottomBtnVis")) {
      // Re-read whenever extraBottomBtnText changes, per propertyDependencies, so the visibility
      // follows the button text.
      PropertyDescriptor property = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchExtraBottomBtnVis();
        }
        
        public Integer fetchExtraBottomBtnVis() {
          return model.getExtraBottomBtnVis();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("extraBtnText")) {
      PropertyDescriptor property = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchExtraBtnText();
        }
        
        public CharSequence fetchExtraBtnText() {
          return model.getExtraBtnText();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("extraBtnVis")) {
      PropertyDescriptor property = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchExtraBtnVis();
        }
        
        public Integer fetchExtraBtnVis() {
          return model.getExtraBtnVis();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("hasActivityData")) {
      // Boolean property whose model getter uses the is prefix, so the call below is
      // isHasActivityData rather than a get method.
      PropertyDescriptor property = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchHasActivityData();
        }
        
        public Boolean fetchHasActivityData() {
          return model.isHasActivityData();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("listLayoutVis")) {
      PropertyDescriptor property = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchListLayoutVis();
        }
        
        public Integer fetchListLayoutVis() {
          return model.getListLayoutVis();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("noResultDescText")) {
      PropertyDescriptor property = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchNoResultDescText();
        }
        
        public CharSequence fetchNoResultDescText() {
          return model.getNoResultDescText();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("noResultPic")) {
      // The model's getNoResultPic returns an int drawable id, which is boxed to Integer here so
      // getValue can return it as an Object.
      PropertyDescriptor property = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchNoResultPic();
        }
        
        public Integer fetchNoResultPic() {
          return model.getNoResultPic();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("noResultText")) {
      PropertyDescriptor property = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchNoResultText();
        }
        
        public CharSequence fetchNoResultText() {
          return model.getNoResultText();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("offset")) {
      // offset and pageSize are read-only here; getMoreResultList in the model builds its next
      // request from getCurrentPage and getPageSize.
      PropertyDescriptor property = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchOffset();
        }
        
        public Integer fetchOffset() {
          return model.getOffset();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("pageSize")) {
      PropertyDescriptor property = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchPageSize();
        }
        
        public Integer fetchPageSize() {
          return model.getPageSize();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    if (propertyName.equals("viewFlipperDisplayedChild")) {
      PropertyDescriptor property = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet getter = new AbstractGetSet(property) {
        
        @Override
        public Object getValue() {
          return fetchViewFlipperDisplayedChild();
        }
        
        public Integer fetchViewFlipperDisplayedChild() {
          return model.getViewFlipperDisplayedChild();
        }
      };
      return new SimpleProperty(this, property, getter);
    }
    // Unknown names yield null.
    return null;
  }
  
  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    if (propertyName.equals("data")) {
      // The descriptor uses the raw List class, so element types are not checked at this point.
      PropertyDescriptor dataProperty = createDataSetPropertyDescriptor(java.util.List.class, propertyName);
      AbstractGetSet getter = new AbstractGetSet(dataProperty) {
        
        @Override
        public Object getValue() {
          return fetchData();
        }
        
        public java.util.List fetchData() {
          // Returns the model's current list reference. The model and its callbacks replace or
          // append to mData and then call refreshProperty("data"), so each refresh reads whichever
          // list is current.
          return model.getData();
        }
      };
      RefreshableItemPresentationModelFactory itemPresentationModelFactory = new RefreshableItemPresentationModelFactory() {
        @Override
        public RefreshableItemPresentationModel create(int index) {
          return new MyLiveItemModel$$IPM(new MyLiveItemModel());
        }
        
      };
      ListDataSet dataSetPropertyValue = new ListDataSet(itemPresentationModelFactory, getter);
      return new DataSetProperty(this, dataProperty, dataSetPropertyValue, org.robobinding.annotation.PreInitializingViews.DEFAULT);
    }
    // Null for any name other than data.
    return null;
  }

  @Override
  public Function tryToCreateFunction(final MethodDescriptor eventMethod) {
    if (eventMethod.equals(createMethodDescriptor("doRefresh"))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.doRefresh();
          // Model methods that return nothing are adapted by returning null from call.
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("hasContentData"))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          // hasContentData is the only function here that passes the model's result back to the
          // caller.
          return model.hasContentData();
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onActivityClick"))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.onActivityClick();
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onActivityDestroy", Activity.class))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          // Uses the first argument as the Activity; call must receive at least one argument of
          // that type, or the index or the cast throws.
          model.onActivityDestroy((Activity) parameters[0]);
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onActivityPause", Activity.class))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.onActivityPause((Activity) parameters[0]);
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onActivityResume", Activity.class))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.onActivityResume((Activity) parameters[0]);
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onActivityStart", Activity.class))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.onActivityStart((Activity) parameters[0]);
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onActivityStop", Activity.class))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.onActivityStop((Activity) parameters[0]);
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onBack"))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.onBack();
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onExtraBottomBtnClick"))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.onExtraBottomBtnClick();
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onExtraBtnClick"))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.onExtraBtnClick();
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onLastItemVisible"))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.onLastItemVisible();
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onRefresh", PullToRefreshBase.class))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          // Same pattern as the lifecycle methods, with the pull-to-refresh widget expected as the
          // first argument.
          model.onRefresh((PullToRefreshBase) parameters[0]);
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("onRefreshBtnClick"))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.onRefreshBtnClick();
          return null;
        }
      };
    }
    if (eventMethod.equals(createMethodDescriptor("showProcessBar"))) {
      return new Function() {
        
        @Override
        public Object call(Object... parameters) {
          model.showProcessBar();
          return null;
        }
      };
    }
    // Descriptors not listed in eventMethods produce null.
    return null;
  }
}
