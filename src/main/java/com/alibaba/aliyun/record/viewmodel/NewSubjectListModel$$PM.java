/*
 * Adapts NewSubjectListModel to the RoboBinding runtime: it tells the runtime which property
 * names, data set names and event methods a layout may bind, and for each name it builds a getter,
 * setter or invoker that forwards straight to the wrapped model. The name sets returned by
 * propertyNames, dataSetPropertyNames and eventMethods must stay in step with the string branches
 * of tryToCreateProperty, tryToCreateDataSetProperty and tryToCreateFunction, because a listed
 * name with no branch comes back as null. propertyDependencies tells the runtime which bound
 * values to re-read when another one changes, so one refreshProperty call in the model can update
 * several views. The only state kept here is the final reference to the model, and every accessor
 * reads the model afresh on each call.
 */
package com.alibaba.aliyun.record.viewmodel;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.aliyun.record.entity.NewRecordEntity;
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

public class NewSubjectListModel$$PM extends AbstractPresentationModelObject {
  /**
   * The model every getter, setter and function below delegates to; it is fixed at construction
   * and shared by all anonymous accessors.
   */
  final NewSubjectListModel presentationModel;
  
  /**
   * Hands the same model to the base class and keeps it for the accessor closures below.
   */
  public NewSubjectListModel$$PM(NewSubjectListModel presentationModel) {
    super(presentationModel);
    this.presentationModel = presentationModel;
  }
  
  /**
   * The twenty bindable simple property names; each one has a matching branch in
   * tryToCreateProperty, so adding a property means editing both places.
   */
  public Set<String> propertyNames() {
    return Sets.newHashSet("activityIconUrl", "activityText", "blankPageActivityData", "currentPage", "detailTips", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "hasActivityData", "hasDetailTips", "headerTitle", "listLayoutVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "viewFlipperDisplayedChild", "warningTips");
  }
  
  /**
   * Only "data" is bound as a list; it is served by tryToCreateDataSetProperty.
   */
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet("data");
  }
  
  /**
   * Each descriptor pairs a method name with its parameter types, and tryToCreateFunction matches
   * on both, so a method with an Activity parameter is a different entry from one with the same
   * name and no parameters.
   */
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(createMethodDescriptor("onActivityDestroy", new Class[]{Activity.class}), createMethodDescriptor("onRefreshBtnClick"), createMethodDescriptor("onRefresh", new Class[]{PullToRefreshBase.class}), createMethodDescriptor("onActivityPause", new Class[]{Activity.class}), createMethodDescriptor("onActivityClick"), createMethodDescriptor("onExtraBottomBtnClick"), createMethodDescriptor("onViewDetailTipsClick"), createMethodDescriptor("showProcessBar"), createMethodDescriptor("doRefresh"), createMethodDescriptor("onBack"), createMethodDescriptor("onActivityStart", new Class[]{Activity.class}), createMethodDescriptor("onQrScannerClick"), createMethodDescriptor("doMoreClick", new Class[]{NewRecordEntity.class}), createMethodDescriptor("onExtraBtnClick"), createMethodDescriptor("onActivityStop", new Class[]{Activity.class}), createMethodDescriptor("onLastItemVisible"), createMethodDescriptor("hasContentData"), createMethodDescriptor("onActivityResume", new Class[]{Activity.class}));
  }
  
  /**
   * Each key is re-read whenever any property in its value set is refreshed; for example, the
   * model's refreshProperty("data") also updates listLayoutVis and warningTips, and refreshing
   * hasActivityData updates four dependants at once.
   */
  public Map<String, Set<String>> propertyDependencies() {
    Map<String, Set<String>> dependencies = Maps.newHashMap();
    dependencies.put("extraBtnText", Sets.newHashSet("hasActivityData"));
    dependencies.put("activityText", Sets.newHashSet("hasActivityData"));
    // The visibility of the extra bottom button follows its text, so changing the text alone is
    // enough to re-evaluate whether it shows.
    dependencies.put("extraBottomBtnVis", Sets.newHashSet("extraBottomBtnText"));
    dependencies.put("activityIconUrl", Sets.newHashSet("hasActivityData"));
    dependencies.put("detailTips", Sets.newHashSet("hasDetailTips"));
    // listLayoutVis switches between GONE and VISIBLE from whether the list is empty, so it must
    // be recomputed each time "data" changes.
    dependencies.put("listLayoutVis", Sets.newHashSet("data"));
    dependencies.put("warningTips", Sets.newHashSet("data"));
    dependencies.put("extraBtnVis", Sets.newHashSet("hasActivityData"));
    return dependencies;
  }
  
  /**
   * Finds the branch for the name by testing each string in turn and wraps the matching model
   * getter in a SimpleProperty; an unknown name falls through to null.
   */
  public SimpleProperty tryToCreateProperty(String propertyName) {
    SimpleProperty property;
    if(propertyName.equals("extraBtnVis")) {
      // Visibility values are boxed as Integer so they carry the View visibility constants the
      // model returns; the two flags mark the property as readable but not writable.
      final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getExtraBtnVis();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("activityIconUrl")) {
      // Bound as a Uri so an image view can load the icon straight from the model's return value.
      final PropertyDescriptor descriptor = createPropertyDescriptor(Uri.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getActivityIconUrl();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("extraBottomBtnVis")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getExtraBottomBtnVis();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("headerTitle")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getHeaderTitle();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("offset")) {
      // offset, pageSize and currentPage are read-only here; the model is the only place they
      // change.
      final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getOffset();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("warningTips")) {
      // Typed CharSequence rather than String because the model returns Html.fromHtml output,
      // whose styling would be lost as a plain String.
      final PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getWarningTips();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("detailTips")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getDetailTips();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("pageSize")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getPageSize();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("hasDetailTips")) {
      // The is-prefixed getter is exposed under the name without the prefix; detailTips lists this
      // name as its dependency.
      final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.isHasDetailTips();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("hasActivityData")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.isHasActivityData();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("activityText")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getActivityText();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("blankPageActivityData")) {
      // The only write-only property: the flags are reversed and just setValue is overridden, so a
      // binding can push a value into the model but this adapter supplies no getter for it.
      final PropertyDescriptor descriptor = createPropertyDescriptor(BlankPageActivityEntity.class, propertyName, false, true);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public void setValue(Object newValue) {
          // The pushed value must be a BlankPageActivityEntity, or the cast throws
          // ClassCastException before the model is reached.
          BlankPageActivityEntity newValue_ = (BlankPageActivityEntity) newValue;
          presentationModel.setBlankPageActivityData(newValue_);
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("noResultPic")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getNoResultPic();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("currentPage")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getCurrentPage();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("noResultDescText")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getNoResultDescText();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("viewFlipperDisplayedChild")) {
      // The ViewFlipper child index comes from the model as an Integer, so the model picks which
      // page of the flipper shows.
      final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getViewFlipperDisplayedChild();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("extraBottomBtnText")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getExtraBottomBtnText();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("extraBtnText")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getExtraBtnText();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("listLayoutVis")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getListLayoutVis();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else if(propertyName.equals("noResultText")) {
      final PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getNoResultText();
        }
      };
      property = new SimpleProperty(this, descriptor, getSet);
    }
    
    else {
      // Null tells the runtime that this presentation model has no simple property of that name.
      property = null;
    }
    return property;
  }
  
  /**
   * Builds the list binding for "data": a getter that returns the model's current list and a
   * factory that creates one item model per row.
   */
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    DataSetProperty dataSetProperty;
    if (propertyName.equals("data")) {
      final PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, propertyName);
      AbstractGetSet<?> getSet = new AbstractGetSet(descriptor) {
        @Override
        public Object getValue() {
          return presentationModel.getData();
        }
      };
      RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
        @Override
        public RefreshableItemPresentationModel create(int viewTypeCount) {
          return new NewSubjectItemModel$$IPM(presentationModel.createModel());
        }
      };
      // ListDataSet combines the item factory with the list getter, and the DEFAULT
      // pre-initializing option is passed unchanged to the runtime.
      dataSetProperty = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), org.robobinding.annotation.PreInitializingViews.DEFAULT);
    }
    
    else {
      dataSetProperty = null;
    }
    return dataSetProperty;
  }
  
  /**
   * Compares the requested descriptor with each known name and parameter-type pair and returns an
   * invoker for the first match, or null when none matches.
   */
  public Function tryToCreateFunction(MethodDescriptor methodDescription) {
    Function function;
    if (methodDescription.equals(createMethodDescriptor("onActivityDestroy", Activity.class))) {
      function = new Function() {
        public Object call(Object... args) {
          // The runtime must pass exactly one argument, an Activity; any other type fails the cast
          // with ClassCastException.
          presentationModel.onActivityDestroy((Activity) args[0]);
          // The model method returns void, so the invoker returns null to the runtime.
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onRefreshBtnClick"))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onRefreshBtnClick();
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onRefresh", PullToRefreshBase.class))) {
      function = new Function() {
        public Object call(Object... args) {
          // The pull-to-refresh widget that fired the event is passed through so the model can act
          // on it.
          presentationModel.onRefresh((PullToRefreshBase) args[0]);
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onActivityPause", Activity.class))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onActivityPause((Activity) args[0]);
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onActivityClick"))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onActivityClick();
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onExtraBottomBtnClick"))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onExtraBottomBtnClick();
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onViewDetailTipsClick"))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onViewDetailTipsClick();
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("showProcessBar"))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.showProcessBar();
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("doRefresh"))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.doRefresh();
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onBack"))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onBack();
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onActivityStart", Activity.class))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onActivityStart((Activity) args[0]);
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onQrScannerClick"))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onQrScannerClick();
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("doMoreClick", NewRecordEntity.class))) {
      function = new Function() {
        public Object call(Object... args) {
          // The row's NewRecordEntity arrives as the single argument and is handed on to the
          // model's more-operations handler.
          presentationModel.doMoreClick((NewRecordEntity) args[0]);
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onExtraBtnClick"))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onExtraBtnClick();
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onActivityStop", Activity.class))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onActivityStop((Activity) args[0]);
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onLastItemVisible"))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onLastItemVisible();
          return null;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("hasContentData"))) {
      function = new Function() {
        public Object call(Object... args) {
          // The only function here that returns a value: the model's boolean result is boxed and
          // handed back to the caller.
          Boolean result = presentationModel.hasContentData();
          return result;
        }
      };
    }
    
    else if (methodDescription.equals(createMethodDescriptor("onActivityResume", Activity.class))) {
      function = new Function() {
        public Object call(Object... args) {
          presentationModel.onActivityResume((Activity) args[0]);
          return null;
        }
      };
    }
    
    else {
      // Null signals that no event method with that name and those parameter types exists.
      function = null;
    }
    return function;
  }
}
