/*
 * Screen for answering an existing question, reusing the question form's flow for submitting with
 * an optional photo upload, the progress dialog and the result. The question id comes in through
 * the "qid" intent extra and is kept in mQid. getRequest turns the form into an AnswerQuestion
 * request instead of a new question. Because the intent carries "qid", the parent's success
 * handler returns that id and sends the answer event instead of the question event.
 */
package com.alibaba.aliyun.biz.yunqi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.AnswerQuestionVo;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.yunqi.AnswerQuestion;
import com.alibaba.aliyun.uikit.toast.ToastUtil;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class AnswerActivity extends SeekAnswerActivity {

    private String mQid;

    public static void launch(final Activity activity, final int requestCode,
                              final String qid) {
        // Passes an empty title; the header text comes from getHeaderTitle here, not from this
        // extra.
        launch(activity, requestCode, qid, "");
    }

    public static void launch(final Activity activity, final int requestCode,
                              final String qid, final String title) {
        final Intent intent = new Intent(activity, AnswerActivity.class);
        intent.putExtra("qid", qid);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        // The id is read here and used later by getRequest; with no id, no view model is built.
        mQid = getIntent().getStringExtra("qid");
        return TextUtils.isEmpty(mQid) ? null : super.stepUpViewModel();
    }

    @Override
    public String getHeaderTitle() {
        return "填写答案";
    }

    @Override
    public boolean checkSubmitParams(final CharSequence title, final CharSequence content) {
        // Unlike the parent, the title is ignored and there is no minimum length, so content such
        // as "ok" passes; only blank content fails.
        boolean valid = true;
        if (StringUtils.isBlank(content)) {
            ToastUtil.showToast("请填写内容");
            valid = false;
        }
        return valid;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_answer;
    }

    @Override
    protected MtopParamSet getRequest(final String title, final String content, final String fileKey) {
        final AnswerQuestionVo vo = new AnswerQuestionVo();
        // The title parameter is not sent, since an answer only carries the question id and text.
        vo.qid = mQid;
        vo.content = content;
        // The images list is attached only when the parent supplied an upload key, either from a
        // fresh upload or the cached mFileKey.
        if (!TextUtils.isEmpty(fileKey)) {
            vo.images = new ArrayList<String>() {{
                add(fileKey);
            }};
        }
        return new AnswerQuestion(vo);
    }
}
