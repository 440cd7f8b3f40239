/*
 * Exposes one AgendaItemModel row to RoboBinding. It declares eleven read-only properties, no data
 * sets and two no-argument event methods. Each property getter calls the matching item-model
 * method when it is read, so values follow the entity most recently passed to updateData. Each
 * Function forwards to the item model and returns null.
 */
package com.alibaba.aliyun.presentationModel.profile;

import android.graphics.drawable.Drawable;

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

public class AgendaItemModel$$IPM 
		extends AbstractItemPresentationModelObject {
	/**
	 * The item model that all getters and Functions delegate to.
	 */
	final AgendaItemModel itemPresentationModel;
	
	public AgendaItemModel$$IPM(AgendaItemModel itemPresentationModel) {
		super(itemPresentationModel);
		this.itemPresentationModel = itemPresentationModel;
	}
	
	/**
	 * Each name must match a branch in tryToCreateProperty; a name listed here without a branch
	 * would get null back.
	 */
	public Set<String> propertyNames() {
		return Sets.newHashSet("dividerVis",
				"lecturer",
				"mapValid",
				"notStart",
				"period",
				"place",
				"placeVis",
				"topic",
				"type",
				"typeBackground",
				"typeVis");
	}
	
	/**
	 * Rows hold no nested lists, so there are no data-set names and tryToCreateDataSetProperty
	 * returns null.
	 */
	public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}
	
	/**
	 * Both commands take no parameters; tryToCreateFunction compares against descriptors built in
	 * the same way.
	 */
	public Set<MethodDescriptor> eventMethods() {
		return Sets.newHashSet(
				createMethodDescriptor("onCancelFollow"),
				createMethodDescriptor("showIndoorMap"));
	}
	
	/**
	 * No property is recorded as depending on another, so each one is refreshed on its own.
	 */
	public Map<String, Set<String>> propertyDependencies() {
		Map<String, Set<String>> propertyDependencies = Maps.newHashMap();
		return propertyDependencies;
	}
	
	/**
	 * Compares the requested name against each known name in turn. Each branch builds a descriptor
	 * and a getter-only AbstractGetSet that calls the matching item-model method, so none of these
	 * properties can be written from the view.
	 */
	public SimpleProperty tryToCreateProperty(String propertyName) {
		SimpleProperty property = null;
		if (propertyName.equals("dividerVis")) {
			// The item model returns a primitive boolean, which is boxed to the declared Boolean
			// type.
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(pd) {
				public final Boolean getValue() {
					return itemPresentationModel.isDividerVis();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("lecturer")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public final String getValue() {
					return itemPresentationModel.getLecturer();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("mapValid")) {
			// True only when the entity has both amapUrl and sourceId.
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(pd) {
				public final Boolean getValue() {
					return itemPresentationModel.isMapValid();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("notStart")) {
			// Reports the inverse of the entity's hasEnd flag.
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(pd) {
				public final Boolean getValue() {
					return itemPresentationModel.isNotStart();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("period")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public final String getValue() {
					return itemPresentationModel.getPeriod();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("place")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public final String getValue() {
					return itemPresentationModel.getPlace();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("placeVis")) {
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(pd) {
				public final Boolean getValue() {
					return itemPresentationModel.isPlaceVis();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("topic")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public final String getValue() {
					return itemPresentationModel.getTopic();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("type")) {
			PropertyDescriptor pd = createPropertyDescriptor(String.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<String>(pd) {
				public final String getValue() {
					return itemPresentationModel.getType();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("typeBackground")) {
			// The value may be null: the item model returns no drawable when the type is null or
			// empty.
			PropertyDescriptor pd = createPropertyDescriptor(Drawable.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Drawable>(pd) {
				public final Drawable getValue() {
					return itemPresentationModel.getTypeBackground();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    } else if (propertyName.equals("typeVis")) {
			PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, propertyName, true, false);
			AbstractGetSet<?> getSet = new AbstractGetSet<Boolean>(pd) {
				public final Boolean getValue() {
					return itemPresentationModel.isTypeVis();
				}
			};
			property = new SimpleProperty(this, pd, getSet);
	    }
		// Stays null when no branch matched the name.
		return property;
	}
	
	public DataSetProperty tryToCreateDataSetProperty(String dataSetPropertyName) {
		return null;
	}
	
	/**
	 * Matches one of the two no-argument descriptors and returns null for anything else; the
	 * returned Functions ignore args.
	 */
	public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		if (methodDescriptor.equals(createMethodDescriptor("onCancelFollow"))) {
			return new Function() {
				public final Object call(Object... args) {
					// The item model forwards this only when the entity has a non-empty id.
					itemPresentationModel.onCancelFollow();
					return null;
				}
			};
		} else if (methodDescriptor.equals(createMethodDescriptor("showIndoorMap"))) {
			return new Function() {
				public final Object call(Object... args) {
					itemPresentationModel.showIndoorMap();
					return null;
				}
			};
		}
		return null;
	}
}
