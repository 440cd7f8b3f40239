/*
 * Lets the user choose personal or enterprise certification and routes to
 * "/certification/mode_choice" with the chosen type in "type_". onActivityCreated reads an
 * UnRealNameCertifyInfo from the host activity's intent, wires the click handlers, then calls
 * initView. initView may skip the choice entirely: a known havanaUserType hides the choices and
 * routes straight away with "exit_" set. A tap on a choice checks aliyunUserType against the
 * chosen type and, on a mismatch, asks for confirmation in a dialog first. Every route and dialog
 * action records a TrackUtils count under "Auth".
 */
package com.alibaba.aliyun.certification;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.TipsDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

public class AliyunCertificationGuideFragment extends AliyunBaseFragment {

    private GuideListener mListener;

    public void setListener(GuideListener listener) {
        mListener = listener;
    }

    private LinearLayout mFragmentContainerLL;
    private RelativeLayout mPersonRL;
    private RelativeLayout mEnterpriseRL;
    private TextView mHelpTV;
    /**
     * Built on the first help tap and reused for later taps, so the help layout is inflated only
     * once.
     */
    private TipsDialog mDialog = null;
    /**
     * The previous instance is handed back to CommonDialog.create each time a mismatch prompt is
     * shown.
     */
    private CommonDialog mDialogChoice = null;
    /**
     * Null when the intent carries no "info_" extra; in that case both choices route directly with
     * no prompt.
     */
    private CertificationInfoEntity.UnRealNameCertifyInfo mInfo = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getParcelableExtra returns null for a missing key, which is why every later use of mInfo
        // checks for null first.
        mInfo = mActivity.getIntent().getParcelableExtra("info_");

        mFragmentContainerLL = (LinearLayout) mView.findViewById(R.id.fragment_container);
        mPersonRL = (RelativeLayout) mView.findViewById(R.id.personal_relativeLayout);
        mEnterpriseRL = (RelativeLayout) mView.findViewById(R.id.enterprise_relativeLayout);
        mHelpTV = (TextView) mView.findViewById(R.id.help_textView);
        mPersonRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personCertification();
            }
        });
        mEnterpriseRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterpriseCertification();
            }
        });
        mHelpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog == null) {
                    mDialog = new TipsDialog(mActivity);
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.view_certification_user_select_help, null);
                    mDialog.setView(view);
                }
                mDialog.show();

                TrackUtils.count("Auth","Help");
            }
        });
        // Runs last because it reads mInfo and the container view, which are both set above.
        initView();
    }

    /**
     * Compares against the nested class's constants, so havanaUserType "personal" hides the
     * container, routes as personal with exit_ true and counts "Personal". A null, empty or
     * unrecognised value, such as the outer class's Chinese type strings, leaves the choices
     * visible.
     */
    private void initView() {
        if (mInfo == null || TextUtils.isEmpty(mInfo.havanaUserType)) {
            mFragmentContainerLL.setVisibility(View.VISIBLE);
        } else {
            if (CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_PERSONAL.equals(mInfo.havanaUserType)) {
                // INVISIBLE rather than GONE keeps the container's space in the layout while the
                // next screen opens.
                mFragmentContainerLL.setVisibility(View.INVISIBLE);
                ARouter.getInstance().build("/certification/mode_choice", "certification")
                        .withString("type_", CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_PERSONAL).withBoolean("exit_", true).navigation();
                TrackUtils.count("Auth","Personal");
            } else if (CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_ENTERPRISE.equals(mInfo.havanaUserType)) {
                mFragmentContainerLL.setVisibility(View.INVISIBLE);
                ARouter.getInstance().build("/certification/mode_choice", "certification")
                        .withString("type_", CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_ENTERPRISE).withBoolean("exit_", true).navigation();
                TrackUtils.count("Auth","Enterprise");
            } else {
                mFragmentContainerLL.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aliyun_certification_guide;
    }

    /**
     * Prompts only when aliyunUserType is non-null and differs from "personal". For example,
     * "enterprise" opens the dialog, while a null value or "personal" routes directly. A null
     * mInfo also routes directly.
     */
    private void personCertification() {
        if (mInfo != null) {
            if (mInfo.aliyunUserType != null &&
                    !CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_PERSONAL.equals(mInfo.aliyunUserType)) {
                // Reselect only records "Reelect" and leaves the user on this screen. Continue
                // routes as personal and records "ContinuePer".
                mDialogChoice = CommonDialog.create(mActivity, mDialogChoice,
                        getString(R.string.certify_account_enterprise),
                        getString(R.string.certify_enterprise_tip),
                        getString(R.string.action_reselect),
                        null,
                        getString(R.string.certify_continue_personal),
                        new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                super.buttonRClick();
                                // Unlike the automatic route in initView, no "exit_" flag is sent
                                // here.
                                ARouter.getInstance().build("/certification/mode_choice", "certification")
                                        .withString("type_", CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_PERSONAL).navigation();
                                TrackUtils.count("Auth","ContinuePer");
                            }

                            @Override
                            public void buttonLClick() {
                                super.buttonLClick();

                                TrackUtils.count("Auth","Reelect");
                            }
                        });
                mDialogChoice.show();
            } else {
                ARouter.getInstance().build("/certification/mode_choice", "certification")
                        .withString("type_", CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_PERSONAL).navigation();

                TrackUtils.count("Auth","Personal");
            }
        } else {
            ARouter.getInstance().build("/certification/mode_choice", "certification")
                    .withString("type_", CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_PERSONAL).navigation();

            TrackUtils.count("Auth","Personal");
        }

    }

    /**
     * Mirrors personCertification with the roles swapped: prompts only when aliyunUserType is
     * non-null and not "enterprise", and continuing routes as enterprise and records
     * "ContinueEnt".
     */
    private void enterpriseCertification() {
        if (mInfo != null) {
            if (mInfo.aliyunUserType != null &&
                    !CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_ENTERPRISE.equals(mInfo.aliyunUserType)) {
                mDialogChoice = CommonDialog.create(mActivity, mDialogChoice,
                        getString(R.string.certify_account_personal),
                        getString(R.string.certify_personal_tip),
                        getString(R.string.action_reselect),
                        null,
                        getString(R.string.certify_continue_enterprise),
                        new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                super.buttonRClick();
                                ARouter.getInstance().build("/certification/mode_choice", "certification")
                                        .withString("type_", CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_ENTERPRISE).navigation();
                                TrackUtils.count("Auth","ContinueEnt");
                            }

                            @Override
                            public void buttonLClick() {
                                super.buttonLClick();

                                TrackUtils.count("Auth","Reelect");
                            }
                        });
                mDialogChoice.show();
            } else {
                ARouter.getInstance().build("/certification/mode_choice", "certification")
                        .withString("type_", CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_ENTERPRISE).navigation();
                TrackUtils.count("Auth","Enterprise");
            }
        } else {
            ARouter.getInstance().build("/certification/mode_choice", "certification")
                    .withString("type_", CertificationInfoEntity.UnRealNameCertifyInfo.TYPE_ENTERPRISE).navigation();
            TrackUtils.count("Auth","Enterprise");
        }
    }


    /**
     * Callback type held by setListener, with a single confirm method.
     */
    public interface GuideListener {
        void confirm();
    }

}
