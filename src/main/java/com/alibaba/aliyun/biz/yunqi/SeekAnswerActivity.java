/*
 * Form screen for asking a question, which subclasses reuse through getRequest, checkSubmitParams
 * and getHeaderTitle. On submit, a progress dialog is shown first. If a photo path is given and
 * not yet uploaded, the photo is uploaded, its key is cached in mFileKey, and then doSubmit sends
 * the request from getRequest through MercuryClient. On success, the result, the bus event and
 * finish all wait for the progress dialog to be dismissed. The intent extras decide what is
 * returned: "qid" marks an answer, "lessonId" links a question to a lesson. mFileKey and
 * mProgressDialog are shared across calls, and the dialog must already exist when a response
 * arrives.
 */
package com.alibaba.aliyun.biz.yunqi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.component.datasource.entity.SuccessEntity;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.NewQuestionVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.yunqi.NewQuestion;
import com.alibaba.aliyun.module.record.service.PhotoPickService;
import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.presentationModel.yunqi.SeekAnswerModel;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.toast.ToastUtil;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivity;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.view.home.yunqi.SeekAnswerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.DataCallback;
import com.alibaba.android.galaxy.facade.RequestOptions;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.ui.DisplayUtils;
import com.alibaba.android.utils.upload.AliyunUploadTaskListener;
import com.alibaba.android.utils.upload.AliyunUploaderTask;
import com.alibaba.android.utils.upload.UploadService;
import com.uploader.export.ITaskResult;
import com.uploader.export.IUploaderTask;
import com.uploader.export.TaskError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/yunqi/askquestion", extras = -2147483647)
public class SeekAnswerActivity extends AbstractActivity implements SeekAnswerView {
    private static final int REQUEST_CODE_PICK_PHOTO = 10;
    private UIActionSheet mChoosePhotoDialog;
    /**
     * Upload key of the current photo. It is set after an upload succeeds and cleared when an
     * upload fails or the photo is deleted, so a retried submit can skip uploading again.
     */
    private String mFileKey;
    private ProgressDialog mProgressDialog;
    private Dialog mQuitDialog;

    /**
     * Passed to the upload service as the handler its callbacks are posted with.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static void launch(final Activity activity, final int requestCode) {
        final Intent intent = new Intent(activity, SeekAnswerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The lessonId extra is added to the request by getRequest and is returned in the result
     * intent on success.
     */
    public static void launch(final Activity activity, final int requestCode, final String lessonId) {
        final Intent intent = new Intent(activity, SeekAnswerActivity.class);
        intent.putExtra("lessonId", lessonId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(final Activity activity, final int requestCode, final String lessonId, final String title) {
        final Intent intent = new Intent(activity, SeekAnswerActivity.class);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the user is not logged in, a toast is shown and finish is requested; onCreate has no
        // further steps here.
        if (!isLogin()) {
            ToastUtil.showToast("请登录后操作");
            finish();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_seek_answer;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        return new SeekAnswerModel(this, getHeaderTitle());
    }

    public String getHeaderTitle() {
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the default header text.
        return TextUtils.isEmpty(title) ? "提问" : title;
    }

    @Override
    public void onBack() {
        // The confirm dialog is built once and reused on later back presses.
        if (mQuitDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确认放弃编辑？")
                    .setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Confirming the discard still reports RESULT_OK to the caller.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            DisplayUtils.dismissDialogSafe((Dialog) dialog);
                        }
                    });
            mQuitDialog = builder.create();
        }
        DisplayUtils.showDialogSafe(mQuitDialog);
    }

    @Override
    public void onBackPressed() {
        // A back press while the confirm dialog is showing only closes that dialog.
        if (mQuitDialog != null && mQuitDialog.isShowing()) {
            DisplayUtils.dismissDialogSafe(mQuitDialog);
        } else {
            onBack();
        }
    }

    @Override
    public void onSubmit(final String title, final String content, final String filePath) {
        // The dialog is shown before either path runs. Each failure path hides it, and the success
        // path waits for its dismissal before finishing.
        showProgressDialog("", "正在提交");
        // The photo is uploaded only when a path is given and no key is cached. For example, if
        // the upload succeeded but the request failed, a retry goes straight to doSubmit with the
        // stored key.
        if (!TextUtils.isEmpty(filePath) && TextUtils.isEmpty(mFileKey)) {
            doUploadPhoto(title, content, filePath);
        } else {
            doSubmit(title, content, mFileKey);
        }
    }

    @Override
    public boolean checkSubmitParams(final CharSequence title, final CharSequence content) {
        // Checks run in order title, content, then length, and only the first failure is shown. A
        // 14-character description fails and 15 passes; length counts every char, including
        // spaces.
        boolean valid = false;
        if (StringUtils.isBlank(title)) {
            ToastUtil.showToast("请填写标题");
        } else if (StringUtils.isBlank(content)) {
            ToastUtil.showToast("请填写内容");
        } else if (content.length() < 15) {
            ToastUtil.showToast("亲，问题描述要15个字才行哦");
        } else {
            valid = true;
        }
        return valid;
    }

    private void doUploadPhoto(final String title, final String content, final String filePath) {
        // The file extension is taken from the path and passed with the path to the upload task.
        final AliyunUploaderTask uploadRequest = new AliyunUploaderTask("yqfiles_oss", filePath, FileUtil.getExtension(filePath));
        final AliyunUploadTaskListener uploadCallback = new AliyunUploadTaskListener() {
            @Override
            public void onSuccess(final IUploaderTask uploaderTask, final ITaskResult iTaskResult, final String key) {
                doSubmit(title, content, key);
                // The key is stored in the same callback that submits, so a retry after a failed
                // request reuses this upload.
                mFileKey = key;
            }

            @Override
            public void onFailure(final IUploaderTask uploaderTask, final TaskError taskError) {
                ToastUtil.showNewToast("上传图片失败", 2);
                hideProgressDialog();
                // Clearing the key makes the next submit upload the photo again.
                mFileKey = null;
            }
        };
        ARouter.getInstance().navigation(UploadService.class).uploadAsync(uploadRequest, uploadCallback, mHandler);
    }

    private void doSubmit(final String title, final String content, final String fileKey) {
        MercuryClient.getInstance().fetchData(getRequest(title, content, fileKey),
                RequestOptions.make(false, false, false), new DataCallback<ApiResponse<SuccessEntity>>() {
                    @Override
                    public void onSuccess(final ApiResponse<SuccessEntity> data) {
                        // Success data is parsed as ApiResponse<SuccessEntity>. A null response or
                        // unsuccessful result is treated as failure.
                        handleResponse(data);
                    }

                    @Override
                    public void onFail(final Object data) {
                        // Both failure callbacks hide the dialog and show a toast, leaving the
                        // form open for another try.
                        super.onFail(data);
                        hideProgressDialog();
                        ToastUtil.showNewToast("提交失败", 2);
                    }

                    @Override
                    public void onException(final HandlerException e) {
                        super.onException(e);
                        hideProgressDialog();
                        ToastUtil.showNewToast("提交失败:" + e.getMessage(), 2);
                    }

                    public void handleResponse(final ApiResponse<SuccessEntity> response) {
                        // Success needs a non-null response, a non-null result and a true success
                        // flag; anything else is a failure.
                        if (response == null || response.result == null || !response.result.success) {
                            ToastUtil.showNewToast("提交失败", 2);
                            hideProgressDialog();
                        } else {
                            // The listener is set before the dialog is hidden, so the result and
                            // the event are sent, and the screen closes, once the progress
                            // dialog is dismissed, or right away if it is already hidden.
                            final DialogInterface.OnDismissListener onDone = new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(final DialogInterface dialog) {
                                    // The "qid" extra is set only by AnswerActivity's launch, so
                                    // its presence selects the answer-result branch.
                                    final String qid = getIntent().getStringExtra("qid");
                                    if (TextUtils.isEmpty(qid)) {
                                        final String lessonId = getIntent().getStringExtra("lessonId");
                                        if (!TextUtils.isEmpty(lessonId)) {
                                            setResult(Activity.RESULT_OK, new Intent().putExtra("lessonId", lessonId));
                                        } else {
                                            setResult(Activity.RESULT_OK);
                                        }
                                        EventBus.getInstance().send(SeekAnswerActivity.this, new BusEvent("WV.Event.SeekAnswer.Success", null));
                                    } else {
                                        setResult(Activity.RESULT_OK, new Intent().putExtra("qid", qid));
                                        final Map<String, Object> data = new HashMap<String, Object>();
                                        data.put("qid", qid);
                                        EventBus.getInstance().send(SeekAnswerActivity.this, new BusEvent("WV.Event.addAnswer.Success", data));
                                    }
                                    finish();
                                }
                            };
                            ToastUtil.showNewToast("提交成功", 1);
                            // mProgressDialog is non-null here because onSubmit always showed it.
                            // Since the dialog can be cancelled, it may already be hidden, and
                            // then the listener runs at once.
                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.setOnDismissListener(onDone);
                                hideProgressDialog();
                            } else {
                                onDone.onDismiss(mProgressDialog);
                            }
                        }
                    }
                });
    }

    /**
     * AnswerActivity overrides this to build an answer request. Here the title, content, an
     * optional single image key and an optional lesson id make a NewQuestion request.
     */
    protected MtopParamSet getRequest(final String title, final String content, final String fileKey) {
        final NewQuestionVo vo = new NewQuestionVo();
        vo.title = title;
        vo.content = content;
        if (!TextUtils.isEmpty(fileKey)) {
            vo.images = new ArrayList<String>() {{
                add(fileKey);
            }};
        }
        // The lesson id is present only when a launch overload that takes lessonId was used.
        final String lessonId = getIntent().getStringExtra("lessonId");
        if (!TextUtils.isEmpty(lessonId)) {
            vo.lessonId = lessonId;
        }
        return new NewQuestion(vo);
    }

    @Override
    public void onPickPhoto() {
        // The action sheet and its click handler are built once, and later calls only show it
        // again.
        if (mChoosePhotoDialog == null) {
            mChoosePhotoDialog = new UIActionSheet(this);
            mChoosePhotoDialog.setCancelableOnTouchMenuOutside(true);
            mChoosePhotoDialog.setCancelButtonTitle("取消");
            mChoosePhotoDialog.addItems(new ArrayList<String>() {{
                add("拍照");
                add("从相册中选取");
            }});
            // These compression settings are handed unchanged to the photo picker for each pick.
            final CompressParams compressParams = new CompressParams();
            compressParams.needCompress = true;
            compressParams.maxSize = 500L;
            compressParams.minSize = 1L;
            compressParams.minQuality = 10;
            compressParams.maxQuality = 60;
            mChoosePhotoDialog.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
                @Override
                public void onItemClick(final int index) {
                    final PhotoPickService service = ARouter.getInstance().navigation(PhotoPickService.class);
                    if (service != null) {
                        // Item 0 picks from the camera and any other item from the gallery. If the
                        // picker service is not found, the tap does nothing.
                        service.startPick(SeekAnswerActivity.this, index == 0 ? PhotoSource.CAMERA : PhotoSource.GALLERY, compressParams, true, REQUEST_CODE_PICK_PHOTO);
                    }
                }
            });
        }
        if (!mChoosePhotoDialog.isShowing()) {
            mChoosePhotoDialog.showMenu();
        }
    }

    @Override
    public void onPhotoDelete() {
        // Clearing the key means a newly picked photo is uploaded on the next submit.
        mFileKey = null;
    }

    /**
     * Frameless and untitled, it is never cancelled by touches outside; the cancelable argument
     * decides only the back-key behaviour.
     */
    private Dialog createDialog(final boolean cancelable, int resId_Layout) {
        final Dialog dialog = new Dialog(this, R.style.NoFrameDialog);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(resId_Layout);
        return dialog;
    }

    protected void showProgressDialog(final String title, final String message) {
        // The dialog is created once and reused, and only its title and message change on later
        // calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        DisplayUtils.showDialogSafe(mProgressDialog);
    }

    protected void hideProgressDialog() {
        // Dismissing here also fires any dismiss listener that handleResponse set, which finishes
        // the screen after a success.
        DisplayUtils.dismissDialogSafe(mProgressDialog);
    }

}
