/*
 * Shows the basic settings of the bucket whose name and region id were stored in OssHelper:
 * region, storage, storage class, ACL, referer rules, logging target and CORS rule count.
 * fetchBucketInfo requests them through Mercury and keeps the latest result in basicInfo, and
 * updateViews renders that field. The first tab event triggers the fetch and later events only
 * redraw. An UPDATE_OSS_BASE bus message, registered on attach and removed on destroy under TAG,
 * fetches again so that edits made on other screens show up. The edit buttons open the ACL and
 * log-target screens only once basicInfo is loaded.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.base.monitor.TabSlideChangeEventListener;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetBucketBasicInfo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.GetBucketBasicInfoResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonTipsDialog;
import com.alibaba.aliyun.uikit.input.UIInputView1;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.StringUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;

public class OssBaseInfoFragment extends AliyunBaseFragment implements View.OnClickListener, TabSlideChangeEventListener {
    public static final String TAG = "OssBaseInfoFragment";
    public UIInputView1 regionView;
    public UIInputView1 storageView;
    public UIInputView1 storageClassView;
    public TextView aclTypeView;
    public View aclEditView;
    public View targetEditView;
    public UIInputView1 allowEmptyRefererView;
    public UIInputView1 refererListView;
    public UIInputView1 targetBucketView;
    public UIInputView1 targetPrefixView;
    public UIInputView1 xdomainView;

    /**
     * Starts true; getAndSet in onEvent flips it atomically, so only the first tab event fetches.
     */
    public AtomicBoolean initialLoad = new AtomicBoolean(true);
    /**
     * Latest bucket info, null until a fetch yields a result; every reader checks it for null
     * first.
     */
    public GetBucketBasicInfoResult basicInfo;

    public OssBaseInfoFragment() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.oss_base_setting_fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Reads views from rootView, so it runs from onActivityCreated, once the layout exists. Only
     * the ACL text, the two edit buttons and the CORS row get click handlers.
     */
    private void initView() {

        regionView = (UIInputView1) rootView.findViewById(R.id.region);
        storageView = (UIInputView1) rootView.findViewById(R.id.storage);
        storageClassView = (UIInputView1) rootView.findViewById(R.id.storageClass);

        aclTypeView = (TextView) rootView.findViewById(R.id.acl_type);
        aclEditView = rootView.findViewById(R.id.acl_edit);
        targetEditView = rootView.findViewById(R.id.target_edit);
        aclTypeView.setOnClickListener(this);
        aclEditView.setOnClickListener(this);
        targetEditView.setOnClickListener(this);

        allowEmptyRefererView = (UIInputView1) rootView.findViewById(R.id.allowEmptyReferer);
        refererListView = (UIInputView1) rootView.findViewById(R.id.refererList);

        targetBucketView = (UIInputView1) rootView.findViewById(R.id.targetBucket);
        targetPrefixView = (UIInputView1) rootView.findViewById(R.id.targetPrefix);

        xdomainView = (UIInputView1) rootView.findViewById(R.id.xdomain);
        xdomainView.setOnClickListener(this);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered under TAG, the same key onDestroy passes to unregist; each message fetches
        // again rather than reusing basicInfo.
        Bus.getInstance().regist(hostActivity, OssHelper.UPDATE_OSS_BASE, new Receiver(TAG) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle resultData) {
                fetchBucketInfo();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acl_type:
                showRwTips();
                break;
            case R.id.acl_edit:
                // Ignored until basicInfo is loaded; it passes the current ACL value to the ACL
                // screen.
                if (basicInfo != null) {
                    OssBucketAclMgrActivity.lauch(hostActivity, basicInfo.acl);
                    TrackUtils.count("OSS_Con", "EditACL");
                }
                break;
            case R.id.target_edit:
                if (basicInfo != null) {
                    // Passes the bucket list along with the current log target bucket and prefix.
                    OssTargetManagerActivity.lauch(hostActivity, basicInfo.buckets, basicInfo.targetBucket, basicInfo.targetPrefix);
                    TrackUtils.count("OSS_Con", "EditLog");
                }
                break;

            case R.id.xdomain:
                ARouter.getInstance().build("/oss/xdomain").navigation();
                TrackUtils.count("OSS_Con", "Cors");
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that onAttach registered under TAG.
        Bus.getInstance().unregist(hostActivity, TAG);
    }

    @Override
    public void onEvent(String eventCode, Map<String, Object> data) {
        // The event code and data are ignored. The first call fetches, and later calls redraw the
        // cached basicInfo without a network request.
        if (initialLoad.getAndSet(false)) {
            fetchBucketInfo();
        } else {
            updateViews();
        }
    }

    public final void fetchBucketInfo() {
        // The request reads the bucket name and region id from OssHelper at call time, so they
        // must be set before this runs. The failure and exception paths keep the old basicInfo and
        // redraw it, while success replaces it only when a result body is present.
        Object result = Mercury.getInstance().fetchData(new GetBucketBasicInfo(OssHelper.getBucketName(), OssHelper.getRegionId()), new GenericsCallback<CommonMobileResult<GetBucketBasicInfoResult>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                updateViews();
            }

            @Override
            public void onFail(Object errorResult) {
                super.onFail(errorResult);
                updateViews();
            }

            @Override
            public void onSuccess(CommonMobileResult<GetBucketBasicInfoResult> result) {
                super.onSuccess(result);
                if (result != null && result.result != null) {
                    basicInfo = result.result;
                }
                updateViews();
            }
        });

        // Cached result returned synchronously
        if (result != null) {
            // This assignment does not redraw; the views show the value on the next updateViews
            // call.
            basicInfo = ((CommonMobileResult<GetBucketBasicInfoResult>) result).result;
        }
    }

    private void updateViews() {
        // Nothing to show before the first result arrives.
        if (basicInfo == null) {
            return;
        }
        regionView.setContent(Consts.getNormalValue(basicInfo.region));
        storageView.setContent(basicInfo.storage);
        // The storage class is looked up with a class: prefix, e.g. a value of Standard becomes
        // the key class:Standard.
        storageClassView.setContent(Consts.getNormalValue("class:" + basicInfo.storageClass));

        // The raw ACL value is turned into its label through OssHelper's two-way table.
        aclTypeView.setText(OssHelper.getOssValue(basicInfo.acl));

        String content = "不允许";
        // Null counts as not allowed; only an explicit true shows the allowed text.
        if (basicInfo != null && basicInfo.allowEmptyReferer != null && basicInfo.allowEmptyReferer) {
            content = "允许";
        }
        allowEmptyRefererView.setContent(content);
        // A null or empty referer list shows a not-set placeholder instead of blank text.
        if (CollectionUtils.isNotEmpty(basicInfo.refererList)) {
            refererListView.setContent(StringUtils.list2String(basicInfo.refererList));
        } else {
            refererListView.setContent("未设置");
        }

        // No target bucket means logging is off, so the prefix row is hidden. The else branch
        // makes the row visible again because an earlier render may have hidden it.
        if (TextUtils.isEmpty(basicInfo.targetBucket)) {
            targetBucketView.setContent("不存储");
            targetPrefixView.setVisibility(View.GONE);
        } else {
            targetBucketView.setContent(basicInfo.targetBucket);
            targetPrefixView.setContent(basicInfo.targetPrefix);
            targetPrefixView.setVisibility(View.VISIBLE);
        }

        // Shows the CORS rule count, e.g. three rules give 3 条; a null list counts as 0.
        if (basicInfo.bucketCors != null) {
            xdomainView.setContent(basicInfo.bucketCors.size() + " 条");
        } else {
            xdomainView.setContent("0 条");
        }
    }

    /**
     * Builds a new dialog on each click, with an HTML title and the read/write tips string.
     */
    public final void showRwTips() {
        final CommonTipsDialog tipsDialog = new CommonTipsDialog(hostActivity);
        tipsDialog.setHtmlTitle("<font color=\"#00C1DE\">[ 说明 ]</font>");
        tipsDialog.setContent(getString(R.string.oss_bucket_rw_tips));
        tipsDialog.show();
    }
}
