/*
 * Lists regions that have instance transfer work and opens EcsTransferInstanceActivity for the
 * region row that is tapped. The region data comes either from a parcelable list extra set by
 * launch or, when that list is absent or empty, from a QueryTransitionCount request. That
 * request's results also update the stored explanation text through EcsTransferConsts. showRegions
 * adds one fixed-height row per region with a nonzero count, tags each row with its result so this
 * activity's onClick can read the region id, and shows the explanation tip once, governed by a
 * cached flag.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsTransitionCache;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.QueryTransitionCount;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.TransitionDescription;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.QueryTransitionCountResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonTipsDialog;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/ecs/transition/region")
public class EcsTransferRegionActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Extra key shared by launch, which writes the list, and onCreate, which reads it back.
     */
    public static final String PARAM_LIST = "trans_list";
    KAliyunHeader2 headerView;
    LinearLayout itemContainer;
    private CommonTipsDialog tipsDialog;
    /**
     * Starts empty, but onCreate replaces it with the extra, which may be null.
     * fetchTransitionCounts recreates the list in that case.
     */
    private ArrayList<QueryTransitionCountResult> transitionList = new ArrayList<QueryTransitionCountResult>();


    /**
     * 启动页面，通过地域列表
     */
    public static void launch(Context ctx, ArrayList<QueryTransitionCountResult> results) {
        // The list travels as a parcelable extra. If the activity cannot be found, a toast is
        // shown instead of the exception propagating.
        Intent intent = new Intent(ctx, EcsTransferRegionActivity.class);
        try {
            intent.putParcelableArrayListExtra(PARAM_LIST, results);
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AliyunUI.showToast(" ecs迁移页面错误...");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read before the views are inflated; rows are only added after setContentView
        // and the header setup.
        Intent intent = getIntent();
        if (intent != null) {
            transitionList = intent.getParcelableArrayListExtra(PARAM_LIST);
        }
        setContentView(R.layout.activity_ecs_transfer_region);

        headerView = (KAliyunHeader2) findViewById(R.id.header);
        itemContainer = (LinearLayout) findViewById(R.id.item_container);

        // 设置标题+右上角问号
        headerView.showLeft();
        headerView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerView.showRight();
        headerView.setRightViewRes(R.drawable.ic_help_gray);
        headerView.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplanation(true);
            }
        });
        headerView.setTitle("地域选择");

        if (transitionList != null && transitionList.size() > 0) {  // 存在数据不需要再次去加载数据了
            showRegions();
        } else { // 数据不存在*fetch*一下
            fetchTransitionCounts();
        }
    }

    private void fetchTransitionCounts() {
        // Only delegates to super, so no rows are added and no message is shown here on failure.
        Mercury.getInstance().fetchData(new QueryTransitionCount(), new GenericsCallback<CommonMobileResult<List<QueryTransitionCountResult>>>() {
            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }

            @Override
            public void onSuccess(CommonMobileResult<List<QueryTransitionCountResult>> mobileData) {
                // A null response leaves the list unchanged and adds no rows.
                if (mobileData == null) {
                    return;
                }

                List<QueryTransitionCountResult> results = mobileData.result;
                // The results are handed over before their null check, so a null list is passed
                // here as well.
                EcsTransferConsts.saveEcsTransitionMsgContent(results);
                if (transitionList == null) {
                    transitionList = new ArrayList<>();
                }
                // Clearing before addAll replaces the previous contents instead of appending to
                // them.
                transitionList.clear();
                if (results != null) {
                    transitionList.addAll(results);
                }

                // 更新Explanation
                if (results != null && results.size() > 0 && results.get(0) != null && !TextUtils.isEmpty(results.get(0).descContent)) {
                    EcsTransferConsts.setExplanation(results.get(0).descContent);
                }

                // 需要再次显示地域列表
                showRegions();
            }
        });
    }

    /**
     * Adds one row showing regionName with the unAppointed count right-aligned; for example,
     * unAppointed 4 is shown as "4". The height is 50dp converted to pixels, so at density 2.0 it
     * becomes 100 px. The tag lets onClick recover the region.
     */
    private void addRegionItem(QueryTransitionCountResult res) {
        List_3 item = new List_3(this);
        item.setTitle(res.regionName);
        item.setContent(String.valueOf(res.unAppointed));
        item.setContentAlign(Gravity.RIGHT);
        item.setContentColor(ContextCompat.getColor(this, R.color.text_primary));
        item.showDivider(true);
        item.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
        itemContainer.addView(item, layoutParams);
        item.setTag(res);
        item.setOnClickListener(this);
    }

    private void addRegionItems() {
        for (QueryTransitionCountResult res: transitionList) {
            // Skips null entries and regions where both counts are zero. For example, appointed 0
            // and unAppointed 0 is hidden, while appointed 2 and unAppointed 0 is shown with
            // content "0".
            if (res != null && (res.appointed != 0 || res.unAppointed != 0)) {
                addRegionItem(res);
            }
        }
    }

    private void showRegions() {
        // 添加数据
        addRegionItems();
        // 显示tip
        boolean shouldShow = shouldShowTransitionTip();
        // The tracking count is recorded only when the tip is actually shown.
        if (shouldShow) {
            TrackUtils.count("Migrate", "Info");
            showExplanation(true);
        }
    }

    /**
     * Same rule as in EcsTransferInstanceActivity. It returns true only when a cached entry exists
     * with isShown false, and it saves isShown as true so that the tip appears once across both
     * screens.
     */
    private boolean shouldShowTransitionTip() {
        boolean shouldShowExplanation = true;
        String cacheKey = "console.ecs.transition";
        EcsTransitionCache cache = (EcsTransitionCache) CacheUtils.user.getObject(cacheKey, EcsTransitionCache.class);
        if (cache != null) {
            if (cache.isShown == false) {
                cache.isShown = true;
                CacheUtils.user.saveObject(cacheKey, cache);
            } else {
                shouldShowExplanation = false;
            }
        } else {
            shouldShowExplanation = false;
        }
        return shouldShowExplanation;
    }

    /**
     * With true, the dialog shows the local explanation, which fetchTransitionCounts may have just
     * updated. With false, the text is fetched remotely and shown only when every part of the
     * response is non-null. The dialog is built once and reused.
     */
    private void showExplanation(boolean testData) {
        if (testData) {
            if (tipsDialog == null) {
                tipsDialog = new CommonTipsDialog(this);
                tipsDialog.setTitle("迁移说明");
            }
            tipsDialog.setContent(EcsTransferConsts.getExplanation(this));
            tipsDialog.show();
        } else {
            Mercury.getInstance().fetchData(new TransitionDescription("tranferExplanation"), new GenericsCallback<CommonMobileResult<PlainResult>>() {
                @Override
                public void onSuccess(final CommonMobileResult<PlainResult> mobileData) {
                    if(mobileData != null && mobileData.result != null && mobileData.result.stringValue != null) {
                        if (tipsDialog == null) {
                            tipsDialog = new CommonTipsDialog(EcsTransferRegionActivity.this);
                            tipsDialog.setTitle("迁移说明");
                        }
                        tipsDialog.setContent(mobileData.result.stringValue);
                        tipsDialog.show();
                    }
                }

            });
        }
    }

    @Override
    public void onClick(View v) {
        // Region rows are the only views given this listener, and they carry their result as the
        // tag; the null check returns early for a view without one.
        QueryTransitionCountResult item = (QueryTransitionCountResult)v.getTag();

        if (item == null) {
            return;
        }

        EcsTransferInstanceActivity.launch(this, item.regionId);
    }


}
