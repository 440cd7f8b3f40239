/*
 * Binds MessageEntity2 records into rows with a title, a formatted push time, content, an optional
 * image and a "more" button. A tap on the row passes its position, the extra "target_" value and
 * the extra "url_" value to ItemClick.onClick. Choosing delete in the more menu passes the
 * position and message id to onDelete. The popup menu is built on the first tap and shared by all
 * rows. Each tap on a more button re-registers the menu's item listener for that row before
 * showing it, so the delete applies to the row whose button opened the menu. The extra map is read
 * without a null check, so each item needs one.
 */
package com.alibaba.aliyun.biz.message.adapter;

import android.app.Activity;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.MessageEntity2;
import com.alibaba.aliyun.uikit.actionbar.ActionItem;
import com.alibaba.aliyun.uikit.actionbar.ActionViewImpl;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.ui.ScreenUtils;
import com.alibaba.android.utils.text.DateFormatUtil;

public class NoTopMessageListAdapter extends AliyunArrayListAdapter<MessageEntity2> {
    /**
     * Id given to the single delete menu item and matched against the action value the menu
     * reports.
     */
    private final static int MORE_ID_DELETE = 0;

    private final LayoutInflater inflater;
    /**
     * Receives row taps and delete requests.
     */
    private ItemClick click;

    public NoTopMessageListAdapter(Activity activity, ItemClick click) {
        super(activity);
        this.inflater = LayoutInflater.from(activity);
        this.click = click;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoTopItemHolder itemHolder;

        if (convertView == null) {
            // Inflated against the parent without attaching, so the parent's layout params apply.
            convertView = inflater.inflate(R.layout.item_no_top_message, parent, false);
            itemHolder = new NoTopItemHolder();
            itemHolder.rootLayout = convertView.findViewById(R.id.root_layout);
            itemHolder.titleView = convertView.findViewById(R.id.messageTitle);
            itemHolder.timeView = convertView.findViewById(R.id.messageGmt);
            itemHolder.contentView = convertView.findViewById(2131297346);
            itemHolder.imageView = convertView.findViewById(R.id.image);
            itemHolder.moreButton = convertView.findViewById(R.id.comment_more);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (NoTopItemHolder) convertView.getTag();
        }
        // getList comes from the base adapter. The position must be within its size.
        MessageEntity2 item = getList().get(position);
        itemHolder.titleView.setText(item.title);
        itemHolder.timeView.setText(DateFormatUtil.getStyleDateString(item.pushTime));
        itemHolder.contentView.setText(item.content);
        itemHolder.moreButton.setOnClickListener(v -> {
            // Creates the menu only if it does not exist yet, otherwise returns at once.
            initMoreMenu();
            if (actionMoreMenu != null) {
                // Setting the listener again on every tap replaces the one from the previous row,
                // which binds this row's position and messageId.
                actionMoreMenu.setOnActionItemClickListener((source, position1, action) -> {
                    if (action == MORE_ID_DELETE) {
                        click.onDelete(position, item.messageId);
                    }
                });
                actionMoreMenu.show(itemHolder.moreButton);
            }
        });
        // "url_" is read now, at bind time, while "target_" is looked up again when the row is
        // tapped.
        String target = item.extra.get("url_");
        String imageUrl = item.extra.get("image_");
        // A missing or empty image URL hides the image. Both branches set visibility, so recycled
        // rows are reset.
        if (TextUtils.isEmpty(imageUrl)) {
            itemHolder.imageView.setVisibility(View.GONE);
        } else {
            itemHolder.imageView.setVisibility(View.VISIBLE);
            itemHolder.imageView.setImageUrl(imageUrl);
        }
        // The whole row is tappable and reports this bind's position.
        convertView.setOnClickListener(v -> {
            click.onClick(position, item.extra.get("target_"), target);
        });

        return convertView;
    }

    static public class NoTopItemHolder {
        RelativeLayout rootLayout;
        TextView titleView;
        ImageView moreButton;
        AliyunImageView imageView;
        TextView timeView;
        TextView contentView;
    }
    
    /**
     * Shared by all rows and created lazily by initMoreMenu.
     */
    private ActionViewImpl actionMoreMenu;
    private void initMoreMenu() {
        if (actionMoreMenu != null) {
            return;
        }
        // Margins are converted from dp to pixels for the current screen and passed negated as the
        // popup offsets.
        final int marginRight = ScreenUtils.dp2px(mContext, 8);
        final int marginTop = ScreenUtils.dp2px(mContext, 12);
        actionMoreMenu = new ActionViewImpl(mContext,
                false,
                2,
                -marginRight,
                -marginTop,
                2,
                0);

        // The only menu entry, labelled delete, carries MORE_ID_DELETE so the row listener's check
        // matches it.
        ActionItem removeAction = new ActionItem(MORE_ID_DELETE, "删除", null);
        actionMoreMenu.setRootViewBackground(getActivity().getResources().getDrawable(R.drawable.action_item_pop_more));
        actionMoreMenu.addActionItem(removeAction, false);

    }

    /**
     * Gives the view rounded corners by clipping it to an outline on Lollipop and newer. Older
     * versions are left unchanged.
     */
    private void setRect(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                // The outline is rebuilt from the view's current width and height whenever it is
                // queried, so it follows size changes, with an 8dp corner radius.
                @Override
                public void getOutline(View view, Outline outline) {
                    // 四个参数 0 左上右下顶点的坐标
                    // 最后一个是CornerRadius
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            ScreenUtils.dp2px(mContext, 8));
                }
            });
            // Without clipping, the outline would shape only the shadow and the content would
            // still draw square corners.
            view.setClipToOutline(true);
        }
    }

}
