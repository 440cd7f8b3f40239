/*
 * Renders each DNS resolution record as a list row with a status icon, type, host record, value
 * text and a per-row action spinner. The spinner's options depend on the record's status, so
 * enabled records offer 暂停 and all others offer 启用. Choosing 修改 opens DnsAddRecordActivity in mode
 * 1. Any other choice goes through showActionDialogForResolvingRecord, which asks for confirmation
 * in an action sheet, sends the matching request through DataFetcher, and on a confirming response
 * edits mList or the row entity before redrawing. mList and mContext are inherited from
 * AliyunArrayListAdapter.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.component.datasource.entity.products.dns.DnsDomainResolvingEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.RecordDelete;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.RecordDisable;
import com.alibaba.aliyun.component.datasource.paramset.products.dns.RecordEnable;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.cdk.ui.spinner.PromisingSpinner;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetch.DataFetcher;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsRecordListAdapter extends AliyunArrayListAdapter<DnsDomainResolvingEntity> {
    private Activity mActivity;
    private LayoutInflater mInflater;

    /**
     * Maps each action label to its icon; keys must match the labels in disableList and enableList
     * exactly, because getDropDownView looks icons up by label and a missing key gives null, which
     * throws when unboxed to the int resource id.
     */
    private final Map<String, Integer> imageList = new HashMap<>();
    /**
     * Options for any record whose status is not ENABLE; spinner positions index straight into
     * this array, so order decides what position 1 means.
     */
    private final String[] disableList = new String[]{"修改", "启用", "删除"};
    /**
     * Options for an enabled record; same order as disableList, with 暂停 in the middle slot instead
     * of 启用.
     */
    private final String[] enableList = new String[]{"修改", "暂停", "删除"};

    public DnsRecordListAdapter(Activity activity) {
        super(activity);
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);

        imageList.put("暂停", R.drawable.ic_pause_black_24dp);
        imageList.put("修改", R.drawable.ic_create_black_24dp);
        imageList.put("启用", R.drawable.ic_play_arrow_black_24dp);
        imageList.put("删除", R.drawable.ic_delete_black_24dp);
    }

    /**
     * title must be one of 删除, 暂停 or 启用; any other label matches no case and only the Function
     * count is recorded. Each case's own tracking count is recorded when the sheet is shown, not
     * when the user confirms.
     */
    private void showActionDialogForResolvingRecord(final DnsDomainResolvingEntity entity, String title) {
        TrackUtils.count("DNS_Con", "Function");
        switch (title) {
            case "删除":
                // The sheet has a single item, so any click, whatever its index, counts as
                // confirmation.
                ToastUtils.makeActionSheet(mContext, "默认线路为必选线路，删除后将导致部分线路用户无法访问到该网址，确认删除该【默认】解析记录？", new ArrayList<String>() {{
                    add("我已经知晓会产生的风险");
                }}, new UIActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        ToastUtils.showToast("正在删除中，请稍后刷新查看！");
                        // The delete request is keyed by the record's rrId; the list changes only
                        // after the server answers.
                        DataFetcher.getInstance().fetchData(new RecordDelete(entity.rrId), new FetchCallback<ParamSetResult>() {
                            @Override
                            public void onSuccess(ParamSetResult response) {
                                handleDeleteResult(response);
                            }

                            //删除解析
                            public void handleDeleteResult(ParamSetResult response) {
                                // Only a true booleanValue removes the row; a false result leaves
                                // the list as is, with just the earlier progress toast shown.
                                if (response.booleanValue) {
                                    mList.remove(entity);
                                    notifyDataSetChanged();
                                    ToastUtils.showNewToast("删除成功！", Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                }).showMenu();
                TrackUtils.count("DNS_Con", "DeleteDNS");
                break;
            case "暂停":
                ToastUtils.makeActionSheet(mContext, "确定要暂停该解析记录？", new ArrayList<String>() {{
                    add("确定");
                }}, new UIActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        ToastUtils.showToast("正在暂停中，请稍后刷新查看！");
                        DataFetcher.getInstance().fetchData(new RecordDisable(entity.rrId), new FetchCallback<DnsDomainResolvingEntity>() {
                            @Override
                            public void onSuccess(DnsDomainResolvingEntity response) {
                                handlePauseResult(response);
                            }

                            //解析暂停
                            public void handlePauseResult(DnsDomainResolvingEntity response) {
                                // The row changes only when the returned entity reports Disable;
                                // the shown entity is mutated in place, so the next getView gives
                                // it disableList and the pause status icon.
                                if ("Disable".equals(response.status)) {
                                    entity.status = "Disable";
                                    notifyDataSetChanged();
                                    ToastUtils.showNewToast("暂停成功！", Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                }).showMenu();
                TrackUtils.count("DNS_Con", "PauseDNS");
                break;
            case "启用":
                ToastUtils.makeActionSheet(mContext, "确定要启用该解析记录？", new ArrayList<String>() {{
                    add("确定");
                }}, new UIActionSheet.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        ToastUtils.showToast("正在启用中，请稍后刷新查看！");
                        DataFetcher.getInstance().fetchData(new RecordEnable(entity.rrId), new FetchCallback<DnsDomainResolvingEntity>() {
                            @Override
                            public void onSuccess(DnsDomainResolvingEntity response) {
                                handleEnableResult(response);
                            }

                            //解析启用
                            public void handleEnableResult(DnsDomainResolvingEntity response) {
                                // Mirror of the pause case: on Enable the next getView gives this
                                // row enableList and hides the status icon.
                                if ("Enable".equals(response.status)) {
                                    entity.status = "Enable";
                                    notifyDataSetChanged();
                                    ToastUtils.showNewToast("启用成功！", Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                }).showMenu();
                TrackUtils.count("DNS_Con", "StartDNS");
                break;
        }
    }

    /**
     * Reuses the recycled row through its ItemHolder tag, but rebuilds the options, spinner
     * adapter and selection listener on every call, since the holder may now show another record.
     * Example: status "enable" in any case selects enableList, so position 1 is 暂停.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.list_item_domain_resolving_options, null);
            holder = new ItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        final DnsDomainResolvingEntity entity = mList.get(position);
        // status must be non-null; the comparison ignores case, so the "Enable" written by the
        // handlers above also matches.
        if (entity.status.equalsIgnoreCase("ENABLE")) {
            holder.options = Arrays.asList(enableList);
        } else {
            holder.options = Arrays.asList(disableList);
        }

        // Final copy so the anonymous adapter and listener can read the holder's options, rrId and
        // domainName.
        final ItemHolder tempHolder = holder;

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_dropdown_item,
                holder.options) {
            class SpinnerItemHolder {
                TextView label;
                ImageView icon;
            }

            @Override
            public View getDropDownView(int position, View view, ViewGroup parent) {
                SpinnerItemHolder holder;
                if (view == null) {
                    view = mInflater.inflate(R.layout.spinner_item_layout, null);
                    holder = new SpinnerItemHolder();
                    holder.icon = (ImageView) view
                            .findViewById(R.id.spinner_item_image);
                    holder.label = (TextView) view
                            .findViewById(R.id.spinner_item_label);
                    view.setTag(holder);
                } else {
                    holder = (SpinnerItemHolder) view.getTag();
                }

                holder.label.setText(tempHolder.options.get(position));
                // The icon is looked up by the option label, so a label without an imageList entry
                // fails here.
                holder.icon.setImageDrawable(mActivity.getResources().getDrawable(imageList.get(tempHolder.options.get(position))));

                return view;
            }
        };
        // getDropDownView above inflates spinner_item_layout itself and fills both label and icon.
        adapter.setDropDownViewResource(R.layout.spinner_item_layout);
        holder.spinner.setAdapter(adapter);
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // the spinner reports a selection once when it is first laid out; skip it
            private boolean isFirstInvocation = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (isFirstInvocation) {
                    isFirstInvocation = false;
                } else {
                    // Edit opens DnsAddRecordActivity in mode 1, taking the domain and record id
                    // from the holder, which are set further down in getView before any selection
                    // can happen.
                    if (tempHolder.options.get(position).equals("修改")) {
                        DnsAddRecordActivity.launch(mActivity, tempHolder.domainName, tempHolder.rrId, 1, entity.locked, entity.status, entity.rr, entity.versionCode, entity.priority);
                        TrackUtils.count("DNS_Con", "EditDNS");
                    } else {
                        showActionDialogForResolvingRecord(entity, tempHolder.options.get(position));
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores the background captured when the row was inflated, because a recycled view may
        // still carry the locked-row colour of an earlier record.
        view.setBackgroundDrawable(holder.defaultBackground);
        // Locked wins over disabled: a locked, disabled record shows only the lock icon and the
        // grey background.
        if (entity.locked) {
            holder.statusImage.setImageResource(R.drawable.ic_lock_black_24dp);
            holder.statusImage.setColorFilter(mActivity.getResources().getColor(R.color.color_ffa800));
            holder.statusImage.setVisibility(View.VISIBLE);
            view.setBackgroundDrawable(new ColorDrawable(mActivity.getResources().getColor(R.color.color_f9f9f9)));
        } else if (entity.status.equalsIgnoreCase("DISABLE")) {
            holder.statusImage.setImageResource(R.drawable.ic_pause_black_24dp);
            holder.statusImage.setColorFilter(mActivity.getResources().getColor(R.color.color_3167a7));
            holder.statusImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row's layout.
            holder.statusImage.setVisibility(View.INVISIBLE);
        }
        holder.typeText.setText(entity.type);
        holder.rrText.setText(entity.rr);
        holder.valueText.setText(StringUtils.subString(18, entity.value));
        // Kept on the holder so the selection listener can launch the edit screen for this row's
        // record.
        holder.rrId = entity.rrId;
        holder.domainName = entity.domainName;

        return view;
    }

    /**
     * Caches a row's child views plus the data the spinner callbacks need; defaultBackground is
     * read at inflate time, before any locked colour is applied.
     */
    class ItemHolder {
        ImageView statusImage;
        TextView typeText;
        TextView rrText;
        TextView valueText;
        PromisingSpinner spinner;

        List<String> options;
        String rrId;
        String domainName;
        Drawable defaultBackground;

        ItemHolder(View view) {
            defaultBackground = view.getBackground();
            statusImage = (ImageView) view.findViewById(R.id.statusImage);
            typeText = (TextView) view.findViewById(R.id.resolvingType);
            rrText = (TextView) view.findViewById(R.id.rr);
            valueText = (TextView) view.findViewById(R.id.recordValue);
            spinner = (PromisingSpinner) view.findViewById(R.id.option);
        }
    }

}
