/*
 * Lists the user's OSS buckets. onCreate wires the header, settles pluginId and calls loadBuckets,
 * which builds an OSSClient that signs each request through a console API call and then lists
 * buckets asynchronously. Results are posted back to the UI thread: a 200 status passes the
 * buckets to showBuckets, which hosts an OssInstanceListFragment sharing the same client, while
 * failures show an error in the empty-state layout. loadBuckets must run before showBuckets
 * because it creates the shared client.
 */
package com.alibaba.aliyun.biz.products.oss.instance.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.biz.products.oss.OssBucketInstance;
import com.alibaba.aliyun.biz.products.oss.OssError;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.common.Products;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetSignature;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.ListBucketsRequest;
import com.alibaba.sdk.android.oss.model.ListBucketsResult;
import com.alibaba.sdk.android.oss.model.OSSBucketSummary;

import java.util.ArrayList;
import java.util.List;

@Route(
        path = "/file/home",
        extras = -2147483647
)
public class OssBucketListActivity extends AliyunBaseActivity {

    /**
     * Filled from the "pluginId" intent extra by the generated injector and passed on to the list
     * fragment under the key "pluginId_".
     */
    @Autowired
    public String pluginId;

    public KAliyunHeader2 header;
    public FrameLayout container;
    public LinearLayout nullLayout;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * Created in loadBuckets and handed to the list fragment, so the fragment's requests use the
     * same remote signer.
     */
    public OSSClient ossClient;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_oss_bucket_list);

        container = ((FrameLayout) this.findViewById(R.id.container));
        nullLayout = ((LinearLayout) this.findViewById(R.id.null_layout));
        titleView = this.findViewById(R.id.title1);
        subtitleView = this.findViewById(R.id.title2);

        header = ((KAliyunHeader2) this.findViewById(R.id.common_header));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setTitle("文件管理");
        // The add-bucket button is later shown when the listing succeeds with status 200 and
        // hidden when it fails.
        header.setRightViewRes(R.drawable.ic_add_black);
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/oss/createbucket").navigation();
                TrackUtils.count("OSS_Con", "AddBucket");

            }
        });

        // An empty or missing pluginId falls back to the OSS product id, so the fragment gets a
        // plugin id even when the caller sent none.
        if (TextUtils.isEmpty(pluginId)) {
            pluginId = Products.OSS.getIdStr();
        }
        loadBuckets();
    }

    public final void loadBuckets() {
        // Each call replaces ossClient; with this custom signer provider, every request signature
        // comes from signContent rather than from keys given to the client.
        ossClient = new OSSClient(this, new OSSCustomSignerCredentialProvider() {
            // Request content is signed by the console API
            @Override
            public String signContent(String content) {
                // Stays null when the response is missing, its result is empty or anything throws,
                // and that null is what the SDK receives.
                String result = null;
                try {
                    // The signature is taken from fetchData's return value, not from the callback,
                    // which only forwards to its parent.
                    CommonMobileResult<String> response = Mercury.getInstance().fetchData(
                            new GetSignature(content),
                            Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                            new GenericsCallback<CommonMobileResult<String>>() {
                                @Override
                                public void onSuccess(CommonMobileResult<String> result) {
                                    super.onSuccess(result);
                                }
                            }
                    );
                    if (response != null
                            && !TextUtils.isEmpty(response.result)) {
                        String sig = response.result;
                        // The response's result is itself a JSON object, and the signature is read
                        // from its "sigResult" field; a missing field gives null.
                        JSONObject jsonObject = JSON.parseObject(sig);
                        result = jsonObject.getString("sigResult");
                    }
                } catch (Exception exception) {
                    // Errors, including JSON parse failures, are only logged, so the SDK gets a
                    // null signature instead of an exception.
                    Logger.error("OSS signature : ", exception.getMessage());
                }
                return result;
            }
        }, null);
        ListBucketsRequest request = new ListBucketsRequest();
        // Each callback posts its view changes through MainLooper.runOnUiThread, so views are
        // touched on the UI thread whatever thread the SDK calls back on.
        ossClient.asyncListBuckets(request, new OSSCompletedCallback<ListBucketsRequest, ListBucketsResult>() {
            @Override
            public void onSuccess(ListBucketsRequest listBucketsRequest, final ListBucketsResult listBucketsResult) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.setVisibility(View.VISIBLE);
                        // Any status other than 200 is treated as an error even though onSuccess
                        // fired, and nullLayout and the add button are left as they were.
                        if (listBucketsResult.getStatusCode() == 200) {
                            nullLayout.setVisibility(View.GONE);
                            header.showRight();
                            showBuckets(listBucketsResult.getBuckets());
                        } else {
                            titleView.setTextColor(ContextCompat.getColor(OssBucketListActivity.this, R.color.text_subtlest));
                            AliyunUI.showNewToast("请求出错，请稍后再试", 2);
                        }
                    }
                });

            }

            @Override
            public void onFailure(ListBucketsRequest listBucketsRequest, final ClientException e, final ServiceException e1) {
                MainLooper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.setVisibility(View.VISIBLE);
                        nullLayout.setVisibility(View.VISIBLE);
                        header.hideRight();
                        // The message is built from the client and service exceptions by OssError;
                        // an empty one selects the generic text in the muted color, otherwise the
                        // message appears in the error color.
                        String errorMsg = OssError.errorMessage(e, e1);
                        if (TextUtils.isEmpty(errorMsg)) {
                            titleView.setText("查询Bucket列表失败，请稍后再试");
                            titleView.setTextColor(ContextCompat.getColor(OssBucketListActivity.this, R.color.text_subtlest));
                            subtitleView.setText("");
                        } else {
                            titleView.setText(errorMsg);
                            titleView.setTextColor(ContextCompat.getColor(OssBucketListActivity.this, R.color.text_error));
                            subtitleView.setText("");
                        }
                    }
                });
            }
        });
    }

    public final void showBuckets(List<OSSBucketSummary> buckets) {
        OssInstanceListFragment fragment = new OssInstanceListFragment();
        fragment.setOssClient(ossClient);
        Bundle bundle = new Bundle();
        bundle.putString("pluginId_", pluginId);
        // The fragment must read these same underscore-suffixed keys; type is passed as 1.
        bundle.putInt("type_", 1);

        // With a null or empty bucket list, the list key is left out of the arguments, so the
        // fragment must handle its absence.
        if (buckets != null && buckets.size() > 0) {
            ArrayList<OssBucketInstance> data = new ArrayList<>();
            for (OSSBucketSummary summary : buckets) {
                OssBucketInstance instance = OssHelper.buildOssInstance(summary);
                // Summaries that OssHelper returns as null are skipped; for example, three
                // summaries with one null result give a list of two.
                if (instance != null) {
                    data.add(instance);
                }
            }
            bundle.putParcelableArrayList("oss_instance_list_", data);
        }
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the transaction go through even after the activity has
        // saved its state, which can happen because this runs from an asynchronous callback.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss();
    }
}
