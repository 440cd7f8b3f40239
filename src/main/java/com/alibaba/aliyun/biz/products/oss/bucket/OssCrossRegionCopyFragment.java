/*
 * Shows a bucket's cross-region replication settings as a vertical stack of title/content rows.
 * onActivityCreated reads the bucket name and region id from the fragment arguments and starts one
 * request. Its success callback passes the payload to renderReplication, which clears the
 * container and rebuilds it. There are four outcomes: nothing for a null payload, one row when
 * replication is on but unsupported, detail rows plus a note when it is on and supported, and one
 * "not enabled" row when it is off. If either argument is empty, no request is made and the
 * container keeps its layout contents.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.request.GetBucketReplicationRule;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.oss.response.GetBucketReplicationRuleResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;

public class OssCrossRegionCopyFragment extends AliyunBaseFragment {

    /**
     * Argument key for the bucket name; the region id is read under the literal key "regionId"
     * instead.
     */
    public static final String PARAM_NAME = "bucket_name";
    public LinearLayout containerLL;
    public String bucketName;
    public String regionId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oss_crossregion_copy;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The container must be found before the fetch starts, because every render clears it and
        // adds to it.
        containerLL =  rootView.findViewById(R.id.fragment_container);


        Bundle bundle = getArguments();

        if (bundle != null) {
            bucketName = bundle.getString(PARAM_NAME);
            regionId = bundle.getString("regionId");
        }
        // Called even when there are no arguments; the empty-field check inside then skips the
        // request.
        fetchReplicationRule();


    }


    private void fetchReplicationRule() {
        // Both values must be non-empty, otherwise no request is sent and no callback ever renders
        // anything.
        if (!TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(regionId)) {
            GetBucketReplicationRule request = new GetBucketReplicationRule(bucketName, regionId);
            // Only onSuccess is overridden, so nothing in this class reacts to a failed request.
            Mercury.getInstance().fetchData(request, new GenericsCallback<CommonMobileResult<GetBucketReplicationRuleResult>>() {
                @Override
                public void onSuccess(CommonMobileResult<GetBucketReplicationRuleResult> result) {
                    // A tab the pager or the page has let go of has no context to build rows with.
                    if (result != null && isAdded()) {
                        // The inner payload may be null; renderReplication then just empties the
                        // container.
                        onReplicationLoaded(result.result);
                    }
                }
            });
        }
    }

    private void onReplicationLoaded(GetBucketReplicationRuleResult result) {
        renderReplication(result);
    }


    /**
     * Clearing first makes repeated calls replace the rows rather than append a second set.
     */
    public final void renderReplication(GetBucketReplicationRuleResult result) {

        containerLL.removeAllViews();

        if (result == null) {
            return;
        }

        // `support` is only consulted when `opened` is true; a closed rule always shows the single
        // "not enabled" row.
        if (result.opened == true) {
            if(result.support == false){
                //target region not support replication
                List_1 replicationStatus = new List_1(getContext());
                replicationStatus.setTitle("跨区域复制");
                replicationStatus.setContent("该集群暂不支持跨区域数据复制");
                LinearLayout.LayoutParams replicationLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                containerLL.addView(replicationStatus, replicationLP);

            }else{
                // replication opened
               // fill target location
                List_1 targetLoactionView = new List_1(getContext());
                targetLoactionView.setTitle("目标Location");
                // The first four characters are dropped before lookup through
                // Consts.getNormalValue. For a 10-character value, characters 4 to 9 are used. A
                // value of four characters or fewer, or null, leaves the row with a title only.
                if (result.targetBucketLocation != null && result.targetBucketLocation.length() > 4) {
                    targetLoactionView.setContent(Consts.getNormalValue(result.targetBucketLocation.substring(4)));
                }

                containerLL.addView(targetLoactionView, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                // fill target bucket;
                List_1 targetBucketView = new List_1(getContext());
                targetBucketView.setTitle("目标Bucket");
                targetBucketView.setContent(result.targetBucketName);
                containerLL.addView(targetBucketView, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
               // fill rule id;
                List_1 ruleIDView = new List_1(getContext());
                ruleIDView.setTitle("同步规则ID");
                ruleIDView.setContent(result.replicationRuleID);
                containerLL.addView(ruleIDView, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
              // fill rule status
                List_1 replicationStatus = new List_1(getContext());
                replicationStatus.setTitle("同步状态");
                // The raw status is mapped to display text through Consts.getValeByPrefix under
                // the "replication" prefix.
                replicationStatus.setContent(Consts.getValeByPrefix("replication", result.replicationStatus));
                LinearLayout.LayoutParams replicationLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                containerLL.addView(replicationStatus, replicationLP);

                // fill rule actions
                List_1 actionView = new List_1(getContext());
                actionView.setTitle("同步操作");
                // Joins the actions with single spaces, e.g. ["A","B"] gives "A B". Because the
                // check is isEmpty rather than null, a leading "" is replaced: ["", "B"] gives
                // "B". An empty list leaves the content null.
                String actionStr = null;
                for (String s : result.replicationActionList) {
                    if (TextUtils.isEmpty(actionStr)) {
                        actionStr = s;
                    } else {
                        actionStr = actionStr + " " + s;
                    }
                }

                actionView.setContent(actionStr);
                containerLL.addView(actionView, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                // fill historical progress
                List_1 historyProgressView = new List_1(getContext());
                historyProgressView.setTitle("是否同步历史数据");
                if (result.enableHistoricalObjectReplication) {
                    // The progress value is shown as a percentage, e.g. 35 becomes "35%". When
                    // historical replication is off, the row reads "否" (no) instead.
                    String progressString = result.historicalObjectProgress + "%";
                    historyProgressView.setContent(progressString);
                } else {
                    String progressString = "否";
                    historyProgressView.setContent(progressString);
                }
                containerLL.addView(historyProgressView, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                // fill new obj transition progress
                List_1 recentProgressView = new List_1(getContext());
                recentProgressView.setTitle("新增数据最新时间点");
                long progress = result.newObjectProgress;
                // Zero is treated as "no data yet". Any other value is formatted by
                // DateUtil.formatAsY4m2d2 as a timestamp.
                if (progress == 0) {
                    recentProgressView.setContent("暂无数据");
                } else {
                    String progressString = DateUtil.formatAsY4m2d2(progress);
                    recentProgressView.setContent(progressString);
                }
                containerLL.addView(recentProgressView, new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                // Plain note under the time row, saying that new data before that time has already
                // been synced.
                TextView desView = new TextView(getContext());
                desView.setText("该时间点之前的新增数据已经同步完");
                desView.setTextColor(ContextCompat.getColor(hostActivity , R.color.text_subtlest));
                // Converts 16dp to pixels for the current density, e.g. density 2.0 gives 32 px of
                // side padding.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics());
                desView.setPadding(padding, 0, padding, 0);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // This top margin of 8 is in raw pixels, unlike the dp-converted padding above.
                lp.setMargins(0, 8, 0, 0);
                containerLL.addView(desView, lp);


            }


        } else {
            //replication close
            List_1 replicationStatus = new List_1(getContext());
            replicationStatus.setTitle("跨区域复制");
            replicationStatus.setContent("未开启");
            LinearLayout.LayoutParams replicationLP = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            containerLL.addView(replicationStatus, replicationLP);

        }
    }

}
