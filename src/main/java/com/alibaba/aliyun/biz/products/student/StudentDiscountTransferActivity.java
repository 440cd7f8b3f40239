/*
 * Sits between a discount link and its web page, opening the page only for certified students.
 * onCreate reads the target URL and display options from the intent, registers for the student
 * certification bus message, then requests certification info. A certified result opens the page
 * in WindvaneActivity and finishes; otherwise a dialog offers to start certification, and the bus
 * message later decides whether the page opens before this activity finishes. Missing extras or a
 * failed request just close the screen.
 */
package com.alibaba.aliyun.biz.products.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.certification.datasource.entity.StudentCertifyInfo;
import com.alibaba.aliyun.certification.datasource.paramset.GetStudentCertifyInfo;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

/**
 * A pass-through screen behind the "/student/transfer/discount" route that shows the null page
 * layout while it waits for a result.
 */
@Route(path = "/student/transfer/discount", extras = -2147483647)
public class StudentDiscountTransferActivity extends AliyunBaseActivity {
    private boolean mIsFullScreen;
    private boolean mIsLogin;
    private String mTitle;
    private String mUrl;
    private AlipayCertificationDialog mDialog;

    /**
     * Starts this screen with only url_ set, so in onCreate title_ is null and fullScreen_ and
     * login_ are false.
     */
    public static void lauch(Activity context, String discountUrl) {
        ARouter.getInstance().build("/student/transfer/discount", "app")
                .withString("url_", discountUrl)
                .navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackUtils.count("StudentHome", "BuyDiscount");
        Intent intent = getIntent();
        // Without extras there is no URL to open, so the activity finishes at once.
        if (intent != null && intent.getExtras() != null) {
            this.mUrl = intent.getStringExtra("url_");
            this.mTitle = intent.getStringExtra("title_");
            this.mIsFullScreen = intent.getBooleanExtra("fullScreen_", false);
            this.mIsLogin = intent.getBooleanExtra("login_", false);
            setContentView(R.layout.activity_null_page);
            // The receiver is registered before the request so that a certification result posted
            // later is caught.
            initBus();
            Mercury.getInstance().fetchData(new GetStudentCertifyInfo(), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<StudentCertifyInfo>() {
                public void onSuccess(StudentCertifyInfo object) {
                    StudentDiscountTransferActivity.this.checkCertifyInfo(object);
                }

                public void onException(HandlerException exception) {
                    super.onException(exception);
                    // A failed request closes the screen without opening the page.
                    StudentDiscountTransferActivity.this.finish();
                }
            });
            return;
        }
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Unregisters by the same class-name tag the Receiver was created with, and dismisses a
        // dialog that is still showing so it does not outlive the activity.
        Bus.getInstance().unregist(getApplicationContext(), StudentDiscountTransferActivity.class.getName());
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
    }

    private void initBus() {
        Bus.getInstance().regist(getApplicationContext(), "aliyun_student_certification_message", new Receiver(StudentDiscountTransferActivity.class.getName()) {
            public void onReceiver(Map<String, Object> param, Bundle value) {
                // A student_result_ of 1 opens the discount page with the stored options; any
                // other value only closes this screen.
                if (((Integer) param.get("student_result_")).intValue() == 1) {
                    WindvaneActivity.launch(StudentDiscountTransferActivity.this, StudentDiscountTransferActivity.this.mUrl, StudentDiscountTransferActivity.this.mTitle, StudentDiscountTransferActivity.this.mIsFullScreen, StudentDiscountTransferActivity.this.mIsLogin);
                }
                StudentDiscountTransferActivity.this.finish();
            }
        });
    }

    private void checkCertifyInfo(StudentCertifyInfo studentCertifyInfo) {
        // Null info, a missing vo or certified false all count as not certified.
        if (studentCertifyInfo == null || studentCertifyInfo.studentCertifyInfoVo == null || !studentCertifyInfo.studentCertifyInfoVo.certified) {
            this.mDialog = new AlipayCertificationDialog(this);
            this.mDialog.setListener(new DialogListener());
            // The dialog is shown only while the activity is not finishing; otherwise nothing
            // further happens.
            if (!isFinishing()) {
                this.mDialog.show();
                return;
            }
            return;
        }
        WindvaneActivity.launch(this, this.mUrl, this.mTitle, this.mIsFullScreen, this.mIsLogin);
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private final class DialogListener implements AlipayCertificationDialog.DialogListener {
        private DialogListener() {
        }

        /**
         * Opens the student identification route with status_ 1 and keeps this activity alive, so
         * the bus message can open the page and finish it later.
         */
        public final void ok() {
            ARouter.getInstance().build("/identification/student")
                    .withInt("status_", 1)
                    .navigation();
            StudentDiscountTransferActivity.this.mDialog.dismiss();
        }

        /**
         * Declining certification closes the dialog and the screen without opening the page.
         */
        public final void cancel() {
            StudentDiscountTransferActivity.this.mDialog.dismiss();
            StudentDiscountTransferActivity.this.finish();
        }
    }
}
