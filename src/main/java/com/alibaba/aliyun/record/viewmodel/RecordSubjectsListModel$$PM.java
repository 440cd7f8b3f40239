/*
 * Exposes RecordSubjectsListModel to the RoboBinding framework. It lists the names of the bindable
 * single-value properties, the one list-valued property and the event methods, and on request
 * builds a property or function object that forwards each read, write or call to the wrapped
 * model. The framework reads the name sets and the dependency map first. It later asks
 * tryToCreateProperty, tryToCreateDataSetProperty or tryToCreateFunction for each name or
 * signature a layout binds, and each returns null for anything it does not recognise. No state is
 * kept here besides the model reference, so each value is fetched from the model at the moment it
 * is read.
 */
package com.alibaba.aliyun.record.viewmodel;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.aliyun.uikit.activity.BlankPageActivityEntity;
import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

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
 * The name sets below must agree with the branches of the tryToCreate methods. A name that is
 * listed but has no matching branch finds no property, and a branch whose name is not listed is
 * never asked for.
 */
public class RecordSubjectsListModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped model, also handed to the base class. Every accessor and function built below
     * reaches it through the outer-instance reference, so they all act on the model this object
     * was built with.
     */
    final RecordSubjectsListModel model;

    public RecordSubjectsListModel$$PM(RecordSubjectsListModel model) {
        super(model);
        this.model = model;
    }

    /**
     * Names of the twenty single-value properties, each with one matching branch in
     * tryToCreateProperty. A fresh set is built on each call, so a caller that changes it does not
     * affect later calls.
     */
    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet(new String[] { "activityIconUrl", "activityText", "blankPageActivityData", "currentPage", "detailTips", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "hasActivityData", "hasDetailTips", "headerTitle", "listLayoutVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "viewFlipperDisplayedChild", "warningTips" });
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // data is kept apart from the plain properties because it is a list whose rows get their
        // own item models, built by tryToCreateDataSetProperty rather than tryToCreateProperty.
        return Sets.newHashSet(new String[] { "data" });
    }

    /**
     * Returns seventeen event signatures. A descriptor is a method name plus its parameter types,
     * so onRefresh is matched only with one PullToRefreshBase argument, and the five lifecycle
     * hooks only with one Activity argument.
     */
    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(new MethodDescriptor[] { this.createMethodDescriptor("doRefresh"), this.createMethodDescriptor("hasContentData"), this.createMethodDescriptor("onActivityClick"), this.createMethodDescriptor("onActivityDestroy", Activity.class), this.createMethodDescriptor("onActivityPause", Activity.class), this.createMethodDescriptor("onActivityResume", Activity.class), this.createMethodDescriptor("onActivityStart", Activity.class), this.createMethodDescriptor("onActivityStop", Activity.class), this.createMethodDescriptor("onBack"), this.createMethodDescriptor("onExtraBottomBtnClick"), this.createMethodDescriptor("onExtraBtnClick"), this.createMethodDescriptor("onLastItemVisible"), this.createMethodDescriptor("onQrScannerClick"), this.createMethodDescriptor("onRefresh", PullToRefreshBase.class), this.createMethodDescriptor("onRefreshBtnClick"), this.createMethodDescriptor("onViewDetailTipsClick"), this.createMethodDescriptor("showProcessBar") });
    }

    /**
     * Each key is re-read whenever any property in its value set is reported changed. For example,
     * a change to data makes bound views fetch listLayoutVis again, which can switch between GONE
     * and VISIBLE as the list empties or fills.
     */
    @Override
    public Map<String, Set<String>> propertyDependencies() {
        final Map propertyDependencies = Maps.newHashMap();
        // Four keys depend on hasActivityData, so toggling that flag refreshes the activity icon,
        // the activity text and both the extra button's text and visibility at once.
        propertyDependencies.put("activityIconUrl", Sets.newHashSet(new String[] { "hasActivityData" }));
        propertyDependencies.put("activityText", Sets.newHashSet(new String[] { "hasActivityData" }));
        // The bottom button's visibility is re-read each time its label is reported changed.
        propertyDependencies.put("extraBottomBtnVis", Sets.newHashSet(new String[] { "extraBottomBtnText" }));
        propertyDependencies.put("extraBtnText", Sets.newHashSet(new String[] { "hasActivityData" }));
        propertyDependencies.put("extraBtnVis", Sets.newHashSet(new String[] { "hasActivityData" }));
        // These two entries mirror the @DependsOnStateOf("data") annotations on getListLayoutVis
        // and getWarningTips in the model.
        propertyDependencies.put("listLayoutVis", Sets.newHashSet(new String[] { "data" }));
        propertyDependencies.put("warningTips", Sets.newHashSet(new String[] { "data" }));
        return propertyDependencies;
    }

    /**
     * Tests the name against each known property in turn. On a match it returns a SimpleProperty
     * that pairs a descriptor (type, name, readable flag, writable flag) with an accessor
     * forwarding to the model. An unknown name falls through to null.
     */
    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        if (propertyName.equals("activityIconUrl")) {
            // The flags say readable and not writable, so only getValue is overridden: a binding
            // can show the icon URI but cannot push a value back.
            final PropertyDescriptor type = this.createPropertyDescriptor(Uri.class, propertyName, true, false);
            final AbstractGetSet valueGetter = new AbstractGetSet(type) {
                @Override
                public Object getValue() {
                    return this.getActivityIconUrl();
                }

                // A typed helper beside getValue. It keeps the Uri type, while getValue hands the
                // same value to the framework as a plain Object.
                public Uri getActivityIconUrl() {
                    return RecordSubjectsListModel$$PM.this.model.getActivityIconUrl();
                }
            };
            return new SimpleProperty(this, type, valueGetter);
        }
        if (propertyName.equals("activityText")) {
            // Read-only text, re-read whenever hasActivityData is reported changed.
            final PropertyDescriptor type2 = this.createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet valueGetter2 = new AbstractGetSet(type2) {
                @Override
                public Object getValue() {
                    return this.getActivityText();
                }

                public String getActivityText() {
                    return RecordSubjectsListModel$$PM.this.model.getActivityText();
                }
            };
            return new SimpleProperty(this, type2, valueGetter2);
        }
        if (propertyName.equals("blankPageActivityData")) {
            // The flags are reversed here: not readable, writable. Only setValue is overridden, so
            // a bound view can hand a BlankPageActivityEntity to the model but never read it back
            // through this property.
            final PropertyDescriptor type3 = this.createPropertyDescriptor(BlankPageActivityEntity.class, propertyName, false, true);
            final AbstractGetSet valueGetter3 = new AbstractGetSet(type3) {
                @Override
                public void setValue(final Object value) {
                    // The cast throws ClassCastException if the binding supplies any other type; a
                    // null value passes the cast unchanged and reaches the model as null.
                    this.setBlankPageActivityData((BlankPageActivityEntity)value);
                }

                public void setBlankPageActivityData(final BlankPageActivityEntity blankPageActivityData) {
                    RecordSubjectsListModel$$PM.this.model.setBlankPageActivityData(blankPageActivityData);
                }
            };
            return new SimpleProperty(this, type3, valueGetter3);
        }
        if (propertyName.equals("currentPage")) {
            // The descriptor uses the boxed Integer type because getValue returns Object. The
            // other Integer and Boolean properties below follow the same pattern.
            final PropertyDescriptor type4 = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet valueGetter4 = new AbstractGetSet(type4) {
                @Override
                public Object getValue() {
                    return this.getCurrentPage();
                }

                public Integer getCurrentPage() {
                    return RecordSubjectsListModel$$PM.this.model.getCurrentPage();
                }
            };
            return new SimpleProperty(this, type4, valueGetter4);
        }
        if (propertyName.equals("detailTips")) {
            // The model returns a fixed string here, so the bound text is the same on every read.
            final PropertyDescriptor type5 = this.createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet valueGetter5 = new AbstractGetSet(type5) {
                @Override
                public Object getValue() {
                    return this.getDetailTips();
                }

                public String getDetailTips() {
                    return RecordSubjectsListModel$$PM.this.model.getDetailTips();
                }
            };
            return new SimpleProperty(this, type5, valueGetter5);
        }
        if (propertyName.equals("extraBottomBtnText")) {
            // Typed as CharSequence rather than String, so the model may return either a plain
            // String or styled text.
            final PropertyDescriptor type6 = this.createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            final AbstractGetSet valueGetter6 = new AbstractGetSet(type6) {
                @Override
                public Object getValue() {
                    return this.getExtraBottomBtnText();
                }

                public CharSequence getExtraBottomBtnText() {
                    return RecordSubjectsListModel$$PM.this.model.getExtraBottomBtnText();
                }
            };
            return new SimpleProperty(this, type6, valueGetter6);
        }
        if (propertyName.equals("extraBottomBtnVis")) {
            // An Integer visibility value from the model. Through the dependency map it is fetched
            // again whenever extraBottomBtnText is reported changed.
            final PropertyDescriptor type7 = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet valueGetter7 = new AbstractGetSet(type7) {
                @Override
                public Object getValue() {
                    return this.getExtraBottomBtnVis();
                }

                public Integer getExtraBottomBtnVis() {
                    return RecordSubjectsListModel$$PM.this.model.getExtraBottomBtnVis();
                }
            };
            return new SimpleProperty(this, type7, valueGetter7);
        }
        if (propertyName.equals("extraBtnText")) {
            // Read-only like the others and tied to hasActivityData in the dependency map.
            final PropertyDescriptor type8 = this.createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            final AbstractGetSet valueGetter8 = new AbstractGetSet(type8) {
                @Override
                public Object getValue() {
                    return this.getExtraBtnText();
                }

                public CharSequence getExtraBtnText() {
                    return RecordSubjectsListModel$$PM.this.model.getExtraBtnText();
                }
            };
            return new SimpleProperty(this, type8, valueGetter8);
        }
        if (propertyName.equals("extraBtnVis")) {
            // Fetched again along with extraBtnText whenever hasActivityData changes, so the
            // button's label and its visibility stay in step.
            final PropertyDescriptor type9 = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet valueGetter9 = new AbstractGetSet(type9) {
                @Override
                public Object getValue() {
                    return this.getExtraBtnVis();
                }

                public Integer getExtraBtnVis() {
                    return RecordSubjectsListModel$$PM.this.model.getExtraBtnVis();
                }
            };
            return new SimpleProperty(this, type9, valueGetter9);
        }
        if (propertyName.equals("hasActivityData")) {
            // The property name has no is-prefix but the model method does. The helper getter
            // below maps isHasActivityData onto the hasActivityData name the layout binds.
            final PropertyDescriptor type10 = this.createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet valueGetter10 = new AbstractGetSet(type10) {
                @Override
                public Object getValue() {
                    return this.getHasActivityData();
                }

                public Boolean getHasActivityData() {
                    return RecordSubjectsListModel$$PM.this.model.isHasActivityData();
                }
            };
            return new SimpleProperty(this, type10, valueGetter10);
        }
        if (propertyName.equals("hasDetailTips")) {
            // True only when the note entity carries a non-empty description URL, as
            // isHasDetailTips in the model decides.
            final PropertyDescriptor type11 = this.createPropertyDescriptor(Boolean.class, propertyName, true, false);
            final AbstractGetSet valueGetter11 = new AbstractGetSet(type11) {
                @Override
                public Object getValue() {
                    return this.getHasDetailTips();
                }

                public Boolean getHasDetailTips() {
                    return RecordSubjectsListModel$$PM.this.model.isHasDetailTips();
                }
            };
            return new SimpleProperty(this, type11, valueGetter11);
        }
        if (propertyName.equals("headerTitle")) {
            // The model returns a constant title, so this property never changes value.
            final PropertyDescriptor type12 = this.createPropertyDescriptor(String.class, propertyName, true, false);
            final AbstractGetSet valueGetter12 = new AbstractGetSet(type12) {
                @Override
                public Object getValue() {
                    return this.getHeaderTitle();
                }

                public String getHeaderTitle() {
                    return RecordSubjectsListModel$$PM.this.model.getHeaderTitle();
                }
            };
            return new SimpleProperty(this, type12, valueGetter12);
        }
        if (propertyName.equals("listLayoutVis")) {
            // Resolves to View.GONE for a null or empty list and View.VISIBLE otherwise; for
            // example, a list of three subjects gives VISIBLE.
            final PropertyDescriptor type13 = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet valueGetter13 = new AbstractGetSet(type13) {
                @Override
                public Object getValue() {
                    return this.getListLayoutVis();
                }

                public Integer getListLayoutVis() {
                    return RecordSubjectsListModel$$PM.this.model.getListLayoutVis();
                }
            };
            return new SimpleProperty(this, type13, valueGetter13);
        }
        if (propertyName.equals("noResultDescText")) {
            final PropertyDescriptor type14 = this.createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            final AbstractGetSet valueGetter14 = new AbstractGetSet(type14) {
                @Override
                public Object getValue() {
                    return this.getNoResultDescText();
                }

                public CharSequence getNoResultDescText() {
                    return RecordSubjectsListModel$$PM.this.model.getNoResultDescText();
                }
            };
            return new SimpleProperty(this, type14, valueGetter14);
        }
        // noResultText, noResultDescText and this picture value are forwarded unchanged. None of
        // them appears in the dependency map, so they are re-read only when reported changed by
        // their own names.
        if (propertyName.equals("noResultPic")) {
            final PropertyDescriptor type15 = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet valueGetter15 = new AbstractGetSet(type15) {
                @Override
                public Object getValue() {
                    return this.getNoResultPic();
                }

                public Integer getNoResultPic() {
                    return RecordSubjectsListModel$$PM.this.model.getNoResultPic();
                }
            };
            return new SimpleProperty(this, type15, valueGetter15);
        }
        if (propertyName.equals("noResultText")) {
            final PropertyDescriptor type16 = this.createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            final AbstractGetSet valueGetter16 = new AbstractGetSet(type16) {
                @Override
                public Object getValue() {
                    return this.getNoResultText();
                }

                public CharSequence getNoResultText() {
                    return RecordSubjectsListModel$$PM.this.model.getNoResultText();
                }
            };
            return new SimpleProperty(this, type16, valueGetter16);
        }
        if (propertyName.equals("offset")) {
            // Read-only: no setValue is overridden, so a binding cannot write offset back to the
            // model.
            final PropertyDescriptor type17 = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet valueGetter17 = new AbstractGetSet(type17) {
                @Override
                public Object getValue() {
                    return this.getOffset();
                }

                public Integer getOffset() {
                    return RecordSubjectsListModel$$PM.this.model.getOffset();
                }
            };
            return new SimpleProperty(this, type17, valueGetter17);
        }
        if (propertyName.equals("pageSize")) {
            // Like offset, exposed for reading only.
            final PropertyDescriptor type18 = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet valueGetter18 = new AbstractGetSet(type18) {
                @Override
                public Object getValue() {
                    return this.getPageSize();
                }

                public Integer getPageSize() {
                    return RecordSubjectsListModel$$PM.this.model.getPageSize();
                }
            };
            return new SimpleProperty(this, type18, valueGetter18);
        }
        if (propertyName.equals("viewFlipperDisplayedChild")) {
            // An Integer read from the model on each access; nothing here writes it.
            final PropertyDescriptor type19 = this.createPropertyDescriptor(Integer.class, propertyName, true, false);
            final AbstractGetSet valueGetter19 = new AbstractGetSet(type19) {
                @Override
                public Object getValue() {
                    return this.getViewFlipperDisplayedChild();
                }

                public Integer getViewFlipperDisplayedChild() {
                    return RecordSubjectsListModel$$PM.this.model.getViewFlipperDisplayedChild();
                }
            };
            return new SimpleProperty(this, type19, valueGetter19);
        }
        if (propertyName.equals("warningTips")) {
            // Listed in the dependency map under data, so it is fetched again on every data
            // change; the model returns the same multi-line text each time.
            final PropertyDescriptor type20 = this.createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            final AbstractGetSet valueGetter20 = new AbstractGetSet(type20) {
                @Override
                public Object getValue() {
                    return this.getWarningTips();
                }

                public CharSequence getWarningTips() {
                    return RecordSubjectsListModel$$PM.this.model.getWarningTips();
                }
            };
            return new SimpleProperty(this, type20, valueGetter20);
        }
        // Any name not matched above yields null, meaning this object has no simple property by
        // that name.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        if (propertyName.equals("data")) {
            // A data-set descriptor rather than a plain one, which marks data as a list property
            // whose rows need item models.
            final PropertyDescriptor type = this.createDataSetPropertyDescriptor(List.class, propertyName);
            final AbstractGetSet itemPresentationModelsGetter = new AbstractGetSet(type) {
                @Override
                public Object getValue() {
                    return this.getData();
                }

                // Returns whatever list the model currently holds; the getter is asked again on
                // each read, not once.
                public List getData() {
                    return RecordSubjectsListModel$$PM.this.model.getData();
                }
            };
            // The index is ignored: every call makes a fresh RecordSubjectItemModel wrapped in its
            // binding class, one per row requested.
            final RefreshableItemPresentationModelFactory itemFactory = new RefreshableItemPresentationModelFactory() {
                @Override
                public RefreshableItemPresentationModel create(final int index) {
                    return new RecordSubjectItemModel$$IPM(new RecordSubjectItemModel());
                }
            };
            // Pairs the factory with the getter, so item models come from the factory and the rows
            // they show come from the list the model returns.
            final ListDataSet itemPresentationModels = new ListDataSet(itemFactory, itemPresentationModelsGetter);
            return new DataSetProperty(this, type, itemPresentationModels, org.robobinding.annotation.PreInitializingViews.DEFAULT);
        }
        return null;
    }

    /**
     * Compares the requested descriptor with one built for each known name and parameter list.
     * Equality needs both the same name and the same parameter types, so these checks must match
     * eventMethods exactly. Each match returns a Function that forwards the call, and an unknown
     * descriptor gives null.
     */
    @Override
    public org.robobinding.function.Function tryToCreateFunction(final MethodDescriptor method) {
        if (method.equals(this.createMethodDescriptor("doRefresh"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    RecordSubjectsListModel$$PM.this.model.doRefresh();
                    // The model method is void, so null is returned to meet the Function contract
                    // of returning an Object; the other void forwards below do the same.
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("hasContentData"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    // The only function that passes a result back: the boolean from hasContentData
                    // is boxed and returned to the caller.
                    return RecordSubjectsListModel$$PM.this.model.hasContentData();
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onActivityClick"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    RecordSubjectsListModel$$PM.this.model.onActivityClick();
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onActivityDestroy", Activity.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    // parameters[0] must be an Activity. A missing argument throws
                    // ArrayIndexOutOfBoundsException and another type throws ClassCastException.
                    // The four lifecycle functions below follow the same rule.
                    RecordSubjectsListModel$$PM.this.model.onActivityDestroy((Activity)parameters[0]);
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onActivityPause", Activity.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    RecordSubjectsListModel$$PM.this.model.onActivityPause((Activity)parameters[0]);
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onActivityResume", Activity.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    RecordSubjectsListModel$$PM.this.model.onActivityResume((Activity)parameters[0]);
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onActivityStart", Activity.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    RecordSubjectsListModel$$PM.this.model.onActivityStart((Activity)parameters[0]);
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onActivityStop", Activity.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    RecordSubjectsListModel$$PM.this.model.onActivityStop((Activity)parameters[0]);
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onBack"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    // The model hands this straight to the view's doBack.
                    RecordSubjectsListModel$$PM.this.model.onBack();
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onExtraBottomBtnClick"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    // Forwarded with no arguments, so any state the click needs must come from the
                    // model itself.
                    RecordSubjectsListModel$$PM.this.model.onExtraBottomBtnClick();
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onExtraBtnClick"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    RecordSubjectsListModel$$PM.this.model.onExtraBtnClick();
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onLastItemVisible"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    // Forwarded with no arguments, exactly as the descriptor in eventMethods
                    // declares.
                    RecordSubjectsListModel$$PM.this.model.onLastItemVisible();
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onQrScannerClick"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    // The model delegates to the view's doQrScan.
                    RecordSubjectsListModel$$PM.this.model.onQrScannerClick();
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onRefresh", PullToRefreshBase.class))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    // The first argument is cast to PullToRefreshBase and passed as is to the
                    // model's onRefresh; the same missing or wrong-type argument failures apply as
                    // for the Activity hooks.
                    RecordSubjectsListModel$$PM.this.model.onRefresh((PullToRefreshBase)parameters[0]);
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onRefreshBtnClick"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    RecordSubjectsListModel$$PM.this.model.onRefreshBtnClick();
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("onViewDetailTipsClick"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    // The model passes the note entity's description URL to the view's
                    // viewDetailTips.
                    RecordSubjectsListModel$$PM.this.model.onViewDetailTipsClick();
                    return null;
                }
            };
        }
        if (method.equals(this.createMethodDescriptor("showProcessBar"))) {
            return new org.robobinding.function.Function() {
                @Override
                public Object call(final Object... parameters) {
                    RecordSubjectsListModel$$PM.this.model.showProcessBar();
                    return null;
                }
            };
        }
        // Reached for any descriptor not listed in eventMethods.
        return null;
    }
}
