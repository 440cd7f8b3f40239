// Stand-in for the update SDK's prompt answer (com.taobao.update.adapter.UserAction): the texts to show and what each button does.
package com.taobao.update.adapter;

public interface UserAction {
    String getTitleText();

    String getConfirmText();

    String getCancelText();

    void onConfirm();

    void onCancel();
}
