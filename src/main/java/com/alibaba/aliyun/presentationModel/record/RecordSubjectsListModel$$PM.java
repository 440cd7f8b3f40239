package com.alibaba.aliyun.presentationModel.record;

import android.app.Activity;

import com.alibaba.android.cdk.ui.listview.PullToRefreshBase;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;
import org.robobinding.property.d;
import org.robobinding.property.l;
import org.robobinding.property.r;
import org.robobinding.property.x;

/**
 * Binding descriptor for RecordSubjectsListModel. The names listed here must match the model's
 * getters and methods by exact spelling, including those inherited from AbstractListActivityModel.
 */
public class RecordSubjectsListModel$$PM extends AbstractPresentationModelObject {

    final RecordSubjectsListModel model;

    public RecordSubjectsListModel$$PM(RecordSubjectsListModel model) {
        super(model);
        this.model = model;
    }

    @Override
    public Set<String> propertyNames() {
        // "listLayoutVis" and "noDataTipsVis" must stay spelled as they are in the model's
        // refreshProperty calls. Otherwise those refreshes no longer reach the bound views.
        return Sets.newHashSet("currentPage", "extraBottomBtnText", "extraBottomBtnVis", "extraBtnText", "extraBtnVis", "firstIn", "listLayoutVis", "noDataTipsVis", "noResultDescText", "noResultPic", "noResultText", "offset", "pageSize", "title", "viewFlipperDisplayedChild");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // "data" is the only list-valued property. It is served by getData, whose items are
        // wrapped by RecordSubjectItemModel.
        return Sets.newHashSet("data");
    }

    @Override
    public Set<org.robobinding.function.c> eventMethods() {
        // Each entry is matched by name and parameter types. onRefresh and the lifecycle entries
        // carry their parameter class, so changing a model signature means updating both this set
        // and tryToCreateFunction.
        return Sets.newHashSet(a("onLastItemVisible"), a("onRefresh", PullToRefreshBase.class), a("hasContentData"), a("onRefreshBtnClick"), a("onActivityPause", Activity.class), a("onQrScannerClick"), a("doRefresh"), a("onActivityResume", Activity.class), a("onActivityStart", Activity.class), a("onActivityDestroy", Activity.class), a("onBack"), a("showProcessBar"), a("onExtraBtnClick"), a("onExtraBottomBtnClick"), a("onActivityStop", Activity.class), a("resetFirstFlag"));
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
        Map map = Maps.newHashMap();
        // This declares that extraBottomBtnVis depends on extraBottomBtnText, so a change reported
        // for the text also refreshes the visibility.
        map.put("extraBottomBtnVis", Sets.newHashSet("extraBottomBtnText"));
        return map;
    }

    @Override
    public x tryToCreateProperty(String propertyName) {
        // This returns null for any name without a branch. Every name in propertyNames needs a
        // matching branch here.
        x property = null;
        if (propertyName.equals("viewFlipperDisplayedChild")) {
            // Every branch follows the same pattern with the same two flags, and only the value
            // class and the setter type differ. The value class must match the type the model's
            // getter returns, for example Integer for the View visibility constants.
            r propertyBinding = a(Integer.class, propertyName, true, false);
            ViewFlipperChildSetter viewFlipperChildSetter = new ViewFlipperChildSetter(this, propertyBinding);
            property = new x(this, propertyBinding, viewFlipperChildSetter);
        } else if (propertyName.equals("noResultDescText")) {
            r propertyBinding = a(CharSequence.class, propertyName, true, false);
            NoResultDescSetter noResultDescSetter = new NoResultDescSetter(this, propertyBinding);
            property = new x(this, propertyBinding, noResultDescSetter);
        } else if (propertyName.equals("noDataTipsVis")) {
            r propertyBinding = a(Integer.class, propertyName, true, false);
            NoDataTipsVisSetter noDataTipsVisSetter = new NoDataTipsVisSetter(this, propertyBinding);
            property = new x(this, propertyBinding, noDataTipsVisSetter);
        } else if (propertyName.equals("extraBtnText")) {
            r propertyBinding = a(CharSequence.class, propertyName, true, false);
            ExtraBtnTextSetter extraBtnTextSetter = new ExtraBtnTextSetter(this, propertyBinding);
            property = new x(this, propertyBinding, extraBtnTextSetter);
        } else if (propertyName.equals("noResultText")) {
            r propertyBinding = a(CharSequence.class, propertyName, true, false);
            NoResultTextSetter noResultTextSetter = new NoResultTextSetter(this, propertyBinding);
            property = new x(this, propertyBinding, noResultTextSetter);
        } else if (propertyName.equals("pageSize")) {
            r propertyBinding = a(Integer.class, propertyName, true, false);
            PageSizeSetter pageSizeSetter = new PageSizeSetter(this, propertyBinding);
            property = new x(this, propertyBinding, pageSizeSetter);
        } else if (propertyName.equals("currentPage")) {
            r propertyBinding = a(Integer.class, propertyName, true, false);
            CurrentPageSetter currentPageSetter = new CurrentPageSetter(this, propertyBinding);
            property = new x(this, propertyBinding, currentPageSetter);
        } else if (propertyName.equals("extraBtnVis")) {
            r propertyBinding = a(Integer.class, propertyName, true, false);
            ExtraBtnVisSetter extraBtnVisSetter = new ExtraBtnVisSetter(this, propertyBinding);
            property = new x(this, propertyBinding, extraBtnVisSetter);
        } else if (propertyName.equals("noResultPic")) {
            r propertyBinding = a(Integer.class, propertyName, true, false);
            NoResultPicSetter noResultPicSetter = new NoResultPicSetter(this, propertyBinding);
            property = new x(this, propertyBinding, noResultPicSetter);
        } else if (propertyName.equals("offset")) {
            r propertyBinding = a(Integer.class, propertyName, true, false);
            OffsetSetter offsetSetter = new OffsetSetter(this, propertyBinding);
            property = new x(this, propertyBinding, offsetSetter);
        } else if (propertyName.equals("title")) {
            r propertyBinding = a(String.class, propertyName, true, false);
            TitleSetter titleSetter = new TitleSetter(this, propertyBinding);
            property = new x(this, propertyBinding, titleSetter);
        } else if (propertyName.equals("extraBottomBtnText")) {
            r propertyBinding = a(CharSequence.class, propertyName, true, false);
            ExtraBottomBtnTextSetter extraBottomBtnTextSetter = new ExtraBottomBtnTextSetter(this, propertyBinding);
            property = new x(this, propertyBinding, extraBottomBtnTextSetter);
        } else if (propertyName.equals("listLayoutVis")) {
            r propertyBinding = a(Integer.class, propertyName, true, false);
            ListLayoutVisSetter listLayoutVisSetter = new ListLayoutVisSetter(this, propertyBinding);
            property = new x(this, propertyBinding, listLayoutVisSetter);
        } else if (propertyName.equals("firstIn")) {
            r propertyBinding = a(Boolean.class, propertyName, true, false);
            FirstInSetter firstInSetter = new FirstInSetter(this, propertyBinding);
            property = new x(this, propertyBinding, firstInSetter);
        } else if (propertyName.equals("extraBottomBtnVis")) {
            r propertyBinding = a(Integer.class, propertyName, true, false);
            ExtraBottomBtnVisSetter extraBottomBtnVisSetter = new ExtraBottomBtnVisSetter(this, propertyBinding);
            property = new x(this, propertyBinding, extraBottomBtnVisSetter);
        }
        return property;
    }

    @Override
    public d tryToCreateDataSetProperty(String propertyName) {
        d dataSetProperty = null;
        // "data" is the only name handled here, and any other name yields null. The getter and
        // setter are paired so that reads go through getData.
        if (propertyName.equals("data")) {
            r propertyTypeInfo = a(List.class, propertyName);
            DataListSetter dataListSetter = new DataListSetter(this, propertyTypeInfo);
            DataListGetter getter = new DataListGetter(this);
            dataSetProperty = new d(this, propertyTypeInfo, new l(getter, dataListSetter));
        }
        return dataSetProperty;
    }

    @Override
    public Function tryToCreateFunction(org.robobinding.function.c eventMethod) {
        Function function = null;
        // Each equality test must use the same name and parameter classes as the matching entry in
        // eventMethods. Otherwise the method is listed but no Function is created for it.
        if (eventMethod.equals(a("onLastItemVisible"))) {
            function = new LastItemVisibleFunction(this);
        } else if (eventMethod.equals(a("onRefresh", PullToRefreshBase.class))) {
            function = new RefreshFunction(this);
        } else if (eventMethod.equals(a("hasContentData"))) {
            function = new HasContentDataFunction(this);
        } else if (eventMethod.equals(a("onRefreshBtnClick"))) {
            function = new RefreshBtnClickFunction(this);
        } else if (eventMethod.equals(a("onActivityPause", Activity.class))) {
            function = new ActivityPauseFunction(this);
        } else if (eventMethod.equals(a("onQrScannerClick"))) {
            function = new QrScannerClickFunction(this);
        } else if (eventMethod.equals(a("doRefresh"))) {
            function = new DoRefreshFunction(this);
        } else if (eventMethod.equals(a("onActivityResume", Activity.class))) {
            function = new ActivityResumeFunction(this);
        } else if (eventMethod.equals(a("onActivityStart", Activity.class))) {
            function = new ActivityStartFunction(this);
        } else if (eventMethod.equals(a("onActivityDestroy", Activity.class))) {
            function = new ActivityDestroyFunction(this);
        } else if (eventMethod.equals(a("onBack"))) {
            function = new BackFunction(this);
        } else if (eventMethod.equals(a("showProcessBar"))) {
            function = new ShowProcessBarFunction(this);
        } else if (eventMethod.equals(a("onExtraBtnClick"))) {
            function = new ExtraBtnClickFunction(this);
        } else if (eventMethod.equals(a("onExtraBottomBtnClick"))) {
            function = new ExtraBottomBtnClickFunction(this);
        } else if (eventMethod.equals(a("onActivityStop", Activity.class))) {
            function = new ActivityStopFunction(this);
        } else if (eventMethod.equals(a("resetFirstFlag"))) {
            function = new ResetFirstFlagFunction(this);
        }
        // This is null when the event method matches no branch.
        return function;
    }
}
