/*
 * Exposes an AgendaListModel to the RoboBinding layer by name, so that views can bind to its
 * values, its agenda list and its actions without touching the model directly. Callers read the
 * name sets and the dependency map, then ask the tryToCreate methods for each binding by name or
 * method descriptor. Each of those methods returns null for anything it does not recognise. Every
 * getter, setter, item factory and function built here forwards to the one wrapped model, and this
 * class keeps no state of its own besides that reference.
 */
package com.alibaba.aliyun.presentationModel.profile;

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
import org.robobinding.itempresentationmodel.ViewTypeSelectable;
import org.robobinding.itempresentationmodel.ViewTypeSelectionContext;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class AgendaListModel$$PM extends AbstractPresentationModelObject {
	/**
	 * Target of every delegation below. It is final, so all bindings made from this object stay
	 * tied to the same model instance.
	 */
	final AgendaListModel presentationModel;

	public AgendaListModel$$PM(final AgendaListModel presentationModel) {
		super(presentationModel);

		this.presentationModel = presentationModel;
	}

	/**
	 * Each of these sixteen names has a matching branch in tryToCreateProperty, and the two lists
	 * must stay in step: a name listed here without a branch there would come back null. Guava
	 * builds a new mutable HashSet on every call.
	 */
	public Set<String> propertyNames() {
		return Sets.newHashSet("activityIconUrl", "activityText", "blankPageActivityData", "currentPage", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "hasActivityData", "listLayoutVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "viewFlipperDisplayedChild");
	}

	/**
	 * The only data-set name; tryToCreateDataSetProperty recognises exactly this one.
	 */
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet("data");
	}

	/**
	 * Each descriptor pairs a method name with its parameter types: onRefresh and showIndoorMap
	 * take one argument and the rest take none. tryToCreateFunction matches these with equals, so
	 * both name and parameter list must agree with the descriptors built there.
	 */
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(createMethodDescriptor("doRefresh"), createMethodDescriptor("hasContentData"), createMethodDescriptor("onActivityClick"), createMethodDescriptor("onExtraBottomBtnClick"), createMethodDescriptor("onExtraBtnClick"), createMethodDescriptor("onFragmentDestroy"), createMethodDescriptor("onFragmentDestroyView"), createMethodDescriptor("onFragmentPause"), createMethodDescriptor("onFragmentResume"), createMethodDescriptor("onFragmentStart"), createMethodDescriptor("onFragmentStop"), createMethodDescriptor("onLastItemVisible"), createMethodDescriptor("onRefresh", PullToRefreshBase.class), createMethodDescriptor("onRefreshBtnClick"), createMethodDescriptor("showIndoorMap", AgendaEntityEx.class), createMethodDescriptor("showProcessBar"));
	}

	/**
	 * Each key is read as depending on the names in its set. activityIconUrl, activityText,
	 * extraBtnText and extraBtnVis each hang on hasActivityData, and extraBottomBtnVis hangs on
	 * extraBottomBtnText. A change reported for the right-hand name therefore also concerns the
	 * key.
	 */
	public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> dependencies = Maps.newHashMap();
		dependencies.put("activityIconUrl", Sets.newHashSet("hasActivityData"));
		dependencies.put("activityText", Sets.newHashSet("hasActivityData"));
		dependencies.put("extraBottomBtnVis", Sets.newHashSet("extraBottomBtnText"));
		dependencies.put("extraBtnText", Sets.newHashSet("hasActivityData"));
		dependencies.put("extraBtnVis", Sets.newHashSet("hasActivityData"));
		return dependencies;
	}

	/**
	 * Walks a chain of string comparisons. Each branch builds a descriptor from the value type and
	 * the readable/writable flags, wraps the matching model getter or setter, and returns a
	 * SimpleProperty. The name must be non-null, since equals is called on it.
	 */
	public SimpleProperty tryToCreateProperty(String name) {
		if (name.equals("activityIconUrl")) {
			// Flags (true, false) make the property read-only, which is why only getValue is
			// overridden.
			PropertyDescriptor pd = createPropertyDescriptor(Uri.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<Uri>(pd) {
				public Uri getValue() {
					return presentationModel.getActivityIconUrl();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("activityText")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<String>(pd) {
				public String getValue() {
					return presentationModel.getActivityText();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("blankPageActivityData")) {
			// The only write-only property: its flags are (false, true) and only setValue is
			// overridden. The value flows from the view into the model and is never read back
			// through this binding.
			PropertyDescriptor pd = createPropertyDescriptor(BlankPageActivityEntity.class, name, false, true);
			AbstractGetSet<?> gs = new AbstractGetSet<BlankPageActivityEntity>(pd) {
				public void setValue(BlankPageActivityEntity value) {
					presentationModel.setBlankPageActivityData(value);
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("currentPage")) {
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getCurrentPage();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("extraBottomBtnText")) {
			// Text values are typed as CharSequence, matching the model's getters, so both plain
			// and styled text pass through unchanged.
			PropertyDescriptor pd = createPropertyDescriptor(CharSequence.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<CharSequence>(pd) {
				public CharSequence getValue() {
					return presentationModel.getExtraBottomBtnText();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("extraBottomBtnVis")) {
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getExtraBottomBtnVis();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("extraBtnText")) {
			PropertyDescriptor pd = createPropertyDescriptor(CharSequence.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<CharSequence>(pd) {
				public CharSequence getValue() {
					return presentationModel.getExtraBtnText();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("extraBtnVis")) {
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getExtraBtnVis();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("hasActivityData")) {
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<Boolean>(pd) {
				public Boolean getValue() {
					// The model getter for this boolean is named isHasActivityData, not
					// getHasActivityData.
					return presentationModel.isHasActivityData();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("listLayoutVis")) {
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getListLayoutVis();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("noResultDescText")) {
			PropertyDescriptor pd = createPropertyDescriptor(CharSequence.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<CharSequence>(pd) {
				public CharSequence getValue() {
					return presentationModel.getNoResultDescText();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("noResultPic")) {
			// Boxes the int drawable id returned by AgendaListModel.getNoResultPic, which is
			// always R.drawable.ic_no_agenda.
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getNoResultPic();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("noResultText")) {
			// Returns the fixed no-result text from AgendaListModel's override.
			PropertyDescriptor pd = createPropertyDescriptor(CharSequence.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<CharSequence>(pd) {
				public CharSequence getValue() {
					return presentationModel.getNoResultText();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("offset")) {
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getOffset();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("pageSize")) {
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getPageSize();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else if (name.equals("viewFlipperDisplayedChild")) {
			PropertyDescriptor pd = createPropertyDescriptor(Integer.class, name, true, false);
			AbstractGetSet<?> gs = new AbstractGetSet<Integer>(pd) {
				public Integer getValue() {
					return presentationModel.getViewFlipperDisplayedChild();
				}
			};
			return new SimpleProperty(this, pd, gs);
		} else {
			return null;
		}
	}

	/**
	 * Builds the list binding from three parts: a getter for the rows, a factory that creates one
	 * item model per row, and a selector that picks each row's view type.
	 */
	public DataSetProperty tryToCreateDataSetProperty(String name) {
		if (name.equals("data")) {
			PropertyDescriptor pd = createDataSetPropertyDescriptor(List.class, name);
			AbstractGetSet<?> gs = new AbstractGetSet<java.util.List<AgendaEntityEx>>(pd) {
				public java.util.List<AgendaEntityEx> getValue() {
					// getData rebuilds its list from both agenda sections on every call, so each
					// read reflects the current sections. The cast only restates the declared
					// element type.
					return (java.util.List<AgendaEntityEx>)presentationModel.getData();
				}
			};
			// The view type chosen by the selector is passed to createModel, which ignores it and
			// always returns an AgendaItemModel. Every row type is therefore wrapped in the same
			// AgendaItemModel$$IPM class.
			RefreshableItemPresentationModelFactory itemFactory = new RefreshableItemPresentationModelFactory() {
				public RefreshableItemPresentationModel create(int viewType) {					
					return new AgendaItemModel$$IPM((AgendaItemModel)presentationModel.createModel(viewType));
				}
			};
			// Delegates to the model, which returns only 0, 1 or 2 for a row.
			ViewTypeSelectable viewTypeSelector = new ViewTypeSelectable() {
				public int selectViewType(ViewTypeSelectionContext context) {
					return presentationModel.selectViewType(context);
				}
			};
			return new DataSetProperty(this, pd, new ListDataSet(itemFactory, gs), viewTypeSelector, org.robobinding.annotation.PreInitializingViews.DEFAULT);
		} else {
			return null;
		}
	}

	/**
	 * Builds a fresh descriptor for each comparison and matches with equals. Each returned
	 * Function calls the model method; void methods return null, and an unmatched descriptor
	 * yields null.
	 */
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if (methodDescriptor.equals(createMethodDescriptor("doRefresh"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.doRefresh();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("hasContentData"))) {
			return new Function() {
				public Object call(Object ... args) {
					// The only function that returns a value: the model's Boolean passes straight
					// back to the caller.
					Boolean ret = presentationModel.hasContentData();
					return ret;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityClick"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onActivityClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onExtraBottomBtnClick"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onExtraBottomBtnClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onExtraBtnClick"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onExtraBtnClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFragmentDestroy"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onFragmentDestroy();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFragmentDestroyView"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onFragmentDestroyView();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFragmentPause"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onFragmentPause();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFragmentResume"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onFragmentResume();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFragmentStart"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onFragmentStart();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onFragmentStop"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onFragmentStop();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onLastItemVisible"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onLastItemVisible();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onRefresh", PullToRefreshBase.class))) {
			return new Function() {
				public Object call(Object ... args) {
					// Takes the single argument by position and casts it. A call with no arguments
					// would throw ArrayIndexOutOfBoundsException, and an argument of the wrong
					// type would throw ClassCastException.
					presentationModel.onRefresh((PullToRefreshBase) args[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onRefreshBtnClick"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.onRefreshBtnClick();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("showIndoorMap", AgendaEntityEx.class))) {
			return new Function() {
				public Object call(Object ... args) {
					// AgendaListModel.showIndoorMap returns without launching anything when the
					// entity lacks amapUrl or sourceId.
					presentationModel.showIndoorMap((AgendaEntityEx) args[0]);
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("showProcessBar"))) {
			return new Function() {
				public Object call(Object ... args) {
					presentationModel.showProcessBar();
					return null;
				}
			};
		} else {
			return null;
		}
	}
}
