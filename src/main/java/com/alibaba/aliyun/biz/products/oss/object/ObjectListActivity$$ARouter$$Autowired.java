/*
 * Fills ObjectListActivity's routed fields from its launching intent's extras. Each string field
 * reads the extra with the same name and keeps its current value when there are no extras or the
 * key is absent. cnames is read as a Parcelable straight from the intent, so it becomes null when
 * that extra is missing.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.GetBucketCnamesResult;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ObjectListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ObjectListActivity substitute = (ObjectListActivity)target;
    // The null check guards getExtras(); getString's default argument covers a missing key, so the
    // field's prior value survives either way.
    substitute.regionId = substitute.getIntent().getExtras() == null ? substitute.regionId : substitute.getIntent().getExtras().getString("regionId", substitute.regionId);
    substitute.endPoint = substitute.getIntent().getExtras() == null ? substitute.endPoint : substitute.getIntent().getExtras().getString("endPoint", substitute.endPoint);
    substitute.bucketName = substitute.getIntent().getExtras() == null ? substitute.bucketName : substitute.getIntent().getExtras().getString("bucketName", substitute.bucketName);
    substitute.currentPrefix = substitute.getIntent().getExtras() == null ? substitute.currentPrefix : substitute.getIntent().getExtras().getString("currentPrefix", substitute.currentPrefix);
    // Unlike the string fields, this has no fallback to the previous value, and the cast assumes
    // the parcelable is a GetBucketCnamesResult.
    substitute.cnames = (GetBucketCnamesResult) substitute.getIntent().getParcelableExtra("cnames");
    substitute.bucketAcl = substitute.getIntent().getExtras() == null ? substitute.bucketAcl : substitute.getIntent().getExtras().getString("bucketAcl", substitute.bucketAcl);
    substitute.bucketType = substitute.getIntent().getExtras() == null ? substitute.bucketType : substitute.getIntent().getExtras().getString("bucketType", substitute.bucketType);
  }
}
