/*
 * Lists objects in a bucket on top of AliyunListActivity. The only thing this class supplies is a
 * layout resource. Its refresh, load-more, title and item-click hooks have empty bodies, and its
 * adapter hook returns null.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.taobao.verify.Verifier;

public class ObjectListInBucketActivity extends AliyunListActivity {

    public ObjectListInBucketActivity() {
        // Never runs; only references Verifier.
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    public void getRefreshResultList() {

    }

    @Override
    public void getMoreResultList() {

    }

    @Override
    public int getLayoutId() {
        // The base class reads this resource id through the getLayoutId override.
        return R.layout.activity_oss_object_list_in_bucket;
    }

    @Override
    public ListAdapter getAdapter() {
        return null;
    }

    @Override
    public void setTitle() {

    }

    @Override
    public void listItemClickListener(AdapterView adapterView, View view,
            int position) {

    }
}
