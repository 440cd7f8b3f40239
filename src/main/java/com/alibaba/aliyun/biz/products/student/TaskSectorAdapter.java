/*
 * Renders student task tiles from a list of function entities, each showing an icon, an
 * HTML-formatted title and, on the tile at position 2 only, a reminder dot. A click is dispatched
 * by position. Position 0 goes through a login check, then an asynchronous certification fetch,
 * and then the two-argument checkCertifyInfo, which decides where to route. Positions 1 and 2
 * redirect straight to the item's target, and position 2 also records that its reminder was shown.
 */
package com.alibaba.aliyun.biz.products.student;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.certification.datasource.entity.StudentCertifyInfo;
import com.alibaba.aliyun.certification.datasource.paramset.GetStudentCertifyInfo;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.identification.FunctionEntity;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.textview.RemindView;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.facade.ICallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

public class TaskSectorAdapter extends AliyunArrayListAdapter<FunctionEntity> {
    private Activity mActivity;
    private LayoutInflater mInflater;
    private int itemWidth;

    public TaskSectorAdapter(Activity context) {
        super(context);
        mActivity = context;
        mInflater = LayoutInflater.from(context);
        itemWidth = UiKitUtils.getRealWidth(mActivity) / 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_student_task, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The else branch switches the reminder off explicitly because convertView is recycled. A
        // view last bound at position 2 would otherwise keep its dot on another tile.
        if (position == 2) {
            holder.mRemind.setRemindId("remind_school_task");
            holder.mRemind.setRemindEnable(true);
        } else {
            holder.mRemind.setRemindEnable(false);
        }
        final FunctionEntity item = mList.get(position);
        holder.mIcon.setImageUrl(item.icon);
        // The function name is mapped through Consts.getColorValue and the result is parsed as
        // HTML, so any tags in it become styled text rather than literal characters.
        holder.mTitle.setText(Html.fromHtml(Consts.getColorValue(item.functionName)));
        // A final copy of the holder, so the anonymous listener can reach the same RemindView when
        // the tile is clicked.
        final ViewHolder tmpHolder = holder;
        // A new listener is set on every bind and captures this bind's position and item, so a
        // recycled view never acts on a stale position. Positions above 2 match no case, and
        // clicking them does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        TrackUtils.count("StudentHome", "BuyDiscount");
                        // Only this tile is gated by login and student certification; the others
                        // redirect unconditionally.
                        checkLogin(item);
                        break;
                    case 1:
                        RouterHelper.commonRedirect(mActivity, item.target);
                        TrackUtils.count("StudentHome", "VideoTraining");
                        break;
                    case 2:
                        RouterHelper.commonRedirect(mActivity, item.target);
                        // Stores the reminder's shown status once the user has opened this tile.
                        tmpHolder.mRemind.saveShowStatus();
                        TrackUtils.count("StudentHome", "EarnEquity");
                        break;
                }
            }
        });
        return convertView;
    }

    private void checkLogin(final FunctionEntity item) {
        // AccountService is looked up through ARouter on every call rather than being kept in a
        // field.
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        if (!accountService.isLogin()) {// 未登录
            try {
                // Only success is handled; onFail is empty, so a cancelled or failed login leaves
                // the page as it was.
                accountService.login(new ICallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // 登录成功后重启当前页面
                        Intent me = mActivity.getIntent();
                        // The intent is read before finish() so the relaunch reuses the same
                        // extras. The certification check is not run on this path, so after the
                        // relaunch the user has to tap the tile again.
                        mActivity.finish();
                        mActivity.startActivity(me);
                    }

                    @Override
                    public void onFail(Object result) {
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while starting login is only logged, and the tap then has
                // no visible effect.
                Logger.error("login_", e.getMessage());
            }
        } else {
            checkCertifyInfo(item);
        }
    }

    /**
     * The request uses the no-cache constant so certification status is always fetched fresh. Only
     * onSuccess is overridden here.
     */
    private void checkCertifyInfo(final FunctionEntity item) {
        GetStudentCertifyInfo req = new GetStudentCertifyInfo();
        Mercury.getInstance().fetchData(req, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<StudentCertifyInfo>() {
            @Override
            public void onSuccess(StudentCertifyInfo t) {
                checkCertifyInfo(t, item);
            }
        });
    }

    private void checkCertifyInfo(StudentCertifyInfo result, FunctionEntity item) {
        // Each link is null-checked, so a missing response or missing VO is treated the same as
        // uncertified, and the user is sent to the student identification page with status_ 1.
        if (result != null && result.studentCertifyInfoVo != null && result.studentCertifyInfoVo.certified) {
            RouterHelper.commonRedirect(mActivity, item.target);
        } else {
            ARouter.getInstance().build("/identification/student")
                    .withInt("status_", 1)
                    .navigation();
        }
    }

    /**
     * Holds the three child views found once when a row is inflated, so recycled rows skip
     * findViewById.
     */
    static final class ViewHolder {
        AliyunImageView mIcon;
        TextView mTitle;
        RemindView mRemind;

        public ViewHolder(View view) {
            mIcon = (AliyunImageView) view.findViewById(R.id.icon);
            mTitle = (TextView) view.findViewById(R.id.title);
            mRemind = (RemindView) view.findViewById(R.id.remind);
        }
    }

}
