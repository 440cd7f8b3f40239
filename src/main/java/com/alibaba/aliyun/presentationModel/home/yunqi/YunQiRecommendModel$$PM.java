/*
 * Exposes YunQiRecommendModel to RoboBinding. Each bindable name is declared in one of the name
 * sets. The matching tryToCreate method then turns it on demand into a getter, a setter or an
 * invoker that forwards to the wrapped model. The simple properties, the single list-valued "data"
 * property and sixteen event methods are all looked up by string, so a name added to a set needs a
 * branch with the same spelling below. The shared presentationModel field is the only state here,
 * and every property read and event call goes straight through to it, so this class holds no
 * values of its own.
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

public class YunQiRecommendModel$$PM
        extends AbstractPresentationModelObject {

    /**
     * The wrapped model. It is handed to the superclass and captured by every anonymous getter,
     * setter, factory, selector and Function created below.
     */
    final YunQiRecommendModel presentationModel;

    public YunQiRecommendModel$$PM(final YunQiRecommendModel presentationModel) {
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    /**
     * Each of these sixteen names has a branch of the same spelling in tryToCreateProperty, so the
     * set and the branches must change together.
     */
    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet("activityIconUrl", "activityText", "blankPageActivityData", "currentPage", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "hasActivityData", "listLayoutVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "viewFlipperDisplayedChild");
    }

    /**
     * "data" is the only list-backed property. It is built by tryToCreateDataSetProperty, not
     * tryToCreateProperty.
     */
    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet("data");
    }

    /**
     * Each descriptor pairs a method name with its parameter types, and tryToCreateFunction
     * matches by equality against descriptors built the same way. So lookupHomePage matches only
     * with one String parameter and onRefresh only with one PullToRefreshBase parameter; the other
     * fourteen take no parameters.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(createMethodDescriptor("doRefresh"), createMethodDescriptor("hasContentData"), createMethodDescriptor("lookupHomePage", String.class), createMethodDescriptor("onActivityClick"), createMethodDescriptor("onExtraBottomBtnClick"), createMethodDescriptor("onExtraBtnClick"), createMethodDescriptor("onFragmentDestroy"), createMethodDescriptor("onFragmentDestroyView"), createMethodDescriptor("onFragmentPause"), createMethodDescriptor("onFragmentResume"), createMethodDescriptor("onFragmentStart"), createMethodDescriptor("onFragmentStop"), createMethodDescriptor("onLastItemVisible"), createMethodDescriptor("onRefresh", PullToRefreshBase.class), createMethodDescriptor("onRefreshBtnClick"), createMethodDescriptor("showProcessBar"));
    }

    /**
     * Maps each property to the properties it is derived from. When hasActivityData is reported
     * changed, activityIconUrl, activityText, extraBtnText and extraBtnVis are refreshed with it,
     * and a change to extraBottomBtnText also refreshes extraBottomBtnVis. A fresh map is built on
     * each call.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        Map<String, Set<String>> dependencies = Maps.newHashMap();
        dependencies.put("activityIconUrl", Sets.newHashSet("hasActivityData"));
        dependencies.put("activityText", Sets.newHashSet("hasActivityData"));
        dependencies.put("extraBottomBtnVis", Sets.newHashSet("extraBottomBtnText"));
        dependencies.put("extraBtnText", Sets.newHashSet("hasActivityData"));
        dependencies.put("extraBtnVis", Sets.newHashSet("hasActivityData"));
        return dependencies;
    }

    /**
     * Builds the property for one name by an exact, case-sensitive string match, and returns null
     * for any name with no branch. The last two flags of createPropertyDescriptor are readable and
     * writable, so every branch here except blankPageActivityData is read-only and overrides only
     * getValue.
     */
    @Override
    public SimpleProperty tryToCreateProperty(final String propertyName) {
        if (propertyName.equals("activityIconUrl")) {
            PropertyDescriptor pd = createPropertyDescriptor(Uri.class, "activityIconUrl", true, false);
            // Each getter reads the model at the moment the binding asks, so the value shown is
            // whatever the model holds then. The getter and descriptor are wrapped together in a
            // SimpleProperty owned by this object.
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getActivityIconUrl();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("activityText")) {
            PropertyDescriptor pd = createPropertyDescriptor(String.class, "activityText", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getActivityText();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("blankPageActivityData")) {
            // blankPageActivityData is the one write-only property: its flags are false, true and
            // only setValue is overridden. The incoming value is cast to BlankPageActivityEntity,
            // so binding any other non-null type throws ClassCastException.
            PropertyDescriptor pd = createPropertyDescriptor(BlankPageActivityEntity.class, "blankPageActivityData", false, true);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public void setValue(Object newValue) {
                    presentationModel.setBlankPageActivityData((BlankPageActivityEntity) newValue);
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("currentPage")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, "currentPage", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getCurrentPage();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("extraBottomBtnText")) {
            PropertyDescriptor pd = createPropertyDescriptor(CharSequence.class, "extraBottomBtnText", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getExtraBottomBtnText();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("extraBottomBtnVis")) {
            // extraBottomBtnVis is refreshed together with extraBottomBtnText, as declared in
            // propertyDependencies.
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, "extraBottomBtnVis", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getExtraBottomBtnVis();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("extraBtnText")) {
            PropertyDescriptor pd = createPropertyDescriptor(CharSequence.class, "extraBtnText", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getExtraBtnText();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("extraBtnVis")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, "extraBtnVis", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getExtraBtnVis();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("hasActivityData")) {
            // The getter for this property is isHasActivityData. A change notice for it also
            // refreshes the four properties that propertyDependencies lists under it.
            PropertyDescriptor pd = createPropertyDescriptor(Boolean.class, "hasActivityData", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.isHasActivityData();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("listLayoutVis")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, "listLayoutVis", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getListLayoutVis();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("noResultDescText")) {
            PropertyDescriptor pd = createPropertyDescriptor(CharSequence.class, "noResultDescText", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getNoResultDescText();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("noResultPic")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, "noResultPic", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getNoResultPic();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("noResultText")) {
            PropertyDescriptor pd = createPropertyDescriptor(CharSequence.class, "noResultText", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getNoResultText();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("offset")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, "offset", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getOffset();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("pageSize")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, "pageSize", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getPageSize();
                }
            };
            return new SimpleProperty(this, pd, gs);
        } else if (propertyName.equals("viewFlipperDisplayedChild")) {
            PropertyDescriptor pd = createPropertyDescriptor(Integer.class, "viewFlipperDisplayedChild", true, false);
            AbstractGetSet gs = new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    return presentationModel.getViewFlipperDisplayedChild();
                }
            };
            return new SimpleProperty(this, pd, gs);
        }
        // Reached for any name outside the sixteen branches, including "data", which has its own
        // factory method.
        return null;
    }

    /**
     * Builds the "data" list binding from three pieces: a getter for the backing list, a factory
     * for per-row item models, and a selector that chooses each row's view type. Any other name
     * returns null.
     */
    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        if (propertyName.equals("data")) {
            PropertyDescriptor pd = createDataSetPropertyDescriptor(List.class, propertyName);
            // The factory receives the view type chosen by the selector below. For example, an
            // entity with recommendTypeCode 6 gets view type 3 from selectViewType, and
            // createModel(3) yields a RecommendItemLiveModel. That model is wrapped in
            // RecommendItemBaseModel$$IPM like every other row model.
            ListDataSet listDataSet = new ListDataSet(new RefreshableItemPresentationModelFactory() {
                public RefreshableItemPresentationModel create(int viewType) {
                    return new RecommendItemBaseModel$$IPM(presentationModel.createModel(viewType));
                }
            }, new AbstractGetSet(pd) {
                @Override
                public Object getValue() {
                    // Returns the model's current list object. The model replaces or appends to
                    // that list and then calls refreshProperty("data"), which makes the binding
                    // read it again through this getter.
                    return presentationModel.getData();
                }
            });
            return new DataSetProperty(this, pd, listDataSet, new ViewTypeSelectable() {
                public int selectViewType(ViewTypeSelectionContext context) {
                    // Delegates per row. The context carries that row's entity, which
                    // selectViewType reads.
                    return presentationModel.selectViewType(context);
                }
            }, org.robobinding.annotation.PreInitializingViews.DEFAULT);
        }
        return null;
    }

    /**
     * Resolves an event by comparing the requested descriptor with freshly built ones, using the
     * same names and parameter types as eventMethods, and returns null when none matches. Each
     * Function returned calls the model only when invoked. Only hasContentData yields a value; all
     * others return null.
     */
    @Override
    public Function tryToCreateFunction(final MethodDescriptor methodDescriptor) {
        if (methodDescriptor.equals(createMethodDescriptor("doRefresh"))) {
            // A new stateless Function is created on each lookup. Callers get the same behaviour
            // whichever instance they hold.
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.doRefresh();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("hasContentData"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // hasContentData is the only event with a result, which is handed back to the
                    // caller as a Boolean.
                    Boolean returnValue = presentationModel.hasContentData();
                    return returnValue;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("lookupHomePage", String.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // args[0] is cast to String without a check, so callers must pass one argument
                    // that is a String or null. A non-String throws ClassCastException, and an
                    // empty args array throws ArrayIndexOutOfBoundsException.
                    presentationModel.lookupHomePage((String) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onActivityClick"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onActivityClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onExtraBottomBtnClick"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onExtraBottomBtnClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onExtraBtnClick"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onExtraBtnClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFragmentDestroy"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFragmentDestroy();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFragmentDestroyView"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFragmentDestroyView();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFragmentPause"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFragmentPause();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFragmentResume"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFragmentResume();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFragmentStart"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFragmentStart();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onFragmentStop"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onFragmentStop();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onLastItemVisible"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onLastItemVisible();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onRefresh", PullToRefreshBase.class))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    // Same precondition as lookupHomePage: args[0] must be a PullToRefreshBase or
                    // null. The raw cast does not check the generic type the model's onRefresh
                    // declares.
                    presentationModel.onRefresh((PullToRefreshBase) args[0]);
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("onRefreshBtnClick"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.onRefreshBtnClick();
                    return null;
                }
            };
        } else if (methodDescriptor.equals(createMethodDescriptor("showProcessBar"))) {
            return new Function() {
                @Override
                public Object call(Object... args) {
                    presentationModel.showProcessBar();
                    return null;
                }
            };
        }
        // Reached for any descriptor not among the sixteen, such as a known name with different
        // parameter types.
        return null;
    }

}
