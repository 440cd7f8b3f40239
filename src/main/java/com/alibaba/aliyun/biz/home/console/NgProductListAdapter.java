/*
 * Keeps its own copy of the products and binds each into a grid cell one column wide.
 * setEditActivated switches cells from opening products to starting drags through the
 * OnStartDragListener; the item-touch helper then calls onItemMove, which reorders the copy and
 * marks it moved. Turning edit mode off after a move saves the order locally and sends it to the
 * server. The notice dot reads per-user cached flags each time a cell is bound.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.instance.EcsTransitionCache;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.component.datasource.paramset.console.ListProductByDevice;
import com.alibaba.aliyun.component.datasource.paramset.console.UpdateProductList;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperViewHolder;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.DisplayUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.ta.utdid2.device.UTDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The console's grid of my products (the older console screen). A tap opens the product; in edit
 * mode a touch on a product starts dragging it, and leaving edit mode after a move saves the new
 * order for this device and keeps it as the cached list. ECS shows a dot while instances wait for
 * their transition, the security product while it reports problems.
 */
public class NgProductListAdapter extends RecyclerView.Adapter<NgProductListAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    private final OnStartDragListener mDragListener;
    /**
     * Screen width split evenly across columns and fixed at construction; e.g. a width of 1080
     * over 4 columns gives 270, with any remainder dropped.
     */
    private final int itemWidth;
    private final List<ProductEntity> mDataList = new ArrayList<ProductEntity>();
    private boolean editActivated = false;
    /**
     * Set by onItemMove and cleared before saving, so leaving edit mode without a move sends
     * nothing.
     */
    private boolean moved = false;

    public NgProductListAdapter(Activity activity, int columnCount, OnStartDragListener dragListener) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mDragListener = dragListener;
        itemWidth = DisplayUtils.getRealWidth(activity) / columnCount;
    }

    /** Copies the products; null shows none. */
    public void setList(List<ProductEntity> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Edit mode on or off; turning it off after a move saves the order. */
    public void setEditActivated(boolean activated) {
        editActivated = activated;
        // moved is reset before saving, so turning edit off a second time does not save again.
        if (!activated && moved) {
            moved = false;
            saveOrder();
        }
        notifyDataSetChanged();
    }

    private void saveOrder() {
        List<String> ids = new ArrayList<String>();
        for (ProductEntity product : mDataList) {
            ids.add(product.pluginId);
        }
        List<ProductEntity> ordered = new ArrayList<ProductEntity>(mDataList);
        String deviceId = UTDevice.getUtdid(mActivity);
        // The screen reads the list back from this key when it starts (and on the followed-list event).
        Mercury.getInstance().saveObject(new ListProductByDevice(deviceId).getId(), ordered, false);
        // The callback overrides nothing, so the server's answer is not acted on here.
        Mercury.getInstance().fetchData(new UpdateProductList(ids, deviceId), new GenericsCallback<Object>() {
        });
        TrackUtils.count("Console", "Edit_Icon_Sort");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_console_product_grid, parent, false);
        // Forces each cell to the column width, whatever width the layout declares.
        view.getLayoutParams().width = itemWidth;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ProductEntity product = mDataList.get(position);
        // Falls back to the name when the product has no title.
        holder.title.setText(TextUtils.isEmpty(product.title) ? product.name : product.title);
        if (!TextUtils.isEmpty(product.icon)) {
            holder.icon.setImageUrl(product.icon);
        }
        holder.dot.setVisibility(hasNotice(product) ? View.VISIBLE : View.GONE);
        holder.dragHandle.setVisibility(editActivated ? View.VISIBLE : View.GONE);
        // Returning false lets the touch go on to the click listener; in edit mode the drag starts
        // at the press itself.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (editActivated && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragListener.onStartDrag(holder);
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing in edit mode, so a drag never opens a product.
                if (!editActivated) {
                    openProduct(product);
                }
            }
        });
    }

    /**
     * Names match ignoring case. ECS needs a cached transition record with isShown set; anknight
     * needs its cached flag to be exactly TRUE. A missing cache entry, or any other product, means
     * no dot.
     */
    private static boolean hasNotice(ProductEntity product) {
        if ("ecs".equalsIgnoreCase(product.name)) {
            EcsTransitionCache cache = CacheUtils.user.getObject(Consts.CONSOLE_ECS_TRANSITION, EcsTransitionCache.class);
            return cache != null && cache.isShown;
        }
        if ("anknight".equalsIgnoreCase(product.name)) {
            return Boolean.TRUE.equals(CacheUtils.user.getObject(Consts.CONSOLE_ANKNIGHT_EXCEPTION, Boolean.class));
        }
        return false;
    }

    /** As the console's product list opens a product: its action built from the lowercased name. */
    private void openProduct(ProductEntity product) {
        if (TextUtils.isEmpty(product.name)) {
            return;
        }
        // For example, name "ECS" gives the action com.alibaba.aliyun.products.ecs, with the
        // plugin id as the extra pluginId_.
        Intent intent = new Intent("com.alibaba.aliyun.products." + product.name.toLowerCase(), null);
        intent.putExtra("pluginId_", product.pluginId);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AliyunUI.showToast((TextUtils.isEmpty(product.title) ? product.name : product.title) + " 正在开小差...");
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Out-of-range positions are refused, leaving the list and the moved flag untouched.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= mDataList.size() || toPosition >= mDataList.size()) {
            return false;
        }
        // Remove then insert shifts the items between; e.g. moving 0 to 2 in [A, B, C] gives [B,
        // C, A].
        mDataList.add(toPosition, mDataList.remove(fromPosition));
        moved = true;
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swipe dismissal changes nothing; the list stays as it is.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        final AliyunImageView icon;
        final TextView title;
        final ImageView dot;
        final ImageView dragHandle;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            dot = itemView.findViewById(R.id.new_tag);
            dragHandle = itemView.findViewById(R.id.drag_handle);
        }

        /**
         * Dimmed to 60% while dragged; onItemClear restores full opacity.
         */
        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1f);
        }
    }
}
