package com.alibaba.aliyun.presentationModel.record;

import com.a.a.b.g;
import com.a.a.b.j;
import com.pnf.dex2jar0;

import java.util.Map;
import java.util.Set;

import org.robobinding.function.Function;
import org.robobinding.function.c;
import org.robobinding.presentationmodel.AbstractItemPresentationModelObject;
import org.robobinding.property.d;
import org.robobinding.property.r;
import org.robobinding.property.x;

/**
 * Binding descriptor for RecordSubjectItemModel: it lists the four bindable properties and builds
 * each one on request.
 */
public class RecordSubjectItemModel$$IPM extends AbstractItemPresentationModelObject
{
    final RecordSubjectItemModel model;

    public RecordSubjectItemModel$$IPM(RecordSubjectItemModel presentationModel) {
        super(presentationModel);
        this.model = presentationModel;
    }

    @Override
    public Set<String> propertyNames() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Each name is a getter name without "get", first letter lower-cased (getArrowVis gives
        // arrowVis), and must match a branch in tryToCreateProperty.
        return j.newHashSet("arrowVis", "statusColor", "statusTips", "subjectName");
    }

    @Override
    public Set<String> dataSetPropertyNames() {
        // There are no data-set properties, so tryToCreateDataSetProperty always returns null.
        return j.newHashSet();
    }

    @Override
    public Set<c> eventMethods() {
        // There are no event methods, so tryToCreateFunction always returns null.
        return j.newHashSet();
    }

    @Override
    public Map<String, Set<String>> propertyDependencies() {
		// No dependencies are declared, so a change to one property never refreshes another.
		return g.newHashMap();
    }

    @Override
    public x tryToCreateProperty(String viewName) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (viewName.equals("statusTips")) {
            r presentationProperty = a(String.class, viewName, true, false);
            return new x(this, presentationProperty, new StatusTipsBinding(this, presentationProperty));
        }
        if (viewName.equals("statusColor")) {
            // Integer is used here because the getter returns int.
            r presentationProperty = a(Integer.class, viewName, true, false);
            return new x(this, presentationProperty, new StatusColorBinding(this, presentationProperty));
        }
        if (viewName.equals("arrowVis")) {
            r presentationProperty = a(Integer.class, viewName, true, false);
            return new x(this, presentationProperty, new ArrowVisBinding(this, presentationProperty));
        }
        if (viewName.equals("subjectName")) {
            r presentationProperty = a(String.class, viewName, true, false);
            return new x(this, presentationProperty, new SubjectNameBinding(this, presentationProperty));
        }

        // Any name not listed in propertyNames yields null.
        return null;
    }

    @Override
    public d tryToCreateDataSetProperty(String propertyName) {
        return null;
    }

    @Override
	public Function tryToCreateFunction(c eventMethod) {
		return null;
	}
}
