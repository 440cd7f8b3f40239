/*
 * Entry screen for WHOIS lookup, reached through the ARouter path on the class. The search box is
 * not editable and works as a button that opens the web WHOIS page through the /h5/windvane route.
 * onCreate also records this page as the product in current use, with a ProductRecord whose url
 * points to the same web page.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.biz.home.console.ConsoleUtils;
import com.alibaba.aliyun.biz.home.console.ProductRecord;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.DomainSearchView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

@Route(path = "/domain/whois/search")
@SPM("a2c3c.10433554")
public class DomainWhoisMainActivity extends AliyunBaseActivity {
    public KAliyunHeader2 header;
    //search view
    public DomainSearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whois_main);
        header = findViewById(R.id.header);
        searchView = findViewById(R.id.domain_search_view);
        searchView.setHint(getString(R.string.domain_whois_search_hint));
        searchView.showSearchIcon(false);
        searchView.setSearchText(getString(R.string.action_query));
        // With editing turned off, a tap only reaches the click listener set in initViews; no text
        // can be typed here.
        searchView.setEditable(false);
        setupHeader();
        initViews();
        // product and name both take the domain_search_info string; the url wraps the web page in
        // an app forward link.
        ProductRecord productRecord = new ProductRecord();
        productRecord.product = getString(R.string.domain_search_info);
        productRecord.name = getString(R.string.domain_search_info);
        productRecord.url = "aliyun://forward/sign?target_=/h5&url_=https://whois.example";
        ConsoleUtils.updateCurrentUseProduct(this, productRecord);
    }

    private void setupHeader() {
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Enables the left header button whose listener above finishes the activity.
        header.setLeftEnable(true);
    }

    private void initViews() {
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url_ extra carries the page address for the H5 route, and each tap counts
                // one tracking event.
                ARouter.getInstance().build("/h5/windvane").withString("url_", "https://whois.example").navigation(DomainWhoisMainActivity.this);
                TrackUtils.count("Domain_Whois", "Whois");
            }
        });
    }
}
