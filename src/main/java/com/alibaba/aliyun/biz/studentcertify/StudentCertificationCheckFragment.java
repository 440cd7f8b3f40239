/*
 * Works out the user's starting certification state and reports it to the host as a flag, a
 * numeric state and an optional entity. Unless the arguments say student status is already known,
 * it tries the local cache and then the server. A certified user sees a success panel, and anyone
 * else goes on to the real-name check through AliyunCertificationCenter, whose outcomes map to
 * states 4, 2 and 1. Failures show a retry panel, and isRetry decides whether the single button
 * re-runs the check or reports state 7.
 */
package com.alibaba.aliyun.biz.studentcertify;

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
import com.alibaba.aliyun.biz.aliyuncertify.AliyunCertificationCenter;
import com.alibaba.aliyun.certification.student.StudentCertificationManager;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.identification.CertificationInfoEntity;
import com.alibaba.aliyun.component.datasource.entity.identification.StudentCertifyInfo;
import com.alibaba.aliyun.component.datasource.paramset.identification.GetStudentCertifyInfo;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.fetcher.DataFetcher;

/**
 * @Description: 判断用户有无认证的状态
 */
public class StudentCertificationCheckFragment extends AliyunBaseFragment {

    /**
     * Created on the first name check and reused on later retries.
     */
    private AliyunCertificationCenter mNameCenter;

    private CheckResultListener mListener = null;

    public static final String PARAM_STUDENT_CHECKED = "student_checked";

    /**
     * Read from the arguments in onCreate; when true, both the cache and the server lookup are
     * skipped.
     */
    private boolean isChecked = false;

    /**
     * Set only by retry and cleared by initView, so it tells what the single result button
     * currently means.
     */
    private boolean isRetry = false;

    // 标签
    private RelativeLayout loadingRL;

    private RelativeLayout resultRL;

    private ImageView loadingIV;

    private ImageView resultIV;

    private TextView resultTV;

    private Button resultBn;

    public void setResultListener(CheckResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments to be set before the fragment is created, as the host activity does in
        // initView.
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
        // One button serves both panels: after a failure it re-runs the check, and after success
        // it reports state 7 so the host finishes.
        resultBn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isRetry) {
                            startStudentCheck();
                        } else {
                            if (mListener != null) {
                                mListener.result(true, 7, null);
                            }
                        }
                    }
                }
        );
        Animation rotateAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_animation);
        loadingIV.startAnimation(rotateAnimation);

        // The check starts as soon as the views are bound, so the host gets a state without user
        // action.
        startStudentCheck();
    }

    private void initView() {
        // Resets to the loading panel so each run, including retries, starts from the same view
        // state.
        isRetry = false;
        loadingRL.setVisibility(View.VISIBLE);
        resultRL.setVisibility(View.GONE);
    }

    // 先查询学生的信息，然后在查询名字
    private void startStudentCheck() {
        initView();

        if (isChecked == true) {
            startNameCheck();
        } else {
            // A cached success ends the check without any network call.
            boolean isStudentSuccess = StudentCertificationManager.loadCertificationCache();
            if (isStudentSuccess == true) {
                showSuccessMessage();
            } else {
                DataFetcher.getInstance().fetchData(new GetStudentCertifyInfo(),
                        DataCachePolicy.UNUSECACHE_DONTCACHE_NOSERCURY,
                        new DataSourceCallback<StudentCertifyInfo>(mActivity, "", "查询学生认证信息...") {
                            @Override
                            public void onSuccess(StudentCertifyInfo vo) {
                                handleCertifyInfo(vo);
                            }


                            public void handleCertifyInfo(StudentCertifyInfo vo) {
                                // Called from onSuccess, which this callback overrides, so the
                                // superclass success handling still runs.
                                super.onSuccess(vo);
                                if (vo != null && vo.studentCertifyInfoVo != null) {
                                    // The server flag is cached even when false, so the cache
                                    // follows the latest answer.
                                    StudentCertificationManager.saveCertificationCache(vo.studentCertifyInfoVo.certified);
                                    if (vo.studentCertifyInfoVo.certified) {
                                        showSuccessMessage();
                                    } else {
                                        startNameCheck();
                                    }
                                } else {
                                    startNameCheck();
                                }
                            }

                            @Override
                            public void onException(HandlerException e) {
                                super.onException(e);
                                // The host ignores a false flag, so only the retry panel shown
                                // next reacts to the error.
                                mListener.result(false, 0, null);
                                retry();
                            }
                        });
            }
        }
    }

    // 进行姓名的检查
    private void startNameCheck() {
        if (mNameCenter == null) {
            mNameCenter = new AliyunCertificationCenter(mActivity);
        }
        mNameCenter.checkCertification(new AliyunCertificationCenter.CertificationResultListener() {
            @Override
            public void failed(String msg) {
                if (mListener != null) {
                    // The listener is null-checked here before reporting the failure.
                    mListener.result(false, 0, null);
                }
                retry();
            }

            @Override
            public void success(CertificationInfoEntity mvo) {
                if (mListener != null) {
                    // Success reports state 4 with a null entity, which the host turns into the
                    // detail page.
                    mListener.result(true, 4, null);
                }
            }

            @Override
            public void waiting() {
                if (mListener != null) {
                    // Waiting maps to state 2 and uncertified to state 1, the only outcome that
                    // passes its entity on.
                    mListener.result(true, 2, null);
                }
            }

            @Override
            public void uncertified(CertificationInfoEntity mvo) {
                if (mListener != null) {
                    mListener.result(true, 1, mvo);
                }
            }
        });
    }

    // 显示成功界面
    private void showSuccessMessage() {
        // Leaves isRetry false, so the button reports state 7.
        loadingRL.setVisibility(View.GONE);
        resultRL.setVisibility(View.VISIBLE);
        resultIV.setImageResource(R.drawable.ic_feedback_success);
        resultTV.setText("您的学生认证已经完成");
        resultBn.setText("知道了");
    }

    private void retry() {
        loadingRL.setVisibility(View.GONE);
        resultRL.setVisibility(View.VISIBLE);
        resultIV.setImageResource(R.drawable.ic_feedback_error);
        resultTV.setText("查询信息出了点儿小差错，请重试！");
        resultBn.setText("重新查询");
        // Set last so the next button press runs startStudentCheck again.
        isRetry = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_alipay_certification_check;
    }

    /**
     * The host reads the numeric state only when the flag is true.
     */
    public interface CheckResultListener {
        public void result(boolean flag, int state, CertificationInfoEntity mvo);
    }

}
