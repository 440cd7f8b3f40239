/*
 * Callbacks for a question-asking screen: picking or deleting one photo, validating title and
 * content, submitting, going back.
 */
package com.alibaba.aliyun.view.home.yunqi;

public interface SeekAnswerView {
    void onPickPhoto();
    void onBack();
    boolean checkSubmitParams(CharSequence title, CharSequence content);
    void onSubmit(String title, String content, String photoUrl);
    void onPhotoDelete();
}
