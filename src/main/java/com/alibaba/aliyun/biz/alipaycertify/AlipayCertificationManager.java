package com.alibaba.aliyun.biz.alipaycertify;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.entity.student.RealNameCertifyInfoVo;
import com.alibaba.aliyun.component.datasource.entity.student.StudentCertifyInfo;
import com.alibaba.aliyun.component.datasource.paramset.student.GetRealNameCertifyInfo;
import com.alibaba.aliyun.component.datasource.paramset.student.GetStudentCertifyInfo;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

/**
 * The stages of a certification through the payment app: its authorisation (the server's auth key, then the app),
 * the real-name check the server makes with the auth code, the binding of that real name to the account, and the
 * student check. Each stage answers its listener with success, cancel or exception.
 */
public class AlipayCertificationManager {

    public enum Stage {
        ALIPAY_AUTH_KEY,
        ALIPAY_AUTH,
        ALIPAY_NAME_CERTIFICATION_SERVER_AUTH,
        ALIPAY_NAME_CERTIFICATION_ALIPAY,
        ALIPAY_NAME_CERTIFICATION,
        ALIPAY_CERTIFICAION_BIND,
        ALIPAY_STUDENT_CERTIFICATION
    }

    public interface ResultListener {
        void success(Stage stage);

        void cancel(Stage stage);

        void exception(Stage stage, String msg);
    }

    /** The phases of the real-name query: the check with the auth code, then the binding of the name found. */
    static final String PHASE_AUTH_CODE = "authCode";
    static final String PHASE_BIND = "bind";

    private final Activity activity;
    private ResultListener listener;
    private AlipayAuth auth;
    private String authCode;
    private RealNameCertifyInfoVo realNameInfo;
    private boolean destroyed;

    public AlipayCertificationManager(Activity activity) {
        this.activity = activity;
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /** The real name the server found in the last name certification, or null before one. */
    public RealNameCertifyInfoVo getRealNameInfo() {
        return realNameInfo;
    }

    public void startCertification(Stage stage) {
        switch (stage) {
            case ALIPAY_AUTH_KEY:
            case ALIPAY_AUTH:
                startAuth();
                break;
            case ALIPAY_NAME_CERTIFICATION_SERVER_AUTH:
            case ALIPAY_NAME_CERTIFICATION_ALIPAY:
            case ALIPAY_NAME_CERTIFICATION:
                queryRealName(stage, PHASE_AUTH_CODE, authCode);
                break;
            case ALIPAY_CERTIFICAION_BIND:
                queryRealName(stage, PHASE_BIND, realNameInfo == null ? null : realNameInfo.alipayLoginId);
                break;
            case ALIPAY_STUDENT_CERTIFICATION:
                queryStudent();
                break;
            default:
                break;
        }
    }

    private void startAuth() {
        auth = new AlipayAuth(activity);
        auth.setResultListener(new AlipayAuth.AuthResultListener() {
            @Override
            public void success(AuthResult result) {
                authCode = result.getAuthCode();
                notifySuccess(Stage.ALIPAY_AUTH);
            }

            @Override
            public void authKeySuccess() {
            }

            @Override
            public void authKeyException(String errorMsg) {
                notifyException(Stage.ALIPAY_AUTH_KEY, errorMsg);
            }

            @Override
            public void exception(String errorMsg) {
                notifyException(Stage.ALIPAY_AUTH, errorMsg);
            }

            @Override
            public void cancel() {
                notifyCancel(Stage.ALIPAY_AUTH);
            }
        });
        auth.startAuth();
    }

    /** A name stage passes when the server answers a certified real name; it is kept for the binding's summary. */
    private void queryRealName(final Stage stage, String phaseType, String phaseValue) {
        if (phaseValue == null) {
            notifyException(stage, null);
            return;
        }
        Mercury.getInstance().fetchData(new GetRealNameCertifyInfo(phaseType, phaseValue),
                CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY, new StageCallback(stage) {
                    @Override
                    public void onSuccess(StudentCertifyInfo result) {
                        if (result != null && result.realNameCertifyInfoVo != null
                                && result.realNameCertifyInfoVo.certified) {
                            realNameInfo = result.realNameCertifyInfoVo;
                            notifySuccess(stage);
                        } else {
                            notifyException(stage, null);
                        }
                    }
                });
    }

    private void queryStudent() {
        Mercury.getInstance().fetchData(new GetStudentCertifyInfo(), CacheMode.UNUSECACHE_DONTCACHE_NOSERCURY,
                new StageCallback(Stage.ALIPAY_STUDENT_CERTIFICATION) {
                    @Override
                    public void onSuccess(StudentCertifyInfo result) {
                        if (result != null && result.studentCertifyInfoVo != null
                                && result.studentCertifyInfoVo.certified) {
                            notifySuccess(Stage.ALIPAY_STUDENT_CERTIFICATION);
                        } else {
                            notifyException(Stage.ALIPAY_STUDENT_CERTIFICATION, null);
                        }
                    }
                });
    }

    /** The payment SDK answers within its own call, so nothing comes back to the screen through these. */
    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Answers that arrive after the screen is gone are dropped. */
    public void destroy() {
        destroyed = true;
        listener = null;
        if (auth != null) {
            auth.setResultListener(null);
        }
    }

    private void notifySuccess(Stage stage) {
        if (!destroyed && listener != null) {
            listener.success(stage);
        }
    }

    private void notifyCancel(Stage stage) {
        if (!destroyed && listener != null) {
            listener.cancel(stage);
        }
    }

    private void notifyException(Stage stage, String msg) {
        if (!destroyed && listener != null) {
            listener.exception(stage, msg);
        }
    }

    /** A refused or failed stage request is the stage's exception. */
    private abstract class StageCallback extends GenericsCallback<StudentCertifyInfo> {
        private final Stage stage;

        StageCallback(Stage stage) {
            this.stage = stage;
        }

        @Override
        public void onFail(Object result) {
            notifyException(stage, result == null ? null : String.valueOf(result));
        }

        @Override
        public void onException(HandlerException exception) {
            notifyException(stage, exception == null ? null : exception.getMessage());
        }
    }
}
