/*
 * Exposes SeekAnswerModel to RoboBinding by hand-wiring its six properties and nine event methods,
 * with no reflection. The binder first reads the name sets, then asks for each property or
 * function by name and gets a proxy that forwards to the wrapped model. Writable properties
 * (content, title) both get and set through the model, while the rest are read-only views of model
 * getters. The one declared dependency links hasDrawing to drawing, so refreshing drawing in the
 * model also re-reads hasDrawing.
 */
package com.alibaba.aliyun.presentationModel.yunqi;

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

public class SeekAnswerModel$$PM extends AbstractPresentationModelObject {

    /**
     * Shared by every proxy and function built below, so all reads, writes and calls reach this
     * single model instance.
     */
    final SeekAnswerModel model;

    public SeekAnswerModel$$PM(SeekAnswerModel model){
        super(model);
        this.model = model;
    }

    @Override
    public Set<String> propertyNames() {
        // These names must match the branches in tryToCreateProperty exactly; a name listed here
        // but unmatched there yields a null property.
        return Sets.newHashSet("content", "drawing", "hasDrawing", "headerTitle", "title", "wordCount");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // The model has no list-style properties, so this set is empty and
        // tryToCreateDataSetProperty always returns null.
        return Sets.newHashSet(new String[]{});
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Each descriptor here needs a matching branch in tryToCreateFunction with the same name
        // and parameter types; the five lifecycle events take one Activity, and the four click
        // events take none.
        return Sets.newHashSet(createMethodDescriptor("onActivityDestroy", Activity.class),createMethodDescriptor("onActivityPause", Activity.class),createMethodDescriptor("onActivityResume", Activity.class),createMethodDescriptor("onActivityStart", Activity.class),createMethodDescriptor("onActivityStop", Activity.class),createMethodDescriptor("onBack"),createMethodDescriptor("onPhotoDelete"),createMethodDescriptor("onPhotoPick"),createMethodDescriptor("onSubmit"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        // Only hasDrawing is declared dependent; wordCount, though computed from title, is not
        // listed, so the model refreshes it itself in setTitle.
        dependencies.put("hasDrawing", Sets.newHashSet("drawing"));
        return dependencies;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        SimpleProperty property = null;
        if(propertyName.equals("content")) {
            // The last flag is true only for content and title, the two properties whose proxies
            // override setValue; the read-only properties pass false and have no setter.
            PropertyDescriptor valueModel = createPropertyDescriptor(CharSequence.class, propertyName, true, true);
            AbstractGetSet<Object> proxy = new AbstractGetSet<Object>(valueModel) {

                public CharSequence getContent() {
                    return model.getContent();
                }

                public void setContent(CharSequence content) {
                    model.setContent(content);
                }

                @Override
                public CharSequence getValue() {
                    return getContent();
                }

                @Override
                public void setValue(Object content) {
                    // The binder hands the new value as Object, so it is cast to CharSequence
                    // before reaching the model.
                    setContent((CharSequence) content);
                }
            };
            property = new SimpleProperty(this, valueModel, proxy);
        }else if(propertyName.equals("drawing")) {
            PropertyDescriptor valueModel = createPropertyDescriptor(Uri.class, propertyName, true, false);
            AbstractGetSet<Object> proxy = new AbstractGetSet<Object>(valueModel) {

                public Uri getDrawing() {
                    return model.getDrawing();
                }

                @Override
                public Uri getValue() {
                    return getDrawing();
                }

            };
            property = new SimpleProperty(this, valueModel, proxy);
        }else if(propertyName.equals("hasDrawing")) {
            PropertyDescriptor valueModel = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<Object> proxy = new AbstractGetSet<Object>(valueModel) {

                public Boolean getHasDrawing() {
                    // Computed by the model as drawing != null, so it changes whenever drawing is
                    // refreshed.
                    return model.isHasDrawing();
                }

                @Override
                public Boolean getValue() {
                    return getHasDrawing();
                }

            };
            property = new SimpleProperty(this, valueModel, proxy);
        }else if(propertyName.equals("headerTitle")) {
            PropertyDescriptor valueModel = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<Object> proxy = new AbstractGetSet<Object>(valueModel) {

                public String getHeaderTitle() {
                    return model.getHeaderTitle();
                }

                @Override
                public String getValue() {
                    return getHeaderTitle();
                }

            };
            property = new SimpleProperty(this, valueModel, proxy);
        }else if(propertyName.equals("title")) {
            PropertyDescriptor valueModel = createPropertyDescriptor(CharSequence.class, propertyName, true, true);
            AbstractGetSet<Object> proxy = new AbstractGetSet<Object>(valueModel) {

                public CharSequence getTitle() {
                    return model.getTitle();
                }

                public void setTitle(CharSequence title) {
                    model.setTitle(title);
                }

                @Override
                public CharSequence getValue() {
                    return getTitle();
                }

                @Override
                public void setValue(Object title) {
                    setTitle((CharSequence) title);
                }
            };
            property = new SimpleProperty(this, valueModel, proxy);
        }else if(propertyName.equals("wordCount")) {
            PropertyDescriptor valueModel = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<Object> proxy = new AbstractGetSet<Object>(valueModel) {

                public CharSequence getWordCount() {
                    // Returns text such as "3/40", built by the model from the title length.
                    return model.getWordCount();
                }

                @Override
                public CharSequence getValue() {
                    return getWordCount();
                }

            };
            property = new SimpleProperty(this, valueModel, proxy);
        }
        // Null here means the name matched none of the six branches above.
        return property;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor eventMethod) {
        Function function = null;
        // Matching compares a freshly built descriptor with the one requested, so the name and
        // parameter types must equal those in eventMethods.
        if(eventMethod.equals(createMethodDescriptor("onActivityDestroy", Activity.class))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                // Lifecycle events pass the Activity as the first argument; it is cast and
                // forwarded, and the function always returns null because the model methods return
                // void.
                model.onActivityDestroy((Activity)parameterValues[0]);
                return null;
            }
        };
        }else if(eventMethod.equals(createMethodDescriptor("onActivityPause", Activity.class))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onActivityPause((Activity)parameterValues[0]);
                return null;
            }
        };
        }else if(eventMethod.equals(createMethodDescriptor("onActivityResume", Activity.class))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onActivityResume((Activity)parameterValues[0]);
                return null;
            }
        };
        }else if(eventMethod.equals(createMethodDescriptor("onActivityStart", Activity.class))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onActivityStart((Activity)parameterValues[0]);
                return null;
            }
        };
        }else if(eventMethod.equals(createMethodDescriptor("onActivityStop", Activity.class))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onActivityStop((Activity)parameterValues[0]);
                return null;
            }
        };
        }else if(eventMethod.equals(createMethodDescriptor("onBack"))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                // Click handlers take no arguments, so parameterValues is ignored.
                model.onBack();
                return null;
            }
        };
        }else if(eventMethod.equals(createMethodDescriptor("onPhotoDelete"))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onPhotoDelete();
                return null;
            }
        };
        }else if(eventMethod.equals(createMethodDescriptor("onPhotoPick"))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onPhotoPick();
                return null;
            }
        };
        }else if(eventMethod.equals(createMethodDescriptor("onSubmit"))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onSubmit();
                return null;
            }
        };
        }
        // Null when the requested descriptor matches none of the nine handled events.
        return function;
    }

}
