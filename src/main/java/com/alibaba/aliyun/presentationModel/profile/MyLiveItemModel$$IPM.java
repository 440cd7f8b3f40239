/*
 * Exposes a MyLiveItemModel row to RoboBinding with four read-only properties: author, cover,
 * statusDesc and title. It declares no data sets and no event methods. Each getter returns
 * whatever the item model cached during its last updateData.
 */
package com.alibaba.aliyun.presentationModel.profile;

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

public class MyLiveItemModel$$IPM 
		extends AbstractItemPresentationModelObject {
	final MyLiveItemModel itemPresentationModel;
	
	public MyLiveItemModel$$IPM(MyLiveItemModel itemPresentationModel) {
		super(itemPresentationModel);
		this.itemPresentationModel = itemPresentationModel;
	}
	
	/**
	 * These names must match the strings compared in tryToCreateProperty.
	 */
	public Set<String> propertyNames() {
		return Sets.newHashSet("author",
				"cover",
				"statusDesc",
				"title");
	}
	
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}
	
	/**
	 * Empty, so tryToCreateFunction has nothing to build and returns null.
	 */
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet();
	}
	
	public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
		return propertyDependencies;
	}
	
	/**
	 * Each branch builds a getter-only property that calls the matching item-model method; unknown
	 * names return null.
	 */
	public SimpleProperty tryToCreateProperty(String propertyName) {
		SimpleProperty property = null;
		if (propertyName.equals("author")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public final String getValue() {
					return itemPresentationModel.getAuthor();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("cover")) {
			// Typed as Uri; the value is null when the entity had no cover URL.
			PropertyDescriptor pd = createPropertyDescriptor(Uri.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Uri>(pd) {
				public final Uri getValue() {
					return itemPresentationModel.getCover();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("statusDesc")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public final String getValue() {
					return itemPresentationModel.getStatusDesc();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("title")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public final String getValue() {
					return itemPresentationModel.getTitle();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    }
		// Null when no name matched.
		return property;
	}
	
	/**
	 * Rows have no nested lists, so this always returns null.
	 */
	public DataSetProperty tryToCreateDataSetProperty(String dataSetPropertyName) {
		return null;
	}
	
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		return null;
	}
}
