/*
 * Hosts a domain search field above a container holding a whois detail fragment, and forwards each
 * valid search to that fragment. The fragment is created and added on first creation and looked up
 * from the container after recreation, so detailFragment can be null if none was restored.
 * Searching goes through performSearch, which checks the field, hides the keyboard and asks the
 * fragment to refresh for the entered domain.
 */
package com.alibaba.aliyun.biz.products.base.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.biz.products.dshop.DomainWhoisDetailFragment;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.DomainSearchView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

@SPM(value = "a2c3c.10433558")
@Deprecated
@Route(path = "/whois/search")
public class WhoisSearchActivity extends AliyunBaseActivity implements View.OnClickListener {

    public FrameLayout container;

    public DomainSearchView searchView;
    public View backButton;

    public String keyword;

    public DomainWhoisDetailFragment detailFragment;

    /**
     * Navigates through the router to the same path this class is registered under.
     */
    public static void launch(Activity activity) {
        ARouter.getInstance().build("/whois/search").navigation(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whois_search);

        container = (FrameLayout) findViewById(R.id.whois_container);
        searchView = (DomainSearchView) findViewById(R.id.domain_search_view);
        backButton = findViewById(R.id.back);

        // The fragment is added only on first creation. On recreation the framework restores it,
        // and this field is looked up from the container.
        if (savedInstanceState == null) {
            // commitAllowingStateLoss lets the transaction run even after instance state was
            // saved, in which case the change may be lost on a later restore.
            detailFragment = new DomainWhoisDetailFragment();
            getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.whois_container, detailFragment)
                .commitAllowingStateLoss();
        } else {
            detailFragment = (DomainWhoisDetailFragment) getSupportFragmentManager()
                .findFragmentById(R.id.whois_container);
        }

        initDefaults();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the view with id search starts a search, and other ids are ignored.
        switch (v.getId()) {
            case R.id.search:
                performSearch();
                break;
        }
    }

    private void initViews() {
        searchView.setEditable(true);
        searchView.showSuffix(false);
        searchView.setHint(getString(R.string.domain_whois_search_hint));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing, then replaces the default exit animation
                // with a fade.
                WhoisSearchActivity.this.hideSoftKeyboard(); // 隐藏键盘
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // The domain passed to the callback is ignored, and performSearch reads the text from the
        // view again.
        searchView.setOnSearchClickListener(new DomainSearchView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String domain) {
                performSearch();
            }
        });
    }

    /**
     * 执行搜索操作
     */
    private void performSearch() {
        // searchEnable decides whether there is anything to search. If not, a toast is shown and
        // nothing else happens.
        if (!searchView.searchEnable()) {
            AliyunUI.showToast("请输入搜索内容");
            return;
        }

        // Kept in a field so the last searched term stays available after the call.
        keyword = searchView.getSearchContent();

        // 隐藏键盘
        this.hideSoftKeyboard();

        // 检查参数
        if (detailFragment != null &&
            detailFragment.isAdded() &&
            !detailFragment.isRemoving()) {
            // 都不为Null，直接刷新
            detailFragment.refreshWhoisData(keyword);
        }
    }

    /**
     * 初始化默认参数
     */
    private void initDefaults() {
    }

    /**
     * 隐藏键盘
     */
    public final void hideSoftKeyboard() {
        // hide keyboard
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view's token in this window would do, and the search view's is used.
        im.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }
}
