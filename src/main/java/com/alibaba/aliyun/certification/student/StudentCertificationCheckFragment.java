/*
 * Shows a loading spinner while it works out the user's student certification state, then reports
 * that state to a CheckResultListener as a success flag, a status number and optional real-name
 * info. When the student_checked argument is false, it first tries a local cache and then queries
 * the server for student info. An uncertified or incomplete answer, or a true argument, falls
 * through to the real-name check in AliyunCertificationCenter. A passed student check shows a
 * confirm screen, and a failure shows a retry screen whose button restarts the whole check;
 * isRetry records which of the two the single button currently means.
 */
package com.alibaba.aliyun.certification.student;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.certification.AliyunCertificationCenter;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.certification.datasource.entity.CertificationInfoEntity;
import com.alibaba.aliyun.certification.datasource.entity.StudentCertifyInfo;
import com.alibaba.aliyun.certification.datasource.paramset.StudentQueryCertifyInfo;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.client.MercuryClient;

/**
 * 学生认证测试结果页
 */
public class StudentCertificationCheckFragment extends AliyunBaseFragment {
    /**
     * 已经检测过学生认证
     */
    public static final String PARAM_STUDENT_CHECKED = "student_checked";
    /**
     * Copied from the PARAM_STUDENT_CHECKED argument in onCreate; when true, startStudentCheck
     * skips the cache and the server query and goes straight to the real-name check.
     */
    private boolean isChecked = false;

    /**
     * 现在的Loading状态
     */
    private RelativeLayout loadingRL;
    private ImageView loadingIV;

    /**
     * 结果页
     */
    private RelativeLayout resultRL;
    private TextView resultTV;
    private ImageView resultIV;

    /**
     * One button serves both result screens: showSuccessMessage and retry relabel it, and isRetry
     * decides what a click does.
     */
    private Button resultBn;
    /**
     * Set only by retry and cleared by initView at the start of every check.
     */
    private boolean isRetry = false;

    /**
     * 实名认证中心
     */
    private AliyunCertificationCenter mNameCenter;

    /**
     * May stay null; every report is guarded, so without a listener the fragment only changes its
     * own views.
     */
    private CheckResultListener mListener = null;

    public void setResultListener(CheckResultListener listener) {
        this.mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_check;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // getBoolean gives false when the key is absent, which means the full student check runs.
        isChecked = getArguments().getBoolean(PARAM_STUDENT_CHECKED);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingRL = (RelativeLayout) mView.findViewById(R.id.loading_relativelayout);
        loadingIV = (ImageView) mView.findViewById(R.id.loading_imageView);

        resultRL = (RelativeLayout) mView.findViewById(R.id.result_relativelayout);
        resultTV = (TextView) mView.findViewById(R.id.result_title_textView);
        resultIV = (ImageView) mView.findViewById(R.id.result_imageView);

        resultBn = (Button) mView.findViewById(R.id.result_ok_button);
        resultBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the retry state a click reruns the check; otherwise the success screen is
                // showing and a click reports success with status 7.
                if (isRetry) {
                    startStudentCheck();    // 重新检测
                } else {                    // 确认
                    if (mListener != null) {
                        mListener.result(true, 7, null);
                    }
                }
            }
        });

        // 加载动画
        Animation loadingAnima = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_animation);
        loadingIV.startAnimation(loadingAnima);


        // The first check runs only after the views are found, because every result path writes to
        // them.
        startStudentCheck();
    }

    /**
     * Puts the screen back into the loading state and clears isRetry before each check, including
     * reruns from the retry button.
     */
    private void initView() {
        isRetry = false;
        loadingRL.setVisibility(View.VISIBLE);
        resultRL.setVisibility(View.GONE);
    }

    /**
     * 启动学生信息检测
     */
    private void startStudentCheck() {
        initView();
        if (isChecked) {
            startNameCheck();
        } else {
            // 优先检查一次本地的缓存
            if (StudentCertificationManager.loadCertificationCache()) {
                // A cached true result shows the success screen with no network request.
                showSuccessMessage();
                return;
            }

            // 启动学生信息检测
            MercuryClient.getInstance().fetchData(new StudentQueryCertifyInfo(),
                    DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DataSourceCallback<ApiResponse<StudentCertifyInfo>>(mActivity, "",
                            getString(R.string.certify_query_student_info)) {
                        @Override
                        public void onSuccess(ApiResponse<StudentCertifyInfo> data) {
                            // onSuccess forwards to handleResponse, which still calls the base
                            // onSuccess first.
                            handleResponse(data);
                        }

                        public void handleResponse(ApiResponse<StudentCertifyInfo> response) {
                            super.onSuccess(response);
                            // Only a complete response is cached: certified true shows success,
                            // and certified false goes on to the real-name check.
                            if ((response != null) && (response.result != null)
                                    && (response.result.studentCertifyInfoVo != null)) {
                                StudentCertificationManager.saveCertificationCache(response.result.studentCertifyInfoVo.certified);
                                if (response.result.studentCertifyInfoVo.certified) {
                                    showSuccessMessage();
                                } else {
                                    startNameCheck();
                                }
                                return;
                            }
                            // A missing result or info object is treated like uncertified: nothing
                            // is cached and the real-name check runs.
                            startNameCheck();
                        }

                        @Override
                        public void onException(HandlerException e) {
                            super.onException(e);
                            // A request failure reports failure with status 0 and then switches to
                            // the retry screen.
                            if (mListener != null) {
                                mListener.result(false, 0, null);
                            }
                            retry();
                        }
                    });
        }
    }

    private void startNameCheck() {
        // The center is created once and reused when the retry button reruns the check.
        if (mNameCenter == null) {
            mNameCenter = new AliyunCertificationCenter(mActivity);
        }
        // Each outcome maps to a status number for the listener: failed 0, uncertified 1 with the
        // entity, waiting 2, success 4; only failed changes this fragment's views, while the other
        // three leave the loading screen showing.
        mNameCenter.checkCertification(new AliyunCertificationCenter.CertificationResultListener() {
            @Override
            public void failed(String str) {
                if (mListener != null) {
                    mListener.result(false, 0, null);
                }
                retry();
            }

            @Override
            public void success(CertificationInfoEntity entity) {
                if (mListener != null) {
                    mListener.result(true, 4, null);
                }
            }

            @Override
            public void waiting() {
                if (mListener != null) {
                    mListener.result(true, 2, null);
                }
            }

            @Override
            public void uncertified(CertificationInfoEntity entity) {
                if (mListener != null) {
                    mListener.result(true, 1, entity);
                }
            }
        });
    }

    /**
     * isRetry is still false from initView here, so the relabelled button confirms.
     */
    private void showSuccessMessage() {
        loadingRL.setVisibility(View.GONE);
        resultRL.setVisibility(View.VISIBLE);
        resultIV.setImageResource(R.drawable.ic_feedback_success);
        resultTV.setText(getString(R.string.certify_student_finished));
        resultBn.setText(getString(R.string.action_confirm));
    }

    /**
     * Shows the error screen and turns the button into a retry that reruns startStudentCheck.
     */
    private void retry() {
        loadingRL.setVisibility(View.GONE);
        resultRL.setVisibility(View.VISIBLE);
        resultIV.setImageResource(R.drawable.ic_feedback_error);
        resultTV.setText(getString(R.string.certify_query_studen_error));
        resultBn.setText(getString(R.string.certify_retry));
        isRetry = true;
    }

    /**
     * 检测结果接口
     */
    public interface CheckResultListener {
        /**
         * 返回检测结果
         *
         * @param success   检测是否成功
         * @param status    学生认证状态
         * @param infoEntity  信息实名制认证的信息
         */
        public void result(boolean success, int status, CertificationInfoEntity infoEntity);
    }
}
