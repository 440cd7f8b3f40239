/*
 * Exposes a MyLiveListModel to RoboBinding views by string name, so layouts can bind to it without
 * reflection. Views ask for a property, the "data" list or an event method by name. The matching
 * branch builds a getter, setter or Function that calls straight into the wrapped model. The name
 * sets returned by dataSetPropertyNames, propertyNames and eventMethods list exactly the names
 * that the tryToCreate methods accept. The dependency map tells the binder which properties to
 * re-read when another one changes. The wrapped model is the only state, and every closure reads
 * it at call time rather than copying its values.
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
 * Every accessor below goes through the one wrapped model, so the values shown always reflect the
 * model's current state rather than a snapshot.
 */
public class MyLiveListModel$$PM extends AbstractPresentationModelObject {
    /**
     * Kept as well as the superclass reference so the anonymous closures can call the model's
     * concrete methods without casting.
     */
    final MyLiveListModel presentationModel;

    public MyLiveListModel$$PM(MyLiveListModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Returns null for any name other than "data", which the binder reads as "no such list
     * property"; the only accepted name matches dataSetPropertyNames.
     */
    public DataSetProperty tryToCreateDataSetProperty(String name) {
        Object property;
        if (name.equals("data")) {
            // Declared as List so the binder treats the value as a list data set bound to an
            // adapter view, not as a single value.
            PropertyDescriptor descriptor = createDataSetPropertyDescriptor(List.class, name);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    // Calls getData on each read, so a model that swaps in a new list and fires a
                    // refresh for "data" is seen without rebuilding this property.
                    return MyLiveListModel$$PM.this.presentationModel.getData();
                }
            };
            RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
                // itemViewType is ignored, and each call builds a new MyLiveItemModel, so one item
                // class serves every row of the list.
                public final RefreshableItemPresentationModel create(int itemViewType) {
                    return new MyLiveItemModel$$IPM(new MyLiveItemModel());
                }
            };
            // ListDataSet pairs the row factory with the list getter, so the binder can count rows
            // and fill each row's item model from the list.
            property = new DataSetProperty(this, descriptor, new ListDataSet(factory, getSet), org.robobinding.annotation.PreInitializingViews.DEFAULT);
        } else {
            property = null;
        }
        // The cast is on an Object that holds either a DataSetProperty or null, so it cannot fail.
        return (DataSetProperty) property;
    }

    /**
     * Must list the same names that tryToCreateDataSetProperty accepts; a name added in one place
     * and not the other is either never bound or never found.
     */
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet(new String[]{"data"});
    }

    /**
     * Matches on the method name together with its parameter types, so a layout that asks for
     * onRefresh with no argument finds no match and gets null.
     */
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) {
        Object function;
        // Each branch builds the descriptor again to compare with, so the order of the branches
        // does not matter; only name and parameter types count.
        if (methodDescriptor.equals(createMethodDescriptor("doRefresh"))) {
            function = new Function() {
                // Handlers with no parameters ignore args, so a binder that passes the event
                // object still works.
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.doRefresh();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("hasContentData"))) {
            function = new Function() {
                public final Object call(Object... args) {
                    // hasContentData is the only function here that passes the model's return
                    // value back to the binder; the other handlers all return null.
                    return MyLiveListModel$$PM.this.presentationModel.hasContentData();
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityClick"))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.onActivityClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityDestroy", Activity.class))) {
            function = new Function() {
                public final Object call(Object... args) {
                    // The binder must pass an Activity as the first argument; any other type
                    // throws ClassCastException, and an empty args array throws
                    // ArrayIndexOutOfBoundsException.
                    MyLiveListModel$$PM.this.presentationModel.onActivityDestroy((Activity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityPause", Activity.class))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.onActivityPause((Activity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityResume", Activity.class))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.onActivityResume((Activity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityStart", Activity.class))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.onActivityStart((Activity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityStop", Activity.class))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.onActivityStop((Activity) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onBack"))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.onBack();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onExtraBottomBtnClick"))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.onExtraBottomBtnClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onExtraBtnClick"))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.onExtraBtnClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onLastItemVisible"))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.onLastItemVisible();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onRefresh", PullToRefreshBase.class))) {
            function = new Function() {
                public final Object call(Object... args) {
                    // The argument is cast to PullToRefreshBase, the type in the descriptor above,
                    // so the pull-to-refresh widget must be passed as the first argument.
                    MyLiveListModel$$PM.this.presentationModel.onRefresh((PullToRefreshBase) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onRefreshBtnClick"))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.onRefreshBtnClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("showProcessBar"))) {
            function = new Function() {
                public final Object call(Object... args) {
                    MyLiveListModel$$PM.this.presentationModel.showProcessBar();
                    return null;
                }
            };
        } else {
            // A method that is not in the chain above yields null, which the binder treats as an
            // unknown event handler.
            function = null;
        }
        return (Function) function;
    }

    /**
     * Holds the same fifteen descriptors that tryToCreateFunction matches; keep both lists in step
     * when a handler is added or removed.
     */
    public Set<org.robobinding.function.MethodDescriptor> eventMethods() {
        return Sets.newHashSet(new MethodDescriptor[]{
                createMethodDescriptor("doRefresh"),
                createMethodDescriptor("hasContentData"),
                createMethodDescriptor("onActivityClick"),
                createMethodDescriptor("onActivityDestroy", Activity.class),
                createMethodDescriptor("onActivityPause", Activity.class),
                createMethodDescriptor("onActivityResume", Activity.class),
                createMethodDescriptor("onActivityStart", Activity.class),
                createMethodDescriptor("onActivityStop", Activity.class),
                createMethodDescriptor("onBack"),
                createMethodDescriptor("onExtraBottomBtnClick"),
                createMethodDescriptor("onExtraBtnClick"),
                createMethodDescriptor("onLastItemVisible"),
                createMethodDescriptor("onRefresh", PullToRefreshBase.class),
                createMethodDescriptor("onRefreshBtnClick"),
                createMethodDescriptor("showProcessBar")});
    }

    /**
     * Each key names a property, and its set names the properties it depends on; when
     * hasActivityData is refreshed, the binder also re-reads activityIconUrl, activityText,
     * extraBtnText and extraBtnVis.
     */
    public Map<String, Set<String>> propertyDependencies() {
        final Map<String, Set<String>> dependencies = Maps.newHashMap();
        dependencies.put("activityIconUrl", Sets.newHashSet(new String[]{"hasActivityData"}));
        dependencies.put("activityText", Sets.newHashSet(new String[]{"hasActivityData"}));
        // extraBottomBtnVis is re-read whenever extraBottomBtnText changes, so showing or hiding
        // the bottom button follows its label.
        dependencies.put("extraBottomBtnVis", Sets.newHashSet(new String[]{"extraBottomBtnText"}));
        dependencies.put("extraBtnText", Sets.newHashSet(new String[]{"hasActivityData"}));
        dependencies.put("extraBtnVis", Sets.newHashSet(new String[]{"hasActivityData"}));
        return dependencies;
    }

    /**
     * Sixteen names, one for each branch in tryToCreateProperty; a name missing here is not
     * offered for binding even though a branch exists.
     */
    public Set<String> propertyNames() {
        return Sets.newHashSet(new String[]{
                "activityIconUrl",
                "activityText",
                "blankPageActivityData",
                "currentPage",
                "extraBottomBtnText",
                "extraBottomBtnVis",
                "extraBtnText",
                "extraBtnVis",
                "hasActivityData",
                "listLayoutVis",
                "noResultDescText",
                "noResultPic",
                "noResultText",
                "offset",
                "pageSize",
                "viewFlipperDisplayedChild"});
    }

    public SimpleProperty tryToCreateProperty(String name) {
        Object property;
        if (name.equals("activityIconUrl")) {
            // The last two arguments mark the property readable and not writable, so the view can
            // show this value but cannot set it.
            PropertyDescriptor descriptor = createPropertyDescriptor(Uri.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getActivityIconUrl();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("activityText")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(String.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getActivityText();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("blankPageActivityData")) {
            // Marked write-only, the reverse of the other properties, so only setValue is
            // overridden and a view pushes a BlankPageActivityEntity into the model.
            PropertyDescriptor descriptor = createPropertyDescriptor(BlankPageActivityEntity.class, name, false, true);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final void setValue(Object newValue) {
                    // The cast fails with ClassCastException if the bound value is not a
                    // BlankPageActivityEntity; a null value passes through to the model.
                    BlankPageActivityEntity entity = (BlankPageActivityEntity) newValue;
                    MyLiveListModel$$PM.this.presentationModel.setBlankPageActivityData(entity);
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("currentPage")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getCurrentPage();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("extraBottomBtnText")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getExtraBottomBtnText();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("extraBottomBtnVis")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getExtraBottomBtnVis();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("extraBtnText")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getExtraBtnText();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("extraBtnVis")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getExtraBtnVis();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("hasActivityData")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Boolean.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    // isHasActivityData returns a primitive that is boxed here, because getValue
                    // must return an Object that matches the Boolean descriptor.
                    return Boolean.valueOf(MyLiveListModel$$PM.this.presentationModel.isHasActivityData());
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("listLayoutVis")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getListLayoutVis();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("noResultDescText")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getNoResultDescText();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("noResultPic")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    // getNoResultPic returns an int, a drawable resource id in MyLiveListModel,
                    // boxed to match the Integer descriptor.
                    return Integer.valueOf(MyLiveListModel$$PM.this.presentationModel.getNoResultPic());
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("noResultText")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(CharSequence.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getNoResultText();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("offset")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    // offset and pageSize are boxed the same way, so each read creates or reuses
                    // an Integer from the current model value.
                    return Integer.valueOf(MyLiveListModel$$PM.this.presentationModel.getOffset());
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("pageSize")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return Integer.valueOf(MyLiveListModel$$PM.this.presentationModel.getPageSize());
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else if (name.equals("viewFlipperDisplayedChild")) {
            PropertyDescriptor descriptor = createPropertyDescriptor(Integer.class, name, true, false);
            AbstractGetSet getSet = new AbstractGetSet(descriptor) {
                public final Object getValue() {
                    return MyLiveListModel$$PM.this.presentationModel.getViewFlipperDisplayedChild();
                }
            };
            property = new SimpleProperty(this, descriptor, getSet);
        } else {
            // Unknown names return null, which the binder reads as "no such property"; this keeps
            // the match with propertyNames, which lists the same sixteen names.
            property = null;
        }
        return (SimpleProperty) property;
    }
}
