/*
 * Shows a grid of the mini apps in one category that are not yet followed, and lets the user add
 * them in edit mode. The constructor copies the given apps and drops any whose id is already a key
 * of followMap. Tapping the add badge removes the app here and posts its id on the event bus;
 * addApp puts an app back. emptyView is toggled only when the count moves between zero and one.
 * editMode is shared by setEdit and the listeners bound to each cell.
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
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.ui.ScreenUtils;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryApplicationAdapter extends RecyclerView.Adapter<CategoryApplicationAdapter.ViewHolder> {

    private static final String TAG = "CategoryAppAdapter";

    private boolean editMode = false;
    private int itemWidth;
    private Activity activity;
    private List<MiniApp> apps = new ArrayList<>();
    private Map<String, MiniApp> followMap;
    private LayoutInflater inflater;
    private View emptyView;

    /**
     * Copies the apps into this adapter's own list, so the caller's list is never changed; a null
     * list throws from addAll. Filtering runs after followMap is assigned because
     * removeExistingApps reads it. Cell width is integer-divided, e.g. 1080 px over 4 gives 270
     * px.
     */
    public CategoryApplicationAdapter(Activity activity, List<MiniApp> apps, Map<String, MiniApp> followMap, int rankPerColumn, View emptyView) {
        this.activity = activity;
        this.emptyView = emptyView;
        this.apps.addAll(apps);
        this.followMap = followMap;
        removeExistingApps();
        this.itemWidth = ScreenUtils.getRealWidth(activity) / rankPerColumn;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public CategoryApplicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_product_manager, parent, false);
        // Forces each cell to the computed width so rankPerColumn cells span the screen.
        view.getLayoutParams().width = this.itemWidth;
        return new CategoryApplicationAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryApplicationAdapter.ViewHolder holder, int position) {
        // A null entry returns early, leaving the recycled holder's previous content on screen.
        if (this.apps == null || this.apps.get(position) == null) {
            return;
        }
        final MiniApp app = this.apps.get(position);
        if (app == null) {
            return;
        }

        // The black512 icon, when present and non-empty, wins over picUrl.
        String picUrl = app.picUrl;
        if (app.iconList != null && !TextUtils.isEmpty(app.iconList.black512)) {
            picUrl = app.iconList.black512;
        }


        boolean stopped = false;

        // Stopped status or expiry selects the dimmer text color and a graying image listener. The
        // listener is set on every bind, replacing the previous app's flag before the new URL
        // loads.
        if ("Stopped".equalsIgnoreCase(app.instanceStatus) || app.isExpired) {
            stopped = true;
            holder.nameText.setTextColor(ContextCompat.getColor(this.activity, R.color.common_car_gray_color_5));
        } else {
            holder.nameText.setTextColor(ContextCompat.getColor(this.activity, R.color.common_car_gray_color_4));
        }
        holder.productImage.succListener(new CategoryAppImageGrayListener(this.activity, stopped));



        // With no URL, both image views are hidden and only the name remains.
        if (!TextUtils.isEmpty(picUrl)) {
            holder.iconFont.setVisibility(View.GONE);
            holder.productImage.setVisibility(View.VISIBLE);
            holder.productImage.setImageUrl(picUrl);
        } else {
            holder.iconFont.setVisibility(View.GONE);
            holder.productImage.setVisibility(View.GONE);
        }
        // Unlike the followed-app grid, an empty name has no category-name fallback here.
        holder.nameText.setText(app.name);
        holder.addIcon.setImageResource(R.drawable.ic_add_resource);
        // The app is removed by object and its id is posted as followed_app_add. Once the last app
        // is gone, emptyView is hidden, the reverse of the one-item case in addApp.
        holder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryApplicationAdapter.this.apps.remove(app);
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("appId", app.miniAppId);
                EventBus.getInstance().send(CategoryApplicationAdapter.this.activity, new BusMessage("followed_app_add", dataMap));
                CategoryApplicationAdapter.this.notifyDataSetChanged();
                if (CategoryApplicationAdapter.this.apps.size() == 0 && emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
        // The add badge is visible only in edit mode, and setEdit's refresh rebinds cells to
        // change it.
        if (this.editMode) {
            holder.addIcon.setVisibility(View.VISIBLE);
        } else {
            holder.addIcon.setVisibility(View.GONE);
        }
        // The listener gets editMode as it is at bind time. A mode change reaches it only through
        // setEdit's full rebind.
        holder.itemView.setOnClickListener(new CategoryApplicationAdapter.CategoryAppClickListener(this.activity, app, this.editMode));
    }

    /**
     * Removing through the iterator filters the list in place without a
     * ConcurrentModificationException. Apps are matched by followMap key against miniAppId, and a
     * null followMap would throw here.
     */
    private void removeExistingApps() {
        Iterator<MiniApp> it = this.apps.iterator();
        while (it.hasNext()) {
            MiniApp app = it.next();
            if (this.followMap.containsKey(app.miniAppId)) {
                it.remove();
            }
        }
    }

    /**
     * Refreshes only when the mode actually changes.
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
        // Only the step from zero to one item shows emptyView. The add handler hides it again when
        // the count drops back to zero.
        if (this.apps.size() == 1 && emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.apps != null && this.apps.size() > 0 ? this.apps.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView addIcon;
        ImageView secondaryIcon;
        AliyunImageView productImage;
        TextView nameText;
        TextView iconFont;

        public ViewHolder(View view) {
            super(view);
            this.addIcon = (ImageView) view.findViewById(R.id.icon);
            this.secondaryIcon = (ImageView) view.findViewById(R.id.image);
            this.productImage = (AliyunImageView) view.findViewById(R.id.product_icon);
            this.iconFont = (TextView) view.findViewById(R.id.icon_font);
            this.nameText = (TextView) view.findViewById(R.id.name);
            // iconFont starts hidden from creation, and every bind hides it again.
            iconFont.setVisibility(View.GONE);
        }
    }

    /**
     * When grayOut is set, multiplies the loaded drawable by half-transparent white to dim the
     * icon. Otherwise the drawable is untouched.
     */
    public static class CategoryAppImageGrayListener implements IPhenixListener<SuccPhenixEvent> {
        private boolean grayOut;
        private Context context;

        public CategoryAppImageGrayListener(Context context, boolean grayOut) {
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

    public static class CategoryAppClickListener implements View.OnClickListener {

        private Activity activity;
        private MiniApp app;
        private boolean editMode;

        public CategoryAppClickListener(Activity activity, MiniApp app, boolean edit) {
            this.activity = activity;
            this.app = app;
            this.editMode = edit;
        }

        @Override
        public void onClick(View view) {
            try {
                // Taps do nothing in edit mode. Stopped status is checked before expiry, so a
                // stopped app that has also expired only shows the stop toast.
                if (!this.editMode) {
                    if ("Stopped".equalsIgnoreCase(app.instanceStatus)) {
                        ToastUtils.showNewToast(this.activity.getString(R.string.tiny_app_stop_tip),
                                3, 0);
                    } else if (app.isExpired) {
                        long currentTimeStamp = System.currentTimeMillis();
                        // The threshold is 7 days, or 604,800,000 ms. An app that expired 10 days
                        // ago opens its market detail page. One that expired 2 days ago, or has a
                        // null expireTime, shows the expired toast.
                        if (app.expireTime != null && currentTimeStamp - app.expireTime > 7 * 24 * 60 * 60 * 1000) {
                            String linkUrl = "https://m.aliyun.com/market/detail?productCode=" + app.productCode;
                            WindvaneActivity.launch(this.activity, linkUrl);
                        } else {
                            ToastUtils.showNewToast(this.activity.getString(R.string.tiny_app_expired_tip),
                                    3, 0);
                        }
                    } else {
                        ProductLauncher.startApp(this.activity, this.app);
                    }
                }
            } catch (Exception e) {
                // Exceptions from the toast or launch are logged, not propagated, so the click
                // never crashes.
                Logger2.error(TAG, "product jump Error: " + e.getMessage());
            }
        }
    }
}
