/*
 * Refreshable list of the user's questions, with actions to add one, go back, open the question
 * section, or open a detail.
 */
package com.alibaba.aliyun.view.profile;

import com.alibaba.aliyun.uikit.databinding.RefreshView;

public interface MyQuestionListView extends RefreshView {
    void onAddQuestion();
    void onBack();
    void gotoYunQiQuestion();
    void gotoDetail(String id);
}
