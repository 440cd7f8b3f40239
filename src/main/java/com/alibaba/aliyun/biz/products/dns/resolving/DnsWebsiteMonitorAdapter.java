/*
 * Renders site-monitor entries as list rows and turns a row's option icon into a confirmed pause,
 * start or delete request. Each row shows the record host, its target and a status text whose
 * color depends on the paused flag and the alert level. Tapping the option icon opens an action
 * sheet: start or pause, depending on the current state, plus delete. The chosen action then opens
 * a confirmation dialog. Only after confirmation is the request passed to the registered
 * OperateListener, and the adapter changes neither the entity nor the list itself.
 */
package com.alibaba.aliyun.biz.products.dns.resolving;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsSiteMonitorEntity;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import java.util.ArrayList;

public class DnsWebsiteMonitorAdapter extends AliyunArrayListAdapter<DnsSiteMonitorEntity> {
    /**
     * Tags given to the action sheet items and returned by onItemClick to tell the actions apart.
     */
    private static final int PAUSE = 1;
    private static final int START = 2;
    private static final int DELETE = 3;

    private Activity mActivity;

    public DnsWebsiteMonitorAdapter(Activity context) {
        super(context);
        this.mActivity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Standard holder reuse: the holder is created once per inflated row and recovered from
        // the view's tag when the row is recycled.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_dns_website_monitor, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DnsSiteMonitorEntity siteMonitorEntity = mList.get(position);
        holder.domainTV.setText(siteMonitorEntity.RecordRr + "." + siteMonitorEntity.domainName);
        holder.targetTV.setText(siteMonitorEntity.RecordValue);
        setStatus(holder, siteMonitorEntity);

        // A new listener is set on every bind, capturing this position's entity, so a recycled row
        // always acts on the entry it currently shows.
        holder.option.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                AliyunUI.makeExtendActionSheet(mActivity, "",
                        new ArrayList<UIActionSheet.ActionSheetItem>() {
                            {
                                // Only one of start or pause is offered, chosen by the entity's
                                // paused flag.
                                if (siteMonitorEntity.Paused) {
                                    add(new UIActionSheet.ActionSheetItem(mActivity.getString(R.string.start), UIActionSheet.COLOR_NORMAL, START));
                                } else {
                                    add(new UIActionSheet.ActionSheetItem(mActivity.getString(R.string.pause), UIActionSheet.COLOR_NORMAL, PAUSE));
                                }
                                add(new UIActionSheet.ActionSheetItem(mActivity.getString(R.string.btn_delete), UIActionSheet.COLOR_WRAN, DELETE));
                            }
                        }, new UIActionSheet.ExtendMenuItemClickListener() {

                            @Override
                            public void onItemClick(int position, int tag) {
                                operateMonitor(tag, siteMonitorEntity);
                            }
                        }).showMenu();
            }
        });

        return convertView;
    }

    public void setOperateListener(OperateListener operateListener) {
        this.mOperateListener = operateListener;
    }

    /**
     * A paused monitor always gets color V4, whatever its alert status. Otherwise AlertStatus 0
     * gives V3, 1 gives V5 and any other value gives V6. AlertStatus is unboxed here, so it must
     * be non-null for entries that are not paused.
     */
    private void setStatus(ViewHolder holder, DnsSiteMonitorEntity entity) {
        if (entity.Paused) {
            holder.statusTV.setTextColor(mActivity.getResources().getColor(R.color.V4));
        } else {
            if (entity.AlertStatus.intValue() == 0) {
                holder.statusTV.setTextColor(mActivity.getResources().getColor(R.color.V3));
            } else if (entity.AlertStatus.intValue() == 1) {
                holder.statusTV.setTextColor(mActivity.getResources().getColor(R.color.V5));
            } else {
                holder.statusTV.setTextColor(mActivity.getResources().getColor(R.color.V6));
            }
        }
        holder.statusTV.setText(entity.StatusDesc);
    }

    /**
     * Any tag other than PAUSE or START gets the delete texts.
     */
    private void operateMonitor(final int action, final DnsSiteMonitorEntity entity) {
        String titleStr;
        String contentStr;
        if (action == PAUSE) {
            titleStr = mActivity.getResources().getString(R.string.dns_resolving_pause_monitor);
            contentStr = mActivity.getResources().getString(R.string.dns_resolving_pause_monitor_info);
        } else if (action == START) {
            titleStr = mActivity.getResources().getString(R.string.dns_resolving_start_monitor);
            contentStr = mActivity.getResources().getString(R.string.dns_resolving_start_monitor_info);
        } else {
            titleStr = mActivity.getResources().getString(R.string.dns_resolving_delete_monitor);
            contentStr = mActivity.getResources().getString(R.string.dns_resolving_delete_monitor_info);
        }

        showDialog(titleStr, contentStr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause and start both go to onStateChanged, so the listener must read the
                // entity's paused flag to know which one was asked for. With no listener set,
                // confirming does nothing.
                if (mOperateListener != null) {
                    if (action == DELETE) {
                        mOperateListener.onDelete(entity);
                    } else {
                        mOperateListener.onStateChanged(entity);
                    }
                }
            }
        });

    }

    /**
     * Last dialog created; it is handed back to CommonDialog.create on each call.
     */
    private CommonDialog confirmDialog = null;

    private void showDialog(String title, String content, final View.OnClickListener confirmListener) {
        confirmDialog = CommonDialog.create(mActivity, confirmDialog, title, content,
                mActivity.getString(R.string.cancel), null,
                mActivity.getString(R.string.confirm), new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        confirmListener.onClick(null);
                    }
                });
        // Any error thrown while showing the dialog is swallowed, so the dialog simply does not
        // appear.
        try {
            if (null != confirmDialog) {
                confirmDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    final class ViewHolder {
        TextView domainTV;
        TextView targetTV;
        TextView statusTV;
        ImageView option;

        ViewHolder(View view) {
            domainTV = (TextView) view.findViewById(R.id.dns_monitor_domain);
            targetTV = (TextView) view.findViewById(R.id.dns_monitor_target);
            statusTV = (TextView) view.findViewById(R.id.dns_monitor_state);
            option = (ImageView) view.findViewById(R.id.option);
        }
    }

    /**
     * Null until setOperateListener is called.
     */
    private OperateListener mOperateListener = null;

    /**
     * Callbacks that run only after the user confirms the dialog.
     */
    public interface OperateListener {
        public void onStateChanged(DnsSiteMonitorEntity siteMonitorEntity);

        public void onDelete(DnsSiteMonitorEntity siteMonitorEntity);
    }

}
