/*
 * Adapts a SafetyPatrolListModel to RoboBinding so layouts can bind to it by name. Three listing
 * methods publish the bindable names: eighteen simple properties, one data-set property "data",
 * and seventeen event methods keyed by name and parameter classes. The three tryToCreate methods
 * each turn one such name or descriptor into a property or Function object, and return null for
 * anything else. Every getter, setter and function forwards to the single wrapped model when it is
 * used, so no value is cached here. propertyDependencies tells the binder which properties to
 * re-read after another one changes.
 */
package com.alibaba.aliyun.presentationModel.products.anknight;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.aliyun.component.datasource.entity.products.anknight.SafetyPatrolEntity;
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
 * Each instance serves one model object, fixed at construction. The name lists below and the
 * branches of the tryToCreate methods have to name the same members, or a listed name resolves to
 * null.
 */
public class SafetyPatrolListModel$$PM extends AbstractPresentationModelObject
{
    /**
     * Target of every forwarded call. It is final and set once, so properties and functions
     * created at different times all reach the same model.
     */
    final SafetyPatrolListModel presentationModel;

    public SafetyPatrolListModel$$PM(final SafetyPatrolListModel presentationModel) {
        // The model also goes to the base class; the anonymous getters and functions below reach
        // it through this field instead.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public final Set<String> propertyNames() {
        // Builds a new set from fixed literals on every call. Each entry has to equal a branch
        // name in tryToCreateProperty exactly, case included, because that method matches with
        // String.equals.
        return Sets.newHashSet(new String[] { "activityIconUrl", "activityText", "blankPageActivityData", "currentPage", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "hasActivityData", "headerTitle", "headerTitleDesc", "listLayoutVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "viewFlipperDisplayedChild" });
    }

    @Override
    public final Set<String> dataSetPropertyNames() {
        // "data" is the only list-backed property. It is served by tryToCreateDataSetProperty
        // rather than tryToCreateProperty, which is why it is kept out of propertyNames.
        return Sets.newHashSet(new String[] { "data" });
    }

    @Override
    public final Set<MethodDescriptor> eventMethods() {
        // A descriptor pairs a name with parameter classes, so doVerification is published with
        // SafetyPatrolEntity and each lifecycle method with Activity. tryToCreateFunction rebuilds
        // the same pairs, and a mismatch in either the name or the classes leaves that event with
        // no Function.
        return Sets.newHashSet(new MethodDescriptor[] { this.createMethodDescriptor("doRefresh"), this.createMethodDescriptor("doVerification", SafetyPatrolEntity.class), this.createMethodDescriptor("hasContentData"), this.createMethodDescriptor("onActivityClick"), this.createMethodDescriptor("onActivityDestroy", Activity.class), this.createMethodDescriptor("onActivityPause", Activity.class), this.createMethodDescriptor("onActivityResume", Activity.class), this.createMethodDescriptor("onActivityStart", Activity.class), this.createMethodDescriptor("onActivityStop", Activity.class), this.createMethodDescriptor("onBack"), this.createMethodDescriptor("onDealWith", SafetyPatrolEntity.class), this.createMethodDescriptor("onExtraBottomBtnClick"), this.createMethodDescriptor("onExtraBtnClick"), this.createMethodDescriptor("onLastItemVisible"), this.createMethodDescriptor("onRefresh", PullToRefreshBase.class), this.createMethodDescriptor("onRefreshBtnClick"), this.createMethodDescriptor("showProcessBar") });
    }

    @Override
    public final Map<String, Set<String>> propertyDependencies() {
        // Maps a dependent property to the properties it follows: when a source changes, the key
        // is refreshed too. For example, a change to hasActivityData also refreshes
        // activityIconUrl, activityText, extraBtnText and extraBtnVis.
        final Map<String, Set<String>> $dependencies = Maps.newHashMap();
        $dependencies.put("activityIconUrl", Sets.newHashSet(new String[] { "hasActivityData" }));
        $dependencies.put("activityText", Sets.newHashSet(new String[] { "hasActivityData" }));
        // extraBottomBtnVis is the only key that follows extraBottomBtnText rather than
        // hasActivityData, so the bottom button's visibility is re-read whenever its text changes.
        $dependencies.put("extraBottomBtnVis", Sets.newHashSet(new String[] { "extraBottomBtnText" }));
        $dependencies.put("extraBtnText", Sets.newHashSet(new String[] { "hasActivityData" }));
        $dependencies.put("extraBtnVis", Sets.newHashSet(new String[] { "hasActivityData" }));
        return $dependencies;
    }

    @Override
    public final SimpleProperty tryToCreateProperty(final String $propertyName) {
        // Stays null when no branch matches, and the caller receives that null for an unknown
        // name.
        Object $simpleProerty = null;
        if ($propertyName.equals("activityIconUrl")) {
            // The two flags after the name make the property readable and not writable, which
            // matches the getter-only AbstractGetSet below. Every branch except
            // blankPageActivityData uses this read-only form.
            final PropertyDescriptor $pd = this.createPropertyDescriptor(Uri.class, $propertyName, true, false);
            final AbstractGetSet<Uri> $gs = new AbstractGetSet<Uri>($pd) {
                @Override
                public final Uri getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getActivityIconUrl();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs);
        }
        else if ($propertyName.equals("activityText")) {
            final PropertyDescriptor $pd = this.createPropertyDescriptor(String.class, $propertyName, true, false);
            final AbstractGetSet<String> $gs2 = new AbstractGetSet<String>($pd) {
                @Override
                public final String getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getActivityText();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs2);
        }
        else if ($propertyName.equals("blankPageActivityData")) {
            // Here the flags are reversed: not readable, writable. Only setValue is overridden, so
            // a binding can push a BlankPageActivityEntity into the model, but this property
            // offers no getter of its own.
            final PropertyDescriptor $pd = this.createPropertyDescriptor(BlankPageActivityEntity.class, $propertyName, false, true);
            final AbstractGetSet<BlankPageActivityEntity> $gs3 = new AbstractGetSet<BlankPageActivityEntity>($pd) {
                @Override
                public void setValue(final BlankPageActivityEntity value) {
                    SafetyPatrolListModel$$PM.this.presentationModel.setBlankPageActivityData(value);
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs3);
        }
        else if ($propertyName.equals("currentPage")) {
            final PropertyDescriptor $pd = this.createPropertyDescriptor(Integer.class, $propertyName, true, false);
            final AbstractGetSet<Integer> $gs4 = new AbstractGetSet<Integer>($pd) {
                @Override
                public final Integer getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getCurrentPage();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs4);
        }
        else if ($propertyName.equals("extraBottomBtnText")) {
            // Declared as CharSequence rather than String, so the model's getter may return styled
            // text. noResultText, noResultDescText and extraBtnText use the same type.
            final PropertyDescriptor $pd = this.createPropertyDescriptor(CharSequence.class, $propertyName, true, false);
            final AbstractGetSet<CharSequence> $gs5 = new AbstractGetSet<CharSequence>($pd) {
                @Override
                public final CharSequence getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getExtraBottomBtnText();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs5);
        }
        else if ($propertyName.equals("extraBottomBtnVis")) {
            // Integer-typed and read-only. It is also re-read whenever extraBottomBtnText changes,
            // per propertyDependencies.
            final PropertyDescriptor $pd = this.createPropertyDescriptor(Integer.class, $propertyName, true, false);
            final AbstractGetSet<Integer> $gs4 = new AbstractGetSet<Integer>($pd) {
                @Override
                public final Integer getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getExtraBottomBtnVis();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs4);
        }
        else if ($propertyName.equals("extraBtnText")) {
            final PropertyDescriptor $pd = this.createPropertyDescriptor(CharSequence.class, $propertyName, true, false);
            final AbstractGetSet<CharSequence> $gs5 = new AbstractGetSet<CharSequence>($pd) {
                @Override
                public final CharSequence getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getExtraBtnText();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs5);
        }
        else if ($propertyName.equals("extraBtnVis")) {
            final PropertyDescriptor $pd = this.createPropertyDescriptor(Integer.class, $propertyName, true, false);
            final AbstractGetSet<Integer> $gs4 = new AbstractGetSet<Integer>($pd) {
                @Override
                public final Integer getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getExtraBtnVis();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs4);
        }
        else if ($propertyName.equals("hasActivityData")) {
            // Read through isHasActivityData. A change here cascades to the four properties that
            // list hasActivityData in propertyDependencies.
            final PropertyDescriptor $pd = this.createPropertyDescriptor(Boolean.class, $propertyName, true, false);
            final AbstractGetSet<Boolean> $gs6 = new AbstractGetSet<Boolean>($pd) {
                @Override
                public final Boolean getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.isHasActivityData();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs6);
        }
        else if ($propertyName.equals("headerTitle")) {
            // The model returns a constant literal here, so this value stays the same for the life
            // of the binding.
            final PropertyDescriptor $pd = this.createPropertyDescriptor(String.class, $propertyName, true, false);
            final AbstractGetSet<String> $gs2 = new AbstractGetSet<String>($pd) {
                @Override
                public final String getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getHeaderTitle();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs2);
        }
        else if ($propertyName.equals("headerTitleDesc")) {
            // Re-read from the model on each access; the model builds it from the instance's ip
            // and instanceName.
            final PropertyDescriptor $pd = this.createPropertyDescriptor(String.class, $propertyName, true, false);
            final AbstractGetSet<String> $gs2 = new AbstractGetSet<String>($pd) {
                @Override
                public final String getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getHeaderTitleDesc();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs2);
        }
        else if ($propertyName.equals("listLayoutVis")) {
            final PropertyDescriptor $pd = this.createPropertyDescriptor(Integer.class, $propertyName, true, false);
            final AbstractGetSet<Integer> $gs4 = new AbstractGetSet<Integer>($pd) {
                @Override
                public final Integer getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getListLayoutVis();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs4);
        }
        else if ($propertyName.equals("noResultDescText")) {
            final PropertyDescriptor $pd = this.createPropertyDescriptor(CharSequence.class, $propertyName, true, false);
            final AbstractGetSet<CharSequence> $gs5 = new AbstractGetSet<CharSequence>($pd) {
                @Override
                public final CharSequence getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getNoResultDescText();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs5);
        }
        else if ($propertyName.equals("noResultPic")) {
            final PropertyDescriptor $pd = this.createPropertyDescriptor(Integer.class, $propertyName, true, false);
            final AbstractGetSet<Integer> $gs4 = new AbstractGetSet<Integer>($pd) {
                @Override
                public final Integer getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getNoResultPic();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs4);
        }
        else if ($propertyName.equals("noResultText")) {
            final PropertyDescriptor $pd = this.createPropertyDescriptor(CharSequence.class, $propertyName, true, false);
            final AbstractGetSet<CharSequence> $gs5 = new AbstractGetSet<CharSequence>($pd) {
                @Override
                public final CharSequence getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getNoResultText();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs5);
        }
        else if ($propertyName.equals("offset")) {
            // Like currentPage and pageSize, this is exposed read-only. The value comes from the
            // model's getter and cannot be set through binding.
            final PropertyDescriptor $pd = this.createPropertyDescriptor(Integer.class, $propertyName, true, false);
            final AbstractGetSet<Integer> $gs4 = new AbstractGetSet<Integer>($pd) {
                @Override
                public final Integer getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getOffset();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs4);
        }
        else if ($propertyName.equals("pageSize")) {
            final PropertyDescriptor $pd = this.createPropertyDescriptor(Integer.class, $propertyName, true, false);
            final AbstractGetSet<Integer> $gs4 = new AbstractGetSet<Integer>($pd) {
                @Override
                public final Integer getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getPageSize();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs4);
        }
        else if ($propertyName.equals("viewFlipperDisplayedChild")) {
            // Read-only, so the displayed child can only change on the model's side, followed by a
            // refresh of this property.
            final PropertyDescriptor $pd = this.createPropertyDescriptor(Integer.class, $propertyName, true, false);
            final AbstractGetSet<Integer> $gs4 = new AbstractGetSet<Integer>($pd) {
                @Override
                public final Integer getValue() {
                    return SafetyPatrolListModel$$PM.this.presentationModel.getViewFlipperDisplayedChild();
                }
            };
            $simpleProerty = new SimpleProperty(this, $pd, $gs4);
        }
        // Casts the shared Object holder back. The null left by an unmatched name passes the cast
        // unchanged.
        return (SimpleProperty)$simpleProerty;
    }

    @Override
    public final DataSetProperty tryToCreateDataSetProperty(final String $propertyName) {
        // Follows the same null-for-unknown rule as tryToCreateProperty; "data" is the only name
        // recognised.
        Object $dataSetProperty = null;
        if ($propertyName.equals("data")) {
            // The descriptor carries only the raw List class; the getter and the item factory
            // below fix the element type.
            final PropertyDescriptor $pd = this.createDataSetPropertyDescriptor(List.class, $propertyName);
            final AbstractGetSet<List<SafetyPatrolEntity>> $gs7 = new AbstractGetSet<List<SafetyPatrolEntity>>($pd) {
                @Override
                public final List<SafetyPatrolEntity> getValue() {
                    // Returns the model's current list reference. The model replaces that
                    // reference after each fetch and then calls refreshProperty("data"), so the
                    // next read here picks up the new list.
                    return SafetyPatrolListModel$$PM.this.presentationModel.getData();
                }
            };
            final RefreshableItemPresentationModelFactory $ipmf = new RefreshableItemPresentationModelFactory() {
                @Override
                public final RefreshableItemPresentationModel create(final int $itemViewType) {
                    // The item view type is ignored: every row gets a SafetyPatrolItemModel from
                    // the model's createModel, wrapped in its item binding class. Each row model
                    // is constructed with a reference back to the list model.
                    return new SafetyPatrolItemModel$$IPM(SafetyPatrolListModel$$PM.this.presentationModel.createModel());
                }
            };
            // Couples the item factory with the list getter, so the binder gets both the rows and
            // a way to build a model for each row, using the default view pre-initialization
            // setting.
            $dataSetProperty = new DataSetProperty(this, $pd, new ListDataSet($ipmf, $gs7), org.robobinding.annotation.PreInitializingViews.DEFAULT);
        }
        // Null for any name other than "data".
        return (DataSetProperty)$dataSetProperty;
    }

    @Override
    public final Function tryToCreateFunction(final MethodDescriptor $methodDescriptor) {
        // Stays null when the descriptor matches none of the seventeen branches, and the caller
        // then receives null.
        Object $function = null;
        // Each test builds a fresh descriptor and compares it with equals, so the name and
        // parameter classes must match those published in eventMethods. The chain is checked top
        // to bottom.
        if ($methodDescriptor.equals(this.createMethodDescriptor("doRefresh"))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.doRefresh();
                    // Void model methods give null as the call result.
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("doVerification", SafetyPatrolEntity.class))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    // Takes and casts the first argument. A call with no arguments throws
                    // ArrayIndexOutOfBoundsException, and an argument of another type throws
                    // ClassCastException, before the model is reached.
                    SafetyPatrolListModel$$PM.this.presentationModel.doVerification((SafetyPatrolEntity)$arguments[0]);
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("hasContentData"))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    // The only event with a result: the model's boolean is autoboxed to Boolean
                    // when returned as Object.
                    final boolean $returnValue = SafetyPatrolListModel$$PM.this.presentationModel.hasContentData();
                    return $returnValue;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onActivityClick"))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.onActivityClick();
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onActivityDestroy", Activity.class))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    // All five lifecycle events forward the Activity argument unchanged to the
                    // matching model method.
                    SafetyPatrolListModel$$PM.this.presentationModel.onActivityDestroy((Activity) $arguments[0]);
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onActivityPause", Activity.class))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.onActivityPause((Activity) $arguments[0]);
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onActivityResume", Activity.class))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.onActivityResume((Activity) $arguments[0]);
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onActivityStart", Activity.class))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.onActivityStart((Activity) $arguments[0]);
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onActivityStop", Activity.class))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.onActivityStop((Activity) $arguments[0]);
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onBack"))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.onBack();
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onDealWith", SafetyPatrolEntity.class))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    // The model passes this entity straight on to its view's onDealWith.
                    SafetyPatrolListModel$$PM.this.presentationModel.onDealWith((SafetyPatrolEntity)$arguments[0]);
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onExtraBottomBtnClick"))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.onExtraBottomBtnClick();
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onExtraBtnClick"))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.onExtraBtnClick();
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onLastItemVisible"))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.onLastItemVisible();
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onRefresh", PullToRefreshBase.class))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    // Passes the pull-to-refresh widget that fired, cast from the first argument,
                    // to the model's onRefresh.
                    SafetyPatrolListModel$$PM.this.presentationModel.onRefresh((PullToRefreshBase) $arguments[0]);
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("onRefreshBtnClick"))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.onRefreshBtnClick();
                    return null;
                }
            };
        }
        else if ($methodDescriptor.equals(this.createMethodDescriptor("showProcessBar"))) {
            $function = new Function() {
                @Override
                public final Object call(final Object... $arguments) {
                    SafetyPatrolListModel$$PM.this.presentationModel.showProcessBar();
                    return null;
                }
            };
        }
        // Cast of the holder; null when no branch matched.
        return (Function)$function;
    }

}
