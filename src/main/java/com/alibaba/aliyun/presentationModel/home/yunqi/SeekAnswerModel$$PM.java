/*
 * Binds a SeekAnswerModel to RoboBinding by name. It declares six properties, nine event methods
 * and one dependency. content and title are two-way: setValue casts the view's value to
 * CharSequence and hands it to the model setter. The other properties are read-only getters. The
 * hasDrawing-on-drawing dependency means that refreshing drawing also rereads hasDrawing.
 * Lifecycle events receive the Activity as their first argument.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.app.Activity;
import android.net.Uri;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

/**
 * Unlike the item variant, this wrapper also exposes writable properties and Activity lifecycle
 * events.
 */
public class SeekAnswerModel$$PM extends AbstractPresentationModelObject {
	final SeekAnswerModel presentationModel;

	public SeekAnswerModel$$PM(SeekAnswerModel presentationModel){
		super(presentationModel);
		this.presentationModel = presentationModel;
	}

	@Override
    public Set<String> propertyNames() {
		// Six names, each resolved by one branch of tryToCreateProperty.
		return Sets.newHashSet("content", "drawing", "hasDrawing", "headerTitle", "title", "wordCount");
	}

	@Override
    public Set<String> dataSetPropertyNames() {
		return Sets.newHashSet();
	}

	@Override
    public Set<MethodDescriptor> eventMethods() {
		// Five lifecycle hooks are declared with one Activity parameter and four actions with
		// none. Each descriptor here must match the one built in tryToCreateFunction.
		return Sets.newHashSet(createMethodDescriptor("onActivityDestroy", android.app.Activity.class), createMethodDescriptor("onActivityPause", android.app.Activity.class), createMethodDescriptor("onActivityResume", android.app.Activity.class), createMethodDescriptor("onActivityStart", android.app.Activity.class), createMethodDescriptor("onActivityStop", android.app.Activity.class), createMethodDescriptor("onBack"), createMethodDescriptor("onPhotoDelete"), createMethodDescriptor("onPhotoPick"), createMethodDescriptor("onSubmit"));
	}

	@Override
    public Map<String, Set<String>> propertyDependencies() {
		final Map<String, Set<String>> dependencies = Maps.newHashMap();
		// When the model refreshes drawing after a photo is picked or deleted, the bound
		// hasDrawing value is reread too. This mirrors the DependsOnStateOf annotation on the
		// model's isHasDrawing.
		dependencies.put("hasDrawing", Sets.newHashSet("drawing"));
		return dependencies;
	}

	@Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
		if (propertyName.equals("content")){
			// Readable and writable: edited text in the view flows back into the model through
			// setValue.
			PropertyDescriptor p1 = createPropertyDescriptor(java.lang.CharSequence.class , "content", true, true);
			AbstractGetSet<?> gs1 = new AbstractGetSet<Object>(p1) {

				@Override
                public final Object getValue(){
					return presentationModel.getContent();
				}

				@Override
                public final void setValue(Object newValue){
					// The cast assumes the view supplies a CharSequence, as the descriptor
					// declares; any other type throws ClassCastException.
					java.lang.CharSequence value = (java.lang.CharSequence) newValue;
					presentationModel.setContent(value);
				}
			};
			return new SimpleProperty(this, p1, gs1);
		}else if (propertyName.equals("drawing")){
			// Read-only. The photo URI changes only inside the model, which then refreshes this
			// property itself.
			PropertyDescriptor p2 = createPropertyDescriptor(android.net.Uri.class , "drawing", true, false);
			AbstractGetSet<?> gs2 = new AbstractGetSet<Object>(p2) {

				@Override
                public final Object getValue(){
					return presentationModel.getDrawing();
				}
			};
			return new SimpleProperty(this, p2, gs2);
		}else if (propertyName.equals("hasDrawing")){
			PropertyDescriptor p3 = createPropertyDescriptor(java.lang.Boolean.class , "hasDrawing", true, false);
			AbstractGetSet<?> gs3 = new AbstractGetSet<Object>(p3) {

				@Override
                public final Object getValue(){
					return presentationModel.isHasDrawing();
				}
			};
			return new SimpleProperty(this, p3, gs3);
		}else if (propertyName.equals("headerTitle")){
			PropertyDescriptor p4 = createPropertyDescriptor(java.lang.String.class , "headerTitle", true, false);
			AbstractGetSet<?> gs4 = new AbstractGetSet<Object>(p4) {

				@Override
                public final Object getValue(){
					return presentationModel.getHeaderTitle();
				}
			};
			return new SimpleProperty(this, p4, gs4);
		}else if (propertyName.equals("title")){
			// Two-way like content. The model's setTitle also refreshes wordCount, so the counter
			// follows each edit.
			PropertyDescriptor p5 = createPropertyDescriptor(java.lang.CharSequence.class , "title", true, true);
			AbstractGetSet<?> gs5 = new AbstractGetSet<Object>(p5) {

				@Override
                public final Object getValue(){
					return presentationModel.getTitle();
				}

				@Override
                public final void setValue(Object newValue){
					java.lang.CharSequence value = (java.lang.CharSequence) newValue;
					presentationModel.setTitle(value);
				}
			};
			return new SimpleProperty(this, p5, gs5);
		}else if (propertyName.equals("wordCount")){
			// Read-only and derived from title. It updates through the model's explicit refresh,
			// not through the dependency map.
			PropertyDescriptor p6 = createPropertyDescriptor(java.lang.CharSequence.class , "wordCount", true, false);
			AbstractGetSet<?> gs6 = new AbstractGetSet<Object>(p6) {

				@Override
                public final Object getValue(){
					return presentationModel.getWordCount();
				}
			};
			return new SimpleProperty(this, p6, gs6);
		}else{
			// Names outside the six return null.
			return null;
		}
	}

	@Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
		// No data-set properties are declared, so this always returns null.
		return null;
	}

	@Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
		// Each branch builds a descriptor in the same form eventMethods lists and compares it with
		// the requested one.
		if (methodDescriptor.equals(createMethodDescriptor("onActivityDestroy", android.app.Activity.class))) {
			return new Function() {
                @Override
                public final Object call(Object... args) {
					// The first argument is cast to Activity. A call with no arguments throws
					// ArrayIndexOutOfBoundsException, and a non-Activity argument throws
					// ClassCastException.
					presentationModel.onActivityDestroy((android.app.Activity) args[0]);
					return null;
				}
			};
		}else if (methodDescriptor.equals(createMethodDescriptor("onActivityPause", android.app.Activity.class))) {
			return new Function() {
                @Override
                public final Object call(Object... args) {
					presentationModel.onActivityPause((android.app.Activity) args[0]);
					return null;
				}
			};
		}else if (methodDescriptor.equals(createMethodDescriptor("onActivityResume", android.app.Activity.class))) {
			return new Function() {
                @Override
                public final Object call(Object... args) {
					presentationModel.onActivityResume((android.app.Activity) args[0]);
					return null;
				}
			};
		}else if (methodDescriptor.equals(createMethodDescriptor("onActivityStart", android.app.Activity.class))) {
			return new Function() {
                @Override
                public final Object call(Object... args) {
					presentationModel.onActivityStart((android.app.Activity) args[0]);
					return null;
				}
			};
		}else if (methodDescriptor.equals(createMethodDescriptor("onActivityStop", android.app.Activity.class))) {
			return new Function() {
                @Override
                public final Object call(Object... args) {
					presentationModel.onActivityStop((android.app.Activity) args[0]);
					return null;
				}
			};
		}else if (methodDescriptor.equals(createMethodDescriptor("onBack"))) {
			// No-argument actions ignore any arguments passed and forward straight to the model.
			return new Function() {
                @Override
                public final Object call(Object... args) {
					presentationModel.onBack();
					return null;
				}
			};
		}else if (methodDescriptor.equals(createMethodDescriptor("onPhotoDelete"))) {
			return new Function() {
                @Override
                public final Object call(Object... args) {
					presentationModel.onPhotoDelete();
					return null;
				}
			};
		}else if (methodDescriptor.equals(createMethodDescriptor("onPhotoPick"))) {
			return new Function() {
                @Override
                public final Object call(Object... args) {
					presentationModel.onPhotoPick();
					return null;
				}
			};
		}else if (methodDescriptor.equals(createMethodDescriptor("onSubmit"))) {
			return new Function() {
                @Override
                public final Object call(Object... args) {
					presentationModel.onSubmit();
					return null;
				}
			};
		}else{
			// Unmatched descriptors return null.
			return null;
		}
	}

}
