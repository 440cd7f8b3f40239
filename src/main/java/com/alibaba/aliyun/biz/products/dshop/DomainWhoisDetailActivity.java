/*
 * Shows WHOIS details for one domain by hosting a fragment. The domain name arrives as an intent
 * extra, which initView reads, and onCreate passes it on in the fragment's arguments under the
 * same key. A usage count is recorded each time onCreate runs.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.utils.app.TrackUtils;

@SPM("a2c3c.10433578")
public class DomainWhoisDetailActivity extends AliyunBaseActivity {
    /**
     * Key used for both the intent extra and the fragment argument.
     */
    public static final String DOMAIN_NAME_K = "domainNameK";
    public KAliyunHeader2 header;
    public Button refreshButton;
    public String  domainName;

    public DomainWhoisDetailFragment whoisFragment;

    private void initView() {
        domainName = getIntent().getStringExtra(DOMAIN_NAME_K);
        header.setTitle(getString(R.string.domain_whois_info));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DomainWhoisDetailActivity.this.finish();
            }
        });
    }

    public static void launch(Activity activity, String name){
        Intent intent = new Intent(activity, DomainWhoisDetailActivity.class);
        intent.putExtra(DOMAIN_NAME_K, name);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whois_detail);
        header = (KAliyunHeader2) findViewById(R.id.header);
        refreshButton = (Button) findViewById(R.id.refresh);
        // initView must run before the fragment is built, because it sets domainName, which goes
        // into the arguments.
        initView();
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if(savedInstanceState == null) {
            whoisFragment = new DomainWhoisDetailFragment();
            Bundle args = new Bundle();
            args.putString(DOMAIN_NAME_K, domainName);
            whoisFragment.setArguments(args);
            // commitAllowingStateLoss commits even if the activity's state has already been saved,
            // accepting that this transaction can be lost.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, whoisFragment).commitAllowingStateLoss();
        }
        TrackUtils.count("Domain_Reg", "Whois");
    }


}
