/*
 * Shows a grid of followed mini apps that the user can reorder and remove while in edit mode. The
 * constructor fixes one cell width from the screen width and column count. onBindViewHolder styles
 * each cell from its MiniApp, grays out stopped or expired apps through an image-load listener,
 * and wires the remove, long-press drag and tap handlers. The editMode flag is shared state:
 * setEdit changes it and rebinds every cell, and the bound listeners read it or copy it. Removal
 * and onItemMove edit the list in place, and a removal also posts the app id on the event bus.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.miniApp.MiniApp;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperViewHolder;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.ui.ScreenUtils;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.ViewHolder> implements
                                                                                          ItemTouchHelperAdapter {

    private static final String TAG = "AppManagerAdapter";

    private int itemWidth;
    private Activity activity;
    private List<MiniApp> apps;
    private LayoutInflater inflater;
    private boolean editMode = false;
    private final OnStartDragListener dragListener;

    /**
     * Keeps the given list by reference, or an empty list for null, so later removes and moves
     * also change the caller's list. Cell width uses integer division of the real screen width:
     * 1080 px over 4 columns gives 270 px. A column count of zero would throw.
     */
    public AppManagerAdapter(Activity activity, List<MiniApp> products, int rankPerColumn,
                             OnStartDragListener dragStartListener) {
        this.activity = activity;
        this.apps = products;
        this.itemWidth = ScreenUtils.getRealWidth(this.activity) / rankPerColumn;
        this.inflater = LayoutInflater.from(this.activity);
        if (this.apps == null) {
            this.apps = new ArrayList<>();
        }
        this.dragListener = dragStartListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell is forced to the precomputed width, so rankPerColumn cells fill one screen
        // row whatever width the layout declares.
        View view = this.inflater.inflate(R.layout.item_product_manager, parent, false);
        view.getLayoutParams().width = this.itemWidth;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null entry returns early, so the recycled holder keeps showing whatever it last bound.
        if (this.apps == null || this.apps.get(position) == null) {
            return;
        }
        final MiniApp app = this.apps.get(position);
        if (app == null) {
            return;
        }

        // The black512 icon, when present and non-empty, takes precedence over picUrl.
        String picUrl = app.picUrl;
        if (app.iconList != null && !TextUtils.isEmpty(app.iconList.black512)) {
            picUrl = app.iconList.black512;
        }


        boolean stopped = false;

        // The status is matched case-insensitively. Stopped or expired apps get the dimmer gray
        // text and a listener that grays out the image.
        if ("Stopped".equalsIgnoreCase(app.instanceStatus) || app.isExpired) {
            stopped = true;
            holder.nameText.setTextColor(ContextCompat.getColor(this.activity, R.color.common_car_gray_color_5));
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(this.activity, R.color.common_car_gray_color_4));
        }
        // The listener is set before setImageUrl so it applies to this load. Setting it on every
        // bind also replaces the flag left by the holder's previous app.
        holder.productImage.succListener(new AppImageGrayListener(this.activity, stopped));




        // With no URL, both the image and the icon-font views are hidden, so only the name shows.
        if (!TextUtils.isEmpty(picUrl)) {
            holder.iconFont.setVisibility(View.GONE);
            holder.productImage.setVisibility(View.VISIBLE);
            holder.productImage.setImageUrl(picUrl);
        } else {
            holder.iconFont.setVisibility(View.GONE);
            holder.productImage.setVisibility(View.GONE);
        }
        // Falls back to the category name when the app name is empty.
        holder.nameText.setText(TextUtils.isEmpty(app.name) ? app.categoryName : app.name);
        holder.removeIcon.setImageResource(R.drawable.ic_remove_resource);
        // The app is removed by object rather than by position, so the captured app is still found
        // after drags have moved it. The full refresh then rebinds every cell.
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManagerAdapter.this.apps.remove(app);
                Map<String, Object> data = new HashMap<>();
                data.put("appId", app.miniAppId);
                EventBus.getInstance().send(AppManagerAdapter.this.activity, new BusMessage("followed_app_remove", data));
                AppManagerAdapter.this.notifyDataSetChanged();
            }
        });
        // The remove badge shows only in edit mode. setEdit's refresh rebinds every cell to toggle
        // it.
        if (this.editMode) {
            holder.removeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.removeIcon.setVisibility(View.GONE);
        }

        // A long press starts a drag only in edit mode. Outside edit mode it returns false, so the
        // press is not consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!editMode) {
                    return false;
                }
                dragListener.onStartDrag(holder);
                return true;
            }
        });

        // editMode is copied into the listener at bind time. The listener only sees a new mode
        // because setEdit refreshes and rebinds all cells.
        holder.itemView.setOnClickListener(new AppClickListener(this.activity, app, this.editMode));
    }

    /**
     * Refreshes only on a real change, so setting the same mode again does not rebind every cell.
     */
    public void setEdit(boolean edit) {
        if (this.editMode != edit) {
            this.editMode = edit;
            notifyDataSetChanged();
        }

    }

    public void addApp(MiniApp product) {
        this.apps.add(product);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.apps != null && this.apps.size() > 0 ? this.apps.size() : 0;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        MiniApp product = this.apps.remove(fromPosition);
        this.apps.add(toPosition, product);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        ImageView removeIcon;
        ImageView secondaryIcon;
        AliyunImageView productImage;
        TextView nameText;
        TextView iconFont;

        public ViewHolder(View itemView) {
            super(itemView);
            this.removeIcon = (ImageView) itemView.findViewById(R.id.icon);
            this.secondaryIcon = (ImageView) itemView.findViewById(R.id.image);
            this.productImage = (AliyunImageView) itemView.findViewById(R.id.product_icon);
            this.iconFont = (TextView) itemView.findViewById(R.id.icon_font);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }


    /**
     * When grayOut is set, multiplies the loaded drawable by a half-transparent white color, which
     * dims the icon. Otherwise the drawable is left as loaded.
     */
    public static class AppImageGrayListener implements IPhenixListener<SuccPhenixEvent> {
        private boolean grayOut;
        private Context context;

        public AppImageGrayListener(Context context, boolean grayOut) {
            this.context = context;
            this.grayOut = grayOut;
        }

        @Override
        public boolean onHappen(SuccPhenixEvent event) {
            if (grayOut) {
                event.getDrawable().setColorFilter(ContextCompat.getColor(this.context, R.color.half_transparent_white), PorterDuff.Mode.MULTIPLY);
            }
            return false;
        }
    }

    public static class AppClickListener implements View.OnClickListener {

        private Activity activity;
        private MiniApp app;
        private boolean editMode;

        public AppClickListener(Activity activity, MiniApp app, boolean edit) {
            this.activity = activity;
            this.app = app;
            this.editMode = edit;
        }

        @Override
        public void onClick(View v) {
            try {
                // Taps do nothing in edit mode. In normal mode, a stopped app only shows a toast,
                // and a stopped check comes before the expired check.
                if (!this.editMode) {
                    if ("Stopped".equalsIgnoreCase(app.instanceStatus)) {
                        ToastUtils.showNewToast(this.activity.getString(R.string.tiny_app_stop_tip),
                                3, 0);
                    } else if (app.isExpired) {
                        long currentTimeStamp = System.currentTimeMillis();
                        // 7 days is 604,800,000 ms. An app that expired 8 days ago opens its
                        // market detail page in a web view. One that expired 3 days ago, or has a
                        // null expireTime, shows the expired toast instead.
                        if (app.expireTime != null && currentTimeStamp - app.expireTime > 7 * 24 * 60 * 60 * 1000) {
                            String linkUrl = "https://m.aliyun.com/market/detail?productCode=" + app.productCode;
                            WindvaneActivity.launch(this.activity, linkUrl);
                        } else {
                            ToastUtils.showNewToast(this.activity.getString(R.string.tiny_app_expired_tip),
                                    3, 0);
                        }
                    } else {
                        // Only apps that are neither stopped nor expired are launched.
                        ProductLauncher.startApp(this.activity, this.app);
                    }
                }
            } catch (Exception e) {
                // Any exception from the toast or launch calls is logged, not rethrown, so a bad
                // app record does not crash the tap.
                Logger2.error(TAG, "product jump Error: " + e.getMessage());
            }
        }
    }
}
