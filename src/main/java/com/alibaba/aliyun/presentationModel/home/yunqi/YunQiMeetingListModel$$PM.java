/*
 * Exposes a YunQiMeetingListModel to RoboBinding by name. The binder first reads the declared
 * property, data-set and event names. It then calls the tryToCreate methods with each name or
 * method descriptor it needs, and gets back a wrapper that forwards to the wrapped model. Each
 * simple property can only be read except blankPageActivityData, which can only be written. The
 * single data set, data, turns the model's meeting list into item presentation models through the
 * model's createModel and selectViewType. The name sets, the dependency map and the string tests
 * in the tryToCreate methods must stay in step, because a declared name with no matching branch
 * yields null.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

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
import org.robobinding.itempresentationmodel.ViewTypeSelectable;
import org.robobinding.itempresentationmodel.ViewTypeSelectionContext;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.AbstractGetSet;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class YunQiMeetingListModel$$PM extends AbstractPresentationModelObject {

    /**
     * Every getter, setter and function built below reads this one instance, so all bindings made
     * from this object see the same model state; it is the only state held here.
     */
    final YunQiMeetingListModel presentationModel;

    public YunQiMeetingListModel$$PM(YunQiMeetingListModel presentationModel) 
	{
        // The model goes to the superclass and is also kept here with its own type, so the
        // anonymous wrappers below can call its methods without a cast.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }
    
    @Override
    public Set<String> propertyNames() {
        // Sixteen simple property names the layout may bind; each needs a matching branch in
        // tryToCreateProperty, or binding it gets null back. A new set is built on every call.
        return Sets.newHashSet("activityIconUrl", "activityText", "blankPageActivityData", "currentPage", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "hasActivityData", "listLayoutVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "viewFlipperDisplayedChild");
    }
    
    @Override
    public Set<String> dataSetPropertyNames() {
        // The one list-valued property; its name must match the single branch in
        // tryToCreateDataSetProperty.
        return Sets.newHashSet("data");
    }
    
    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Fifteen event names the layout may bind. All take no argument except onRefresh, whose
        // descriptor carries PullToRefreshBase, so only a binding with that parameter type matches
        // it in tryToCreateFunction.
        return Sets.newHashSet(createMethodDescriptor("doRefresh"),
createMethodDescriptor("hasContentData"),
createMethodDescriptor("onActivityClick"),
createMethodDescriptor("onExtraBottomBtnClick"),
createMethodDescriptor("onExtraBtnClick"),
createMethodDescriptor("onFragmentDestroy"),
createMethodDescriptor("onFragmentDestroyView"),
createMethodDescriptor("onFragmentPause"),
createMethodDescriptor("onFragmentResume"),
createMethodDescriptor("onFragmentStart"),
createMethodDescriptor("onFragmentStop"),
createMethodDescriptor("onLastItemVisible"),
createMethodDescriptor("onRefresh", PullToRefreshBase.class),
createMethodDescriptor("onRefreshBtnClick"),
createMethodDescriptor("showProcessBar")
        );
    }
    
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Each key is refreshed whenever a property in its set is reported changed. A change
        // notice for hasActivityData therefore also updates activityIconUrl, activityText,
        // extraBtnText and extraBtnVis, and one for extraBottomBtnText also updates
        // extraBottomBtnVis.
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        
        dependencies.put("activityIconUrl", Sets.newHashSet("hasActivityData"));
        dependencies.put("activityText", Sets.newHashSet("hasActivityData"));
        dependencies.put("extraBottomBtnVis", Sets.newHashSet("extraBottomBtnText"));
        dependencies.put("extraBtnText", Sets.newHashSet("hasActivityData"));
        dependencies.put("extraBtnVis", Sets.newHashSet("hasActivityData"));
        // A new map is returned on each call, so callers cannot alter what the next call returns.
        return dependencies;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) 
    {
        // Each branch builds a descriptor from the value type, the name and two flags, readable
        // then writable. Here (true, false) gives a read-only Uri property whose getter calls the
        // model on every read, so no value is cached in this object.
        if (propertyName.equals("activityIconUrl")) 
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Uri.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getActivityIconUrl();
                }
                
            }
            ;

            // Passing this links the property to this presentation model object; the same
            // three-step pattern of descriptor, value model and SimpleProperty repeats in every
            // branch below.
            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("activityText")) 
        {
            // activityText is typed String while the other texts use CharSequence. The bound view
            // attribute must accept that type.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getActivityText();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("blankPageActivityData")) 
        {
            // This is the only writable property. The flags (false, true) make it write-only, so
            // only setValue is overridden, and a view can push a BlankPageActivityEntity into the
            // model but never read one back. A bound value of any other type fails the cast with
            // ClassCastException.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(BlankPageActivityEntity.class, propertyName, false, true);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public void setValue(Object value) 
                {
                    presentationModel.setBlankPageActivityData((BlankPageActivityEntity) value);
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("currentPage")) 
        {
            // Read-only Integer exposing the model's current page for display; nothing here can
            // change it.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getCurrentPage();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("extraBottomBtnText")) 
        {
            // Text properties are typed CharSequence, so bound views may receive styled text as
            // well as plain strings.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getExtraBottomBtnText();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("extraBottomBtnVis")) 
        {
            // Read-only Integer; it is listed in the dependency map under extraBottomBtnText, so
            // it is read again whenever that text is reported changed.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getExtraBottomBtnVis();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("extraBtnText")) 
        {
            // extraBtnText and extraBtnVis below are both refreshed through the hasActivityData
            // dependency rather than by their own change notices.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getExtraBtnText();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("extraBtnVis")) 
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getExtraBtnVis();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("hasActivityData")) 
        {
            // Boolean read through the model's isHasActivityData. Four other properties depend on
            // it, so one change notice here refreshes all of them.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.isHasActivityData();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("listLayoutVis")) 
        {
            // Integer read-only properties such as this one, noResultPic and
            // viewFlipperDisplayedChild hand the model's int straight to the view attribute.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getListLayoutVis();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("noResultDescText")) 
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getNoResultDescText();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("noResultPic")) 
        {
            // noResultPic is an Integer, so the view receives whatever number the model returns
            // and applies it itself.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getNoResultPic();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("noResultText")) 
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getNoResultText();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("offset")) 
        {
            // offset and pageSize below are exposed for reading only; bindings cannot write paging
            // values back into the model.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getOffset();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("pageSize")) 
        {
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getPageSize();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        else if (propertyName.equals("viewFlipperDisplayedChild")) 
        {
            // The last simple property branch; a new property name needs a branch like this one as
            // well as an entry in propertyNames.
            PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Integer.class, propertyName, true, false);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getViewFlipperDisplayedChild();
                }
                
            }
            ;

            return new SimpleProperty(this, propertyDescriptor, valueModel);
        }
        // A name with no branch falls through to null, which tells the caller this object has no
        // such simple property.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) 
    {
        // Only data is handled. Any other name returns null.
        if (propertyName.equals("data")) 
        {
            // The descriptor declares List as the value type, and the getter returns the model's
            // own meeting list object on each read.
            PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
            AbstractGetSet<?> valueModel = new AbstractGetSet(propertyDescriptor) 
            {                
                public Object getValue() 
                {
                    return presentationModel.getData();
                }
                
            }
            ;
            // The list binding calls this with the view type chosen for a row. The model's
            // createModel returns a banner model for type 0 and a meeting model otherwise, and the
            // result is wrapped in YunQiMeetingItemModel$$IPM so its properties can be bound.
            RefreshableItemPresentationModelFactory createModelFactory = new RefreshableItemPresentationModelFactory() 
            {                
                public RefreshableItemPresentationModel create(int viewType) 
                {
                    return new YunQiMeetingItemModel$$IPM( presentationModel.createModel(viewType));
                }
                
            }            
            ;
            // Picks the view type for each row before the factory is asked for a model. The model
            // returns 0 for position 0 and 1 elsewhere, so the first row always gets the banner
            // item model.
            ViewTypeSelectable viewTypeSelectable = new ViewTypeSelectable() 
            {                
                public int selectViewType(ViewTypeSelectionContext context) 
                {
                    return presentationModel.selectViewType(context);
                }
                
            }            
            ;

            // The ListDataSet pairs the item-model factory with the list getter, and the view type
            // selector is passed alongside it. The last argument supplies the library's default
            // pre-initialising setting from its annotation.
            return new DataSetProperty(this, propertyDescriptor, new ListDataSet(createModelFactory, valueModel), viewTypeSelectable, org.robobinding.annotation.PreInitializingViews.DEFAULT);
        }
        
        return null;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor methodDescriptor) 
    {
            // Descriptors are compared by equality of name and parameter types, so each test
            // builds a fresh descriptor to compare against. The first match returns a Function
            // that forwards the call to the model.
            if (methodDescriptor.equals(createMethodDescriptor("doRefresh")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        presentationModel.doRefresh();
                        // Handlers with no result return null to the binder.
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("hasContentData")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        // The only function whose result is passed back; the caller receives
                        // whatever the model's hasContentData returns.
                        return presentationModel.hasContentData();
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onActivityClick")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        presentationModel.onActivityClick();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onExtraBottomBtnClick")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        presentationModel.onExtraBottomBtnClick();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onExtraBtnClick")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        presentationModel.onExtraBtnClick();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onFragmentDestroy")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        // Each fragment lifecycle function forwards at once to the model method of
                        // the same name. Any order among these calls is kept by whoever invokes
                        // them, not by this object.
                        presentationModel.onFragmentDestroy();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onFragmentDestroyView")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        // Forwards the destroy-view event with no arguments; any params passed in
                        // are ignored.
                        presentationModel.onFragmentDestroyView();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onFragmentPause")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        presentationModel.onFragmentPause();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onFragmentResume")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        presentationModel.onFragmentResume();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onFragmentStart")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        presentationModel.onFragmentStart();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onFragmentStop")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        presentationModel.onFragmentStop();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onLastItemVisible")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        // Reaching the last visible item is forwarded with no arguments; what it
                        // triggers is up to the model.
                        presentationModel.onLastItemVisible();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onRefresh", PullToRefreshBase.class)))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        // params[0] is cast to PullToRefreshBase. A call with no arguments throws
                        // ArrayIndexOutOfBoundsException, and an argument of another type throws
                        // ClassCastException.
                        presentationModel.onRefresh((PullToRefreshBase) params[0]);
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("onRefreshBtnClick")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        presentationModel.onRefreshBtnClick();
                        return null;
                    }
                }
                ;
            } 
            else if (methodDescriptor.equals(createMethodDescriptor("showProcessBar")))
            {
                return new Function() 
                {
                    @Override
                    public Object call(final Object... params) {
                        presentationModel.showProcessBar();
                        return null;
                    }
                }
                ;
            } 
            
        // No matching descriptor yields null, meaning this object offers no such function.
        return null;
    }

}
