/*
 * Lets a signed-in user compose a question, or an answer through a subclass, with an optional
 * photo, send it over Mercury and hand a result back to the launching activity. onSubmit shows a
 * progress dialog and either uploads the picked photo first or submits at once. The upload
 * listener then calls doSubmit with the new file key. mFileKey caches the last uploaded key, so a
 * retry after a failed submit does not upload the same photo again; it is cleared on upload
 * failure and on photo delete. Subclasses change the screen by overriding getHeaderTitle,
 * checkSubmitParams, getContentLayoutId and getRequest.
 */
package com.alibaba.aliyun.biz.home.yunqi;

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
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.component.datasource.entity.SuccessEntity;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.NewQuestionVo;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.NewQuestionRequest;
import com.alibaba.aliyun.module.record.service.PhotoPickService;
import com.alibaba.aliyun.module.record.service.enumerate.PhotoSource;
import com.alibaba.aliyun.module.record.service.model.CompressParams;
import com.alibaba.aliyun.presentationModel.home.yunqi.SeekAnswerModel;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivity;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.view.home.yunqi.SeekAnswerView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.FileUtil;
import com.alibaba.android.utils.ui.UiKitUtils;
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
  /**
   * Request code handed to PhotoPickService.startPick when the user chooses a photo source.
   */
  private static final int REQUEST_CODE_PICK_PHOTO = 10;

  private UIActionSheet mChoosePhotoDialog;
  /**
   * Key of the last successful upload. It is null until an upload succeeds and again after an
   * upload failure or onPhotoDelete.
   */
  private String mFileKey;
  private Dialog mQuitDialog;
  /**
   * Bound to the main looper and passed with the upload listener to uploadAsync.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());

  public static void launch(Activity activity, int requestCode) {
    activity.startActivityForResult(new Intent(activity, SeekAnswerActivity.class), requestCode);
  }

  /**
   * The lessonId extra is attached to the new question and echoed back in the success result.
   */
  public static void launch(Activity activity, int requestCode, String lessonId) {
    Intent intent = new Intent(activity, SeekAnswerActivity.class);
    intent.putExtra("lessonId", lessonId);
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * The title extra replaces the default header text; see getHeaderTitle.
   */
  public static void launch(Activity activity, int requestCode, String lessonId, String title) {
    Intent intent = new Intent(activity, SeekAnswerActivity.class);
    intent.putExtra("lessonId", lessonId);
    intent.putExtra("title", title);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Users who are not logged in see a toast and the screen closes right after creation.
    if (!isLogin()) {
      AliyunUI.showToast("请登录后操作");
      finish();
    }
  }

  protected int getContentLayoutId() {
    return R.layout.activity_seek_answer;
  }

  @Override
  protected AbstractActivityModel stepUpViewModel() {
    return new SeekAnswerModel(this, getHeaderTitle());
  }

  public String getHeaderTitle() {
    // A missing or empty title extra falls back to the default "提问".
    String title = getIntent().getStringExtra("title");
    if (TextUtils.isEmpty(title)) {
      title = "提问";
    }
    return title;
  }

  @Override
  public void onBack() {
    // The confirm dialog is built on first use and reused. Confirming finishes with RESULT_OK;
    // cancelling only dismisses the dialog.
    if (mQuitDialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage("确认放弃编辑？")
            .setCancelable(true)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(DialogInterface dialog, int which) {
                // 放弃编辑，不传递结果数据
                setResult(RESULT_OK);
                finish();
              }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
              @Override
              public final void onClick(DialogInterface dialog, int which) {
                UiKitUtils.dismissDialogSafe((Dialog) dialog);
              }
            });
      mQuitDialog = builder.create();
    }

    UiKitUtils.showDialogSafe(mQuitDialog);
  }

  @Override
  public void onBackPressed() {
    // A back press while the quit dialog is open closes that dialog instead of reopening it.
    if (mQuitDialog != null && mQuitDialog.isShowing()) {
      UiKitUtils.dismissDialogSafe(mQuitDialog);
    } else {
      onBack();
    }
  }

  @Override
  public void onSubmit(final String title, final String content, final String photoUrl) {
    // Shown before either branch; each failure path below hides it again.
    showProgressDialog("", "正在提交");

    // Upload runs only when a local photo path exists and no key is cached. With photoUrl set and
    // mFileKey null, the photo is uploaded; with mFileKey "k" kept from an earlier attempt,
    // doSubmit gets "k" directly. With no photo path, mFileKey is passed as it stands.
    if (!TextUtils.isEmpty(photoUrl) && TextUtils.isEmpty(mFileKey)) {
      doUploadPhoto(title, content, photoUrl);
    } else {
      doSubmit(title, content, mFileKey);
    }
  }

  @Override
  public boolean checkSubmitParams(CharSequence title, CharSequence content) {
    // Both fields must be non-blank, and content must have at least 15 UTF-16 chars, so a 14-char
    // description is rejected.
    if (StringUtils.isBlank(title)) {
      AliyunUI.showToast("请填写标题");
      return false;
    } else if (StringUtils.isBlank(content)) {
      AliyunUI.showToast("请填写内容");
      return false;
    } else if (content.length() < 15) {
      AliyunUI.showToast("亲，问题描述要15个字才行哦");
      return false;
    }

    return true;
  }

  private void doUploadPhoto(final String title, final String content,
        String photoUrl) {
    // 上传图片
    String path = photoUrl;
    // Targets the "yqfiles_oss" upload bucket and takes the file type from the path's extension.
    AliyunUploaderTask task = new AliyunUploaderTask("yqfiles_oss", path,
          FileUtil.getExtension(path));
    AliyunUploadTaskListener listener = new AliyunUploadTaskListener() {
      @Override
      public final void onSuccess(IUploaderTask task, ITaskResult result, String fileKey) {
        // Submits with the fresh key and caches it, so a failed submission can be retried without
        // uploading again.
        doSubmit(title, content, fileKey);
        mFileKey = fileKey;
      }

      @Override
      public final void onFailure(IUploaderTask task, TaskError code) {
        // Clearing the key makes the next submit upload the photo again.
        AliyunUI.showNewToast("上传图片失败", 2);
        hideProgressDialog();
        mFileKey = null;
      }
    };
    // The upload service is looked up through ARouter on each upload.
    UploadService uploadService = ARouter.getInstance().navigation(UploadService.class);
    uploadService.uploadAsync(task, listener, mHandler);
  }

  private void doSubmit(final String title, String content, String fileKey) {
    Mercury.getInstance().fetchData(getRequest(title, content, fileKey),
          Conditions.make(false, false, false), new GenericsCallback<SuccessEntity>() {
            @Override
            public final void onSuccess(SuccessEntity object) {
              // Only a non-null entity with success set counts as success. Anything else shows a
              // failure toast and keeps mFileKey for a retry.
              if (object != null && object.success) {
                // The result is returned and the screen finishes once the dialog is gone, or
                // right away when the user already closed it.
                DialogInterface.OnDismissListener onDone = new DialogInterface.OnDismissListener() {
                  @Override
                  public final void onDismiss(DialogInterface dialog) {
                    // A "qid" extra marks the answer flow, as used by AnswerActivity. Without it,
                    // the result carries lessonId when one exists and a bus message with a null
                    // body is sent. With it, the qid goes into both the result and the message
                    // body.
                    String qid = getIntent().getStringExtra("qid");
                    if (TextUtils.isEmpty(qid)) {
                      // 提问成功，返回时传递lessonId
                      String lessonId = getIntent().getStringExtra("lessonId");
                      if (!TextUtils.isEmpty(lessonId)) {
                        setResult(RESULT_OK, new Intent().putExtra("lessonId", lessonId));
                      } else {
                        setResult(RESULT_OK);
                      }
                      Bus.getInstance().send(SeekAnswerActivity.this, new Message("WV.Event.SeekAnswer.Success", null));
                    } else {
                      setResult(RESULT_OK, new Intent().putExtra("qid", qid));
                      Map<String, Object> bodyObj = new HashMap<>();
                      bodyObj.put("qid", qid);
                      Bus.getInstance().send(SeekAnswerActivity.this, new Message("WV.Event.addAnswer.Success", bodyObj));
                    }
                    finish();
                  }
                };
                AliyunUI.showNewToast("提交成功", 1);
                // mProgressDialog is non-null here because onSubmit created it before the request
                // was sent. The user can cancel it with back, which is why both branches exist.
                if (mProgressDialog.isShowing()) {
                  mProgressDialog.setOnDismissListener(onDone);
                  hideProgressDialog();
                } else {
                  onDone.onDismiss(mProgressDialog);
                }
              } else {
                AliyunUI.showNewToast("提交失败", 2);
                hideProgressDialog();
              }
            }

            @Override
            public final void onFail(Object o) {
              // Runs the callback's default failure handling, then hides the progress dialog;
              // mFileKey stays cached.
              super.onFail(o);
              hideProgressDialog();
            }

            @Override
            public final void onException(HandlerException e) {
              super.onException(e);
              hideProgressDialog();
            }
          }
    );
  }

  /**
   * Default request for a new question; AnswerActivity overrides it. The lessonId is copied only
   * when the extra is non-empty.
   */
  protected MtopParamSet getRequest(String title, String content, final String fileKey) {
    final NewQuestionVo vo = new NewQuestionVo();
    vo.title = title;
    vo.content = content;
    if (!TextUtils.isEmpty(fileKey)) {
      vo.images = new ArrayList<String>() {{
        add(fileKey);
      }};
    }
    String lessonId = getIntent().getStringExtra("lessonId");
    if (!TextUtils.isEmpty(lessonId)) {
      vo.lessonId = lessonId;
    }
    return new NewQuestionRequest(vo);
  }

  @Override
  public void onPickPhoto() {
    // The action sheet is built once. Item 0 picks from the camera and any other item from the
    // gallery, both compressed with the same params. If ARouter returns no PhotoPickService, the
    // tap does nothing.
    if (mChoosePhotoDialog == null) {
      mChoosePhotoDialog = new UIActionSheet(this);
      mChoosePhotoDialog.setCancelableOnTouchMenuOutside(true);
      mChoosePhotoDialog.setCancelButtonTitle("取消");
      mChoosePhotoDialog.addItems(new ArrayList<String>() {{
        add("拍照");
        add("从相册中选取");
      }});

      final CompressParams compressParams = new CompressParams();
      compressParams.needCompress = true;
      compressParams.maxSize = 500;
      compressParams.minSize = 1;
      compressParams.minQuality = 10;
      compressParams.maxQuality = 60;

      mChoosePhotoDialog.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
        @Override
        public final void onItemClick(int which) {
          PhotoPickService provider =
                ARouter.getInstance().navigation(PhotoPickService.class);
          if (provider != null) {
            provider.startPick(SeekAnswerActivity.this, which == 0 ? PhotoSource.CAMERA : PhotoSource.GALLERY,
                  compressParams, true, REQUEST_CODE_PICK_PHOTO);
          }
        }
      });
    }
    // Keeps a repeated tap from showing the menu twice.
    if (!mChoosePhotoDialog.isShowing()) {
      mChoosePhotoDialog.showMenu();
    }
  }

  @Override
  public void onPhotoDelete() {
    // Forgetting the key makes the next photo get uploaded rather than reusing the removed one's
    // key.
    mFileKey = null;
  }

  /**
   * Builds a frameless, untitled dialog from a layout resource. Back-key cancelling follows the
   * argument, and an outside touch never cancels it.
   */
  private Dialog createDialog(boolean cancelable, int resourceId) {
    Dialog alertDialog = new Dialog(this, R.style.NoFrameDialog);
    alertDialog.setCancelable(cancelable);
    alertDialog.setCanceledOnTouchOutside(false);
    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    alertDialog.setContentView(resourceId);
    return alertDialog;
  }

  /**
   * Created lazily by showProgressDialog and read by doSubmit to decide how to finish.
   */
  ProgressDialog mProgressDialog;

  /**
   * One dialog is reused, and its title and message are reset on each call. Back can cancel it,
   * but an outside touch cannot.
   */
  protected void showProgressDialog(String title, String message) {
    if (mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(this);
      mProgressDialog.setIndeterminate(true);
      mProgressDialog.setCancelable(true);
      mProgressDialog.setCanceledOnTouchOutside(false);
    }
    mProgressDialog.setTitle(title);
    mProgressDialog.setMessage(message);
    UiKitUtils.showDialogSafe(mProgressDialog);
  }

  protected void hideProgressDialog() {
    UiKitUtils.dismissDialogSafe(mProgressDialog);
  }
}
