/*
 * Exposes a MyQuestionListModel to RoboBinding by name. It reports which simple properties, which
 * data-set property and which event methods exist, and on request builds a property or Function
 * that forwards to the wrapped model. The framework reads the name sets first. It then calls
 * tryToCreateProperty, tryToCreateDataSetProperty or tryToCreateFunction with a name or
 * descriptor, and each of these returns null for input it does not recognise. propertyDependencies
 * says which properties must be re-read when another changes, and all reads and calls go through
 * the single presentationModel field.
 */
package com.alibaba.aliyun.presentationModel.profile;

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

/**
 * No accessor or Function here stores a value; each getValue or call goes back to the wrapped
 * model at the moment it runs.
 */
public class MyQuestionListModel$$PM extends AbstractPresentationModelObject {
	/**
	 * The wrapped model, also handed to the superclass constructor; every accessor and Function
	 * reaches it through MyQuestionListModel$$PM.this.
	 */
	final MyQuestionListModel presentationModel;

	public MyQuestionListModel$$PM(MyQuestionListModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	/**
	 * Each of these 16 names has a matching branch in tryToCreateProperty, and a name added here
	 * without a branch there would make that method return null for it. A new HashSet is built on
	 * every call.
	 */
	public Set<String> propertyNames() {
		return Sets.newHashSet("activityIconUrl", "activityText", "blankPageActivityData", "currentPage", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "hasActivityData", "listLayoutVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "viewFlipperDisplayedChild");
	}

	/**
	 * data is the only list-valued property, and it is kept apart from propertyNames because
	 * tryToCreateDataSetProperty, not tryToCreateProperty, builds it.
	 */
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet("data");
	}

	/**
	 * Event methods are keyed by name and parameter types. Five lifecycle callbacks take an
	 * Activity, onRefresh takes a PullToRefreshBase and the rest take nothing. tryToCreateFunction
	 * matches against descriptors built the same way, so a name or parameter list changed here
	 * must change there too.
	 */
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(createMethodDescriptor("doRefresh"), createMethodDescriptor("hasContentData"), createMethodDescriptor("onActivityClick"), createMethodDescriptor("onActivityDestroy", new Class[]{Activity.class}), createMethodDescriptor("onActivityPause", new Class[]{Activity.class}), createMethodDescriptor("onActivityResume", new Class[]{Activity.class}), createMethodDescriptor("onActivityStart", new Class[]{Activity.class}), createMethodDescriptor("onActivityStop", new Class[]{Activity.class}), createMethodDescriptor("onAddQuestion"), createMethodDescriptor("onBack"), createMethodDescriptor("onExtraBottomBtnClick"), createMethodDescriptor("onExtraBtnClick"), createMethodDescriptor("onLastItemVisible"), createMethodDescriptor("onRefresh", new Class[]{PullToRefreshBase.class}), createMethodDescriptor("onRefreshBtnClick"), createMethodDescriptor("showProcessBar"));
	}

	/**
	 * Keys are dependent properties and values are what they depend on. A change to
	 * hasActivityData makes activityIconUrl, activityText, extraBtnText and extraBtnVis be
	 * re-read, and extraBottomBtnVis follows extraBottomBtnText. A fresh map is built on every
	 * call.
	 */
	public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> mappedProperties = Maps.newHashMap();
		mappedProperties.put("activityIconUrl", Sets.newHashSet("hasActivityData"));
		mappedProperties.put("activityText", Sets.newHashSet("hasActivityData"));
		mappedProperties.put("extraBottomBtnVis", Sets.newHashSet("extraBottomBtnText"));
		mappedProperties.put("extraBtnText", Sets.newHashSet("hasActivityData"));
		mappedProperties.put("extraBtnVis", Sets.newHashSet("hasActivityData"));
		return mappedProperties;
	}

	/**
	 * Compares the name against each known property in turn and returns null for an unknown one.
	 * The two booleans given to createPropertyDescriptor mark the property readable and writable,
	 * so each branch here is read-only except blankPageActivityData.
	 */
	public SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("activityIconUrl")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Uri.class, propertyName, true, false);
			AbstractGetSet<Uri> accessor = new AbstractGetSet<Uri>(propertyDescriptor) {
				public Uri getValue() {
					// Because activityIconUrl depends on hasActivityData, this getter runs again
					// whenever hasActivityData is refreshed.
					return MyQuestionListModel$$PM.this.presentationModel.getActivityIconUrl();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("activityText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<String> accessor = new AbstractGetSet<String>(propertyDescriptor) {
				public String getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getActivityText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("blankPageActivityData")) {
			// Write-only: the descriptor is (false, true) and the accessor overrides only
			// setValue, so a binding can push a BlankPageActivityEntity into the model but never
			// read one back.
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(BlankPageActivityEntity.class, propertyName, false, true);
			AbstractGetSet<BlankPageActivityEntity> accessor = new AbstractGetSet<BlankPageActivityEntity>(propertyDescriptor) {
				public void setValue(BlankPageActivityEntity value0) {
					MyQuestionListModel$$PM.this.presentationModel.setBlankPageActivityData(value0);
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("currentPage")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getCurrentPage();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("extraBottomBtnText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
			AbstractGetSet<CharSequence> accessor = new AbstractGetSet<CharSequence>(propertyDescriptor) {
				public CharSequence getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getExtraBottomBtnText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("extraBottomBtnVis")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getExtraBottomBtnVis();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("extraBtnText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
			AbstractGetSet<CharSequence> accessor = new AbstractGetSet<CharSequence>(propertyDescriptor) {
				public CharSequence getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getExtraBtnText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("extraBtnVis")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getExtraBtnVis();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("hasActivityData")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<Boolean> accessor = new AbstractGetSet<Boolean>(propertyDescriptor) {
				public Boolean getValue() {
					// The model getter uses the is-prefix, isHasActivityData, while the bound
					// property name stays hasActivityData.
					return MyQuestionListModel$$PM.this.presentationModel.isHasActivityData();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("listLayoutVis")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getListLayoutVis();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("noResultDescText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
			AbstractGetSet<CharSequence> accessor = new AbstractGetSet<CharSequence>(propertyDescriptor) {
				public CharSequence getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getNoResultDescText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("noResultPic")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					// MyQuestionListModel returns R.drawable.ic_no_question here, so the Integer
					// is a drawable resource id.
					return MyQuestionListModel$$PM.this.presentationModel.getNoResultPic();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("noResultText")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
			AbstractGetSet<CharSequence> accessor = new AbstractGetSet<CharSequence>(propertyDescriptor) {
				public CharSequence getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getNoResultText();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("offset")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getOffset();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("pageSize")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getPageSize();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else if (propertyName.equals("viewFlipperDisplayedChild")) {
			PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
			AbstractGetSet<Integer> accessor = new AbstractGetSet<Integer>(propertyDescriptor) {
				public Integer getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getViewFlipperDisplayedChild();
				}
			};
			return new SimpleProperty(this, propertyDescriptor, accessor);
		} else {
			// Returning null rather than throwing tells the caller this object has no simple
			// property of that name.
			return null;
		}
	}

	/**
	 * Builds the list-backed property for data; any other name yields null.
	 */
	public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		if (propertyName.equals("data")) {
			PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
			// Each getValue returns whatever list object the model holds now. MyQuestionListModel
			// replaces that list on a refresh and appends to it on load-more, so reading through
			// this accessor picks up both kinds of change.
			final AbstractGetSet<List> accessor = new AbstractGetSet<List>(propertyDescriptor) {
				public java.util.List getValue() {
					return MyQuestionListModel$$PM.this.presentationModel.getData();
				}
			};
			// ListDataSet pairs the list accessor with a factory for per-row item models, and
			// PreInitializingViews.DEFAULT is passed as the view pre-initialisation setting.
			return new DataSetProperty(this, propertyDescriptor, new ListDataSet(
					new RefreshableItemPresentationModelFactory() {
							// itemViewType is ignored, so each call, whatever the row type, builds
							// a fresh MyQuestionItemModel wrapped in a MyQuestionItemModel$$IPM.
							public RefreshableItemPresentationModel create(int itemViewType) {
								return new com.alibaba.aliyun.presentationModel.profile.MyQuestionItemModel$$IPM(new com.alibaba.aliyun.presentationModel.profile.MyQuestionItemModel());
							}
					}
			, accessor), org.robobinding.annotation.PreInitializingViews.DEFAULT);
		} else {
			return null;
		}
	}

	/**
	 * Builds a descriptor for each known name and parameter list and compares it with equals, so
	 * both the name and the parameter types must match. An unmatched descriptor yields null. Each
	 * Function returned passes its arguments on to the model.
	 */
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if (methodDescriptor.equals(createMethodDescriptor("doRefresh"))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.doRefresh();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("hasContentData"))) {
			return new Function() {
				public Object call(Object... arguments) {
					// The only branch that returns a result: the model's Boolean goes back to the
					// caller, while every other Function returns null.
					Boolean ret = MyQuestionListModel$$PM.this.presentationModel.hasContentData();
					return ret;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityClick"))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onActivityClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityDestroy", new Class[]{Activity.class}))) {
			return new Function() {
				public Object call(Object... arguments) {
					// arguments[0] is cast to Activity without a length or type check, so the
					// caller must pass exactly the one Activity the descriptor declares.
					MyQuestionListModel$$PM.this.presentationModel.onActivityDestroy((Activity) arguments[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityPause", new Class[]{Activity.class}))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onActivityPause((Activity) arguments[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityResume", new Class[]{Activity.class}))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onActivityResume((Activity) arguments[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityStart", new Class[]{Activity.class}))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onActivityStart((Activity) arguments[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityStop", new Class[]{Activity.class}))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onActivityStop((Activity) arguments[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onAddQuestion"))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onAddQuestion();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onBack"))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onBack();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onExtraBottomBtnClick"))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onExtraBottomBtnClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onExtraBtnClick"))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onExtraBtnClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onLastItemVisible"))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onLastItemVisible();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onRefresh", new Class[]{PullToRefreshBase.class}))) {
			return new Function() {
				public Object call(Object... arguments) {
					// The single argument is cast to PullToRefreshBase, the type the matching
					// descriptor declares.
					MyQuestionListModel$$PM.this.presentationModel.onRefresh((PullToRefreshBase) arguments[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onRefreshBtnClick"))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.onRefreshBtnClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("showProcessBar"))) {
			return new Function() {
				public Object call(Object... arguments) {
					MyQuestionListModel$$PM.this.presentationModel.showProcessBar();
					return null;
				}
			};
		} else {
			// An unknown descriptor falls through to null, and so does a known name with other
			// parameter types.
			return null;
		}
	}
}
