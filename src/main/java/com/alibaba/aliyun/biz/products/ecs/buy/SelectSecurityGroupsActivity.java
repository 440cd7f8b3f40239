/*
 * Lets the user pick one security group from a list the caller supplies. launch sends the
 * SecurityGroupEntity list as a fastjson JSON string extra together with a default index.
 * stepUpViewModel parses the list back and gives both to SelectSecurityGroupsModel, which reports
 * back through onBack and onConfirm of SelectSecurityGroupsView. The result carries only the
 * index, so the caller must resolve it against the list it passed in.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.presentationModel.products.ecs.SelectSecurityGroupsModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivity;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.view.products.ecs.SelectSecurityGroupsView;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SelectSecurityGroupsActivity extends AbstractActivity implements SelectSecurityGroupsView{
    public static void launch(Activity activity, int requestCode,List<SecurityGroupEntity> groups,
                              int defaultIndex){
        Intent intent = new Intent(activity, SelectSecurityGroupsActivity.class);
        // Sent as JSON text, so only the SecurityGroupEntity fields that fastjson serialises reach
        // this screen.
        intent.putExtra("groups", JSONArray.toJSONString(groups));
        intent.putExtra("default", defaultIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_security_groups;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        List<SecurityGroupEntity> groups = JSONArray.parseArray(
                getIntent().getStringExtra("groups"), SecurityGroupEntity.class);
        // A missing or empty list yields no view model.
        if(CollectionUtils.isEmpty(groups)){
            return null;
        }

        // Index 0 is used when the caller sent no default.
        int defaultIndex = getIntent().getIntExtra("default",0);
        return new SelectSecurityGroupsModel(this,groups,defaultIndex);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onConfirm(int selectedIndex) {
        // A negative index means no group is selected; a toast is shown and the screen stays open.
        if(selectedIndex < 0){
            ToastUtils.showToast("没有选中任何安全组");
        }else {
           Intent intent = new Intent();
            // The chosen index goes back as "selectedIndex" with RESULT_OK, and then the screen
            // closes.
            intent.putExtra("selectedIndex",selectedIndex);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
