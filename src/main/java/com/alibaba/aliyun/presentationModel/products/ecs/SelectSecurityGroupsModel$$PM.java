/*
 * Exposes a SelectSecurityGroupsModel to RoboBinding by name. It declares no simple properties,
 * one data-set property "data" and eight event methods. The framework reads those name sets first,
 * then asks the tryToCreate methods for each name and gets null for any name it does not know. The
 * "data" getter returns the model's list every time it is read, and each row is bound through a
 * new SelectSecurityGroupsItemModel$$IPM. Every Function forwards its call straight to the wrapped
 * model.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

import android.app.Activity;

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
import org.robobinding.widget.adapterview.ItemClickEvent;

public class SelectSecurityGroupsModel$$PM 
		extends AbstractPresentationModelObject {
	/**
	 * The model that every getter and Function below delegates to; it is the same object handed to
	 * the superclass.
	 */
	final SelectSecurityGroupsModel presentationModel;
	
	public SelectSecurityGroupsModel$$PM(SelectSecurityGroupsModel presentationModel) {
		super(presentationModel);
		this.presentationModel = presentationModel;
	}
	
	/**
	 * Empty because the model exposes no simple properties; it agrees with tryToCreateProperty,
	 * which returns null for every name.
	 */
	public Set<String> propertyNames() {
		return Sets.newHashSet();
	}
	
	/**
	 * "data" must match the string checked in tryToCreateDataSetProperty and the name the model
	 * passes to refreshProperty after a selection change.
	 */
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet("data");
	}
	
	/**
	 * Each descriptor pairs a method name with its parameter types. tryToCreateFunction compares
	 * against descriptors built the same way, so a renamed method or changed parameter type must
	 * be changed in both places.
	 */
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(
				createMethodDescriptor("onActivityDestroy", Activity.class),
				createMethodDescriptor("onActivityPause", Activity.class),
				createMethodDescriptor("onActivityResume", Activity.class),
				createMethodDescriptor("onActivityStart", Activity.class),
				createMethodDescriptor("onActivityStop", Activity.class),
				createMethodDescriptor("onBack"),
				createMethodDescriptor("onConfirm"),
				createMethodDescriptor("onItemSelected", ItemClickEvent.class));
	}
	
	/**
	 * No property is recorded as depending on another one.
	 */
	public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
		return propertyDependencies;
	}
	
	public SimpleProperty tryToCreateProperty(String propertyName) {
		return null;
	}
	
	/**
	 * Only "data" is recognised; any other name falls through and returns null.
	 */
	public DataSetProperty tryToCreateDataSetProperty(String dataSetPropertyName) {
		DataSetProperty dataSetProperty = null;
		if (dataSetPropertyName.equals("data")) {
			PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, dataSetPropertyName);
			// getValue calls getData on every read rather than keeping a copy, so a refresh shows
			// isSeleted flags that were changed in place on the same list.
			AbstractGetSet<?> getSet = new AbstractGetSet<List<SelectSecurityGroupsModel.SecurityGroupEntityEx>>(propertyDescriptor) {
				public final List<SelectSecurityGroupsModel.SecurityGroupEntityEx> getValue() {
					return presentationModel.getData();
				}
			};
				
			// itemViewType is ignored: every row gets a new item model built with no arguments,
			// wrapped in its binding object.
			RefreshableItemPresentationModelFactory itemPresentationModelFactory = new RefreshableItemPresentationModelFactory() {
				public final RefreshableItemPresentationModel create(int itemViewType) {
					return new SelectSecurityGroupsItemModel$$IPM(new SelectSecurityGroupsItemModel());
				}
			};
			dataSetProperty = new DataSetProperty(this, propertyDescriptor, new ListDataSet(itemPresentationModelFactory, getSet), org.robobinding.annotation.PreInitializingViews.DEFAULT);
		}
		return dataSetProperty;
	}
	
	/**
	 * Matches by equality against freshly built descriptors and returns null when none matches.
	 * The model methods return void, so each Function returns null.
	 */
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if (methodDescriptor.equals(createMethodDescriptor("onActivityDestroy", Activity.class))) {
			return new Function() {
				public final Object call(Object... args) {
					// The lifecycle Functions expect the Activity as args[0] and cast it before
					// forwarding.
					presentationModel.onActivityDestroy((Activity)(args[0]));
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityPause", Activity.class))) {
			return new Function() {
				public final Object call(Object... args) {
					presentationModel.onActivityPause((Activity)(args[0]));
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityResume", Activity.class))) {
			return new Function() {
				public final Object call(Object... args) {
					presentationModel.onActivityResume((Activity)(args[0]));
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityStart", Activity.class))) {
			return new Function() {
				public final Object call(Object... args) {
					presentationModel.onActivityStart((Activity)(args[0]));
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onActivityStop", Activity.class))) {
			return new Function() {
				public final Object call(Object... args) {
					presentationModel.onActivityStop((Activity)(args[0]));
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onBack"))) {
			return new Function() {
				public final Object call(Object... args) {
					// onBack and onConfirm take no parameters, so any args are ignored.
					presentationModel.onBack();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onConfirm"))) {
			return new Function() {
				public final Object call(Object... args) {
					presentationModel.onConfirm();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("onItemSelected", ItemClickEvent.class))) {
			return new Function() {
				public final Object call(Object... args) {
					// The ItemClickEvent carries the clicked position, which the model uses to
					// move the selection mark.
					presentationModel.onItemSelected((ItemClickEvent)(args[0]));
					return null;
				}
			};
		}
		// Reached only for descriptors not listed in eventMethods.
		return null;
	}
}
