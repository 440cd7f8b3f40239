package com.alibaba.aliyun.presentationModel.yunqi;

import android.app.Activity;
import android.net.Uri;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.c_2;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.b_2;
import org.robobinding.property.e_2;
import org.robobinding.property.q;
import org.robobinding.property.w;

/**
 * Binding companion for SeekAnswerModel. Every name below must match a getter or method on the
 * model exactly, and each branch forwards to the model.
 */
public class SeekAnswerModel$$PM extends AbstractPresentationModelObject {

    final SeekAnswerModel model;

    public SeekAnswerModel$$PM(SeekAnswerModel model){
        super(model);
        this.model = model;
    }

    @Override
    public Set<String> propertyNames() {
        // Names follow the getters, so isHasDrawing becomes "hasDrawing". A new getter on the
        // model needs a name here and a branch in tryToCreateProperty.
        return Sets.newHashSet("content", "drawing", "hasDrawing", "headerTitle", "title", "wordCount");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // The model exposes no list-valued properties, so this set is empty and
        // tryToCreateDataSetProperty returns null.
        return Sets.newHashSet(new String[]{});
    }

    @Override
    public Set<c_2> eventMethods() {
        // The five lifecycle methods take the Activity as their only parameter and the click
        // handlers take none. This set has to stay in step with the branches in
        // tryToCreateFunction.
        return Sets.newHashSet(a("onActivityDestroy", Activity.class),a("onActivityPause", Activity.class),a("onActivityResume", Activity.class),a("onActivityStart", Activity.class),a("onActivityStop", Activity.class),a("onBack"),a("onPhotoDelete"),a("onPhotoPick"),a("onSubmit"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        // Mirrors @DependsOnStateOf on isHasDrawing, so a refresh of "drawing" also refreshes
        // "hasDrawing".
        dependencies.put("hasDrawing", Sets.newHashSet("drawing"));
        return dependencies;
    }

    @Override
    public w tryToCreateProperty(String propertyName) {
        // Stays null for any name not listed in propertyNames.
        w property = null;
        if(propertyName.equals("content")) {
            // content and title are the only properties whose proxies also override setValue, and
            // only they pass true as the last argument.
            q valueModel = a(CharSequence.class, propertyName, true, true);
            b_2 proxy = new b_2(valueModel) {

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
                    // The cast expects a CharSequence, and any other value throws
                    // ClassCastException.
                    setContent((CharSequence) content);
                }
            };
            property = new w(this, valueModel, proxy);
        }else if(propertyName.equals("drawing")) {
            // Read-only; drawing changes only through onPhotoDelete and onActivityResult on the
            // model.
            q valueModel = a(Uri.class, propertyName, true, false);
            b_2 proxy = new b_2(valueModel) {

                public Uri getDrawing() {
                    return model.getDrawing();
                }

                @Override
                public Uri getValue() {
                    return getDrawing();
                }

            };
            property = new w(this, valueModel, proxy);
        }else if(propertyName.equals("hasDrawing")) {
            q valueModel = a(Boolean.class, propertyName, true, false);
            b_2 proxy = new b_2(valueModel) {

                public Boolean getHasDrawing() {
                    return model.isHasDrawing();
                }

                @Override
                public Boolean getValue() {
                    return getHasDrawing();
                }

            };
            property = new w(this, valueModel, proxy);
        }else if(propertyName.equals("headerTitle")) {
            q valueModel = a(String.class, propertyName, true, false);
            b_2 proxy = new b_2(valueModel) {

                public String getHeaderTitle() {
                    return model.getHeaderTitle();
                }

                @Override
                public String getValue() {
                    return getHeaderTitle();
                }

            };
            property = new w(this, valueModel, proxy);
        }else if(propertyName.equals("title")) {
            q valueModel = a(CharSequence.class, propertyName, true, true);
            b_2 proxy = new b_2(valueModel) {

                public CharSequence getTitle() {
                    return model.getTitle();
                }

                public void setTitle(CharSequence title) {
                    // Going through model.setTitle keeps the wordCount refresh that the setter
                    // triggers.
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
            property = new w(this, valueModel, proxy);
        }else if(propertyName.equals("wordCount")) {
            // Read-only; the value is recomputed from title on every read.
            q valueModel = a(CharSequence.class, propertyName, true, false);
            b_2 proxy = new b_2(valueModel) {

                public CharSequence getWordCount() {
                    return model.getWordCount();
                }

                @Override
                public CharSequence getValue() {
                    return getWordCount();
                }

            };
            property = new w(this, valueModel, proxy);
        }
        return property;
    }

    @Override
    public e_2 tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

    @Override
    public Function tryToCreateFunction(c_2 eventMethod) {
        // Stays null for any event method not matched below.
        Function function = null;
        if(eventMethod.equals(a("onActivityDestroy", Activity.class))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                // The Activity arrives as the first argument, and a call without one throws
                // ArrayIndexOutOfBoundsException.
                model.onActivityDestroy((Activity)parameterValues[0]);
                return null;
            }
        };
        }else if(eventMethod.equals(a("onActivityPause", Activity.class))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onActivityPause((Activity)parameterValues[0]);
                return null;
            }
        };
        }else if(eventMethod.equals(a("onActivityResume", Activity.class))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onActivityResume((Activity)parameterValues[0]);
                return null;
            }
        };
        }else if(eventMethod.equals(a("onActivityStart", Activity.class))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onActivityStart((Activity)parameterValues[0]);
                return null;
            }
        };
        }else if(eventMethod.equals(a("onActivityStop", Activity.class))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onActivityStop((Activity)parameterValues[0]);
                return null;
            }
        };
        }else if(eventMethod.equals(a("onBack"))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                // Click handlers ignore any arguments passed in.
                model.onBack();
                return null;
            }
        };
        }else if(eventMethod.equals(a("onPhotoDelete"))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onPhotoDelete();
                return null;
            }
        };
        }else if(eventMethod.equals(a("onPhotoPick"))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onPhotoPick();
                return null;
            }
        };
        }else if(eventMethod.equals(a("onSubmit"))) {        	
        	function = new Function() {
            
            @Override
            public Object call(Object... parameterValues) {
                model.onSubmit();
                return null;
            }
        };
        }
        return function;
    }

}
