/*
 * Shows a student's sign-in progress and reward list and lets them sign in once per day. onCreate
 * needs a logged-in account: otherwise it starts login, reopens this route on success and closes
 * itself. Once logged in, initData fills the screen from the values fetchData returns at once and
 * again from its callbacks, with the display state kept in mRewards and redrawn by
 * freshSignStatus. A sign-in click first fetches certification status. Uncertified users are sent
 * to the identification route, whose result comes back over the Bus message registered in initBus
 * and can lead to sign(). A successful sign-in compares the new entity with the previous mRewards
 * to decide whether to show a RewardsConfirmDialog.
 */
package com.alibaba.aliyun.biz.products.student;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.certification.datasource.entity.StudentCertifyInfo;
import com.alibaba.aliyun.certification.datasource.paramset.GetStudentCertifyInfo;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.identification.StudentSignEntity;
import com.alibaba.aliyun.component.datasource.entity.identification.TaskDescriptionEntity;
import com.alibaba.aliyun.component.datasource.paramset.identification.GetStudentSignInfo;
import com.alibaba.aliyun.component.datasource.paramset.identification.GetTaskDescription;
import com.alibaba.aliyun.component.datasource.paramset.identification.StudentSign;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.circleprogressbar.DonutProgress;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.Date;
import java.util.Map;

/**
 * Registered with ARouter under the same path that launch and the post-login callback build.
 */
@Route(
        path = "/student/task",
        extras = -2147483647
)
public class EarnRewardsActivity extends Activity {
    AliyunHeader mHeader;
    Button mSignBn;
    ImageView mWaittingIV;
    ListView mRewardsLV;
    private EarnRewardsListAdapter mAdapter;
    // 签到
    private StudentSignEntity mRewards = null;
    /**
     * Created anew each time checkNewRewards decides a reward should be announced.
     */
    private RewardsConfirmDialog mRewardDialog;

    DonutProgress mDonutProgress;
    TextView mLastTimeTV;
    TextView mLeftDigitalTV;
    TextView mRightDigitalTV;
    TextView mTotalSignDays;
    ImageView mRewardsNULLIV;
    TextView mRuleTV;

    /**
     * Opens this screen through ARouter with the path and the "student" group instead of an
     * explicit Intent, so the route registration above must match.
     */
    public static void launch(Activity activity) {
        ARouter.getInstance()
                .build("/student/task", "student")
                .navigation(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 埋点
        TrackUtils.count("StudentHome", "EarnEquity");
        setContentView(R.layout.activity_earn_rewards);

        mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mSignBn = (Button) findViewById(R.id.sign_button);
        mWaittingIV = (ImageView) findViewById(R.id.waitting_imageView);
        mRewardsLV = (ListView) findViewById(R.id.listView);
        mDonutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        mLastTimeTV = (TextView) findViewById(R.id.lastSignTv);
        mLeftDigitalTV = (TextView) findViewById(R.id.leftDigital);
        mRightDigitalTV = (TextView) findViewById(R.id.rightDigital);
        mTotalSignDays = (TextView) findViewById(R.id.totalSign_label);
        mRewardsNULLIV = (ImageView) findViewById(R.id.rewards_null_imageView);
        mRuleTV = (TextView) findViewById(R.id.rule_textView);

        // Runs before the login check, so the status bar is styled even when the activity finishes
        // straight away.
        initTransparentStatusBar();

        try {
            // The account service is looked up through ARouter; without it the screen cannot tell
            // who is signing in, so it closes.
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (accountService == null) {
                finish();
                return;
            }
            if (!accountService.isLogin()) {
                // This activity finishes right after login starts. On success the callback opens a
                // fresh instance of this route; a failed login reopens nothing.
                accountService.login(new ICallback() {
                    @Override
                    public void onSuccess(Object o) {
                        ARouter.getInstance().build("/student/task", "student").navigation();
                    }

                    @Override
                    public void onFail(Object o) {
                    }
                });
                finish();
            } else {
                // Order matters: initView creates mAdapter, which freshSignStatus (called from
                // initData) uses, and the Bus receiver is registered only for logged-in sessions.
                initView();
                initData();
                initBus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置状态栏透明
     */
    private void initTransparentStatusBar() {
        // From API 19 the status bar is tinted with colour V1. From API 21 the window is also laid
        // out behind a transparent status bar, with the navigation bar set to V1.
        if (Build.VERSION.SDK_INT >= 19) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.V1);//通知栏所需颜色

            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                // Translucent flags are cleared because setStatusBarColor takes effect only with
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS unset.
                window.clearFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS | LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(getResources().getColor(R.color.V1));
            }
        }
    }

    private void initView() {
        // The adapter is given the ListView as well as being set on it.
        mAdapter = new EarnRewardsListAdapter(this);
        mAdapter.setListView(mRewardsLV);
        mRewardsLV.setAdapter(mAdapter);

        mHeader.setTitle(getResources().getString(R.string.student_earn_title));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EarnRewardsActivity.this.finish();
            }
        });

        // Starts disabled; freshSignStatus enables it once sign-in data is present.
        mSignBn.setEnabled(false);
        mSignBn.setVisibility(View.VISIBLE);
        mWaittingIV.setVisibility(View.GONE);
        mSignBn.setText(getResources().getString(R.string.sign));
        mSignBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  埋点
                TrackUtils.count("StudentEquity", "Check");

                // Hiding the button while the spinner rotates blocks a second click until a
                // callback below shows it again and clears the animation.
                mSignBn.setVisibility(View.GONE);
                mWaittingIV.setVisibility(View.VISIBLE);
                // 执行动画
                Animation ani = AnimationUtils.loadAnimation(EarnRewardsActivity.this, R.anim.rotate_animation);
                mWaittingIV.startAnimation(ani);
                // 首先检查是否认证
                checkCertifyInfo();
            }
        });
    }

    private void initBus() {
        // The receiver is keyed by this class name, which onDestroy passes to unregist; it is
        // registered on the application context.
        Bus.getInstance().regist(this.getApplicationContext(), "aliyun_student_certification_message", new Receiver(EarnRewardsActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                // The certification screen reports 1 for a pass, which goes straight to sign().
                // Any other value restores the sign button and stops the spinner.
                Integer isPassed = (Integer) map.get("student_result_");
                if (isPassed.intValue() == 1) {
                    sign();
                } else {
                    mSignBn.setVisibility(View.VISIBLE);
                    mWaittingIV.setVisibility(View.GONE);
                    mWaittingIV.clearAnimation();
                }
            }
        });
    }

    private void checkCertifyInfo() {
        // Fetched with Consts.UNUSECACHE_DONTCACHE_NOSERCURY on every click. A failure restores
        // the button without signing in.
        Mercury.getInstance().fetchData(new GetStudentCertifyInfo(),
                Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                new GenericsCallback<StudentCertifyInfo>() {
                    @Override
                    public void onSuccess(StudentCertifyInfo object) {
                        checkCertifyInfo(object);
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        mSignBn.setVisibility(View.VISIBLE);
                        mWaittingIV.setVisibility(View.GONE);
                        mWaittingIV.clearAnimation();
                    }
                });
    }

    private void checkCertifyInfo(StudentCertifyInfo info) {
        // A null response, a missing studentCertifyInfoVo or certified false all count as
        // uncertified. The identification route opens with status_ 1, and the spinner keeps
        // running until the Bus message from initBus arrives.
        if (info == null || info.studentCertifyInfoVo == null || !info.studentCertifyInfoVo.certified) {
            ARouter.getInstance()
                    .build("/identification/student")
                    .withInt("status_", 1)
                    .navigation();
        } else {
            sign();
        }
    }

    private void sign() {
        Mercury.getInstance().fetchData(new StudentSign(),
                Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                new GenericsCallback<StudentSignEntity>() {
                    @Override
                    public void onSuccess(StudentSignEntity o) {
                        StudentSignEntity entity = o;
                        // checkNewRewards runs before mRewards is replaced, so it can compare the
                        // new entity with the previous one.
                        checkNewRewards(entity);
                        mRewards = entity;
                        // Passes isNew true, but the date check in freshSignStatus still decides
                        // the final button state.
                        freshSignStatus(true);

                        mSignBn.setVisibility(View.VISIBLE);
                        mWaittingIV.setVisibility(View.GONE);
                        // 停止执行动画
                        mWaittingIV.clearAnimation();
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        mSignBn.setVisibility(View.VISIBLE);
                        mWaittingIV.setVisibility(View.GONE);
                        mWaittingIV.clearAnimation();
                        // 埋点
                        TrackUtils.count("StudentZone", "Sign", TrackUtils.Channal.AppMonitor);
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void initData() {
        // 先取缓存
        StudentSignEntity ssEntity = Mercury.getInstance().fetchData(new GetStudentSignInfo(), new GenericsCallback<StudentSignEntity>() {
            @Override
            public void onSuccess(StudentSignEntity object) {
                StudentSignEntity entity = object;
                mRewards = entity;
                freshSignStatus(true);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
            }
        });
        // May be null, in which case freshSignStatus shows the empty-rewards image and keeps the
        // button disabled.
        mRewards = ssEntity;
        freshSignStatus(false);

        // Rule text follows the same pattern: the returned value is drawn at once and the callback
        // redraws it. Errors are ignored, leaving any earlier text.
        TaskDescriptionEntity tdEntity = Mercury.getInstance().fetchData(new GetTaskDescription("sign"), new GenericsCallback<TaskDescriptionEntity>() {
            @Override
            public void onSuccess(TaskDescriptionEntity object) {
                freshRule(object);
            }

            @Override
            public void onException(HandlerException e) {

            }
        });
        freshRule(tdEntity);
    }

    /**
     * Numbers each description line from 1: two entries "a" and "b" become "1 ) a", newline, "2 )
     * b", newline. A null entity or an empty desc leaves mRuleTV unchanged.
     */
    private void freshRule(TaskDescriptionEntity entity) {
        if (entity != null) {
            if (entity.desc != null && entity.desc.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < entity.desc.size(); i++) {
                    builder.append((i + 1) + " ) ").append(entity.desc.get(i)).append("\n");
                }
                mRuleTV.setText(builder.toString());
            }
        }
    }

    /**
     * 刷新签到状态
     *
     * @param isNew
     */
    private void freshSignStatus(boolean isNew) {
        // With no data, the empty image is shown, the list hidden and the button kept disabled.
        if (mRewards == null) {
            mRewardsNULLIV.setVisibility(View.VISIBLE);
            mRewardsLV.setVisibility(View.GONE);
            mSignBn.setEnabled(false);
        } else {
            if (isNew) {
                mSignBn.setEnabled(true);
            } else {
                mSignBn.setEnabled(false);
            }
            // The list goes to the adapter even when null or empty; the list and the empty image
            // swap visibility below.
            mAdapter.setList(mRewards.rewardVoList);
            if (mRewards.rewardVoList == null || mRewards.rewardVoList.size() == 0) {
                mRewardsNULLIV.setVisibility(View.VISIBLE);
                mRewardsLV.setVisibility(View.GONE);
            } else {
                mRewardsNULLIV.setVisibility(View.GONE);
                mRewardsLV.setVisibility(View.VISIBLE);
            }

            // The ring fills from continuousDays toward daysForReward, e.g. 3 of 7.
            mDonutProgress.setMax(mRewards.daysForReward);
            mDonutProgress.setProgress(mRewards.continuousDays);
            // 计算连续签到天数
            String continueDays = Integer.toString(mRewards.continuousDays);
            if (continueDays.length() > 1) {
                mLeftDigitalTV.setText(continueDays.substring(0, 1));
                mRightDigitalTV.setText(continueDays.substring(1));
            } else {
                mLeftDigitalTV.setText("0");
                mRightDigitalTV.setText(continueDays.substring(0, 1));
            }
            // total sign days
            mTotalSignDays.setText(String.format(getResources().getString(R.string.student_earn_days_format),
                    mRewards.daysForReward));

            // 上次签到时间
            mLastTimeTV.setText(mRewards.latestSignDate);
            // Today is formatted with DateUtil.format2FullYear and compared as a string with
            // latestSignDate. If equal, the user has already signed today, so the button is
            // disabled and labelled signed; otherwise it is enabled. This sets the final enabled
            // state whatever isNew was.
            Date now = new Date();
            String nowDay = DateUtil.format2FullYear(now.getTime());
            if (nowDay.equals(mRewards.latestSignDate)) {
                mSignBn.setEnabled(false);
                mSignBn.setText(getResources().getString(R.string.signed));
            } else {
                mSignBn.setText(getResources().getString(R.string.sign));
                mSignBn.setEnabled(true);
            }
        }
    }

    /**
     * 如果已经正常签到，则需要判断是否有新的礼物
     */
    private void checkNewRewards(StudentSignEntity newRewards) {
        // mRewards still holds the previous data here. With no previous list, any non-empty new
        // list shows its first reward name. With a previous list, the dialog appears only when
        // continuousDays equals daysForReward, showing the first reward name after a
        // congratulation prefix. isFinishing is checked so no dialog opens on a closing activity.
        if (newRewards != null) {
            if (mRewards == null || mRewards.rewardVoList == null) {
                if (newRewards.rewardVoList != null &&
                        newRewards.rewardVoList.size() > 0 &&
                        !isFinishing()) {
                    mRewardDialog = new RewardsConfirmDialog(this);
                    // show() comes before setDesc because the dialog's text view is created in its
                    // onCreate, which show triggers.
                    mRewardDialog.show();
                    mRewardDialog.setDesc(newRewards.rewardVoList.get(0).rewardName);
                }
            } else {
                if (mRewards.rewardVoList != null &&
                        newRewards.rewardVoList != null &&
                        newRewards.rewardVoList.size() > 0 &&
                        newRewards.continuousDays == newRewards.daysForReward &&
                        !isFinishing()) {
                    mRewardDialog = new RewardsConfirmDialog(this);
                    mRewardDialog.show();
                    mRewardDialog.setDesc("恭喜获得" + newRewards.rewardVoList.get(0).rewardName);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in initBus, using the same class-name key.
        Bus.getInstance().unregist(this.getApplicationContext(), EarnRewardsActivity.class.getName());
    }
}
