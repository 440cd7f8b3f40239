/*
 * Binds ECS image records to the rows of a ListView, showing each image's name, owner-type badge,
 * OS, status with progress, and creation date. getView reuses row views through a ViewHolder kept
 * as the view's tag. When the list is in multiple-choice mode, each row shows a checkbox;
 * otherwise it shows a "more" button. Tapping "more" opens an action sheet with a delete entry,
 * which forwards the row's image id to the AdapterListener set through setListener. The public
 * setters format single fields, and getView calls them for each non-null item it binds.
 */
package com.alibaba.aliyun.biz.products.ecs.image;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeImagesResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;
import com.alibaba.android.utils.text.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends AliyunArrayListAdapter<DescribeImagesResult.Image> {

    /**
     * Holds the child views found once per inflated row, so recycled rows skip the findViewById
     * lookups.
     */
    public static class ViewHolder {
        public TextView type;
        public TextView osPlatform;
        public TextView statusProgress;
        public CheckBox checkBox;
        public TextView imageId;
        public TextView createTime;
        public ImageView more;

        public ViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            imageId = (TextView) view.findViewById(R.id.imageid);
            type = (TextView) view.findViewById(R.id.type);
            osPlatform = (TextView) view.findViewById(R.id.os_platform);
            statusProgress = (TextView) view.findViewById(R.id.status_progress);
            createTime = (TextView) view.findViewById(R.id.createTime);
            more = (ImageView) view.findViewById(R.id.more);
        }
    }

    public final int zeroCode;
    public final int oneCode;

    /**
     * Receives the ids of images to delete; this adapter always passes a list with exactly one id.
     */
    public interface AdapterListener {
        void deleteImage(List<String> imageIdsList);

    }

    public AdapterListener listener = null;
    public LayoutInflater inflater;
    public String regionId;
    public Activity activity;

    public ImageListAdapter(Activity activity) {
        super(activity);
        zeroCode = 0;
        oneCode = 1;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ecs_image, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires the adapter to sit in a ListView; any other parent throws
        // ClassCastException here.
        ListView listView = (ListView) parent;

        listView.getCheckedItemPositions();
        final DescribeImagesResult.Image item = mList.get(position);
        if (item != null) {
            if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.more.setVisibility(View.GONE);
                // The list keys checked state by its own position, which counts header views, so
                // the adapter position is shifted by the header count. For example, with one
                // header, item 0 reads its checked state at position 1.
                holder.checkBox.setChecked(listView.getCheckedItemPositions().get(position + listView.getHeaderViewsCount()));
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.more.setVisibility(View.VISIBLE);
            }
            // Shows the image id when the name is null or empty.
            holder.imageId.setText(TextUtils.isEmpty(item.imageName) ? item.imageId : item.imageName);
            setOwnerType(holder.type, item.imageOwnerAlias);
            setOsText(holder.osPlatform, item);
            setStatusProgress(holder.statusProgress, item);
            // creationTime is parsed to a long timestamp, formatted as a date, and inserted into
            // the format string resource.
            holder.createTime.setText(
                    mContext.getString(R.string.image_createtime_format,
                            DateUtil.formatAsY4m2d2(TimeUtils.parseTimeHHMMSSToLong(item.creationTime))
                    )
            );
            // The listener is set again on every bind, so a recycled row acts on its current item
            // rather than the one it showed before.
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet always holds a single delete entry. Only its colour and third
                    // argument change with ownership, which is decided by a case-insensitive match
                    // of the owner alias against the self type.
                    List<UIActionSheet.ActionSheetItem> actionSheetItems = new ArrayList<UIActionSheet.ActionSheetItem>() {
                        {
                            // Only the user's own images can be deleted; others get a disabled entry
                            if (item != null
                                    && item.imageOwnerAlias != null
                                    && EcsCommonConst.ImageOwnerType.IO_TYPE_SELF.getType().toLowerCase()
                                    .equals(item.imageOwnerAlias.toLowerCase())) {
                                add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.action_delete), UIActionSheet.COLOR_WRAN, 0));
                            } else {
                                add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.action_delete), UIActionSheet.COLOR_DISABLE, 1));
                            }
                        }
                    };
                    UIActionSheet.ExtendMenuItemClickListener menuItemClickListener = new UIActionSheet.ExtendMenuItemClickListener() {
                        @Override
                        public void onItemClick(int sheetId, int postion) {
                            // Position 0 is the delete entry; it sends only this row's id, and
                            // nothing happens when no listener is registered.
                            switch (postion) {
                                case 0: {
                                    if (listener != null) {
                                        List<String> imageIdList = new ArrayList<>(1);
                                        imageIdList.add(item.imageId);
                                        listener.deleteImage(imageIdList);
                                    }
                                }
                                break;
                                default:;
                            }
                        }

                    };
                    AliyunUI.makeExtendActionSheet(getActivity(), "", actionSheetItems, menuItemClickListener).showMenu();
                }
            });


        }
        return convertView;
    }

    public final void setStatusProgress(TextView statusProgress, DescribeImagesResult.Image item) {

        // Status and progress are each looked up with the "image" prefix, parsed as HTML and
        // joined with a space. The final toString keeps only the plain text and drops any spans
        // the HTML produced.
        statusProgress.setText(new StringBuilder()
                .append(Html.fromHtml(Consts.getColorValueWithPrefix("image", item.status))).append(" ")
                .append(Html.fromHtml(Consts.getColorValueWithPrefix("image", item.progress))).toString());
    }

    public final void setOwnerType(TextView imageTypeView, String imageAlias) {
        // Index 0 is the label text and index 1 is a colour string that may be empty.
        String[] colorValueArray = Consts.getColorValueArrayWithPrefix("image", imageAlias);
        imageTypeView.setText(colorValueArray[0]);
        if (!TextUtils.isEmpty(colorValueArray[1])) {
            try {
                // parseColor throws on an unrecognised colour string; the error is logged and the
                // background keeps whatever it had before.
                imageTypeView.setBackgroundColor(Color.parseColor(colorValueArray[1]));
            } catch (Exception e) {
                Logger.error("ImageList", "Unknown color" + colorValueArray[1]);
            }
        } else {
            try {
                // An empty colour falls back to the primary background, so a recycled row does not
                // keep the previous item's badge colour.
                imageTypeView.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_primary));
            } catch (Exception e) {
                ;
            }
        }
    }

    /**
     * Uses osName first, then osType with the architecture, then the image name. For example,
     * osType "linux" with architecture "x86_64" gives "linux x86_64位", and a null architecture
     * prints as "null".
     */
    public final void setOsText(TextView osTextView, DescribeImagesResult.Image item) {
        if (!TextUtils.isEmpty(item.osName)) {
            osTextView.setText(item.osName);
        } else if (!TextUtils.isEmpty(item.osType)) {
            osTextView.setText(item.osType + " " + item.architecture + "位");
        } else {
            osTextView.setText(item.imageName);
        }
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }
}
