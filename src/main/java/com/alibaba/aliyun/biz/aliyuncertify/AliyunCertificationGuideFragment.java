/*
 * Lets the user pick personal or enterprise real-name certification, then routes to the shared
 * mode-choice screen with the picked type. onActivityCreated reads the UnRealNameCertifyInfo
 * extra, binds the views and click handlers, then calls initView, which may route straight on when
 * the info already carries a Havana user type. Manual picks go through personCertification or
 * enterpriseCertification. These warn through a two-button dialog when the recorded Aliyun user
 * type differs from the pick. Each route and dialog choice is counted under the Auth tracking
 * category.
 */
package com.alibaba.aliyun.biz.aliyuncertify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.identification.CertificationInfoEntity;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.widget.TipsDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

public class AliyunCertificationGuideFragment extends AliyunBaseFragment {

    private LinearLayout mFragmentContainerLL;
    private RelativeLayout mPersonRL;
    private RelativeLayout mEnterpriseRL;
    private TextView mHelpTV;
    private GuideListener mListener;
    private TipsDialog mDialog = null;
    private CommonDialog mDialogChoice = null;
    /**
     * Read from the hosting activity's intent under the key info_. It is null when the extra is
     * absent, and every reader checks for that before touching its fields.
     */
    private CertificationInfoEntity.UnRealNameCertifyInfo mInfo= null;

    public interface GuideListener {
        void confirm();
    }

    public void setListener(GuideListener listener){
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aliyun_certification_guide;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mInfo = mActivity.getIntent().getParcelableExtra("info_");
        mFragmentContainerLL = (LinearLayout)mView.findViewById(R.id.fragment_container);
        mPersonRL = (RelativeLayout)mView.findViewById(R.id.personal_relativeLayout);
        mEnterpriseRL = (RelativeLayout)mView.findViewById(R.id.enterprise_relativeLayout);
        mHelpTV = (TextView)mView.findViewById(R.id.help_textView);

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
                // The help dialog is built and inflated on the first tap only and kept in mDialog,
                // so later taps show the same instance without inflating the help layout again.
                if(mDialog == null){
                    mDialog = new TipsDialog(mActivity);
                    View tipsView = LayoutInflater.from(mActivity).inflate(R.layout.view_certification_user_select_help,null);
                    mDialog.setView(tipsView);
                }
                mDialog.show();
                TrackUtils.count("Auth","Help");
            }
        });
        // initView runs last so that mFragmentContainerLL is already bound when it sets the
        // container's visibility.
        initView();
    }

    // Skips the type chooser when the account type is already known
    private void initView(){

        if(mInfo != null && !TextUtils.isEmpty(mInfo.havanaUserType)){
            if("personal".equals(mInfo.havanaUserType)){
                // The chooser container is hidden because this path leaves for the mode-choice
                // screen on its own. exit_ true is passed only on these two automatic routes,
                // never on the manual picks below.
                mFragmentContainerLL.setVisibility(View.INVISIBLE);
                ARouter.getInstance().build("/certification/mode_choice", "certification").withString("type_", "personal").withBoolean("exit_",true).navigation();
                TrackUtils.count("Auth","Personal");

            }else if("enterprise".equals(mInfo.havanaUserType)){
                mFragmentContainerLL.setVisibility(View.INVISIBLE);
                ARouter.getInstance().build("/certification/mode_choice", "certification").withString("type_", "enterprise").withBoolean("exit_",true).navigation();
                TrackUtils.count("Auth","Enterprise");
            }else{
                // Any other non-empty Havana type falls back to showing the chooser, the same as a
                // missing info or an empty type.
                mFragmentContainerLL.setVisibility(View.VISIBLE);
            }
        }else{
            mFragmentContainerLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes to the personal mode choice, but first warns when the recorded Aliyun user type is
     * set and is anything other than personal. For example, aliyunUserType enterprise shows the
     * dialog, while null or personal navigates at once. The right button continues to the same
     * route as the no-warning path, tracked as ContinuePer. The left button adds no navigation and
     * only records Reelect, so the user stays on this chooser.
     */
    private void personCertification(){
        if(mInfo != null && mInfo.aliyunUserType != null && !mInfo.aliyunUserType.equals("personal")){
            // The previous mDialogChoice is handed to CommonDialog.create and replaced by its
            // result, so both pickers share this one field.
            mDialogChoice = CommonDialog.create(mActivity, mDialogChoice, "您的账号用途为企业",
                    "使用个人身份认证后，会对账号归属和帐号安全有很大影响；企业使用的帐号做个人实名认证后，遇到人员变动、交接账号、账号欠费或归属纠纷时，可能会对个人/企业都产生不好影响或带来经济损失，后续可能也会影响您提现或者获取发票。", "重选",null, "继续个人认证", new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            ARouter.getInstance().build("/certification/mode_choice", "certification").withString("type_", "personal").navigation();
                            TrackUtils.count("Auth","ContinuePer");
                        }

                        @Override
                        public void buttonLClick() {
                            super.buttonLClick();
                            TrackUtils.count("Auth","Reelect");
                        }
                    });
            mDialogChoice.show();
        }else{
            ARouter.getInstance().build("/certification/mode_choice", "certification").withString("type_", "personal").navigation();
            TrackUtils.count("Auth","Personal");
        }
    }
    /**
     * Mirror of personCertification for the enterprise pick. The warning appears when
     * aliyunUserType is non-null and not enterprise, and continuing is tracked as ContinueEnt.
     */
    private void enterpriseCertification(){
        if(mInfo != null && mInfo.aliyunUserType != null && !mInfo.aliyunUserType.equals("enterprise")){
            mDialogChoice = CommonDialog.create(mActivity, mDialogChoice, "您的账号用途为个人",
                    "使用企业身份认证后，会对账号归属和帐号安全有很大影响；之后遇到账号欠费或帐号归属纠纷时，可能会对个人/企业都产生不好影响或带来经济损失，后续可能也会影响您提现或者获取发票。", "重选",null, "继续企业认证", new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            ARouter.getInstance().build("/certification/mode_choice", "certification").withString("type_", "enterprise").navigation();
                            TrackUtils.count("Auth","ContinueEnt");
                        }

                        @Override
                        public void buttonLClick() {
                            super.buttonLClick();
                            TrackUtils.count("Auth","Reelect");
                        }
                    });
            mDialogChoice.show();
        }else{
            ARouter.getInstance().build("/certification/mode_choice", "certification").withString("type_", "enterprise").navigation();
            TrackUtils.count("Auth","Enterprise");
        }
    }
}
