/*
 * Shows a paged list of login events for the host whose uuid arrives in the fragment arguments,
 * and lets the user mark an event as handled. requestRefreshData loads page 1 and requestData asks
 * for the page after the current one, both through Mercury with callbacks that fill the shared
 * adapter. Each row's sign view opens a confirmation dialog. Confirming sends an
 * OperateLoginEventRequest, and on a true result the row is dropped from the adapter's list and
 * the optional EventUpdateListener is told through notifyUpdate. mUuid must be set in
 * onActivityCreated before either request is built.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.LoginEventVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.OperateLoginEventRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.QueryLoginEventRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;

import java.util.List;

public class LoginEventFragment extends AliyunListFragment<LoginEventFragment.LoginEventAdapter> {
    private LoginEventAdapter mAdapter = null;
    private EventUpdateListener mListener = null;
    /**
     * Host uuid taken from the "uuid" argument, null when that argument is absent, and passed as
     * is to both query requests.
     */
    private String mUuid;
    /**
     * The list fetchData returned for the last refresh; it is shown on first entry and put back
     * when that refresh fails.
     */
    private List<LoginEventVoEntity> mCacheList;

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Read before doRefresh so that the first request already carries the uuid.
        mUuid = getArguments().getString("uuid", null);

        doRefresh();
    }

    public void setListener(EventUpdateListener listener) {
        this.mListener = listener;
    }

    @Override
    public void requestRefreshData() {
        // A refresh always starts again from page 1; later pages come only through requestData.
        QueryLoginEventRequest request = new QueryLoginEventRequest(mUuid, 1);
        RefreshCallback<List<LoginEventVoEntity>> cb = new RefreshCallback<List<LoginEventVoEntity>>() {
            @Override
            public final void bindAdapterData(final List<LoginEventVoEntity> data) {
                mAdapter.setList(data);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // On failure the list falls back to mCacheList instead of being cleared, and the
                // pull indicator has to be stopped here.
                mAdapter.setList(mCacheList);
                pullToRefreshListView.onRefreshComplete();
            }
        };
        mCacheList = Mercury.getInstance().fetchData(request, cb);
        // On the first entry the returned list is shown at once and onLoadComplete is called,
        // without waiting for the callback to bind data.
        if (isFirstIn()) {
            mAdapter.setList(mCacheList);
            onLoadComplete();
        }
    }

    @Override public void requestData() {

        // Asks for the page after the current one; for example, current page 2 gives a request for
        // page 3, whose rows setMoreList appends.
        QueryLoginEventRequest request = new QueryLoginEventRequest(mUuid, page.getCurrentPage() + 1);
        GetMoreCallback<List<LoginEventVoEntity>> cb = new GetMoreCallback<List<LoginEventVoEntity>>() {
            @Override
            public final void bindAdapterData(final List<LoginEventVoEntity> data) {
                mAdapter.setMoreList(data);
            }

            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                pullToRefreshListView.onRefreshComplete();
            }
        };
        // Unlike the refresh, this passes Consts.UNUSECACHE_DONTCACHE_NOSERCURY and ignores the
        // return value, so appended pages never reach mCacheList.
        Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, cb);
    }

    @Override public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {

    }

    @Override
    public LoginEventAdapter getAdapter() {
        // Created once and kept for the fragment's life, while the list view is bound again on
        // every call.
        if (this.mAdapter == null) {
            this.mAdapter = new LoginEventAdapter(mActivity);
        }
        this.mAdapter.setListView(this.listView);
        return this.mAdapter;
    }

    /**
     * Row adapter whose sign view lets the user mark a login event as handled; a successful mark
     * removes the entry from mList in place.
     */
    public class LoginEventAdapter extends AliyunArrayListAdapter<LoginEventVoEntity> {
        private LayoutInflater mInflater;
        private CommonDialog mConfirmDialog = null;
        private Activity mActivity;

        public LoginEventAdapter(Activity context) {
            super(context);
            this.mActivity = context;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reuses the row view and its ViewHolder when one is passed in, so every field and
         * listener has to be set again for the new position.
         */
        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_anknight_event, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind so that a recycled row acts on its current
            // position; the entity is read from mList only when the user confirms.
            holder.mSign.setOnClickListener(new View.OnClickListener() {
                @Override public final void onClick(View view) {
                    // Passing the previous dialog lets CommonDialog.create reuse it, and the
                    // returned dialog replaces the field.
                    mConfirmDialog = CommonDialog.create(mActivity, mConfirmDialog, null, "标记处理后将不再提示风险，确定标记处理吗?", "取消", null, "确定",
                        new CommonDialog.DialogListener() {

                            @Override public final void buttonRClick() {
                                LoginEventVoEntity tmpEntity = mList.get(position);
                                if (tmpEntity != null) {
                                    Mercury.getInstance().fetchData(new OperateLoginEventRequest(tmpEntity.uuid, tmpEntity.sourceIp,
                                            tmpEntity.time.longValue()), Conditions.make(false, false, true), new DefaultCallback<PlainResult>(LoginEventAdapter.this.getActivity(), "", "处理中...") {
                                        @Override
                                        public void onSuccess(PlainResult result) {
                                            PlainResult pro = result;
                                            super.onSuccess(pro);
                                            // Only a true booleanValue removes the row; any other
                                            // answer leaves the list unchanged and shows a toast.
                                            if (pro.booleanValue) {
                                                if (mList != null) {
                                                    mList.remove(tmpEntity);
                                                    LoginEventAdapter.this.notifyDataSetChanged();
                                                }
                                                LoginEventFragment.this.notifyUpdate();
                                            } else {
                                                AliyunUI.showNewToast("处理未成功", 2);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    // A failure to show the dialog is caught and ignored, so the click then has no
                    // effect.
                    try {
                        if (mConfirmDialog != null) {

                            mConfirmDialog.show();
                        }
                    } catch (Throwable tw) {

                    }
                }
            });
            // A null entry leaves the recycled row's previous time and message in place.
            LoginEventVoEntity entity = mList.get(position);
            if (entity != null) {
                holder.mTime.setText(DateUtil.formatAsY4m2d2(entity.time));
                holder.mMessage.setText(entity.message);
            }

            return convertView;
        }

        final class ViewHolder {
            TextView mTime;
            TextView mMessage;
            TextView mSign;

            ViewHolder(View convertView) {
                this.mTime = (TextView) convertView.findViewById(R.id.time_textView);
                this.mMessage = (TextView) convertView.findViewById(R.id.message_textView);
                this.mSign = (TextView) convertView.findViewById(R.id.sign_textView);
            }

        }
    }

    @Override
    public void initData() {
    }

    protected void setTitle() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_anknight_event;
    }

    /**
     * The listener is optional; without one, a handled event only changes this list.
     */
    private void notifyUpdate() {
        if (mListener != null) {
            mListener.updateEvent();
        }
    }
}
