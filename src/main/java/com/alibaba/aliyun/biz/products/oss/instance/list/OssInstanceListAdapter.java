/*
 * Binds a list of OSS buckets to rows showing the name, the region with the storage class, and the
 * creation date, each row with a more button that opens a two-item action sheet. The region label
 * comes from a region map built once in the constructor. When that map is null or empty, the raw
 * region id is passed through Consts.getNormalValue instead. Choosing an action sheet item hands
 * the row's bucket to the MenuListener supplied by the hosting Activity. Any failure while binding
 * a row is reported through logStatus(false).
 */
package com.alibaba.aliyun.biz.products.oss.instance.list;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.oss.OssBucketInstance;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.biz.products.oss.OssRegionEntity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.slsLog.LogParams;
import com.alibaba.android.utils.slsLog.SLSLog;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.Map;

public class OssInstanceListAdapter extends AliyunArrayListAdapter<OssBucketInstance> {

    public static final String TAG = "OssInstanceListAdapter";
    public LayoutInflater inflater;
    public MenuListener menuListener;
    /**
     * Keyed by region id and filled once in the constructor; getView treats a null or empty map as
     * having no mapping and falls back to the raw id.
     */
    public Map<String, OssRegionEntity> regionMap = null;

    public OssInstanceListAdapter(Activity act,MenuListener listener){
        super(act);
        inflater = LayoutInflater.from(act);
        menuListener = listener;
        regionMap = OssHelper.buildRegionMap();
    }

    /**
     * Static view holder
     */
    public static class ViewHolder {
        public RelativeLayout container;
        public TextView nameView;
        public TextView regionView;
        public TextView createTimeView;
        public ImageView moreButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are cached in a holder stored as the tag. Otherwise the holder from an
        // earlier call is reused, avoiding findViewById on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_oss_plugins, null);
            viewHolder = new ViewHolder();

            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.pluginItemContainer);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            viewHolder.regionView = (TextView) convertView.findViewById(R.id.region);
            viewHolder.createTimeView = (TextView) convertView.findViewById(R.id.createTime);
            viewHolder.moreButton = (ImageView) convertView.findViewById(R.id.more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            final OssBucketInstance instance = mList.get(position);
            viewHolder.nameView.setText(instance.name);
            String region = "";
            // Only a null or empty map uses the fallback. With a populated map, a regionId missing
            // from it leaves region empty, so the label starts with " | ".
            if (regionMap == null || regionMap.isEmpty()) {
                region = Consts.getNormalValue(instance.regionId);
            } else {
                OssRegionEntity ossRegion = regionMap.get(instance.regionId);
                if (ossRegion != null) {
                    region = ossRegion.regionName;
                }
            }
            // The storage class is looked up as a separate key prefixed with "class:", so it is
            // resolved independently of the region lookup above.
            viewHolder.regionView.setText(region + " | " + Consts.getNormalValue("class:" + instance.storageClass));
            // The inner try keeps a missing or unformattable createDate from aborting the row: a
            // null date throws on getTime, the date text is cleared, and the rest of the row still
            // binds.
            try {
                viewHolder.createTimeView.setText(
                        mContext.getString(
                                R.string.ecs_instance_create_time_prefix,
                                DateUtil.formatAsY4m2d2(instance.createDate.getTime()))
                );
            } catch (Exception e) {
                viewHolder.createTimeView.setText("");
                Logger.debug("aliyun.app", e.getMessage());
            }
            // The click listener is replaced on every bind, so a recycled row acts on the bucket
            // now at this position, captured as the final instance.
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIActionSheet actionSheet = AliyunUI.makeActionSheet(mContext, null,
                            new ArrayList<String>() {{
                                add("Bucket详情");
                                add("Bucket文件管理");
                            }},
                            new UIActionSheet.MenuItemClickListener() {
                                @Override
                                public void onItemClick(int itemIndex) {
                                    // Index 0 opens the detail view, and every other index opens
                                    // the object list. When menuListener is null, both items do
                                    // nothing.
                                    if (itemIndex == 0) {
                                        if (menuListener != null) {
                                            menuListener.startDetailInfo(instance);
                                        }
                                    } else {
                                        if (menuListener != null) {
                                            menuListener.startObjectList(instance);
                                        }
                                    }
                                }
                            }
                    );
                    actionSheet.showMenu();
                }
            });
        } catch (Exception e) {
            // Reached for any binding error, such as a position outside mList. The row is returned
            // holding whatever a recycled view last showed, and the failure is sent to the log
            // service.
            e.printStackTrace();
            logStatus(false);
        }
        return convertView;
    }

    /**
     * Builds one log record under the OSS business name with a fixed method label and status "1"
     * for success or "0" for failure. In this file it is only called with false.
     */
    public final void logStatus(boolean isSuccess) {
        LogParams logParams = new LogParams();
        logParams.setBizName("OSS");
        logParams.setClassName(TAG);
        logParams.setMethodName("initInstanceListView");
        logParams.setStatus(isSuccess ? "1" : "0");
        SLSLog.addLog(logParams);
    }

    public interface MenuListener {
        public void startDetailInfo(OssBucketInstance ossBucketInstance);

        public void startObjectList(OssBucketInstance ossBucketInstance);
    }
}
