/*
 * Rebuilds the processor's map from instance family to instance types using a fetched list, then
 * picks the family and type to select. Each item yields a family entity and a type entity, and
 * each type is appended to its family's list in arrival order. A previous type is kept if any item
 * has the same type value. A previous family is kept if it is a key of the rebuilt map; otherwise
 * the first item's family and type are used. The choice goes to setInstanceType, then the family
 * list is rebuilt from the map keys and listeners are notified for the instanceType resource.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import android.text.TextUtils;

import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsInstanceType;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

final class EcsBuyInstanceTypeCallback extends GenericsCallback<List<EcsInstanceType>> {
    final EcsBuyDataProcesser this$0;

    EcsBuyInstanceTypeCallback(EcsBuyDataProcesser ecsBuyDataProcesser) {
        this.this$0 = ecsBuyDataProcesser;
    }

    public final void onSuccess(List<EcsInstanceType> data) {
        try {
            if (data != null) {
                EcsBaseNameValueEntity selectedInstanceFamily;
                EcsBaseNameValueEntity selectedInstanceType;
                boolean isMatchPreviousType = false;
                // Both collections are cleared so types from an earlier fetch don't mix into the
                // new grouping. A null data skips all of this, leaving the old map intact and
                // reporting nothing.
                this.this$0.mInstanceFamily2TypeMap.clear();
                this.this$0.mInstanceTypeFamilyList.clear();
                if (CollectionUtils.isNotEmpty(data)) {
                    EcsBaseNameValueEntity instanceFamilyForDefault = new EcsBaseNameValueEntity();
                    EcsBaseNameValueEntity instanceTypeForDefault = new EcsBaseNameValueEntity();
                    // group instance types by family; the first entry is the default selection
                    for (EcsInstanceType ecsInstanceType : data) {
                        EcsBaseNameValueEntity instanceFamily = new EcsBaseNameValueEntity(ecsInstanceType.instanceTypeFamilyDesc, ecsInstanceType.instanceTypeFamily);
                        EcsBaseNameValueEntity instanceType = new EcsBaseNameValueEntity(ecsInstanceType.instanceTypeDesc, ecsInstanceType.instanceType);
                        // Grouping depends on how EcsBaseNameValueEntity defines equality, because
                        // a fresh family entity is built for each item and used as the map key.
                        ArrayList<EcsBaseNameValueEntity> instanceTypes = (ArrayList) this.this$0.mInstanceFamily2TypeMap.get(instanceFamily);
                        if (CollectionUtils.isEmpty(instanceTypes)) {
                            instanceTypes = new ArrayList();
                        }
                        instanceTypes.add(instanceType);
                        this.this$0.mInstanceFamily2TypeMap.put(instanceFamily, instanceTypes);
                        // indexOf finds the first equal element, so the defaults come from
                        // position 0. For example, with items small then large in one family, the
                        // default type is small.
                        if (data.indexOf(ecsInstanceType) == 0) {
                            instanceTypeForDefault = instanceType;
                            instanceFamilyForDefault = instanceFamily;
                        }
                        // Only the type value is compared, so the previous type object is reused
                        // as is even if its description text differs in the new data.
                        if (this.this$0.mPreviousInstanceType != null && TextUtils.equals(ecsInstanceType.instanceType, this.this$0.mPreviousInstanceType.value)) {
                            isMatchPreviousType = true;
                        }
                    }
                    if (isMatchPreviousType) {
                        selectedInstanceType = this.this$0.mPreviousInstanceType;
                    } else {
                        selectedInstanceType = instanceTypeForDefault;
                    }
                    // The family is chosen independently of the type. If the previous type is
                    // missing but the previous family is still a key, the result pairs that family
                    // with the first item's type.
                    if (this.this$0.mPreviousInstanceFamily == null || EcsUtils.isNameValueEntityEmpty(this.this$0.mPreviousInstanceFamily) || !this.this$0.mInstanceFamily2TypeMap.containsKey(this.this$0.mPreviousInstanceFamily)) {
                        selectedInstanceFamily = instanceFamilyForDefault;
                    } else {
                        selectedInstanceFamily = this.this$0.mPreviousInstanceFamily;
                    }
                    // setInstanceType runs while mInstanceTypeFamilyList is still the cleared
                    // list; the list is refilled only on the next line.
                    this.this$0.setInstanceType(selectedInstanceFamily, selectedInstanceType, false, false);
                    // Family order follows the key set iteration of whatever map type the
                    // processor holds.
                    this.this$0.mInstanceTypeFamilyList = new ArrayList(this.this$0.mInstanceFamily2TypeMap.keySet());
                    this.this$0.notifyListeners(EcsUtils.DestinationResource.instanceType, null);
                    return;
                }
                // Reached only when data is non-null but empty; the return above skips it for a
                // non-empty list.
                EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_INSTANCETYPE_NULL);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Any exception while grouping or selecting, including one from setInstanceType or a
            // listener, reports this same generic fetch error.
            EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_load_fetchInstanceType ---->>>>>>");
        }
    }

    public final void onFail(Object result) {
        super.onFail(result);
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_load_fetchInstanceType ---->>>>>>");
    }

    public final void onException(HandlerException error) {
        super.onException(error);
        EcsBuyDataProcesser.notifyErrorLoading(EcsBuyDataProcesser.ERROR_FETCH + "error_load_fetchInstanceType ---->>>>>>");
    }
}
