/*
 * Lists the user's OSS resource packages and offers renew or upgrade actions for each one.
 * onActivityCreated sets the empty-state texts and a buy button. It then calls initListeners,
 * which fixes the page size at 50 and creates the refresh callback and the menu listener, before
 * loadPackages issues the first QueryFlowPackage request. Refreshes send the same request, and
 * PackageRefreshCallback stores the returned page number and passes the list to the adapter.
 * Tapping a row remembers it as selectedPackage and shows an action sheet: index 0 opens the
 * renewal page and index 1 opens the upgrade page.
 */
package com.alibaba.aliyun.biz.products.oss.resource;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.QueryFlowPackage;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.PackageInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.PackageInfoResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;

import java.util.ArrayList;

@SPM(value = "a2c3c.12160305")
public class OssPackageFragment extends AliyunListFragment<OssPackageAdapter> {

    public final static String TAG10 = "OssPackageFragment";

    public String buyUrl;
    public OssPackageAdapter adapter;

    /**
     * The page that QueryFlowPackage requests; it starts at 1 and is overwritten with the page
     * number each response carries.
     */
    public long pageNum = 1;
    public String queryKeyword = null;
    public String queryStatus = null;

    public OssPackageFragment() {
        setFragmentName(OssPackageFragment.class.getSimpleName());
    }

    public static long setPageNum(OssPackageFragment fragment, long pageNum) {
        fragment.pageNum = pageNum;
        return pageNum;
    }

    public static OssPackageAdapter getPackageAdapter(OssPackageFragment fragment) {
        return fragment.adapter;
    }

    public static int getPageSize(OssPackageFragment fragment) {
        return fragment.pageSize;
    }

    private void reportLog(boolean success) {
        LogParams logParams = new LogParams();
        logParams.setBizName("OSS");
        logParams.setClassName("OssPackageFragment");
        logParams.setMethodName("initResourcePackageListView");
        logParams.setStatus(success ? "1" : "0");
        SLSLog.addLog(logParams);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setNoResultsText("您还未购买 OSS 资源包");
        setNoResultsDescText("按需购买，预售更实惠");
        // Read once here. The button's click reads the same cache key again, so it uses whatever
        // is stored at click time, or an empty string if nothing is.
        buyUrl = CacheUtils.app.getString(
                "package:buyurl", "");

        setActionButton(true, "前往选购", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = CacheUtils.app.getString(
                        "package:buyurl", "");
                WindvaneActivity.launch(hostActivity, url, "资源包购买");
            }
        });

        // Must run before loadPackages, which passes pageSize and refreshCallback to the request.
        initListeners();
        loadPackages();
    }

    private void initListeners() {
        // isLastPage also compares against this value, so a response with fewer than 50 packages
        // counts as the last page.
        pageSize = 50;
        refreshCallback = new PackageRefreshCallback(this);
        menuItemListener = new UIActionSheet.MenuItemClickListener() {

            @Override
            public void onItemClick(int index) {
                // Guards against a menu click that arrives with no package selected.
                if (selectedPackage == null) {
                    return;
                }
                // Index 1 exists only for packages whose type is not deadlineacc; an empty URL for
                // either action does nothing.
                if (index == 1) {
                    TrackUtils.count("OSS_Con", "PacketUpdate");
                    String url = selectedPackage.updateH5Url;
                    if (!TextUtils.isEmpty(url)) {
                        WindvaneActivity.launch(hostActivity, url);
                    }
                } else if (index == 0) {
                    TrackUtils.count("OSS_Con", "PacketRenew");
                    String url = selectedPackage.renewalH5Url;
                    if (!TextUtils.isEmpty(url)) {
                        WindvaneActivity.launch(hostActivity, url);
                    }
                }
            }
        };
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int position) {
        // Stored so the menu listener knows which package the chosen action applies to; a new
        // action sheet is built on each click.
        selectedPackage = (PackageInfo) parent.getItemAtPosition(position);
        if (selectedPackage != null) {
            showActionSheet();
            actionSheet.showMenu();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oss_package;
    }

    @Override
    public OssPackageAdapter getAdapter() {
        if (adapter == null) {
            adapter = new OssPackageAdapter(hostActivity);
            adapter.setListView(listView);
        }
        return adapter;
    }

    @Override
    public void requestData() {
        // Loading more pages fetches nothing: the load is marked finished and the footer is
        // hidden, so only refreshes request data.
        onLoadComplete();
        hideFooter();
    }

    @Override
    public void requestRefreshData() {
        Mercury.getInstance().fetchData(new QueryFlowPackage(pageNum, pageSize), refreshCallback);
    }

    private void loadPackages() {
        // When the value fetchData returns holds a list, that list fills the adapter right away;
        // the callback is handed the request as well. reportLog(true) is sent whether or not a
        // list came back.
        CommonMobileResult<PackageInfoResult> commonMobileResult = Mercury.getInstance().fetchData(new QueryFlowPackage(pageNum, pageSize), refreshCallback);
        if (commonMobileResult != null && commonMobileResult.result != null && commonMobileResult.result.flowPackageInfoList != null) {
            adapter.setList(commonMobileResult.result.flowPackageInfoList);
            initList();
        }
        reportLog(true);
    }

    public AliyunListFragment<OssPackageAdapter>.RefreshCallback<CommonMobileResult<PackageInfoResult>> refreshCallback;
    public UIActionSheet actionSheet;
    public PackageInfo selectedPackage;
    public UIActionSheet.MenuItemClickListener menuItemListener;


    private void showActionSheet() {
        // Double-brace initialisation builds the item list. Renew is always at index 0, and
        // upgrade is added at index 1 unless ossbagType equals deadlineacc, ignoring case.
        actionSheet = AliyunUI.makeActionSheet(hostActivity, "", new ArrayList<String>() {
            {
                if ("deadlineacc".equalsIgnoreCase(selectedPackage.ossbagType)) {
                    add(0, "续费");
                } else {
                    add(0, "续费");
                    add(1, "升级");
                }
            }
        }, menuItemListener);
    }

}
