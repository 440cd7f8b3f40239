/*
 * Adapts a YunQiTopicItemModel to RoboBinding's item presentation-model interface, so each row of
 * a bound list can read seven properties (avator, content, countdown, imageLabels, name,
 * notLastOne, title) and fire onTopicClick. tryToCreateProperty builds each property by name as a
 * read-only getter around the held item model, so every read goes back to the item's current
 * entity. No dependencies are declared. A property is re-read only when a change is fired for it
 * by name, as the item model does for countdown through its own change support.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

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

public class YunQiTopicItemModel$$IPM extends AbstractItemPresentationModelObject {
    /**
     * The row's item model; each getter and the click function below read or call this instance.
     */
    final YunQiTopicItemModel itemPresentationModel;

    public YunQiTopicItemModel$$IPM(YunQiTopicItemModel itemPresentationModel) {
        super(itemPresentationModel);
        this.itemPresentationModel = itemPresentationModel;
    }

    public Set<java.lang.String> propertyNames() {
        // Each name must have a matching branch in tryToCreateProperty; the spelling "avator" has
        // to agree with the model's getAvator.
        return Sets.newHashSet("avator", "content", "countdown", "imageLabels", "name", "notLastOne", "title");
    }

    public Set<java.lang.String> dataSetPropertyNames() {
        // Rows expose no nested list bindings, so tryToCreateDataSetProperty returns null for
        // every name.
        return Sets.newHashSet();
    }

    public Set<MethodDescriptor> eventMethods() {
        // A no-argument descriptor; it must equal the one built in tryToCreateFunction for the
        // click to resolve.
        return Sets.newHashSet(createMethodDescriptor("onTopicClick"));
    }


    public Map<java.lang.String, Set<java.lang.String>> propertyDependencies() {
        // Left empty, so no property triggers a re-read of another; firing "countdown", for
        // example, does not re-read notLastOne.
        Map<java.lang.String, Set<java.lang.String>> dependencies = Maps.newHashMap();
        return dependencies;
    }


    public SimpleProperty tryToCreateProperty(java.lang.String propertyName) {
        SimpleProperty simpleProperty = null;
        if (propertyName.equals("avator")) {
            // The getter yields null when the entity's avatar URL is empty, so the bound view has
            // to accept a null Uri.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(android.net.Uri.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    return itemPresentationModel.getAvator();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("content")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    return itemPresentationModel.getContent();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("countdown")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    return itemPresentationModel.getCountdown();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("imageLabels")) {
            // Declared with the raw List class; the element type (ImageLabelEntity in the getter)
            // is not carried by the descriptor.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.util.List.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    return itemPresentationModel.getImageLabels();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("name")) {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.String.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    return itemPresentationModel.getName();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("notLastOne")) {
            // The value depends on the row's position compared with the parent list's current
            // size, as computed by the parent model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.Boolean.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    return itemPresentationModel.isNotLastOne();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("title")) {
            // Typed as CharSequence rather than String because the getter returns a
            // SpannableString carrying an inline flag image.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(java.lang.CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> getSet = new AbstractGetSet(propertyDescriptor) {
                public Object getValue() {
                    return itemPresentationModel.getTitle();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Null for any name not handled above.
        return simpleProperty;
    }

    public DataSetProperty tryToCreateDataSetProperty(java.lang.String propertyName) {
        DataSetProperty dataSetProperty = null;
        // Always null, consistent with the empty dataSetPropertyNames.
        return dataSetProperty;
    }
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        Function function = null;
        // Matches by name and empty parameter list against the descriptor advertised in
        // eventMethods.
        if (methodDescriptor.equals(createMethodDescriptor("onTopicClick"))) {
            function = new Function() {
                public Object call(Object... parameters) {
                    itemPresentationModel.onTopicClick();
                    // onTopicClick is void, so nothing is returned to the binder.
                    return null;
                }
            };
        }
        return function;
    }

}
