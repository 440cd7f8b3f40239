/*
 * Adapts one RecommendItemBaseModel to RoboBinding's item presentation model contract so a list
 * row can bind to it by name. The binder reads the property and event name sets, then asks
 * tryToCreateProperty or tryToCreateFunction for each name. Each returned property forwards its
 * getValue to the matching getter on the wrapped model at read time. Each returned function
 * forwards to onAuthorClick. No data-set properties or dependencies are declared, so no property
 * is refreshed because another one changed.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.graphics.drawable.Drawable;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

/**
 * Properties and functions are built per name on request, and all of them read through the same
 * wrapped model.
 */
public class RecommendItemBaseModel$$IPM extends AbstractItemPresentationModelObject {
	final RecommendItemBaseModel itemPresentationModel;

	/**
	 * Passes the model to the base class and keeps a typed reference so the anonymous getters can
	 * call its methods without casts.
	 */
	public  RecommendItemBaseModel$$IPM(RecommendItemBaseModel itemPresentationModel){
		super(itemPresentationModel);
		this.itemPresentationModel = itemPresentationModel;
	}

	@Override
    public Set<String> propertyNames() {
		// These twelve names are exactly the ones tryToCreateProperty resolves. A name added here
		// needs a matching branch there, or it resolves to null.
		return Sets.newHashSet("author", "avator", "avatorVis", "cover", "coverVis", "introduction", "labels", "labelsVis", "readDesc", "tag", "timestampDesc", "title");
	}

	@Override
    public Set<String> dataSetPropertyNames() {
		// Empty, so labels is bound as a plain List property rather than as a data set.
		return Sets.newHashSet();
	}

	@Override
    public Set<MethodDescriptor> eventMethods() {
		// onAuthorClick is the only event and takes no arguments, so its descriptor is built
		// without parameter types. That is the same form tryToCreateFunction compares against.
		return Sets.newHashSet(createMethodDescriptor("onAuthorClick"));
	}

	@Override
    public Map<String, Set<String>> propertyDependencies() {
		// No entries, so changing one property never triggers a refresh of another.
		final Map<String, Set<String>> dependencies = Maps.newHashMap();
		return dependencies;
	}

	@Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
		// Names are matched by exact string equality, one branch per name. propertyName must not
		// be null, because equals is called on it.
		if (propertyName.equals("author")){
			// Every branch passes true then false here, and no getter object overrides setValue,
			// so all twelve properties are read-only.
			PropertyDescriptor p1 = createPropertyDescriptor(java.lang.String.class , "author", true, false);
			AbstractGetSet<?> gs1 = new AbstractGetSet<Object>(p1) {

				@Override
                public final Object getValue(){
					// getValue runs on each read, so it reflects whatever entity updateData stored
					// most recently, not a value captured when the property was created.
					return itemPresentationModel.getAuthor();
				}
			};
			return new SimpleProperty(this, p1, gs1);
		}else if (propertyName.equals("avator")){
			PropertyDescriptor p2 = createPropertyDescriptor(android.graphics.drawable.Drawable.class , "avator", true, false);
			AbstractGetSet<?> gs2 = new AbstractGetSet<Object>(p2) {

				@Override
                public final Object getValue(){
					return itemPresentationModel.getAvator();
				}
			};
			return new SimpleProperty(this, p2, gs2);
		}else if (propertyName.equals("avatorVis")){
			PropertyDescriptor p3 = createPropertyDescriptor(java.lang.Boolean.class , "avatorVis", true, false);
			AbstractGetSet<?> gs3 = new AbstractGetSet<Object>(p3) {

				@Override
                public final Object getValue(){
					// The primitive boolean is autoboxed to match the descriptor's Boolean type.
					return itemPresentationModel.isAvatorVis();
				}
			};
			return new SimpleProperty(this, p3, gs3);
		}else if (propertyName.equals("cover")){
			PropertyDescriptor p4 = createPropertyDescriptor(android.graphics.drawable.Drawable.class , "cover", true, false);
			AbstractGetSet<?> gs4 = new AbstractGetSet<Object>(p4) {

				@Override
                public final Object getValue(){
					return itemPresentationModel.getCover();
				}
			};
			return new SimpleProperty(this, p4, gs4);
		}else if (propertyName.equals("coverVis")){
			PropertyDescriptor p5 = createPropertyDescriptor(java.lang.Boolean.class , "coverVis", true, false);
			AbstractGetSet<?> gs5 = new AbstractGetSet<Object>(p5) {

				@Override
                public final Object getValue(){
					return itemPresentationModel.isCoverVis();
				}
			};
			return new SimpleProperty(this, p5, gs5);
		}else if (propertyName.equals("introduction")){
			PropertyDescriptor p6 = createPropertyDescriptor(java.lang.String.class , "introduction", true, false);
			AbstractGetSet<?> gs6 = new AbstractGetSet<Object>(p6) {

				@Override
                public final Object getValue(){
					return itemPresentationModel.getIntroduction();
				}
			};
			return new SimpleProperty(this, p6, gs6);
		}else if (propertyName.equals("labels")){
			// Declared with the raw List class. The model returns an empty list instead of null
			// when the entity has no labels.
			PropertyDescriptor p7 = createPropertyDescriptor(java.util.List.class , "labels", true, false);
			AbstractGetSet<?> gs7 = new AbstractGetSet<Object>(p7) {

				@Override
                public final Object getValue(){
					return itemPresentationModel.getLabels();
				}
			};
			return new SimpleProperty(this, p7, gs7);
		}else if (propertyName.equals("labelsVis")){
			PropertyDescriptor p8 = createPropertyDescriptor(java.lang.Boolean.class , "labelsVis", true, false);
			AbstractGetSet<?> gs8 = new AbstractGetSet<Object>(p8) {

				@Override
                public final Object getValue(){
					return itemPresentationModel.isLabelsVis();
				}
			};
			return new SimpleProperty(this, p8, gs8);
		}else if (propertyName.equals("readDesc")){
			PropertyDescriptor p9 = createPropertyDescriptor(java.lang.String.class , "readDesc", true, false);
			AbstractGetSet<?> gs9 = new AbstractGetSet<Object>(p9) {

				@Override
                public final Object getValue(){
					return itemPresentationModel.getReadDesc();
				}
			};
			return new SimpleProperty(this, p9, gs9);
		}else if (propertyName.equals("tag")){
			PropertyDescriptor p10 = createPropertyDescriptor(java.lang.String.class , "tag", true, false);
			AbstractGetSet<?> gs10 = new AbstractGetSet<Object>(p10) {

				@Override
                public final Object getValue(){
					return itemPresentationModel.getTag();
				}
			};
			return new SimpleProperty(this, p10, gs10);
		}else if (propertyName.equals("timestampDesc")){
			PropertyDescriptor p11 = createPropertyDescriptor(java.lang.String.class , "timestampDesc", true, false);
			AbstractGetSet<?> gs11 = new AbstractGetSet<Object>(p11) {

				@Override
                public final Object getValue(){
					return itemPresentationModel.getTimestampDesc();
				}
			};
			return new SimpleProperty(this, p11, gs11);
		}else if (propertyName.equals("title")){
			// Typed as CharSequence rather than String because the model's getTitle may return
			// styled text, such as the live variant's title carrying an image span.
			PropertyDescriptor p12 = createPropertyDescriptor(java.lang.CharSequence.class , "title", true, false);
			AbstractGetSet<?> gs12 = new AbstractGetSet<Object>(p12) {

				@Override
                public final Object getValue(){
					return itemPresentationModel.getTitle();
				}
			};
			return new SimpleProperty(this, p12, gs12);
		}else{
			// Unknown names return null rather than throwing.
			return null;
		}
	}

	@Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		// Always null, consistent with the empty data-set name set.
		return null;
	}

	@Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// The request is compared with a freshly built no-parameter descriptor of the same name,
		// in the same form eventMethods lists.
		if (methodDescriptor.equals(createMethodDescriptor("onAuthorClick"))) {
			return new Function() {
                @Override
                public final Object call(Object... args) {
					// Any arguments passed to call are ignored, and null is returned because the
					// model method is void.
					itemPresentationModel.onAuthorClick();
					return null;
				}
			};
		}else{
			// Any other descriptor yields null.
			return null;
		}
	}

}
