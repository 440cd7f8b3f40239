/*
 * Lists followed cloud resources, each row showing the resource title, the instance name (or the
 * id when the name is empty), and either alarm badges or the product's icon-font glyph. Statuses
 * arrive separately through setStatus and wait in a map keyed "product_instanceId"; getView moves
 * a status onto its item the first time the row is drawn. A row's menu offers unfollowing, which
 * sends a DeleteFollow request. On a non-null result it removes the matching item and calls the
 * listener's clearResource when that was the only item. Tapping a row navigates to the resource's
 * url.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.DeleteFollow;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.DeleteFollowResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.FollowResource;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.ProductStatus;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toast.ToastUtil;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.galaxy.facade.DataCallback;
import com.alibaba.android.mercury.core.MercuryClient;
import com.alibaba.android.utils.app.TrackUtils;
import com.taobao.update.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowResourceAdapter extends AliyunArrayListAdapter<FollowResourceAdapter.FollowItem> {
    private Typeface typeface;
    private ActionListener listener;
    /**
     * Statuses not yet attached to an item, keyed as product, underscore, instanceId, e.g. "ecs"
     * and "i-1" give "ecs_i-1".
     */
    private Map<String, ProductStatus> followStatusMap = new HashMap<String, ProductStatus>();

    public FollowResourceAdapter(Activity activity, ActionListener listener) {
        super(activity);
        typeface = ConsoleUtils.getProductIFTypeface(activity);
        this.listener = listener;
    }

    public void setStatus(List<ProductStatus> statuses) {
        // Null or empty input leaves the map untouched and skips the refresh. A later status with
        // the same key overwrites an earlier one.
        if (statuses == null || statuses.size() == 0) return;
        for (ProductStatus status : statuses) {
            followStatusMap.put(status.product + "_" + status.instanceId, status);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemViewHolder holder;
        // Recycles rows: a new view gets a holder stored as its tag, and a reused view retrieves
        // that holder.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.item_follow_resource_list, null);
            holder = new ItemViewHolder(convertView, typeface);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final FollowItem item = getList().get(position);
        if (item == null || item.resource == null) {
            return convertView;
        }

        // Once an item holds a status, newer map entries for its key are not applied to it.
        // Removing the entry hands it to exactly one item.
        if (item.status == null) {
            String key = item.resource.product + "_" + item.resource.instanceId;
            ProductStatus productStatus = followStatusMap.remove(key);
            if (productStatus != null) {
                item.status = productStatus;
            }
        }

        holder.productType.setText(item.resource.title);
        holder.productName.setText(TextUtils.isEmpty(item.resource.instanceName) ? item.resource.instanceId : item.resource.instanceName);
        // The colour is reset on every bind, because a recycled view may still carry the red set
        // for an alarm row.
        holder.productName.setTextColor(ContextCompat.getColor(mContext, R.color.neutral_10));
        holder.productMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet holds a single option, so any item click unfollows the resource.
                ToastUtil.makeActionSheet(mContext, null, new ArrayList<String>() {{
                            add(UpdateUtils.getString(R.string.cancel_follow_resource));
                        }},
                        new UIActionSheet.MenuItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                deleteFollow(item);
                                TrackUtils.count("Console", "Unpin");
                            }
                        }).showMenu();
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouterHelper.commonNavigator(mContext, item.resource.url, item.resource.instanceName);
                TrackUtils.count("Console", "PinActivity");
            }
        });
        // Either alarm flag turns the name red and replaces the glyph with the alarm image.
        if (item.status != null) {
            boolean hasAlarms = false;
            if (item.status.monitorAlarmStatus) {
                hasAlarms = true;
                holder.monitorAlarm.setVisibility(View.VISIBLE);
            } else {
                holder.monitorAlarm.setVisibility(View.GONE);
            }
            if (item.status.securityAlarmStatus) {
                hasAlarms = true;
                holder.securityAlarm.setVisibility(View.VISIBLE);
            } else {
                holder.securityAlarm.setVisibility(View.GONE);
            }
            if (hasAlarms) {
                holder.alarmLayout.setVisibility(View.VISIBLE);
                holder.productName.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                holder.productIcon.setImageResource(R.drawable.ic_alarm);
                holder.productIcon.setVisibility(View.VISIBLE);
                holder.productIconFont.setVisibility(View.GONE);
            } else {
                holder.alarmLayout.setVisibility(View.GONE);
                setProductIcon(holder, item);
            }
        } else {
            holder.alarmLayout.setVisibility(View.GONE);
            setProductIcon(holder, item);
        }
        return convertView;
    }

    /**
     * Shows the product's icon-font glyph, or empty text when no glyph is known, and hides the
     * image icon.
     */
    private void setProductIcon(ItemViewHolder holder, FollowItem item) {
        String content = ConsoleUtils.getProductIF(item.resource.product);
        if (!TextUtils.isEmpty(content)) {
            holder.productIconFont.setText(Html.fromHtml("&#x" + content + ";"));
        } else {
            holder.productIconFont.setText("");
        }
        holder.productIcon.setVisibility(View.GONE);
        holder.productIconFont.setVisibility(View.VISIBLE);
    }

    private void deleteFollow(final FollowItem item) {
        if (item == null || item.resource == null) return;
        DeleteFollow request = new DeleteFollow();
        request.product = item.resource.product;
        request.instanceId = item.resource.instanceId;
        // The request runs asynchronously, and only onSuccess is overridden, so a failed request
        // leaves the row in place.
        MercuryClient.getInstance().fetchData(new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
                new DataCallback<DeleteFollowResult>() {
                    @Override
                    public void onSuccess(DeleteFollowResult cancelFollowResponse) {
                        super.onSuccess(cancelFollowResponse);
                        if (cancelFollowResponse != null) {
                            deleteFollowResourceFromList(item);
                        }
                    }
                });
    }

    /**
     * 从关注列表中删除资源
     */
    private void deleteFollowResourceFromList(FollowItem item) {
        List<FollowItem> list = getList();
        if (list != null) {
            // The size is captured before removal, so a value of 1 means the list is now empty.
            int previousSize = list.size();
            for (FollowItem data : list) {
                if (data == null || data.resource == null) continue;
                try {
                    if (item.equals(data)) {
                        // Removing inside the for-each is safe here only because the loop breaks
                        // immediately after, so the iterator never advances past the change.
                        list.remove(data);
                        notifyDataSetChanged();
                        if (previousSize == 1 && listener != null) {
                            listener.clearResource();
                        }
                        break;
                    }
                } catch (Exception e) {//ignore
                }
            }
        }
    }

    /**
     * 内部实体类
     */
    public static class FollowItem {
        public FollowResource resource;
        public ProductStatus status;

        /**
         * Two items are equal when their product and instanceId match; the status is not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (this == o) {
                return true;
            }

            if (o instanceof FollowItem) {
                return this.resource.product.equals(((FollowItem) o).resource.product)
                        && this.resource.instanceId.equals(((FollowItem) o).resource.instanceId);
            }

            return false;
        }
    }

    /**
     * Lets the host react when unfollowing empties the list.
     */
    public interface ActionListener {
        /**
         * 删除最后一个关注后，清空关注资源
         */
        void clearResource();
    }

    private static class ItemViewHolder {
        public View root;
        public TextView productType;
        public TextView productName;
        public AliyunImageView productIcon;
        public TextView productIconFont;
        public View productMore;
        public View alarmLayout;
        public TextView securityAlarm;
        public TextView monitorAlarm;

        public ItemViewHolder(View root, Typeface typeface) {
            this.root = root;
            productIcon = (AliyunImageView) root.findViewById(R.id.product_icon);
            productIconFont = (TextView) root.findViewById(R.id.product_iconfont);
            productType = (TextView) root.findViewById(R.id.product_type);
            productName = (TextView) root.findViewById(R.id.product_name);
            productMore = root.findViewById(R.id.product_more);
            alarmLayout = root.findViewById(R.id.alarm_layout);
            monitorAlarm = (TextView) root.findViewById(R.id.monitor_alarm);
            securityAlarm = (TextView) root.findViewById(R.id.security_alarm);
            productIconFont.setTypeface(typeface);
        }
    }
}
