/*
 * Describes RecordSubjectsListModel to the RoboBinding runtime for the subject list screen. It
 * declares fourteen bindable properties, one list property named data and fifteen event methods.
 * On request it builds the matching property, data-set or function object by name or descriptor.
 * The types chosen here must agree with the model's getters, and each declared name needs a branch
 * in its factory method, because an unmatched name falls through to null.
 */
package com.alibaba.aliyun.record;

import android.app.Activity;

import com.alibaba.aliyun.uikit.listview.PullToRefreshBase;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.taobao.verify.Verifier;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.DataSetProperty;
import org.robobinding.property.ListDataSet;
import org.robobinding.property.PropertyDescriptor;
import org.robobinding.property.SimpleProperty;

public class RecordSubjectsListModel$$PM extends AbstractPresentationModelObject {
    /**
     * The wrapped list model, which is also passed to the base class.
     */
    final RecordSubjectsListModel model;

    public RecordSubjectsListModel$$PM(RecordSubjectsListModel model) {
        super(model);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.model = model;

    }

    @Override
    public Set<String> propertyNames() {
        return Sets.newHashSet(
                new String[]{"currentPage", "extraBottomBtnText",
                        "extraBottomBtnVis", "extraBtnText", "extraBtnVis",
                        "listLayoutVis", "noDataTipsVis", "noResultDescText",
                        "noResultPic", "noResultText", "offset", "pageSize",
                        "title", "viewFlipperDisplayedChild"});
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        return Sets.newHashSet(new String[]{"data"});
    }

    @Override
    public Set<MethodDescriptor> eventMethods() {
        return Sets.newHashSet(
                new MethodDescriptor[]{createMethodDescriptor("onActivityResume", new Class[]{Activity.class}),
                        createMethodDescriptor("onBack"), createMethodDescriptor("onExtraBtnClick"),
                        createMethodDescriptor("hasContentData"), createMethodDescriptor("onLastItemVisible"),
                        createMethodDescriptor("onActivityStart", new Class[]{Activity.class}),
                        createMethodDescriptor("onRefresh", new Class[]{PullToRefreshBase.class}),
                        createMethodDescriptor("onActivityStop", new Class[]{Activity.class}),
                        createMethodDescriptor("onActivityPause", new Class[]{Activity.class}),
                        createMethodDescriptor("onRefreshBtnClick"), createMethodDescriptor("onQrScannerClick"),
                        createMethodDescriptor("onExtraBottomBtnClick"), createMethodDescriptor("showProcessBar"),
                        createMethodDescriptor("onActivityDestroy", new Class[]{Activity.class}),
                        createMethodDescriptor("doRefresh")});
    }


    @Override
    public Map<String, Set<String>> propertyDependencies() {
        Map map = Maps.newHashMap();
        map.put("extraBottomBtnVis", Sets.newHashSet(new String[]{"extraBottomBtnText"}));
        return map;
    }


    @Override
    public SimpleProperty tryToCreateProperty(String propertyName) {
        PropertyDescriptor prop;
        if (propertyName.equals("noResultDescText")) {
            prop = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            NoResultDescTextGetSet noResultDescTextBinding = new NoResultDescTextGetSet(this, prop);
            return new SimpleProperty(this, prop, noResultDescTextBinding);
        }
        if (propertyName.equals("noResultText")) {
            prop = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            NoResultTextGetSet noResultTextBinding = new NoResultTextGetSet(this, prop);
            return new SimpleProperty(this, prop, noResultTextBinding);
        }
        if (propertyName.equals("viewFlipperDisplayedChild")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            ViewFlipperDisplayedChildGetSet viewFlipperDisplayedChildBinding = new ViewFlipperDisplayedChildGetSet(this, prop);
            return new SimpleProperty(this, prop, viewFlipperDisplayedChildBinding);
        }
        // listLayoutVis and noDataTipsVis are the exact names the model passes to refreshProperty
        // after each result, so their spelling must stay identical in both places.
        if (propertyName.equals("listLayoutVis")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            ListLayoutVisGetSet listLayoutVisBinding = new ListLayoutVisGetSet(this, prop);
            return new SimpleProperty(this, prop, listLayoutVisBinding);
        }
        if (propertyName.equals("extraBtnVis")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            ExtraBtnVisGetSet extraBtnVisBinding = new ExtraBtnVisGetSet(this, prop);
            return new SimpleProperty(this, prop, extraBtnVisBinding);
        }
        if (propertyName.equals("title")) {
            prop = createPropertyDescriptor(String.class, propertyName, true, false);
            TitleGetSet titleBinding = new TitleGetSet(this, prop);
            return new SimpleProperty(this, prop, titleBinding);
        }
        if (propertyName.equals("noDataTipsVis")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            NoDataTipsVisGetSet noDataTipsVisBinding = new NoDataTipsVisGetSet(this, prop);
            return new SimpleProperty(this, prop, noDataTipsVisBinding);
        }
        if (propertyName.equals("noResultPic")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            NoResultPicGetSet noResultPicBinding = new NoResultPicGetSet(this, prop);
            return new SimpleProperty(this, prop, noResultPicBinding);
        }
        // extraBottomBtnVis is also the key in propertyDependencies, so renaming it means changing
        // both places.
        if (propertyName.equals("extraBottomBtnVis")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            ExtraBottomBtnVisGetSet extraBottomBtnVisBinding = new ExtraBottomBtnVisGetSet(this, prop);
            return new SimpleProperty(this, prop, extraBottomBtnVisBinding);
        }
        if (propertyName.equals("offset")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            OffsetGetSet offsetBinding = new OffsetGetSet(this, prop);
            return new SimpleProperty(this, prop, offsetBinding);
        }
        if (propertyName.equals("pageSize")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            PageSizeGetSet pageSizeBinding = new PageSizeGetSet(this, prop);
            return new SimpleProperty(this, prop, pageSizeBinding);
        }
        if (propertyName.equals("currentPage")) {
            prop = createPropertyDescriptor(Integer.class, propertyName, true, false);
            CurrentPageGetSet currentPageBinding = new CurrentPageGetSet(this, prop);
            return new SimpleProperty(this, prop, currentPageBinding);
        }
        if (propertyName.equals("extraBtnText")) {
            prop = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            ExtraBtnTextGetSet extraBtnTextBinding = new ExtraBtnTextGetSet(this, prop);
            return new SimpleProperty(this, prop, extraBtnTextBinding);
        }
        if (propertyName.equals("extraBottomBtnText")) {
            prop = createPropertyDescriptor(CharSequence.class, propertyName, true, false);
            ExtraBottomBtnTextGetSet extraBottomBtnTextBinding = new ExtraBottomBtnTextGetSet(this, prop);
            return new SimpleProperty(this, prop, extraBottomBtnTextBinding);
        }
        // Names not matched above, including case variants, return null.
        return null;
    }

    @Override
    public DataSetProperty tryToCreateDataSetProperty(String propertyName) {
        PropertyDescriptor prop;
        if (propertyName.equals("data")) {
            prop = createDataSetPropertyDescriptor(List.class, propertyName);
            DataGetSet dataBinding = new DataGetSet(this, prop);
            DataItemModelFactory propertyAccessor = new DataItemModelFactory(this);
            ListDataSet property = new ListDataSet(propertyAccessor, dataBinding);
            return new DataSetProperty(this, prop, property);
        }
        return null;
    }


    @Override
    public Function tryToCreateFunction(MethodDescriptor method) {
        return method.equals(createMethodDescriptor("onActivityResume", new Class[]{Activity.class})) ? new OnActivityResumeFunction(this)
                : method.equals(createMethodDescriptor("onBack")) ? new OnBackFunction(this)
                : method.equals(createMethodDescriptor("onExtraBtnClick")) ? new OnExtraBtnClickFunction(this)
                : method.equals(createMethodDescriptor("hasContentData")) ? new HasContentDataFunction(this)
                : method.equals(createMethodDescriptor("onLastItemVisible")) ? new OnLastItemVisibleFunction(this)
                : method.equals(createMethodDescriptor("onActivityStart", new Class[]{Activity.class})) ? new OnActivityStartFunction(this)
                : method.equals(createMethodDescriptor("onRefresh", new Class[]{PullToRefreshBase.class})) ? new OnRefreshFunction(this)
                : method.equals(createMethodDescriptor("onActivityStop", new Class[]{Activity.class})) ? new OnActivityStopFunction(this)
                : method.equals(createMethodDescriptor("onActivityPause", new Class[]{Activity.class})) ? new OnActivityPauseFunction(this)
                : method.equals(createMethodDescriptor("onRefreshBtnClick")) ? new OnRefreshBtnClickFunction(this)
                : method.equals(createMethodDescriptor("onQrScannerClick")) ? new OnQrScannerClickFunction(this)
                : method.equals(createMethodDescriptor("onExtraBottomBtnClick")) ? new OnExtraBottomBtnClickFunction(this)
                : method.equals(createMethodDescriptor("showProcessBar")) ? new ShowProcessBarFunction(this)
                : method.equals(createMethodDescriptor("onActivityDestroy", new Class[]{Activity.class})) ? new OnActivityDestroyFunction(this)
                : method.equals(createMethodDescriptor("doRefresh")) ? new DoRefreshFunction(this) : null;
    }


}
