/*
 * Lists the system vulnerabilities of one instance, taken from the "instance" argument, and offers
 * per-row actions that depend on the row's status: fix, re-fix, open a work-order screen, ignore,
 * or mark as rebooted. Refresh loads page 1 and load-more asks for the following page, both
 * binding into the adapter. Each operation goes through an OperateSystemVulRequest and, on a true
 * result, reports back through result(), which updates or removes the matching row and tells the
 * optional EventUpdateListener. For an instance whose buyVersion is "0", a fix first runs
 * AnKnightBuyGuide and starts only after its bind step finishes. Without an instance, refresh
 * shows a not-supported text and load-more sends nothing.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.biz.profile.WorkorderApplyActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SystemFlawVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.OperateSystemVulRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.QuerySystemVulRequest;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SystemFlawFragment extends AliyunListFragment<SystemFlawFragment.SystemFlawAdapter> {
    private SystemFlawAdapter mAdapter;
    /**
     * Instance the list belongs to; when it is null, no query request is sent.
     */
    private YdInstanceVoEntity mInstance;
    private EventUpdateListener mListener = null;
    /**
     * The list fetchData returned for the last refresh; it is shown on first entry and put back
     * when that refresh fails.
     */
    private List<SystemFlawVoEntity> mCacheList;

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh request reads the instance's uuid, so the instance is taken first.
        mInstance = getArguments().getParcelable("instance");
        doRefresh();
    }

    public void setListener(EventUpdateListener listener) {
        this.mListener = listener;
    }

    /**
     * Applies the outcome of an operation to the shown list. Action 1 (fix succeeded) keeps the
     * row and sets its status to 4, which getView draws grey with the menu hidden. Actions 0
     * (ignore) and 2 (marked rebooted) remove the row. Rows are matched by patchId, and only the
     * first match changes.
     */
    public void result(int action, SystemFlawVoEntity entity) {
        // Returns without telling the listener when there is no entity or the adapter has not been
        // created yet.
        if (entity == null || mAdapter == null) {
            return;
        }
        if (action == 1) {
            List<SystemFlawVoEntity> list = mAdapter.getList();
            for (SystemFlawVoEntity item : list) {
                if (item.patchId == entity.patchId) {
                    item.status = 4;
                    // statusName is the text the row displays, so it is recomputed from the new
                    // status.
                    item.statusName = item.getStatusDesc();
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (action == 0 || action == 2) {
            List<SystemFlawVoEntity> list = mAdapter.getList();
            for (SystemFlawVoEntity item : list) {
                if (item.patchId == entity.patchId) {
                    // The break must follow the remove at once, so that the for-each iterator is
                    // not advanced after the list has changed.
                    list.remove(item);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }

        }
        // Runs for any action that passed the null check, even when no row matched or the action
        // is not 0, 1 or 2.
        notifyUpdate();
    }

    @Override
    public void requestRefreshData() {
        if (mInstance == null) {
            // With no instance there is no uuid to query, so the empty view shows a message
            // instead of loading.
            showNoData44();
        } else {
            QuerySystemVulRequest request = new QuerySystemVulRequest(mInstance.uuid, 1);
            RefreshCallback<List<SystemFlawVoEntity>> cb = new RefreshCallback<List<SystemFlawVoEntity>>() {
                @Override
                public final void bindAdapterData(final List<SystemFlawVoEntity> data) {
                    mAdapter.setList(data);
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    mAdapter.setList(mCacheList);
                    SystemFlawFragment.this.pullToRefreshListView.onRefreshComplete();
                }
            };
            // On the first entry the returned list is shown at once and the load is marked
            // complete, without waiting for the callback.
            mCacheList = Mercury.getInstance().fetchData(request, cb);
            if (isFirstIn()) {
                mAdapter.setList(mCacheList);
                onLoadComplete();
            }
        }
    }

    @Override public void requestData() {
        if (mInstance != null) {
            // Requests the page after the current one; for example, page 4 when page 3 is shown.
            QuerySystemVulRequest request = new QuerySystemVulRequest(mInstance.uuid, page.getCurrentPage() + 1);
            GetMoreCallback<List<SystemFlawVoEntity>> cb = new GetMoreCallback<List<SystemFlawVoEntity>>() {
                @Override
                public final void bindAdapterData(final List<SystemFlawVoEntity> data) {
                    mAdapter.setMoreList(data);
                }

                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    pullToRefreshListView.onRefreshComplete();
                }
            };
            // Unlike the refresh, the return value is ignored here, so appended pages never reach
            // mCacheList.
            Mercury.getInstance().fetchData(request, Consts.UNUSECACHE_DONTCACHE_NOSERCURY, cb);
        }
    }

    @Override public void onContentItemClick(AdapterView<?> adapterView, View view, int position) {
    }

    @Override
    public SystemFlawAdapter getAdapter() {
        // Created once, with the list view bound again on every call.
        if (this.mAdapter == null) {
            this.mAdapter = new SystemFlawAdapter(mActivity);
        }
        this.mAdapter.setListView(this.listView);
        return this.mAdapter;
    }

    /**
     * Row adapter that also holds the per-row operations; each successful operation reports back
     * to the fragment through result().
     */
    public class SystemFlawAdapter extends AliyunArrayListAdapter<SystemFlawVoEntity> {
        private LayoutInflater mInflater;
        private CommonDialog mConfirmDialog = null;
        private Activity mActivity;
        /**
         * Created on the first fix for an instance with buyVersion "0" and reused for later fixes.
         */
        private AnKnightBuyGuide mGuide = null;

        public SystemFlawAdapter(Activity context) {
            super(context);
            this.mActivity = context;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Decides how a fix starts. With buyVersion "0" the fix is handed to the buy guide and
         * runs only from GuideListener.bindFinsh; any other version fixes at once. Nothing happens
         * without both an instance and an entity.
         */
        private void checkFix(SystemFlawVoEntity entity) {
            if (mInstance != null && entity != null) {
                if (mInstance.buyVersion.equals("0")) {
                    if (mGuide == null) {
                        mGuide = new AnKnightBuyGuide(mActivity);
                    }
                    // the guide is reused, so bind it to the entity being fixed now
                    mGuide.setListener(new GuideListener(entity));
                    mGuide.start(mInstance);
                } else {
                    fix(entity);
                }
            }
        }

        /**
         * Sends the "vul_fix" operation for the entity's uuid and patchId. A true result turns the
         * row to status 4 through result(1, entity); a false one only shows a toast and leaves the
         * row as it is.
         */
        private void fix(final SystemFlawVoEntity entity) {
            if (entity != null) {
                Mercury.getInstance().fetchData(
                    new OperateSystemVulRequest(entity.uuid, entity.patchId, "vul_fix"),
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<PlainResult>(mActivity, "", "正在修复...") {
                        @Override
                        public void onSuccess(PlainResult result) {
                            PlainResult pro = result;
                            super.onSuccess(pro);
                            if (pro.booleanValue) {
                                SystemFlawFragment.this.result(1, entity);
                            } else {
                                AliyunUI.showToast("修复失败，请重试!");
                            }
                        }
                    });
            }
        }

        /**
         * Reads the entity from mList by position at call time, then asks for confirmation. Only
         * the dialog's buttonRClick sends "vul_ignore", and a true result removes the row through
         * result(0, entity).
         */
        private void doneIgnore(final int position) {
            final SystemFlawVoEntity tmpEntity = mList.get(position);

            if (tmpEntity != null) {
                // The previous dialog is passed in so that it can be reused, and the returned one
                // replaces the field.
                mConfirmDialog = CommonDialog.create(mActivity, mConfirmDialog, null, "您确定要忽略选中的漏洞吗?", "取消", null, "确定", new CommonDialog.DialogListener() {

                    @Override
                    public final void buttonRClick() {
                        Mercury.getInstance().fetchData(
                            new OperateSystemVulRequest(tmpEntity.uuid, tmpEntity.patchId, "vul_ignore"),
                            Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                            new DefaultCallback<PlainResult>(SystemFlawAdapter.this.mActivity, "", "正在忽略...") {
                                @Override
                                public void onSuccess(PlainResult result) {
                                    PlainResult pro = result;
                                    super.onSuccess(pro);
                                    if (pro.booleanValue) {
                                        SystemFlawFragment.this.result(0, tmpEntity);
                                    } else {
                                        AliyunUI.showNewToast("忽略失败，请重试!", 2);
                                    }
                                }
                            });
                    }
                });
                // A failure to show the dialog is caught and dropped, so nothing is sent.
                try {
                    if (mConfirmDialog != null) {
                        mConfirmDialog.show();
                    }
                } catch (Throwable tw) {

                }
            }
        }

        /**
         * Unlike ignore, marking as rebooted sends "vul_rebooted" at once, with no confirmation
         * dialog; a true result removes the row through result(2, entity).
         */
        private void doneReboot(final int position) {
            final SystemFlawVoEntity tmpEntity = mList.get(position);

            if (tmpEntity != null) {
                Mercury.getInstance().fetchData(
                    new OperateSystemVulRequest(tmpEntity.uuid, tmpEntity.patchId, "vul_rebooted"),
                    Consts.UNUSECACHE_DONTCACHE_NOSERCURY,
                    new DefaultCallback<PlainResult>(mActivity, "", "正在标记重启...") {
                        @Override
                        public void onSuccess(PlainResult result) {
                            PlainResult pro = result;
                            super.onSuccess(pro);
                            if (pro.booleanValue) {
                                SystemFlawFragment.this.result(2, tmpEntity);
                            } else {
                                AliyunUI.showToast("标记重启失败，请重试!");
                            }
                        }
                    });
            }
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_anknight_flaw, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind so that a recycled row acts on its current position. Status 1
            // offers fix and ignore; status 2 offers re-fix, work-order help and ignore; status 7
            // offers mark rebooted; any other status opens no menu.
            holder.mMore.setOnClickListener(new View.OnClickListener() {
                @Override public final void onClick(View view) {
                    final SystemFlawVoEntity tmpEntity = mList.get(position);
                    if (tmpEntity != null) {
                        if (tmpEntity.status == 1) {
                            ArrayList<String> list = new ArrayList<String>() {
                                {
                                    add("立即修复");
                                    add("忽略");
                                }
                            };
                            UIActionSheet sheet = AliyunUI.makeActionSheet(mActivity, null, list, new UIActionSheet.MenuItemClickListener() {
                                @Override public final void onItemClick(int pos) {

                                    // pos is the index into the list built just above, so
                                    // reordering the menu entries means changing these cases too.
                                    switch (pos) {
                                        case 0:
                                            // The fix uses the entity read at click time, while
                                            // ignore reads mList again by position when it is
                                            // chosen.
                                            checkFix(tmpEntity);
                                            break;

                                        case 1:
                                            doneIgnore(position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            sheet.showMenu();
                        } else if (tmpEntity.status == 2) {
                            ArrayList<String> list = new ArrayList<String>() {
                                {
                                    add("再修复");
                                    add("工单帮助");
                                    add("忽略");
                                }
                            };
                            UIActionSheet sheet = AliyunUI.makeActionSheet(mActivity, null, list, new UIActionSheet.MenuItemClickListener() {
                                @Override public final void onItemClick(int pos) {

                                    switch (pos) {
                                        case 0:
                                            checkFix(tmpEntity);
                                            break;
                                        case 1:
                                            // Opens the work-order screen without passing it any
                                            // of the row's data.
                                            WorkorderApplyActivity.initActivity(mActivity);
                                            break;
                                        case 2:
                                            doneIgnore(position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            sheet.showMenu();
                        } else if (tmpEntity.status == 7) {
                            ArrayList<String> list = new ArrayList<String>() {
                                {
                                    add("标记已重启");
                                }
                            };
                            UIActionSheet sheet = AliyunUI.makeActionSheet(mActivity, null, list, new UIActionSheet.MenuItemClickListener() {
                                @Override public final void onItemClick(int pos) {
                                    switch (pos) {
                                        case 0:
                                            doneReboot(position);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            sheet.showMenu();
                        }
                    }
                }
            });
            // A null entry leaves the recycled row showing its previous values.
            SystemFlawVoEntity entity = mList.get(position);
            if (entity != null) {
                holder.mTime.setText(DateUtil.formatAsY4m2d2(entity.lastTime));
                holder.mName.setText(entity.description);
                String status = entity.statusName;
                SpannableStringBuilder builder;
                ForegroundColorSpan redSpan;
                // Every branch sets the menu button's visibility because the view may be recycled
                // from a row with another status. Statuses 1 and 2 are shown red with the button,
                // 7 green with the button, and 4 and any other status grey without it.
                switch (entity.status) {
                    case 1:
                        builder = new SpannableStringBuilder(status);
                        redSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_f25656));
                        holder.mMore.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        builder = new SpannableStringBuilder(status);
                        redSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_f25656));
                        holder.mMore.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        builder = new SpannableStringBuilder(status);
                        redSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_999ba4));
                        holder.mMore.setVisibility(View.GONE);
                        break;
                    case 7:
                        builder = new SpannableStringBuilder(status);
                        redSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_76d139));
                        holder.mMore.setVisibility(View.VISIBLE);
                        break;

                    default:
                        builder = new SpannableStringBuilder(status);
                        redSpan = new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.color_999ba4));
                        holder.mMore.setVisibility(View.GONE);
                        break;
                }
                // The color span covers the whole status text, and with SPAN_EXCLUSIVE_INCLUSIVE
                // any text added at its end would take the color too. Errors are logged, and the
                // status text is still set, without color.
                try {
                    builder.setSpan(redSpan, 0, status.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } catch (Throwable tr) {
                    Logger.error(SystemFlawFragment.class.getSimpleName(), "ex: " + tr.getMessage());
                }
                holder.mStatus.setText(builder);
            }

            return convertView;
        }

        final class ViewHolder {
            TextView mTime;
            TextView mName;
            TextView mStatus;
            ImageView mMore;

            ViewHolder(View convertView) {
                this.mTime = (TextView) convertView.findViewById(R.id.time_textView);
                this.mName = (TextView) convertView.findViewById(R.id.name_textView);
                this.mStatus = (TextView) convertView.findViewById(R.id.status_textView);
                this.mMore = (ImageView) convertView.findViewById(R.id.more_imageView);
            }

        }

        /**
         * Connects the buy guide back to the fix. It holds the entity chosen when the guide
         * started, and only the bind-finished callback acts, by running fix on that entity; the
         * buy, cancel and update callbacks do nothing.
         */
        final class GuideListener implements AnKnightBuyGuide.ResultListener {
            private SystemFlawVoEntity mEntity = null;

            public GuideListener(SystemFlawVoEntity entity) {
                this.mEntity = entity;
            }

            @Override public final void buyFinish(YdInstanceVoEntity entity) {

            }

            @Override public final void buyCancel(YdInstanceVoEntity entity) {

            }

            @Override public final void bindFinsh(YdInstanceVoEntity entity) {
                fix(mEntity);
            }

            @Override public final void bindCancel(YdInstanceVoEntity entity) {

            }

            @Override public final void updateConfirm(YdInstanceVoEntity entity) {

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
        // Uses the same layout as the login-event list.
        return R.layout.fragment_anknight_event;
    }

    /**
     * The listener is optional; without one, only this list reflects the change.
     */
    private void notifyUpdate() {
        if (mListener != null) {
            mListener.updateEvent();
        }
    }

    /**
     * Used when there is no instance: hides the footer and the refresh button, marks the load
     * complete and puts a not-supported text in the empty view.
     */
    private void showNoData44() {
        hideFooter();
        onLoadComplete();
        refreshButton.setVisibility(View.GONE);
        setNoResultsText("暂不支持，敬请期待");
    }
}
