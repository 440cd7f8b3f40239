/*
 * Hosts a two-tab screen of transfer-appointment lists for one region, which is passed in as the
 * "regionId" extra, with a batch-edit toggle in the toolbar. TransferTabBuilder builds one
 * EcsTransferAppointmentFragment per tab, each tagged with a status_ of "true" or "false". The
 * fragments report through CanBatchListener whether their list can be batch-edited, and
 * refreshBatchButton combines those flags with currentTab, kept up to date by TabChangeHandler, to
 * show or hide the batch icon. Tapping batch or cancel swaps the toolbar buttons, locks or unlocks
 * tab swiping and calls multiChoice on the current fragment. Results of a batch time setting
 * arrive as event-bus messages, which are registered in onCreate and unregistered in onDestroy.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.transfer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsTransitionCache;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request.TransitionDescription;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.CommonTipsDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KTabSlideView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.Map;

@Route(path = "/ecs/transition")
public class EcsTransferInstanceActivity extends AliyunBaseActivity {
    /**
     * getTabCount returns this array's length, so the screen always has two tabs, and getTabTitle
     * indexes into it.
     */
    private static final String[] TAB_TITLES = {"未预约", "已预约"};
    TextView titleView;
    TextView cancelView;
    ImageView backView;
    ImageView explanationView;
    KTabSlideView tabSlideView;   // 这个控件又能显示多个fragment直接的切换，又有scroll控件, 还有上面的标题表示
    ImageView batchView;

    private CommonDialog resultDialog;
    private CommonTipsDialog tipsDialog;

    /**
     * Index of the selected tab, written by TabChangeHandler and onCreate. refreshBatchButton
     * reads it, and the batch and cancel handlers use it to pick which fragment gets multiChoice.
     */
    private int currentTab;

    private String regionId;

    private CanBatchListener canBatchListener;

    /**
     * Set by CanBatchListener from each fragment's report. Both start false, so the batch icon
     * stays hidden until a fragment says its list can be batch-edited.
     */
    private boolean bookedBatchable = false;
    private boolean unbookedBatchable = false;

    private final int TAB_BOOKED = 0;   // 已经预约
    private final int TAB_UNBOOKED = 1; // 未预约

    /**
     * Puts the region id into the extras; onCreate stops wiring the screen when it is empty. If
     * the activity cannot be found, a toast is shown instead of the exception propagating.
     */
    public static void launch(Context context, String regionId) {
        Intent intent = new Intent(context, EcsTransferInstanceActivity.class);
        try {
            intent.putExtra("regionId", regionId);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AliyunUI.showToast(" ecs正在开小差...");
        }
    }

    /**
     * Both receivers are created with the class name as their tag, so the single unregist call in
     * onDestroy removes them together. The payload map must hold Integer counts: the casts unbox
     * them, so a missing key throws NullPointerException.
     */
    private void registerBusReceivers() {
        // 批量设置转移时间的成功接受调用
        Bus.getInstance().regist(getApplicationContext(), "set_transfer_time_success", new Receiver(EcsTransferInstanceActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                int failure_count = (int) map.get("failure_count");
                int success_count = (int) map.get("success_count");
                showTransferResult(true, success_count, failure_count);
                cancelView.performClick();  // 批量设置时间成功之后, 后面应该是选择不进行批量设置了
            }
        });

        Bus.getInstance().regist(getApplicationContext(), "set_transfer_time_failure", new Receiver(EcsTransferInstanceActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // Unlike the success receiver, this one only shows the dialog and leaves
                // multi-choice mode as it is.
                int failure_count = (int) map.get("failure_count");
                int success_count = (int) map.get("success_count");
                showTransferResult(false, success_count, failure_count);
            }
        });
    }

    /**
     * With true, the dialog shows the locally held text from EcsTransferConsts.getExplanation.
     * With false, the text is requested remotely and shown only if the response, its result and
     * stringValue are all non-null. The dialog is created lazily once and reused, with its content
     * replaced on each call.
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
            // Only onSuccess is overridden, so a failed request shows nothing.
            Mercury.getInstance().fetchData(new TransitionDescription("tranferExplanation"), new GenericsCallback<CommonMobileResult<PlainResult>>() {
                @Override
                public void onSuccess(final CommonMobileResult<PlainResult> mobileData) {
                    if(mobileData != null && mobileData.result != null && mobileData.result.stringValue != null) {
                        if (tipsDialog == null) {
                            tipsDialog = new CommonTipsDialog(EcsTransferInstanceActivity.this);
                            tipsDialog.setTitle("迁移说明");
                        }
                        tipsDialog.setContent(mobileData.result.stringValue);
                        tipsDialog.show();
                    }
                }

            });
        }
    }

    /**
     * Chooses among three dialogs. When success is true and failureCount is 0, it shows the
     * positive result. When success is true but some instances failed, it shows the attention
     * message; for example, failureCount 3 is formatted into the message as 3. When success is
     * false, it shows the failure message. The previous dialog is passed to create, and the
     * returned one is stored for the next call.
     */
    private void showTransferResult(boolean success, int successCount, int failureCount) {
        if (success) {
            if (failureCount == 0) {
                resultDialog = CommonDialog.create(this, resultDialog, "设置完成", "恭喜，预约迁移成功", null, "知道了", null, null);
                resultDialog.setStyle(1);
                resultDialog.setResult(true);
                resultDialog.show();
            } else {
                resultDialog = CommonDialog.create(this, resultDialog, "需您关注", String.format("您有%d台实例未能完成预约迁移，请关注您设置的时间是否合理，或通过工单和服务电话55501联系我们", failureCount), null, "知道了", null, null);
                resultDialog.setStyle(1);
                resultDialog.setResult(false);
                resultDialog.show();
            }
        } else {
            resultDialog = CommonDialog.create(this, resultDialog, "设置失败", "预约迁移失败，请通过工单或服务电话55501联系我们", null, "知道了", null, null);
            resultDialog.setStyle(1);
            resultDialog.setResult(false);
            resultDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_transfer_instance);

        // When the extra is missing or empty, the method returns right after setContentView. No
        // view fields are assigned, no listeners or tabs are set up, and no bus receivers are
        // registered.
        regionId = getIntent().getStringExtra("regionId");
        if (TextUtils.isEmpty(regionId)) {
            return;
        }

        titleView = (TextView) findViewById(R.id.title);
        cancelView = (TextView) findViewById(R.id.cancel);
        backView = (ImageView) findViewById(R.id.back);
        explanationView = (ImageView) findViewById(R.id.explanation);
        tabSlideView = (KTabSlideView) findViewById(R.id.tab_slide_view);
        batchView = (ImageView) findViewById(R.id.batch);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 显示迁移说明
        explanationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplanation(true);
            }
        });

        // Created before the tab builder is set, so any fragment the builder creates receives a
        // non-null listener.
        canBatchListener = new CanBatchListener();
        tabSlideView.setTabBuilder(this, new TransferTabBuilder());
        tabSlideView.setTabChangeEventListener(new TabChangeHandler());


        // Both buttons start hidden. The batch icon appears only after refreshBatchButton finds
        // the current tab batchable.
        batchView.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);

        // 显示修改的view
        batchView.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Enters batch mode by hiding back, showing cancel and hiding batch. Disabling
                // swiping keeps currentTab on the same fragment while multi-choice is on.
                backView.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                batchView.setVisibility(View.GONE);

                tabSlideView.setScrollable(false);

                // The cast requires the current tab's fragment to implement
                // EcsTransferActivityEventListener; otherwise a ClassCastException is thrown.
                EcsTransferActivityEventListener l = (EcsTransferActivityEventListener) tabSlideView.getFragment(currentTab);
                l.multiChoice(true);

                TrackUtils.count("Migrate", "Batch");
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Leaves batch mode by reversing the toolbar changes. Here the batch icon is made
                // visible directly rather than through refreshBatchButton.
                backView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.GONE);
                batchView.setVisibility(View.VISIBLE);

                tabSlideView.setScrollable(true);

                EcsTransferActivityEventListener l = (EcsTransferActivityEventListener) tabSlideView.getFragment(currentTab);
                l.multiChoice(false);
            }
        });

        registerBusReceivers();
        currentTab = 0;

        // The tip opens automatically only when shouldShowTransitionTip consumes the cached
        // first-visit flag, and it always uses the local explanation text.
        boolean shouldShow = shouldShowTransitionTip();
        if (shouldShow) {
            showExplanation(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(getApplicationContext(), EcsTransferInstanceActivity.class.getName());
    }

    /**
     * Returns true only when an EcsTransitionCache is stored under the key and its isShown is
     * false. In that case it sets isShown and saves the object, so later calls return false. When
     * nothing is cached, it returns false. EcsTransferRegionActivity uses the same key, so
     * whichever screen runs this first consumes the flag.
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
     * Tab 0 is driven by bookedBatchable, which comes from the fragment with status "true". Every
     * other index uses unbookedBatchable.
     */
    private void refreshBatchButton() {
        if (currentTab == 0) {  // booked
            if (bookedBatchable) {
                batchView.setVisibility(View.VISIBLE);
            } else {
                batchView.setVisibility(View.GONE);
            }
        } else {
            if (unbookedBatchable) {
                batchView.setVisibility(View.VISIBLE);
            } else {
                batchView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both positions build the same fragment type with the same region_. Only status_ differs:
     * "true" for position 0 and "false" for any other position. This string comes back as the
     * state argument of CanBatchListener.canBatch.
     */
    class TransferTabBuilder implements KTabSlideView.TabBuilder {

        @Override
        public Fragment buildFragment(int position) {
            EcsTransferAppointmentFragment f = null;
            if (position == 0) {
                f = new EcsTransferAppointmentFragment();
                f.setListener(canBatchListener);
                Bundle bundle = new Bundle();
                bundle.putString("region_", regionId);
                bundle.putString("status_", "true");
                f.setArguments(bundle);

            } else {
                f = new EcsTransferAppointmentFragment();
                f.setListener(canBatchListener);
                Bundle bundle = new Bundle();
                bundle.putString("region_", regionId);
                bundle.putString("status_", "false");
                f.setArguments(bundle);
            }
            return f;
        }

        @Override
        public int getTabCount() {
            return TAB_TITLES.length;
        }

        @Override
        public String getTabTitle(int position) {
            // An out-of-range position yields an empty title instead of an
            // ArrayIndexOutOfBoundsException.
            if (position >= TAB_TITLES.length ) {
                return "";
            }
            return TAB_TITLES[position];
        }

    }

    class TabChangeHandler implements KTabSlideView.TabChangeListener {
        @Override
        public void tabChangeEvent(int position) {
            // currentTab is updated before the refresh so the batch icon reflects the newly
            // selected tab's flag.
            currentTab = position;
            refreshBatchButton();

            if (position == 0) {
                TrackUtils.count("Migrate", "Booked");
            } else {
                TrackUtils.count("Migrate", "Non-book");
            }
        }

    }

    /**
     * state is compared with "true", which matches the status_ that the builder gives the first
     * tab. Any other value, including "false", updates the unbooked flag, and a null state throws
     * NullPointerException.
     */
    class CanBatchListener implements EcsTransferAppointmentFragment.EcsInstanceListener {
        @Override
        public void canBatch(String state, boolean batchable) {
            if (state.equals("true")) {
                bookedBatchable = batchable;
            } else {
                unbookedBatchable = batchable;
            }
            refreshBatchButton();
        }
    }

}
