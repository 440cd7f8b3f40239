/*
 * Binds the question list screen to its view by name. It declares the readable values, the single
 * list-valued "data" property and the view events, and for each name it builds an accessor or a
 * Function that forwards to the wrapped MyQuestionListModel. Values are read from the model at the
 * moment the binding asks, so the model changes what the screen shows by updating its state and
 * calling refreshProperty. Each row of "data" is shown through its own MyQuestionItemModel$$IPM.
 * The dependency map makes the button and activity values re-read when hasActivityData or
 * extraBottomBtnText changes.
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

@SuppressWarnings({"all"})
public class MyQuestionListModel$$PM extends AbstractPresentationModelObject {
  // The screen model that every accessor and Function calls into. It is also passed to the
  // superclass constructor.
  final MyQuestionListModel model;

  public MyQuestionListModel$$PM(MyQuestionListModel model) {
    super(model);
    this.model = model;
  }

  @Override 
  public Set<String> propertyNames() {
    return Sets.newHashSet(
      "activityIconUrl",
      "activityText",
      "blankPageActivityData",
      "currentPage",
      "extraBottomBtnText",
      "extraBottomBtnVis",
      "extraBtnText",
      "extraBtnVis",
      "hasActivityData",
      "listLayoutVis",
      "noResultDescText",
      "noResultPic",
      "noResultText",
      "offset",
      "pageSize",
      "viewFlipperDisplayedChild"    );
  }

  @Override 
  public Set<String> dataSetPropertyNames() {
    return Sets.newHashSet(
      "data"    );
  }

  @Override 
  public Set<MethodDescriptor> eventMethods() {
    return Sets.newHashSet(
      createMethodDescriptor("doRefresh"),
      createMethodDescriptor("hasContentData"),
      createMethodDescriptor("onActivityClick"),
      createMethodDescriptor("onActivityDestroy", Activity.class),
      createMethodDescriptor("onActivityPause", Activity.class),
      createMethodDescriptor("onActivityResume", Activity.class),
      createMethodDescriptor("onActivityStart", Activity.class),
      createMethodDescriptor("onActivityStop", Activity.class),
      createMethodDescriptor("onAddQuestion"),
      createMethodDescriptor("onBack"),
      createMethodDescriptor("onExtraBottomBtnClick"),
      createMethodDescriptor("onExtraBtnClick"),
      createMethodDescriptor("onLastItemVisible"),
      createMethodDescriptor("onRefresh", PullToRefreshBase.class),
      createMethodDescriptor("onRefreshBtnClick"),
      createMethodDescriptor("showProcessBar")    );
  }

  @Override 
  public Map<String, Set<String>> propertyDependencies() {
    Map<String, Set<String>> propertyDepMap = Maps.newHashMap();
    propertyDepMap.put("activityIconUrl", Sets.newHashSet("hasActivityData" ));
    propertyDepMap.put("activityText", Sets.newHashSet("hasActivityData" ));
    propertyDepMap.put("extraBottomBtnVis", Sets.newHashSet("extraBottomBtnText" ));
    propertyDepMap.put("extraBtnText", Sets.newHashSet("hasActivityData" ));
    propertyDepMap.put("extraBtnVis", Sets.newHashSet("hasActivityData" ));
    return propertyDepMap;
  }

  @Override
  public SimpleProperty tryToCreateProperty(String propertyName) {
    if (propertyName.equals("activityIconUrl")) {
      // The flags true, false mark this property as readable and not writable. The same pair
      // recurs in every read-only branch below.
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(Uri.class, propertyName, true, false);
      // Only getValue is overridden, which matches the descriptor's read-only flags.
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public Uri read() {
          return model.getActivityIconUrl();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("activityText")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public String read() {
          return model.getActivityText();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("blankPageActivityData")) {
      // The flags are reversed here (writable, not readable). The accessor therefore overrides
      // setValue instead of getValue, so the binding can push a BlankPageActivityEntity into the
      // model but never read one back.
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(BlankPageActivityEntity.class, propertyName, false, true);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public void setValue(Object dataBean) {
          // The cast expects the binding to supply only BlankPageActivityEntity values; any other
          // type throws ClassCastException here.
          write((BlankPageActivityEntity) dataBean);
        }
        public void write(BlankPageActivityEntity data) {
          model.setBlankPageActivityData(data);
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("currentPage")) {
      // currentPage, offset and pageSize are exposed read-only. The screen model also calls
      // getCurrentPage and getPageSize itself to build its page requests.
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public Integer read() {
          return model.getCurrentPage();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("extraBottomBtnText")) {
      // Typed as CharSequence to match the model's getter, so any CharSequence implementation can
      // be returned, not only String.
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public CharSequence read() {
          return model.getExtraBottomBtnText();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("extraBottomBtnVis")) {
      // Per propertyDependencies, this value is read again whenever extraBottomBtnText is
      // refreshed.
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public Integer read() {
          return model.getExtraBottomBtnVis();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("extraBtnText")) {
      // Together with activityIconUrl, activityText and extraBtnVis, this value is re-read
      // whenever hasActivityData is refreshed.
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public CharSequence read() {
          return model.getExtraBtnText();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("extraBtnVis")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public Integer read() {
          return model.getExtraBtnVis();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("hasActivityData")) {
      // The getter keeps the is prefix (isHasActivityData), while the bound property name does
      // not.
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public Boolean read() {
          return model.isHasActivityData();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("listLayoutVis")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public Integer read() {
          return model.getListLayoutVis();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("noResultDescText")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public CharSequence read() {
          return model.getNoResultDescText();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("noResultPic")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public Integer read() {
          return model.getNoResultPic();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("noResultText")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public CharSequence read() {
          return model.getNoResultText();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("offset")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public Integer read() {
          return model.getOffset();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("pageSize")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public Integer read() {
          return model.getPageSize();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else if (propertyName.equals("viewFlipperDisplayedChild")) {
      PropertyDescriptor __PropertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public Integer read() {
          return model.getViewFlipperDisplayedChild();
        }
      };
      SimpleProperty property = new SimpleProperty(this, __PropertyDescriptor, __ValueAccessor);
      return property;
    } else {
      // Any name no branch matches returns null here, including "data". List-valued names are
      // resolved through tryToCreateDataSetProperty instead.
      return null;
    }
  }

  @Override
  public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
    if (propertyName.equals("data")) {
      final PropertyDescriptor __PropertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
      AbstractGetSet __ValueAccessor = new AbstractGetSet(__PropertyDescriptor) {
        @Override
        public Object getValue() {
          return read();
        }
        public List read() {
          // The list is read on each access, so the screen model may either replace the whole list
          // or append to it. In both cases, calling refreshProperty("data") makes the binding see
          // the new contents.
          return model.getData();
        }
      };
      RefreshableItemPresentationModelFactory __ItemPresentationModelFactory = new RefreshableItemPresentationModelFactory() {
        @Override
        public RefreshableItemPresentationModel create(int itemViewType) {
          return new MyQuestionItemModel$$IPM(new MyQuestionItemModel());
        }
      };
      return new DataSetProperty(this, __PropertyDescriptor, new ListDataSet(__ItemPresentationModelFactory, __ValueAccessor), org.robobinding.annotation.PreInitializingViews.DEFAULT);
    } else {
      return null;
    }
  }

  @Override
  public Function tryToCreateFunction(MethodDescriptor viewEvent) {
    if (viewEvent.equals(createMethodDescriptor("doRefresh"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // For void model methods, the Function makes the call and then returns null.
          model.doRefresh();
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("hasContentData"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // This is the one event whose Function passes the model's result back instead of
          // returning null.
          return model.hasContentData();
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onActivityClick"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onActivityClick();
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onActivityDestroy", Activity.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // The Activity arrives as args[0]. The cast throws if args is empty or holds another
          // type, and the same holds for the other lifecycle events below.
          model.onActivityDestroy((Activity) args[0]);
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onActivityPause", Activity.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onActivityPause((Activity) args[0]);
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onActivityResume", Activity.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onActivityResume((Activity) args[0]);
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onActivityStart", Activity.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onActivityStart((Activity) args[0]);
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onActivityStop", Activity.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onActivityStop((Activity) args[0]);
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onAddQuestion"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onAddQuestion();
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onBack"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onBack();
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onExtraBottomBtnClick"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onExtraBottomBtnClick();
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onExtraBtnClick"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onExtraBtnClick();
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onLastItemVisible"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onLastItemVisible();
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onRefresh", PullToRefreshBase.class))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          // The pull-to-refresh widget is passed from args[0] to the model unchanged, after a cast
          // to PullToRefreshBase.
          model.onRefresh((PullToRefreshBase) args[0]);
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("onRefreshBtnClick"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.onRefreshBtnClick();
          return null;
        }
      };
    } else if (viewEvent.equals(createMethodDescriptor("showProcessBar"))) {
      return new Function() {
        @Override
        public Object call(Object... args) {
          model.showProcessBar();
          return null;
        }
      };
    } else {
      // Any event not among the descriptors above returns null here, so only the methods listed in
      // eventMethods can be bound.
      return null;
    }
  }
}
