/*
 * Exposes RecordSubjectsListModel to the RoboBinding framework by naming its bindable properties,
 * its one list-valued property and its event methods, then building the matching property and
 * function objects when asked. The binder reads the name sets first, then calls
 * tryToCreateProperty, tryToCreateDataSetProperty or tryToCreateFunction for each name it needs.
 * Each factory walks a chain of comparisons and returns null when nothing matches. The name sets
 * and the factory branches list the same names, and they must stay in step: a name present in only
 * one of them either cannot be found or cannot be built. Every helper object is handed this
 * wrapper rather than the model itself.
 */
package com.alibaba.aliyun.presentationModel.record;

import android.app.Activity;

import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class RecordSubjectsListModel$$PM extends AbstractPresentationModelObject {

    /**
     * The same instance given to the superclass; it is set once in the constructor and never
     * replaced.
     */
    final RecordSubjectsListModel model;

    public RecordSubjectsListModel$$PM(RecordSubjectsListModel model) {
        super(model);
        this.model = model;
    }

    @Override
    public Set<String> propertyNames() {
        // Fifteen names, each with its own branch in tryToCreateProperty. The result is a hash
        // set, so the order written here has no effect.
        return Sets.newHashSet("currentPage", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "firstIn", "listLayoutVis", "noDataTipsVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "title", "viewFlipperDisplayedChild");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // Only data is list-valued, so it is built by tryToCreateDataSetProperty rather than by
        // tryToCreateProperty.
        return Sets.newHashSet("data");
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        // Sixteen descriptors, each matched by a branch in tryToCreateFunction with the same name
        // and parameter types. The five lifecycle callbacks take an Activity, onRefresh takes the
        // pull-to-refresh widget, and the rest take no arguments.
        return Sets.newHashSet(createMethodDescriptor("onLastItemVisible"), createMethodDescriptor("onRefresh", PullToRefreshBase.class), createMethodDescriptor("hasContentData"), createMethodDescriptor("onRefreshBtnClick"), createMethodDescriptor("onActivityPause", Activity.class), createMethodDescriptor("onQrScannerClick"), createMethodDescriptor("doRefresh"), createMethodDescriptor("onActivityResume", Activity.class), createMethodDescriptor("onActivityStart", Activity.class), createMethodDescriptor("onActivityDestroy", Activity.class), createMethodDescriptor("onBack"), createMethodDescriptor("showProcessBar"), createMethodDescriptor("onExtraBtnClick"), createMethodDescriptor("onExtraBottomBtnClick"), createMethodDescriptor("onActivityStop", Activity.class), createMethodDescriptor("resetFirstFlag"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        // Maps a property to the properties it depends on. When extraBottomBtnText is reported as
        // changed, views bound to extraBottomBtnVis are refreshed as well. Properties absent from
        // the map have no dependencies.
        Map map = Maps.newHashMap();
        map.put("extraBottomBtnVis", Sets.newHashSet("extraBottomBtnText"));
        return map;
    }

    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        // Starts as null, so a name that matches no branch falls through and is returned as null.
        SimpleProperty property = null;
        if (propertyName.equals("viewFlipperDisplayedChild")) {
            // Each branch pairs a descriptor carrying the property's Java type with the setter
            // helper of the same name, and all branches pass the same (true, false) flags. Integer
            // is used for counters and visibility values; for listLayoutVis and noDataTipsVis the
            // model supplies View.VISIBLE or View.GONE.
            PropertyDescriptor propertyBinding = createPropertyDescriptor(Integer.class, propertyName, true, false);
            ViewFlipperChildSetter viewFlipperChildSetter = new ViewFlipperChildSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, viewFlipperChildSetter);
        } else if (propertyName.equals("noResultDescText")) {
            // The text-like properties use CharSequence, so a view can receive styled text as well
            // as plain strings.
            PropertyDescriptor propertyBinding = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            NoResultDescSetter noResultDescSetter = new NoResultDescSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, noResultDescSetter);
        } else if (propertyName.equals("noDataTipsVis")) {
            PropertyDescriptor propertyBinding = createPropertyDescriptor(Integer.class, propertyName, true, false);
            NoDataTipsVisSetter noDataTipsVisSetter = new NoDataTipsVisSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, noDataTipsVisSetter);
        } else if (propertyName.equals("extraBtnText")) {
            PropertyDescriptor propertyBinding = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            ExtraBtnTextSetter extraBtnTextSetter = new ExtraBtnTextSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, extraBtnTextSetter);
        } else if (propertyName.equals("noResultText")) {
            PropertyDescriptor propertyBinding = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            NoResultTextSetter noResultTextSetter = new NoResultTextSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, noResultTextSetter);
        } else if (propertyName.equals("pageSize")) {
            PropertyDescriptor propertyBinding = createPropertyDescriptor(Integer.class, propertyName, true, false);
            PageSizeSetter pageSizeSetter = new PageSizeSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, pageSizeSetter);
        } else if (propertyName.equals("currentPage")) {
            PropertyDescriptor propertyBinding = createPropertyDescriptor(Integer.class, propertyName, true, false);
            CurrentPageSetter currentPageSetter = new CurrentPageSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, currentPageSetter);
        } else if (propertyName.equals("extraBtnVis")) {
            PropertyDescriptor propertyBinding = createPropertyDescriptor(Integer.class, propertyName, true, false);
            ExtraBtnVisSetter extraBtnVisSetter = new ExtraBtnVisSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, extraBtnVisSetter);
        } else if (propertyName.equals("noResultPic")) {
            PropertyDescriptor propertyBinding = createPropertyDescriptor(Integer.class, propertyName, true, false);
            NoResultPicSetter noResultPicSetter = new NoResultPicSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, noResultPicSetter);
        } else if (propertyName.equals("offset")) {
            PropertyDescriptor propertyBinding = createPropertyDescriptor(Integer.class, propertyName, true, false);
            OffsetSetter offsetSetter = new OffsetSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, offsetSetter);
        } else if (propertyName.equals("title")) {
            // title alone is typed String, which matches getTitle in the model returning a fixed
            // string.
            PropertyDescriptor propertyBinding = createPropertyDescriptor(String.class, propertyName, true, false);
            TitleSetter titleSetter = new TitleSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, titleSetter);
        } else if (propertyName.equals("extraBottomBtnText")) {
            PropertyDescriptor propertyBinding = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            ExtraBottomBtnTextSetter extraBottomBtnTextSetter = new ExtraBottomBtnTextSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, extraBottomBtnTextSetter);
        } else if (propertyName.equals("listLayoutVis")) {
            PropertyDescriptor propertyBinding = createPropertyDescriptor(Integer.class, propertyName, true, false);
            ListLayoutVisSetter listLayoutVisSetter = new ListLayoutVisSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, listLayoutVisSetter);
        } else if (propertyName.equals("firstIn")) {
            // firstIn is the only Boolean property.
            PropertyDescriptor propertyBinding = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            FirstInSetter firstInSetter = new FirstInSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, firstInSetter);
        } else if (propertyName.equals("extraBottomBtnVis")) {
            // This is the dependent property declared in propertyDependencies, but it is built the
            // same way as the others.
            PropertyDescriptor propertyBinding = createPropertyDescriptor(Integer.class, propertyName, true, false);
            ExtraBottomBtnVisSetter extraBottomBtnVisSetter = new ExtraBottomBtnVisSetter(this, propertyBinding);
            property = new SimpleProperty(this, propertyBinding, extraBottomBtnVisSetter);
        }
        // A null result tells the caller that this wrapper has no simple property with that name.
        return property;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        DataSetProperty dataSetProperty = null;
        if (propertyName.equals("data")) {
            // The descriptor is typed as List. The model's getData carries an annotation naming
            // RecordSubjectItemModel as the per-item model.
            PropertyDescriptor propertyTypeInfo = createDataSetPropertyDescriptor(List.class, propertyName);
            DataListSetter dataListSetter = new DataListSetter(this, propertyTypeInfo);
            DataListGetter getter = new DataListGetter(this);
            // The getter and setter helpers are combined into a ListDataSet.
            // PreInitializingViews.DEFAULT keeps the framework's default for pre-creating item
            // views.
            dataSetProperty = new DataSetProperty(this, propertyTypeInfo, new ListDataSet(getter, dataListSetter), org.robobinding.annotation.PreInitializingViews.DEFAULT);
        }
        return dataSetProperty;
    }

    @Override
    public Function tryToCreateFunction(MethodDescriptor eventMethod) {
        // Each branch builds a fresh descriptor and compares it with equals, so later branches
        // cost more comparisons. When no branch matches, null is returned.
        Function function = null;
        if (eventMethod.equals(createMethodDescriptor("onLastItemVisible"))) {
            function = new LastItemVisibleFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onRefresh", PullToRefreshBase.class))) {
            function = new RefreshFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("hasContentData"))) {
            function = new HasContentDataFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onRefreshBtnClick"))) {
            function = new RefreshBtnClickFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onActivityPause", Activity.class))) {
            // The lifecycle branches must keep the Activity parameter type, or they will not equal
            // the descriptors that eventMethods advertises.
            function = new ActivityPauseFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onQrScannerClick"))) {
            function = new QrScannerClickFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("doRefresh"))) {
            function = new DoRefreshFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onActivityResume", Activity.class))) {
            function = new ActivityResumeFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onActivityStart", Activity.class))) {
            function = new ActivityStartFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onActivityDestroy", Activity.class))) {
            function = new ActivityDestroyFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onBack"))) {
            function = new BackFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("showProcessBar"))) {
            function = new ShowProcessBarFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onExtraBtnClick"))) {
            function = new ExtraBtnClickFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onExtraBottomBtnClick"))) {
            function = new ExtraBottomBtnClickFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("onActivityStop", Activity.class))) {
            function = new ActivityStopFunction(this);
        } else if (eventMethod.equals(createMethodDescriptor("resetFirstFlag"))) {
            function = new ResetFirstFlagFunction(this);
        }
        return function;
    }
}
