/*
 * Shows a list of messages under a header whose right button leads to message settings and whose
 * left button closes the screen, and lets subclasses delete one message after a confirmation
 * dialog. The two lists of message cells read in onCreate are only passed on to the settings
 * screen. A delete goes from showDeleteDialog to deleteMessage, which sends a DeleteGlobalMessage
 * request and, on a true result, removes the row from the adapter's backing list, finding it by
 * item rather than by index.
 */
package com.alibaba.aliyun.biz.message.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.DeleteGlobalMessage;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult;
import com.alibaba.aliyun.uikit.activity.AliyunListActivity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.utils.NotificationsUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.List;

/**
 * Rows are removed only when getAdapter() is an AliyunArrayListAdapter; with any other adapter,
 * every successful delete ends in the failure toast.
 */
public abstract class MessageBaseListActivity<T extends ListAdapter> extends AliyunListActivity<T> {
    protected CommonDialog mDialog;
    protected Context mContext;
    protected KAliyunHeader2 mHeader;
    /**
     * Both lists are handed unchanged to MessageManagerSettingActivity; this class never reads
     * their contents.
     */
    private List<MessageIndexResult.MessageCenterCell> topMessageList;
    private List<MessageIndexResult.MessageCenterCell> noTopMessageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The casts are unchecked, and a missing extra leaves the field null, which is then passed
        // on as null.
        topMessageList = (List<MessageIndexResult.MessageCenterCell>) getIntent().getSerializableExtra("topMessageList");
        noTopMessageList = (List<MessageIndexResult.MessageCenterCell>) getIntent().getSerializableExtra("noTopMessageList");
    }

    @Override
    public void setTitle() {
        mHeader = (KAliyunHeader2) findViewById(R.id.common_header);
        mHeader.showLeft();
        mHeader.showRight();

        mHeader.setRightViewRes(R.drawable.ic_msg_setting);
        mHeader.setRightButtonClickListener(view -> {

            TrackUtils.count("Msg", "GoSetting");

            // When notifications are off, this tap sends the user to enable them and does not open
            // the settings screen.
            if (NotificationsUtils.isNotificationEnabled(this)) {
                MessageManagerSettingActivity.launch(this, topMessageList, noTopMessageList);
            } else {
                NotificationsUtils.openNotification(this);
                TrackUtils.count("Msg", "AcceptNewMessage");
            }

        });
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * position is the row's index when the dialog is shown, and msgId is the id sent to the
     * server.
     */
    protected void showDeleteDialog(final int position, final String msgId) {
        // Only the right button triggers the delete. Its row and id are fixed now; the row's
        // current index is looked up when the button is clicked.
        final Object item = messageItemAt(position);
        mDialog = CommonDialog.create(mContext, mDialog, getString(R.string.msgcenter_sure_to_delete_msg), null, "取消", null, "确定", new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                // With no captured item, because the adapter is of another type or position is
                // outside 0 to count-1, the original position is used. Example: a row moved from
                // index 4 to 3 is found by indexOf at 3.
                deleteMessage(item != null ? messageItemIndex(item) : position, msgId);
            }
        });
        mDialog.setBtnRTextColor(mContext.getResources().getColor(R.color.color_0064C8));
        if (mDialog != null) {
            mDialog.show();
        }
    }

    protected void deleteMessage(final int position, String
            msgId) {
        // position must be the row's current index, and the item there is captured so the result
        // handler can find the row again after the request.
        final Object item = messageItemAt(position);
        DeleteGlobalMessage request = new DeleteGlobalMessage(msgId);
        MercuryClient.getInstance().fetchData(request
                , FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<Boolean>>() {
                    @Override
                    public void onSuccess(ApiResponse<Boolean> result) {
                        super.onSuccess(result);
                        // A null response, a false result or an adapter of another type all leave
                        // the list untouched and show the failure toast.
                        if (result != null && result.result && getAdapter() != null && getAdapter() instanceof AliyunArrayListAdapter) {
                            AliyunArrayListAdapter adapter = (AliyunArrayListAdapter) getAdapter();
                            // The row is found again by the item captured when the delete was
                            // sent, so the list may have changed since. A row no longer in the list
                            // skips the removal and shows the failure toast, even though the
                            // server already deleted the message.
                            int index = item != null ? messageItemIndex(item) : -1;
                            if (index >= 0) {
                                adapter.getList().remove(index);
                                // Without this call the list view keeps drawing the removed row.
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showToast(getString(R.string.msg_api_delete_fail));
                            }
                        } else {
                            ToastUtils.showToast(getString(R.string.msg_api_delete_fail));
                        }
                    }

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        ToastUtils.showToast(getString(R.string.msg_api_delete_fail));
                    }

                    @Override
                    public void onFail(Object msg) {
                        super.onFail(msg);
                        ToastUtils.showToast(getString(R.string.msg_api_delete_fail));
                    }
                });
    }

    /**
     * Returns null instead of throwing for an adapter of another type or an out-of-range position.
     * With three rows, position 3 gives null.
     */
    private Object messageItemAt(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof AliyunArrayListAdapter && position >= 0 && position < adapter.getCount()) {
            return ((AliyunArrayListAdapter) adapter).getList().get(position);
        }
        return null;
    }

    /**
     * indexOf compares with equals, so if two items are equal the first one's index is returned.
     * -1 means the item is gone or the adapter is of another type.
     */
    private int messageItemIndex(Object item) {
        ListAdapter adapter = getAdapter();
        return adapter instanceof AliyunArrayListAdapter ? ((AliyunArrayListAdapter) adapter).getList().indexOf(item) : -1;
    }
}
