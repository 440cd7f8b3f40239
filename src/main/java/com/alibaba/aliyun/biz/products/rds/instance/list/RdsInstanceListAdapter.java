/*
 * Binds RDS instance entities to list rows. Each row shows a coloured instance-type badge, name,
 * status, engine, pay type, a time line and a renew action. getView reuses rows through ViewHolder
 * and shows a checkbox in multiple-choice mode and a renew button otherwise. It builds the time
 * line from the pay type and expiry. mColorMap is filled once in the constructor and feeds
 * setInstanceTypeColor, which tints the badge background. Tapping renew opens the order
 * confirmation for that single instance.
 */
package com.alibaba.aliyun.biz.products.rds.instance.list;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.rds.RdsListConfirmOrderActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.rds.RdsInstanceEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;

/**
 * 云数据库列表Adapter
 */
public class RdsInstanceListAdapter extends AliyunArrayListAdapter<RdsInstanceEntity> {
    private LayoutInflater mInflater;
    private String regionId;
    /**
     * Keys are lower-case instance types, so setInstanceTypeColor can match any casing; "default"
     * is the fallback for types that are not listed.
     */
    private ArrayMap<String, Integer> mColorMap = new ArrayMap<>(6);

    public RdsInstanceListAdapter(Activity context, String regionId) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.regionId = regionId;

        mColorMap.put("guard", context.getResources().getColor(R.color.CB_2));
        mColorMap.put("shared", context.getResources().getColor(R.color.CB_3));
        mColorMap.put("temp", context.getResources().getColor(R.color.CT_2));
        mColorMap.put("readonly", context.getResources().getColor(R.color.V5_2));
        mColorMap.put("primary", context.getResources().getColor(R.color.CB_1));
        mColorMap.put("default", context.getResources().getColor(R.color.V2));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are inflated once and then recycled, and the ViewHolder stored as the tag saves
        // repeating the findViewById lookups. Any view state not set on each bind carries over
        // from the row that used the view before.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_rds_plugings, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final RdsInstanceEntity entity = mList.get(position);

        // 处理操作项状态
        if (mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is read from the list view at position + 1, one past the adapter
            // index.
            holder.checkBox.setChecked(getListView().isItemChecked(position + 1));
            holder.renew.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);

            if (entity != null) {
                // Renew shows only for prepaid rows, matched case-insensitively.
                if ("prepaid".equalsIgnoreCase(entity.payType)) {
                    holder.renew.setVisibility(View.VISIBLE);
                } else {
                    holder.renew.setVisibility(View.GONE);
                }
            }
        }

        setInstanceTypeColor(entity.dBInstanceType, holder);

        // The description is preferred as the row name; an empty description falls back to the
        // instance id.
        holder.name.setText(TextUtils.isEmpty(entity.dBInstanceDescription) ? entity.dBInstanceId : entity.dBInstanceDescription);
        // Unlike the detail screen, an empty lockMode here counts as unlocked and shows the
        // instance status.
        if (TextUtils.isEmpty(entity.lockMode) || entity.lockMode.toLowerCase().equals("unlock")) {
            holder.status.setText(
                    Html.fromHtml(Consts.getColorValueWithPrefix("rds", entity.dBInstanceStatus)));
        } else {
            holder.status.setText(
                    Html.fromHtml(Consts.getColorValueWithPrefix("lockmode", entity.lockMode)));
        }
        holder.engine.setText(entity.engine);
        holder.payWay.setText(Consts.getNormalValue(entity.payType));


        // Any exception here, including the one a null payType raises at toLowerCase, is only
        // logged. The time line then stays empty.
        holder.createTime.setText("");
        try {
            // 处理时间显示
            long nowTime = System.currentTimeMillis();
            switch (entity.payType.toLowerCase()) {
                case "prepaid":
                    if (entity.expireTime != null) {
                        // One day in milliseconds, 86,400,000, which still fits the int
                        // multiplication before it is widened to long.
                        long oneDay = 60 * 60 * 1000 * 24;
                        String timeString;
                        int fstart;
                        String dateStr = DateUtil.format2FullYear(entity.expireTime);
                        ForegroundColorSpan color;
                        // Days are truncated. An expiry 10 days and 5 hours away gives 10, and
                        // anything under 24 hours gives 0, which selects the expires-today
                        // message.
                        if (entity.expireTime >= nowTime) {
                            // 未过期
                            long leftDays = (entity.expireTime - nowTime) / oneDay;
                            if (leftDays == 0) {
                                // 今日过期
                                timeString = String.format(getActivity().getResources().
                                                getString(R.string.ecs_instance_expire_today_format),
                                        DateUtil.formatAsY4m2d2(entity.expireTime));

                                // fstart is the length of the prefix string, so the colour span
                                // starts just after the prefix and runs to the end of the text.
                                fstart = getActivity().getResources().getString(R.string.ecs_instance_expire_prefix).length();
                            } else {
                                timeString = String.format(getActivity().getResources().
                                                getString(R.string.ecs_instance_expire_format),
                                        dateStr, String.valueOf(leftDays));

                                fstart = getActivity().getResources().getString(R.string.ecs_instance_expire_prefix).length();
                            }
                            // Fifteen or fewer days left uses V5_1; more days use grey.
                            if (leftDays <= 15) {
                                color = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.V5_1));
                            } else {
                                color = new ForegroundColorSpan(0xff999ba4);
                            }
                        } else {
                            // 已过期
                            if (nowTime - entity.expireTime < 7 * oneDay) {
                                // 过期后7天内
                                long leftDays = (oneDay * 7 + entity.expireTime - nowTime) / oneDay;
                                // leftDays counts whole days until seven days after expiry. An
                                // expiry 2.5 days ago gives 7 - 2.5 = 4.5, truncated to 4. The
                                // date shown is also the expiry plus seven days.
                                dateStr = DateUtil.format2FullYear(entity.expireTime + 7 * oneDay);
                                if (leftDays == 0) {
                                    timeString = String.format(getActivity().getResources().
                                                    getString(R.string.ecs_instance_to_stop_today_format),
                                            DateUtil.formatAsY4m2d2(entity.expireTime + 7 * oneDay));

                                    // On the last day the span starts at 0, so the whole text is
                                    // grey rather than red.
                                    fstart = 0;
                                    color = new ForegroundColorSpan(0xff999ba4);
                                } else {
                                    timeString = String.format(getActivity().getResources().
                                                    getString(R.string.ecs_instance_to_stop_format),
                                            dateStr, String.valueOf(leftDays));

                                    fstart = getActivity().getResources().getString(R.string.ecs_instance_stopped_prefix).length();
                                    color = new ForegroundColorSpan(0xfff44336);
                                }
                            } else {
                                // 过期7天后
                                dateStr = DateUtil.format2FullYear(entity.expireTime + 7 * oneDay);
                                // More than seven days past expiry, only the date is shown, again
                                // the expiry plus seven days, in red after the stopped prefix.
                                timeString = String.format(getActivity().getResources().
                                                getString(R.string.ecs_instance_stopped_format),
                                        dateStr);

                                fstart = getActivity().getResources().getString(R.string.ecs_instance_stopped_prefix).length();
                                color = new ForegroundColorSpan(0xfff44336);
                            }
                        }

                        int fend = timeString.length();
                        SpannableStringBuilder style = new SpannableStringBuilder(timeString);
                        // setSpan throws if fstart exceeds the text length. The catch below then
                        // logs it and leaves the line empty.
                        style.setSpan(color, fstart, fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        holder.createTime.setText(style);
                    }
                    break;
                case "postpaid":
                    // Postpaid rows show the creation date instead of an expiry.
                    holder.createTime.setText(mContext.getString(R.string.instance_create_time_prefix,
                            DateUtil.formatAsY4m2d2(entity.createTime)));
                    break;
                default:
                    // Any other pay type shows the no-expiry text.
                    holder.createTime.setText(mContext.getString(R.string.has_no_expiretime));
                    break;
            }
        } catch (Exception e) {
            Logger.debug("aliyun.app", e.getMessage());
        }

        // The listener is replaced on every bind, so a recycled row renews its current entity. The
        // order uses the entity's own regionId, not the adapter's field.
        holder.renew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("RDS_Renew", "SingleRenew");
                ArrayList<RdsInstanceEntity> rdsList = new ArrayList<RdsInstanceEntity>();
                rdsList.add(entity);
                RdsListConfirmOrderActivity.launch(getActivity(),rdsList, entity.regionId);
            }
        });
        return convertView;
    }

    /**
     * A null type returns early and leaves the badge text and colour from whatever row used this
     * view before.
     */
    private void setInstanceTypeColor(String dBInstanceType, ViewHolder holder) {
        if (null == dBInstanceType) return;
        // 未知类型使用默认颜色
        Integer mapped = mColorMap.get(dBInstanceType.toLowerCase());
        // Unknown types fall back to "default". For example, "ReadOnly" lowers to "readonly" and
        // gets V5_2, while an unlisted type gets V2.
        int color = mapped != null ? mapped : mColorMap.get("default");

        try {
            holder.instanceType.setText(Consts.getValeByPrefix("rds", dBInstanceType));
            // The cast expects the badge background to be a GradientDrawable; any other drawable
            // throws here, and the error is only logged. Stroke and fill get the same colour, with
            // a 1 dp stroke.
            GradientDrawable drawable = (GradientDrawable) holder.instanceType.getBackground();
            if (drawable != null) {
                drawable.setStroke(UiKitUtils.dp2px(getActivity(), 1.0F), color);
                drawable.setColor(color);
                // setBackground exists from API 16; older releases use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.instanceType.setBackground(drawable);
                } else {
                    holder.instanceType.setBackgroundDrawable(drawable);
                }
            }
        } catch (Exception e) {
            Logger.error("RDSAdapter ", String.format("holder.instanceType:%1$s, %2$s", holder.instanceType, e.getMessage()));
        }
    }

    /**
     * Caches one row's child views. createTime is bound to the openingTime view and holds the
     * whole time line, not only a creation date.
     */
    static final class ViewHolder {
        CheckBox checkBox;
        TextView instanceType;
        TextView name;
        TextView status;
        TextView engine;
        TextView payWay;
        TextView createTime;
        RelativeLayout pluginItemContainer;
        TextView renew;

        ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            instanceType = (TextView) view.findViewById(R.id.instance_type);
            name = (TextView) view.findViewById(R.id.name);
            status = (TextView) view.findViewById(R.id.status);
            engine = (TextView) view.findViewById(R.id.engine);
            payWay = (TextView) view.findViewById(R.id.payWay);
            createTime = (TextView) view.findViewById(R.id.openingTime);
            pluginItemContainer = (RelativeLayout) view.findViewById(R.id.pluginItemContainer);
            renew = (TextView) view.findViewById(R.id.renew);
        }
    }
}
