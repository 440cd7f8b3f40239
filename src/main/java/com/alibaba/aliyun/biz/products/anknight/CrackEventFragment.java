/*
 * Lists the crack events for the uuid passed in the fragment arguments and lets the user mark each
 * one handled. The first refresh shows the list that fetchData returns directly, then replaces it
 * when the callback delivers the fetched page. Later pages are requested without cache and
 * appended. Marking asks for confirmation, sends OperateCrackEventRequest, removes the row on
 * success and tells the EventUpdateListener.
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
import com.alibaba.aliyun.component.datasource.entity.products.anknight.CrackEventVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.OperateCrackEventRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.QueryCrackEventRequest;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.DateUtil;

import java.util.List;

/**
 * 事件处理
 */
public class CrackEventFragment extends AliyunListFragment<CrackEventFragment.CrackEventAdapter> {

    private CrackEventAdapter mAdapter;
    /**
     * Read from the arguments in onActivityCreated. It is null when absent and is sent as is in
     * every query.
     */
    private String mUuid;
    /**
     * Optional. notifyUpdate skips it when it is null.
     */
    private EventUpdateListener mListener = null;

    /**
     * The value fetchData returns directly for page 1. It is shown on first entry and again when
     * the page-1 request raises an exception.
     */
    private List<CrackEventVoEntity> mCacheList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be given an arguments
        // Bundle.
        mUuid = getArguments().getString("uuid", null);
        // The first load starts only after mUuid is set, because requestRefreshData sends it.
        doRefresh();
    }

    public void setListener(EventUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void requestRefreshData() {
        mCacheList = Mercury.getInstance().fetchData(new QueryCrackEventRequest(mUuid, 1), new RefreshCallback<List<CrackEventVoEntity>>() {
            @Override
            public void bindAdapterData(List<CrackEventVoEntity> o) {
                mAdapter.setList(o);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // On an exception, the list falls back to the returned page and the
                // pull-to-refresh spinner is stopped.
                mAdapter.setList(mCacheList);
                pullToRefreshListView.onRefreshComplete();
            }
        });
        // Only on first entry is the returned list shown at once and loading marked complete,
        // without waiting for the callback.
        if (isFirstIn()) {
            mAdapter.setList(mCacheList);
            onLoadComplete();
        }
    }

    @Override
    public void requestData() {
        // Asks for the page after the current one, for example 2 after the first page, with
        // caching turned off. Results are appended through setMoreList.
        Mercury.getInstance().fetchData(new QueryCrackEventRequest(mUuid, page.getCurrentPage() + 1), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GetMoreCallback<List<CrackEventVoEntity>>() {
            @Override
            public void bindAdapterData(List<CrackEventVoEntity> o) {
                mAdapter.setMoreList(o);
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                pullToRefreshListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onContentItemClick(AdapterView<?> parent, View view, int positon) {

    }

    @Override
    public CrackEventAdapter getAdapter() {
        // The adapter is created once but rebound to listView on every call.
        if (mAdapter == null) {
            mAdapter = new CrackEventAdapter(mActivity);
        }
        mAdapter.setListView(listView);
        return mAdapter;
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
     * Called after a successful mark so the host can react to the removed event.
     */
    private void notifyUpdate() {
        if (mListener != null) {
            mListener.updateEvent();
        }
    }

    /**
     * Inner class, so it can reach the fragment's getActivity and notifyUpdate.
     */
    public class CrackEventAdapter extends AliyunArrayListAdapter<CrackEventVoEntity> {

        private Activity mActivity;
        /**
         * Kept between clicks; the previous dialog is passed back into CommonDialog.create each
         * time.
         */
        private CommonDialog mConfirmDialog = null;


        private LayoutInflater mInflater;

        public CrackEventAdapter(Activity context) {
            super(context);
            mActivity = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_anknight_event, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The listener is reset on every bind, so a recycled row acts on its current position.
            holder.mSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog = CommonDialog.create(mActivity, mConfirmDialog,
                            null, "标记处理后将不再提示风险，确定标记处理吗?", "取消", null, "确定", new CommonDialog.DialogListener() {
                                @Override
                                public void buttonRClick() {
                                    // The entity is looked up when the user confirms, using the
                                    // position captured at bind time.
                                    final CrackEventVoEntity entity = mList.get(position);
                                    if(entity!=null) {
                                        Mercury.getInstance().fetchData(new OperateCrackEventRequest(entity.uuid,entity.sourceIp,entity.time), Conditions.make(false, false, true), new DefaultCallback<PlainResult>(getActivity(), "", "处理中...") {
                                            @Override
                                            public void onSuccess(PlainResult data) {
                                                PlainResult result = data;
                                                super.onSuccess(result);
                                                // A false booleanValue leaves the row in place and
                                                // shows a toast.
                                                if(result.booleanValue){
                                                    if(mList!=null){
                                                        // Removal is by object, not by index, so the
                                                        // confirmed entity is the one removed.
                                                        mList.remove(entity);
                                                        notifyDataSetChanged();
                                                    }
                                                    notifyUpdate();
                                                }else{
                                                    AliyunUI.showToast("处理未成功");
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                    try {
                        if (mConfirmDialog != null) {
                            mConfirmDialog.show();
                        }
                    } catch (Throwable e) {
                        // 某些场景下未捕获的问题
                    }
                }
            });
            CrackEventVoEntity entity = mList.get(position);
            if(entity!=null){
                // The event time is formatted with DateUtil.formatAsY4m2d2.
                holder.mTime.setText(DateUtil.formatAsY4m2d2(entity.time));
                holder.mMessage.setText(entity.message);
            }
            return convertView;
        }

        final class ViewHolder{
            TextView mTime;
            TextView mMessage;
            TextView mSign;
            ViewHolder(View view){
                mTime = (TextView)view.findViewById(R.id.time_textView);
                mMessage = (TextView)view.findViewById(R.id.message_textView);
                mSign = (TextView)view.findViewById(R.id.sign_textView);
            }
        }

    }

}
