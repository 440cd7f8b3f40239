/*
 * Hosts the bucket's cross-origin settings screen: it inflates its layout and wires the header's
 * back button to close the activity.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/oss/xdomain")
public class OssXDomainSettingActivity extends AliyunBaseActivity{

    public static final String TAG = "XDomainSettingAc";

    public KAliyunHeader2 header;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oss_xdomain_setting_ac);

        initHeader();
        initViews();
    }

    /**
     * Binds no views; anything the screen shows beyond the header comes from its layout.
     */
    private void initViews() {

    }

    private void initHeader() {
        header = findViewById(R.id.header);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
