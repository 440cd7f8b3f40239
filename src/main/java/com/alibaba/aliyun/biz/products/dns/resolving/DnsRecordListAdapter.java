/*
 * Renders the DNS record list rows and runs the actions offered in each row's option menu. getView
 * binds a DnsRecordType to a recycled row through ViewHolder, showing lock, pause and in-progress
 * state, with a spinning icon while a request is pending. Tapping a row's option icon opens an
 * action sheet. Edit launches the detail screen; enable, pause and delete go to performAction,
 * which sends the request through Mercury and updates the record and the list in its callbacks.
 * Each record's processing flag is the state shared between the two methods: performAction sets
 * and clears it, and getView reads it on every bind.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.dns.DnsConsts;
import com.alibaba.aliyun.biz.products.dns.DnsRecordDetailActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsRecordType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.DeleteDomainRecord;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.request.SetDomainRecordStatus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DeleteDomainRecordResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.RecordLine;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.SetDomainRecordStatusResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.StringUtils;

import java.util.ArrayList;

public class DnsRecordListAdapter extends AliyunArrayListAdapter<DnsRecordType> {

    /**
     * Loaded lazily by the first row that needs a spinner, then reused by every row's progress
     * icon.
     */
    public Animation rotateAnimation;
    public LayoutInflater inflater;
    /**
     * These codes serve both as action-sheet item ids and as the action argument of performAction,
     * so the two must stay in step.
     */
    public static final int ACTION_EDIT = 1;
    public static final int ACTION_ENABLE = 2;
    public static final int ACTION_DISABLE = 3;
    public static final int ACTION_DELETE = 4;
    /**
     * Used as the context for inflating rows, callbacks, dialogs, the action sheet and launching
     * the detail screen.
     */
    public Activity activity = null;
    /**
     * Kept between delete prompts and passed back into CommonDialog.create as the existing dialog
     * on the next prompt.
     */
    public CommonDialog dialog;

    public DnsRecordListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Caches the row's child views so a recycled row skips the lookups. recordId and domainName
     * are copied from the bound item on each bind.
     */
    public class ViewHolder {
        public String recordId;
        public String domainName;
        public TextView statusView;
        public TextView typeView;
        public TextView rrView;
        public TextView valueView;
        public ImageView optionButton;
        public TextView lineView;
        public TextView dividerView;
        public ImageView progressView;

        public ViewHolder(View view) {
            // These ids come from the list_item_domain_resolving layout. If an id is absent from
            // the inflated view, findViewById returns null for that field.
            dividerView = (TextView) view.findViewById(R.id.shuxian2);
            statusView = (TextView) view.findViewById(R.id.status);
            progressView = (ImageView) view.findViewById(R.id.pb);
            typeView = (TextView) view.findViewById(R.id.resolvingType);
            rrView = (TextView) view.findViewById(R.id.rr);
            valueView = (TextView) view.findViewById(R.id.recordValue);
            optionButton = (ImageView) view.findViewById(R.id.option);
            lineView = (TextView) view.findViewById(R.id.line);
        }

    }

    /**
     * Runs enable, pause or delete for one record; ACTION_EDIT does nothing here because editing
     * is handled in getView's menu listener. Unknown codes match no case and only record the
     * tracking count.
     */
    public final void performAction(final DnsRecordType record, int action) {
        // Counted once per call, before the switch, so every action code is counted, including
        // ACTION_EDIT.
        TrackUtils.count("DNS_Con", "Function");
        switch (action) {
            case ACTION_EDIT:
                break;
            case ACTION_ENABLE: {
                // Set and redrawn before the request is sent, so the row shows its in-progress
                // label and spinner at once.
                record.processing = true;
                notifyDataSetChanged();
                SetDomainRecordStatus domainRecordStatusInput = new SetDomainRecordStatus();
                domainRecordStatusInput.RecordId = record.recordId;
                domainRecordStatusInput.Status = "Enable";
                // The request carries the input's product, API name and JSON parameters built from
                // RecordId and Status.
                CommonOneConsoleRequest dnsRecordStatusRequest = new CommonOneConsoleRequest(
                        domainRecordStatusInput.product(), domainRecordStatusInput.apiName(), null,
                        domainRecordStatusInput.buildJsonParams());
                Mercury.getInstance().fetchData(dnsRecordStatusRequest, Conditions.make(false, false, false),
                        new DefaultCallback<CommonOneConsoleResult<SetDomainRecordStatusResult>>(activity, null,
                                activity.getString(R.string.waiting)) {
                            @Override
                            public void onSuccess(CommonOneConsoleResult<SetDomainRecordStatusResult> result) {
                                super.onSuccess(result);
                                // The local status changes only when the response echoes "Enable"
                                // (any case). A null result, null data or any other status leaves
                                // the record as it was and shows a toast.
                                if (result != null && result.data != null) {
                                    if ("Enable".equalsIgnoreCase(result.data.status)) {
                                        record.status = result.data.status;
                                        notifyDataSetChanged();
                                    } else {
                                        AliyunUI.showNewToast("启用失败！", 2);
                                    }
                                } else {
                                    AliyunUI.showNewToast("启用失败！", 2);
                                }
                                // Cleared on every success path, so the spinner stops whether or
                                // not the status changed.
                                record.processing = false;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onException(HandlerException e) {
                                // On failure only the in-progress state is undone; the record
                                // keeps its previous status.
                                record.processing = false;
                                notifyDataSetChanged();
                            }
                        });
                // Counted when the request is sent, not when it succeeds.
                TrackUtils.count("DNS_Con", "StartDNS");
            }
            break;
            // Same flow as enable, with "Disable" as both the requested and the expected returned
            // status.
            case ACTION_DISABLE: {
                record.processing = true;
                notifyDataSetChanged();
                SetDomainRecordStatus domainRecordStatusInput = new SetDomainRecordStatus();
                domainRecordStatusInput.RecordId = record.recordId;
                domainRecordStatusInput.Status = "Disable";
                CommonOneConsoleRequest dnsRecordStatusRequest = new CommonOneConsoleRequest(
                        domainRecordStatusInput.product(), domainRecordStatusInput.apiName(), null,
                        domainRecordStatusInput.buildJsonParams());
                Mercury.getInstance().fetchData(dnsRecordStatusRequest, Conditions.make(false, false, false),
                        new DefaultCallback<CommonOneConsoleResult<SetDomainRecordStatusResult>>(activity, null,
                                activity.getString(R.string.waiting)) {
                            @Override
                            public void onSuccess(CommonOneConsoleResult<SetDomainRecordStatusResult> result) {
                                super.onSuccess(result);
                                if (result != null && result.data != null) {
                                    // A record is marked paused only if the server reports
                                    // "Disable"; otherwise it keeps its old status and a toast is
                                    // shown.
                                    if ("Disable".equalsIgnoreCase(result.data.status)) {
                                        record.status = result.data.status;
                                        notifyDataSetChanged();
                                    } else {
                                        AliyunUI.showNewToast("暂停失败！", 2);
                                    }
                                } else {
                                    AliyunUI.showNewToast("暂停失败！", 2);
                                }
                                record.processing = false;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onException(HandlerException e) {
                                record.processing = false;
                                notifyDataSetChanged();
                            }
                        });
                TrackUtils.count("DNS_Con", "PauseDNS");
            }
            break;
            case ACTION_DELETE: {
                // A record on the "default" line gets a longer warning before deletion; every
                // other line gets the short prompt.
                String content = "确认删除该解析记录";
                if ("default".equalsIgnoreCase(record.line)) {
                    content = "默认线路为必选线路，删除后将导致部分线路用户无法访问到该网址，确认删除该【默认】解析记录？";
                }
                // Nothing is sent until the right button is pressed; the left button has no
                // listener.
                dialog = CommonDialog.create(activity, dialog, "删除解析", content, "取消", null, "确定", new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        DeleteDomainRecord deleteDomainRecordInput = new DeleteDomainRecord();
                        deleteDomainRecordInput.RecordId = record.recordId;
                        CommonOneConsoleRequest deleteDnsRecordRequest = new CommonOneConsoleRequest(
                                deleteDomainRecordInput.product(), deleteDomainRecordInput.apiName(), null,
                                deleteDomainRecordInput.buildJsonParams());


                        Mercury.getInstance().fetchData(deleteDnsRecordRequest, Conditions.make(false, false, false),
                                new DefaultCallback<CommonOneConsoleResult<DeleteDomainRecordResult>>(activity, null,
                                        activity.getString(R.string.waiting)) {
                                    @Override
                                    public void onSuccess(CommonOneConsoleResult<DeleteDomainRecordResult> result) {
                                        super.onSuccess(result);
                                        if (result != null && result.data != null) {
                                            // The row is removed only if the returned id matches
                                            // this record's id, ignoring case. The Bus message
                                            // tells other receivers that a record was deleted.
                                            // Delete never sets processing, so the row shows no
                                            // spinner meanwhile.
                                            if (record.recordId.equalsIgnoreCase(result.data.recordId)) {
                                                mList.remove(record);
                                                notifyDataSetChanged();
                                                AliyunUI.showNewToast("删除成功！", 1);
                                                Bus.getInstance().send(activity, new Message("RECORD.DELETE", null));
                                            }
                                        }
                                    }
                                });

                    }
                });
                dialog.show();
                // Counted when the prompt is shown, even if the user then cancels.
                TrackUtils.count("DNS_Con", "DeleteDNS");
            }
            break;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binds one row. Reuses convertView and its tagged holder when given one; otherwise it
        // inflates a new row and tags it with a new holder.
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.list_item_domain_resolving, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final DnsRecordType item = this.mList.get(position);
        // 锁定
        if (item.locked) {
            holder.statusView.setText("锁定");
            holder.statusView.setTextColor(ContextCompat.getColor(mContext, R.color.text_error));
            holder.statusView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // 启用or禁用
        else {
            // Only "Disable" (any case) shows the paused label. Any other status hides the label
            // and its divider.
            if (item.status.equalsIgnoreCase("Disable")) {
                holder.statusView.setText("暂停");
                holder.statusView.setTextColor(ContextCompat.getColor(mContext, R.color.text_warning));
                holder.statusView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
            }
        }

        // 加载中
        if (item.processing) {
            // Processing overrides the label set above. While a record whose status is still
            // "Enable" is being paused, it shows the first label; any other status means it is
            // being enabled and shows the second.
            holder.statusView.setText(item.status.equalsIgnoreCase("Enable") ? "暂停中" : "启用中");

            holder.statusView.setTextColor(ContextCompat.getColor(mContext, R.color.text_subtle));
            holder.statusView.setVisibility(View.VISIBLE);
            holder.dividerView.setVisibility(View.VISIBLE);


            if (this.rotateAnimation == null) {
                this.rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate_in_center);
                // 添加匀速转动效果
                LinearInterpolator inter = new LinearInterpolator();
                rotateAnimation.setInterpolator(inter);
            }

            // Every processing row starts the same Animation object on its own icon.
            holder.progressView.startAnimation(rotateAnimation);
            holder.progressView.setVisibility(View.VISIBLE);

        } else {
            // Needed because rows are recycled: a view reused from a processing row would
            // otherwise keep spinning and stay visible.
            holder.progressView.setVisibility(View.GONE);
            holder.progressView.clearAnimation();
        }


        holder.typeView.setText(item.type);
        holder.rrView.setText(item.rr);
        // The value is shown through StringUtils.subString with 18 rather than as the raw string.
        holder.valueView.setText(StringUtils.subString(18, item.value));
        holder.recordId = item.recordId;
        holder.domainName = item.domainName;

        // Line codes known to DnsConsts show their display name. Unknown codes fall back to the
        // raw line value.
        RecordLine line = DnsConsts.getDnsRecordLine(item.line);
        if (line != null) {

            holder.lineView.setText(line.lineDisplayName);
        } else {
            holder.lineView.setText(item.line);
        }
        // A new listener is attached on every bind and captures the current item, so a recycled
        // row acts on the record it now shows.
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu is rebuilt on each tap from the current status. "Enable" offers pause;
                // any other status offers enable. Edit and delete are always present.
                AliyunUI.makeExtendActionSheet(activity, "", new ArrayList<UIActionSheet.ActionSheetItem>() {
                    {
                        add(new UIActionSheet.ActionSheetItem("修改", UIActionSheet.COLOR_NORMAL, DnsRecordListAdapter.ACTION_EDIT));
                        if (item.status.equalsIgnoreCase("Enable")) {
                            add(new UIActionSheet.ActionSheetItem("暂停", UIActionSheet.COLOR_NORMAL, DnsRecordListAdapter.ACTION_DISABLE));
                        } else {
                            add(new UIActionSheet.ActionSheetItem("启用", UIActionSheet.COLOR_NORMAL, DnsRecordListAdapter.ACTION_ENABLE));
                        }

                        add(new UIActionSheet.ActionSheetItem("删除", UIActionSheet.COLOR_WRAN, DnsRecordListAdapter.ACTION_DELETE));
                    }
                }, new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int numInMenuList, int id) {
                        // Edit opens the detail screen directly; the three other ids go to
                        // performAction with the same code.
                        switch (id) {
                            case ACTION_EDIT: // 编辑
                                // Passes ACTION_EDIT and 1 together with the record to the detail
                                // screen, which is started for a result.
                                DnsRecordDetailActivity.launchForResult(activity, ACTION_EDIT, item, 1);
                                TrackUtils.count("DNS_Con", "EditDNS");
                                break;
                            case ACTION_ENABLE: // 启用
                            case ACTION_DISABLE: // 暂停
                            case ACTION_DELETE: // 删除
                                performAction(item, id);
                                break;
                        }
                    }
                }).showMenu();


            }
        });
        return view;
    }

}
