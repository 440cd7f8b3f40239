/*
 * Lets a signed-in user post an answer to an existing question, reusing the question screen's
 * photo upload, progress dialog and submit flow from SeekAnswerActivity. The question id arrives
 * as the "qid" intent extra and is kept in mQid before the parent builds its view model.
 * getRequest later turns mQid, the content and any uploaded file key into an
 * AnswerQuestionRequest. Because "qid" is set, the parent's success path returns the qid to the
 * caller and sends the add-answer bus event.
 */
package com.alibaba.aliyun.biz.home.yunqi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.AnswerQuestionVo;
import com.alibaba.aliyun.component.datasource.paramset.home.yunqi.AnswerQuestionRequest;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class AnswerActivity extends SeekAnswerActivity {

  private String mQid;

  /**
   * Passes an empty title; the header comes from getHeaderTitle below, which ignores the title
   * extra.
   */
  public static void launch(Activity activity, int requestCode, String qid) {
    launch(activity, requestCode, qid, "");
  }

  public static void launch(Activity activity, int requestCode, String qid, String title) {
    Intent intent = new Intent(activity, AnswerActivity.class);
    intent.putExtra("qid", qid);
    // 标题
    intent.putExtra("title", title);
    activity.startActivityForResult(intent, requestCode);
  }

  @Override
  protected AbstractActivityModel stepUpViewModel() {
    // mQid must be filled here because getRequest reads it at submit time. A missing or empty qid
    // returns null instead of the parent's model.
    mQid = getIntent().getStringExtra("qid");
    if (TextUtils.isEmpty(mQid)) {
      return null;
    }
    return super.stepUpViewModel();
  }

  @Override
  public String getHeaderTitle() {
    return "填写答案";
  }

  @Override
  public boolean checkSubmitParams(CharSequence title, CharSequence content) {
    if (StringUtils.isBlank(content)) {
      AliyunUI.showToast("请填写内容");
      return false;
    }
    return true;
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_answer;
  }

  @Override
  protected MtopParamSet getRequest(String title, String content, String fileKey) {
    final AnswerQuestionVo vo = new AnswerQuestionVo();
    vo.qid = mQid;
    vo.content = content;
    if (!TextUtils.isEmpty(fileKey)) {
      vo.images = new ArrayList<String>() {{
        add(fileKey);
      }};
    }
    return new AnswerQuestionRequest(vo);
  }
}
