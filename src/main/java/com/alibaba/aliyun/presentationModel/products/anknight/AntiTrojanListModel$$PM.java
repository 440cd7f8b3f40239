/*
 * Exposes an AntiTrojanListModel to the RoboBinding framework through explicit lookup tables. The
 * framework first asks for the sets of bindable names: simple properties, the one list property
 * and the event methods. It then calls the tryToCreate methods with one of those names to get an
 * accessor object, and each accessor forwards straight to the wrapped model. Values are read
 * through anonymous getter objects on demand, so every read sees the model's state at that moment.
 * propertyDependencies says which properties to re-read when another one changes, and the item
 * factory builds a row model for the list's entries.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.aliyun.component.datasource.entity.products.anknight.WebShellEntity;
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

public class AntiTrojanListModel$$PM extends AbstractPresentationModelObject
{
    /**
     * The wrapped model that every getter, setter and function below reads or calls; it is final,
     * so it is set once in the constructor and never replaced.
     */
    final AntiTrojanListModel presentationModel;

    public AntiTrojanListModel$$PM(final AntiTrojanListModel presentationModel)
    {
        // The same instance goes to the base class and to this typed field, so the anonymous
        // accessors can call model methods without casting.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }


    @Override
    public Set<String> propertyNames()
    {
        // Names of every single-value property the tryToCreateProperty chain can build; a name
        // listed here with no matching branch there gets null back, so the two lists must be
        // edited together.
        return Sets.newHashSet("activityIconUrl", "activityText", "blankPageActivityData", "currentPage", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "hasActivityData", "headerTitle", "headerTitleDesc", "listLayoutVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "viewFlipperDisplayedChild");
    }

    @Override
    public Set<String> dataSetPropertyNames()
    {
        // The only list-valued property; its name must match the branch in
        // tryToCreateDataSetProperty and the string the model passes to refreshProperty after
        // loading a page.
        return Sets.newHashSet("data");
    }

    @Override
    public Set<MethodDescriptor> eventMethods()
    {
        // Every event the layout can bind to, keyed by name and parameter types;
        // tryToCreateFunction must build a descriptor with the same name and the same parameter
        // classes for each entry, because descriptors are matched with equals. Entries that
        // declare a class receive that one object as parameters[0].
        return Sets.newHashSet(createMethodDescriptor("doRefresh"),
                createMethodDescriptor("hasContentData"),
                createMethodDescriptor("onActivityClick"),
                createMethodDescriptor("onActivityDestroy", Activity.class),
                createMethodDescriptor("onActivityPause", Activity.class),
                createMethodDescriptor("onActivityResume", Activity.class),
                createMethodDescriptor("onActivityStart", Activity.class),
                createMethodDescriptor("onActivityStop", Activity.class),
                createMethodDescriptor("onBack"),
                createMethodDescriptor("onDealWith", WebShellEntity.class),
                createMethodDescriptor("onExtraBottomBtnClick"),
                createMethodDescriptor("onExtraBtnClick"),
                createMethodDescriptor("onLastItemVisible"),
                createMethodDescriptor("onRefresh", PullToRefreshBase.class),
                createMethodDescriptor("onRefreshBtnClick"),
                createMethodDescriptor("operateWebshell", WebShellEntity.class),
                createMethodDescriptor("showProcessBar"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies()
    {
        // Maps each dependent property to the set of properties it is derived from, so that a
        // change notice for a source also refreshes its dependents. For example, when
        // hasActivityData is refreshed, activityIconUrl, activityText, extraBtnText and
        // extraBtnVis are re-read as well.
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        Set<String> dependencyValues;

        dependencyValues = Sets.newHashSet("hasActivityData");
        dependencies.put("activityIconUrl", dependencyValues);

        dependencyValues = Sets.newHashSet("hasActivityData");
        dependencies.put("activityText", dependencyValues);

        // extraBottomBtnVis is the only entry tied to something other than hasActivityData: its
        // value is re-read whenever extraBottomBtnText changes.
        dependencyValues = Sets.newHashSet("extraBottomBtnText");
        dependencies.put("extraBottomBtnVis", dependencyValues);

        dependencyValues = Sets.newHashSet("hasActivityData");
        dependencies.put("extraBtnText", dependencyValues);

        dependencyValues = Sets.newHashSet("hasActivityData");
        dependencies.put("extraBtnVis", dependencyValues);
        return dependencies;
    }

    @Override
    public SimpleProperty tryToCreateProperty(final String propertyName)
    {
        // Stays null when the name matches no branch, which is how this method reports an unknown
        // property to its caller.
        SimpleProperty simpleProperty = null;

        // Each branch below follows one pattern: describe the type and access, wrap a getter or
        // setter in an AbstractGetSet, and bind both to this object in a SimpleProperty.
        if (propertyName.equals("activityIconUrl")) {
            // The Uri type here must agree with the model getter's return type; the flags true
            // then false match the anonymous class, which overrides only getValue.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Uri.class, propertyName, true, false);
            final AbstractGetSet<Uri> getSet = new AbstractGetSet<Uri>(propertyDescriptor) {
                @Override
                public Uri getValue() {
                    return presentationModel.getActivityIconUrl();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("activityText")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getActivityText();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("blankPageActivityData")) {
            // The only write-only property: the flags are reversed and only setValue is
            // overridden, so the view can push a BlankPageActivityEntity into the model but no
            // getter is supplied.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(BlankPageActivityEntity.class, propertyName, false, true);
            final AbstractGetSet<BlankPageActivityEntity> getSet = new AbstractGetSet<BlankPageActivityEntity>(propertyDescriptor) {
                @Override
                public void setValue(BlankPageActivityEntity value) {
                    presentationModel.setBlankPageActivityData(value);
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("currentPage")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getCurrentPage();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("extraBottomBtnText")) {
            // Declared as CharSequence, so the getter may return styled text as well as a plain
            // String.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            final AbstractGetSet<CharSequence> getSet = new AbstractGetSet<CharSequence>(propertyDescriptor) {
                @Override
                public CharSequence getValue() {
                    return presentationModel.getExtraBottomBtnText();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("extraBottomBtnVis")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getExtraBottomBtnVis();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("extraBtnText")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            final AbstractGetSet<CharSequence> getSet = new AbstractGetSet<CharSequence>(propertyDescriptor) {
                @Override
                public CharSequence getValue() {
                    return presentationModel.getExtraBtnText();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("extraBtnVis")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getExtraBtnVis();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("hasActivityData")) {
            // The property name drops the is prefix of isHasActivityData; this name, not the
            // getter's, is the key used in propertyDependencies above.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet<Boolean> getSet = new AbstractGetSet<Boolean>(propertyDescriptor) {
                @Override
                public Boolean getValue() {
                    return presentationModel.isHasActivityData();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("headerTitle")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    return presentationModel.getHeaderTitle();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("headerTitleDesc")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet<String> getSet = new AbstractGetSet<String>(propertyDescriptor) {
                @Override
                public String getValue() {
                    // Calls the model on every read; the model builds this text from the instance
                    // entity each time, so a refresh shows the entity's current ip and name.
                    return presentationModel.getHeaderTitleDesc();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("listLayoutVis")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getListLayoutVis();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("noResultDescText")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            final AbstractGetSet<CharSequence> getSet = new AbstractGetSet<CharSequence>(propertyDescriptor) {
                @Override
                public CharSequence getValue() {
                    return presentationModel.getNoResultDescText();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("noResultPic")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getNoResultPic();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("noResultText")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            final AbstractGetSet<CharSequence> getSet = new AbstractGetSet<CharSequence>(propertyDescriptor) {
                @Override
                public CharSequence getValue() {
                    return presentationModel.getNoResultText();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("offset")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getOffset();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("pageSize")) {
            // The model's getPageSize returns a primitive int, 20, which is autoboxed here to the
            // declared Integer type.
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getPageSize();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if (propertyName.equals("viewFlipperDisplayedChild")) {
            final PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet<Integer> getSet = new AbstractGetSet<Integer>(propertyDescriptor) {
                @Override
                public Integer getValue() {
                    return presentationModel.getViewFlipperDisplayedChild();
                }
            };
            simpleProperty = new SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Returns the one property built above, or null; each call builds a new SimpleProperty.
        return simpleProperty;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(final String propertyName)
    {
        // Null unless the name is data, the only entry in dataSetPropertyNames.
        DataSetProperty dataSetProperty = null;
        if (propertyName.equals("data")) {
            // The descriptor uses the raw List class; the element type is fixed only by the getter
            // and the item factory below.
            final PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
            final AbstractGetSet<List<WebShellEntity>> getSet = new AbstractGetSet<List<WebShellEntity>>(propertyDescriptor) {
        		@Override
        		public List<WebShellEntity> getValue() {
        			// Reads the model's list field on each call, which matters because a page-1
        			// refresh replaces that list with a new object instead of clearing it.
        			return presentationModel.getData();
        		}
        	};
        	// The itemViewType argument is ignored, so every row uses the same item model type.
        	final RefreshableItemPresentationModelFactory factory = new RefreshableItemPresentationModelFactory() {
				@Override
				public RefreshableItemPresentationModel create(int itemViewType) {
					// Each row gets a fresh AntiTrojanItemModel from createModel, which passes the
					// list model itself in, wrapped in its binding class.
					return new AntiTrojanItemModel$$IPM(presentationModel.createModel());
				}
        	};
        	// ListDataSet pairs the getter with the factory so the framework can build a row model
        	// per item view; the pre-initializing setting is the framework default.
        	dataSetProperty = new DataSetProperty(this, propertyDescriptor, new ListDataSet(factory, getSet), org.robobinding.annotation.PreInitializingViews.DEFAULT);
        }
        return dataSetProperty;
    }

    @Override
    public Function tryToCreateFunction(final MethodDescriptor methodDescriptor)
    {
        // Stays null when no branch matches the descriptor, which signals an unknown event to the
        // caller.
        Function function = null;
        // Each comparison builds a fresh descriptor and relies on equals, so the name and
        // parameter classes must match those in eventMethods exactly.
        if (methodDescriptor.equals(createMethodDescriptor("doRefresh"))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.doRefresh();
                    // Functions for void model methods return null from call.
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("hasContentData"))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    // hasContentData is the one function whose value is returned; it is boxed to
                    // Boolean so it can leave call as an Object.
                    Boolean _hasContentData = presentationModel.hasContentData();
                    return _hasContentData;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onActivityClick"))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onActivityClick();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onActivityDestroy", Activity.class))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    // The cast relies on the caller supplying an Activity as the first argument,
                    // as the descriptor declares; any other type raises ClassCastException here,
                    // and an empty parameter array raises ArrayIndexOutOfBoundsException.
                    presentationModel.onActivityDestroy((Activity) parameters[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onActivityPause", Activity.class))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onActivityPause((Activity) parameters[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onActivityResume", Activity.class))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onActivityResume((Activity) parameters[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onActivityStart", Activity.class))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onActivityStart((Activity) parameters[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onActivityStop", Activity.class))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onActivityStop((Activity) parameters[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onBack"))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onBack();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onDealWith", WebShellEntity.class))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    // onDealWith only hands the row entity to the view, while operateWebshell
                    // below sends the request; both take the same WebShellEntity type as
                    // parameters[0].
                    presentationModel.onDealWith((WebShellEntity) parameters[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onExtraBottomBtnClick"))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onExtraBottomBtnClick();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onExtraBtnClick"))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onExtraBtnClick();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onLastItemVisible"))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onLastItemVisible();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onRefresh", PullToRefreshBase.class))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    // The cast uses the raw PullToRefreshBase type, so no generic argument is
                    // checked.
                    presentationModel.onRefresh((PullToRefreshBase) parameters[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("onRefreshBtnClick"))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.onRefreshBtnClick();
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("operateWebshell", WebShellEntity.class))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    // Starts the operation in the model, which shows a loading state and, on
                    // success, clears it and reloads the list after 3000 ms.
                    presentationModel.operateWebshell((WebShellEntity) parameters[0]);
                    return null;
                }
            };
        }
        else if (methodDescriptor.equals(createMethodDescriptor("showProcessBar"))) {
            function = new Function() {
                @Override
                public Object call(Object... parameters) {
                    presentationModel.showProcessBar();
                    return null;
                }
            };
        }
        // Returns the matched function or null; like the properties, a new Function is built on
        // each call.
        return function;
    }
}
