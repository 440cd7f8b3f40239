/*
 * Lets a user temporarily raise an ECS instance's bandwidth. launch passes the instance as an
 * extra, and onCreate reads it; initView then picks one of two layouts. VPC instances choose only
 * a bandwidth, while classic instances also choose a begin and end date, and the note text
 * describes their span and rollback date. The chosen dates, bandwidth and network type decide,
 * through updateConfirm, whether the confirm button is enabled. On confirm, classic instances get
 * a notice dialog, while VPC instances send a modify request and show a success or retry dialog
 * based on the result.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance.EcsBandUpdateModifyRequest;
import com.alibaba.aliyun.widget.AddSubWidget;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.aliyun.widget.CommonDialog;
import com.alibaba.aliyun.widget.Header;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

/**
 * 临时带宽升级
 */
public class TempWideBandUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key shared by launch and onCreate.
     */
    private static final String PARAM_INSTANCE = "param_instance";
    private EcsInstanceEntity mInstance;

    @Bind(R.id.common_header)        Header mHeader;
    @Bind(R.id.addsub)        AddSubWidget mWideBandAS;
    @Bind(R.id.note1_textView)        TextView mWideBandNote;
    @Bind(R.id.time_linearLayout)        LinearLayout mTimeLL;
    @Bind(R.id.begin_time_relativeLayout)        RelativeLayout mBeginTimeRL;
    @Bind(R.id.begin_time_textView)        TextView mBeginTimeTV;
    @Bind(R.id.end_time_relativeLayout)        RelativeLayout mEndTimeRL;
    @Bind(R.id.end_time_textView)        TextView mEndTimeTV;
    @Bind(R.id.note2_textView)        TextView mTimeNote;
    @Bind(R.id.confirm_textView)        TextView mConfirmTV;
    @Bind(R.id.divider_2)        TextView mDivider2;


    /**
     * Both stay null until a date is picked, except that initClassic sets mBeginTime to now.
     * updateNoteTime and updateConfirm treat null as not yet chosen.
     */
    private Calendar mBeginTime = null;
    private Calendar mEndTime = null;
    /**
     * Both dialogs are built on first use and then reused, with their text reset on each show.
     */
    CommonDialog mConfirmDialog = null;
    private CommonDialog mVPCResultDialog = null;
    /**
     * Bandwidth in Mbps, shown in the note text. A value of 0 means none is chosen and keeps
     * confirm disabled.
     */
    int mWideBand = 0;


    /**
     * getParcelableExtra in onCreate reads this extra back, so the entity must arrive as a
     * Parcelable.
     */
    public static void launch(Activity activity, EcsInstanceEntity entity) {
        Intent intent = new Intent(activity, TempWideBandUpdateActivity.class);
        intent.putExtra(PARAM_INSTANCE, entity);
        activity.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must come before initView,
        // which uses the bound views.
        setContentView(R.layout.activity_temp_wideband_update_plain);
        ButterKnife.bind(this);

        mInstance = getIntent().getParcelableExtra(PARAM_INSTANCE);
        initView();
    }

    private void initView() {
        mHeader.setTitle("临时带宽升级");
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new HeaderBackListener(this));

        // Confirm starts disabled and is later enabled through updateConfirm.
        mConfirmTV.setEnabled(false);

        // With no instance extra, no click or number listeners are attached, so the screen stays
        // inert. This is also why onClick can dereference mInstance.
        if (mInstance != null) {
            if (isVPC()) {
                initVPC();
            } else {
                initClassic();
            }

            mBeginTimeRL.setOnClickListener(TempWideBandUpdateActivity.this);
            mEndTimeRL.setOnClickListener(TempWideBandUpdateActivity.this);
            mConfirmTV.setOnClickListener(TempWideBandUpdateActivity.this);

            mWideBandAS.setOnNumberChangeListener(new WideBandChangeListener(this));
        }
    }


    private boolean isVPC(){
        // A null network type counts as classic, and the match against vpc is case-sensitive.
        return mInstance.instanceNetworkType != null &&
                mInstance.instanceNetworkType.equals("vpc");
    }

    /**
     * VPC has no time range, so the date rows, note and divider are hidden, and confirm needs only
     * the bandwidth.
     */
    private void initVPC() {
        mTimeLL.setVisibility(View.GONE);
        mTimeNote.setVisibility(View.GONE);
        mDivider2.setVisibility(View.GONE);
    }

    private void initClassic() {
        mTimeLL.setVisibility(View.VISIBLE);
        mTimeNote.setVisibility(View.VISIBLE);
        mDivider2.setVisibility(View.VISIBLE);
        // Classic instances start on today, so only an end date is needed before the note and the
        // confirm state update.
        mBeginTime = Calendar.getInstance();
        mBeginTimeTV.setText(DateUtil.format2FullYear(mBeginTime.getTimeInMillis()));
    }


    /**
     * The picker opens at minTime and limits choices to the range from minTime to maxTime. The
     * lambda passes isBeginTime along, so one callback serves both rows. Any exception while
     * building or showing the dialog is only logged, and no picker appears.
     */
    private void startTimePicker(Calendar minTime, Calendar maxTime, String title, boolean isBeginTime) {
        try {
            DatePickerDialog dialog = DatePickerDialog.newInstance(
                    (view, year, monthOfYear, dayOfMonth) -> onDateSelected(isBeginTime, view, year, monthOfYear, dayOfMonth),
                    minTime.get(Calendar.YEAR),
                    minTime.get(Calendar.MONTH),
                    minTime.get(Calendar.DAY_OF_MONTH));
            dialog.setSwitcherVisiable(View.GONE);
            dialog.setHeaderTextSize(18);
            dialog.setAccentColor(getResources().getColor(R.color.app_main_color));
            dialog.setMinDate(minTime);
            dialog.setMaxDate(maxTime);
            dialog.vibrate(false);
            dialog.dismissOnPause(true);
            dialog.setTitle(title);
            dialog.show(getFragmentManager(), "startTimePicker");
        } catch (Exception e) {
            Logger.debug("showDateTimePicker", "显示时间选择器失败 " + e);
        }
    }

    /**
     * Begin dates are set to 00:00:00 and end dates to 23:59:59, so choosing the same day for both
     * gives 86,399,000 ms, which counts as 1 day in updateNoteTime.
     */
    final void onDateSelected(boolean isBeginTime, DatePickerDialog dialog, int year, int month, int day) {
        if (isBeginTime) {
            mBeginTime = Calendar.getInstance();
            mBeginTime.set(year, month, day, 0, 0, 0);
            mBeginTimeTV.setText(DateUtil.format2FullYear(mBeginTime.getTimeInMillis()));
        } else {
            mEndTime = Calendar.getInstance();
            mEndTime.set(year, month, day, 23,59,59);
            mEndTimeTV.setText(DateUtil.format2FullYear(mEndTime.getTimeInMillis()));
        }


        updateNoteTime();
    }

    /**
     * 更新提示文字
     */
    void updateNoteTime() {
        if(mEndTime == null || mBeginTime == null) return;

        // Whole days come from truncating division plus one, counting both the begin and end days.
        // For example, day 1 00:00:00 to day 3 23:59:59 is 259,199,000 ms, which gives 3.
        int day = (int) ((mEndTime.getTime().getTime() - mBeginTime.getTime().getTime()) / (1000 * 3600 * 24)) + 1;

        // The rollback date is the day after the end date: with an end on day 3, the note names
        // day 4 at 00:00:00 as the moment bandwidth returns to 0 Mbps.
        Calendar rollback = Calendar.getInstance();
        rollback.setTimeInMillis(mEndTime.getTimeInMillis());
        rollback.add(Calendar.DAY_OF_MONTH, 1);

        mTimeNote.setText(String.format("升级%d天，宽带升级至%dMbps，将于%s 00:00:00变回至0Mbps;此次升级后如云服务器续费，默认带宽为0Mbps(临时升级此前配置)。",
                day, mWideBand, DateUtil.format2FullYear(rollback.getTimeInMillis())));

        // The confirm state is refreshed here only after both dates exist, because the early
        // return above skips this call.
        updateConfirm();
    }


    void updateConfirm() {
        // For example, a VPC instance with mWideBand 5 gets an enabled button with no dates at
        // all, while a classic one with the same bandwidth but no end date stays disabled.
        if((!isVPC() && (mBeginTime == null || mEndTime == null ||
                mBeginTime.getTimeInMillis() > mEndTime.getTimeInMillis())) || mWideBand == 0) {
            mConfirmTV.setEnabled(false);
        } else {
            mConfirmTV.setEnabled(true);
        }
    }



    private void showConfirmDialog() {
        // The first call builds the dialog and later calls reuse it. The content given to the
        // builder is replaced by the setContent below before every show.
        if (mConfirmDialog == null) {
            CommonDialog.Params builder = new CommonDialog.Params(this);
            builder.content = "重置密码后，需要重启实例才能生效，是否重启实例?";
            builder.btnLText = "取消";
            builder.btnMText = null;
            builder.btnRText = "确定";
            mConfirmDialog = CommonDialog.build(builder);
        }

        mConfirmDialog.setTitle("升级温馨提示");
        mConfirmDialog.setContent("带宽临时升级(除首次0Mbps带宽临时升级)无需重启实例，支付成功即可生效。\n首次进行0Mbps带宽升级需要您在指定升级带宽的日期当天先通过ECS控制台或ECS API重启ECS实例，变配带宽才能生效。", 3);
        mConfirmDialog.setListener(new ConfirmDialogListener(this));
        mConfirmDialog.show();
    }

    private void modifyBandWidth() {
        // The request needs the allocation id from vpcAttributes. Without those attributes,
        // nothing is sent and no result dialog appears.
        if (mInstance.vpcAttributes != null) {
            EcsBandUpdateModifyRequest request = new EcsBandUpdateModifyRequest(mInstance.vpcAttributes.allocationId, mWideBand);
            DataFetcher.getInstance().fetchData(request, DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DataSourceCallback<ParamSetResult>(this, "", "带宽升级中...") {
                @Override
                public void onException(HandlerException he) {
                    super.onException(he);
                    showVPCResultDialog(false);
                }

                @Override
                public void onSuccess(ParamSetResult result) {
                    super.onSuccess(result);
                    // Success requires a non-null result whose booleanValue is true. Any other
                    // result shows the failure dialog, just as an exception does.
                    showVPCResultDialog(result != null && result.booleanValue);
                }
            });
        }
    }

    private void showVPCResultDialog(boolean isSuccessful) {
        if(mVPCResultDialog == null) {
            CommonDialog.Params builder = new CommonDialog.Params(this);
            builder.content = "";
            builder.btnLText = "取消";
            builder.btnMText = null;
            builder.btnRText = "确定";
            mVPCResultDialog = CommonDialog.build(builder);
        }

        // On success the dialog keeps a single confirm button and no listener. On failure it shows
        // cancel plus a retry button wired to RetryDialogListener.
        if(isSuccessful) {
            mVPCResultDialog.setContent("带宽变更成功");
            mVPCResultDialog.setBtnRText("确定");
            mVPCResultDialog.setBtnLText(null);
            mVPCResultDialog.setListener(null);
        } else {
            mVPCResultDialog.setContent("带宽变更失败");
            mVPCResultDialog.setBtnRText("重试");
            mVPCResultDialog.setBtnLText("取消");
            mVPCResultDialog.setListener(new RetryDialogListener(this));
        }

        mVPCResultDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begin_time_relativeLayout:
                // The begin picker runs from today up to the chosen end date, or up to the
                // instance's expiry time when no end date is set yet.
                Calendar now = Calendar.getInstance();
                Calendar max = mEndTime;
                if (max == null) {
                    max = Calendar.getInstance();
                    max.setTimeInMillis(mInstance.expiredTime);
                }
                startTimePicker(now, max, "请选择起始时间", true);
                break;
            case R.id.end_time_relativeLayout:
                // The end picker runs from the chosen begin date, or from today, up to the
                // instance's expiry, so an end before the begin date cannot be picked here.
                now = mBeginTime;
                if (now == null) {
                    now = Calendar.getInstance();
                }
                max = Calendar.getInstance();
                max.setTimeInMillis(mInstance.expiredTime);

                startTimePicker(now, max, "请选择结束时间", false);
                break;
            case R.id.confirm_textView:
                // Classic instances get the confirmation dialog; VPC instances change the
                // bandwidth of their elastic IP at once.
                if(!isVPC()) {
                    showConfirmDialog();
                } else {
                    modifyBandWidth();
                }
                break;
        }
    }
}
