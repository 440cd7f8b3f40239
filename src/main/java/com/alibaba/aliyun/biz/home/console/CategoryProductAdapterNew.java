/*
 * Shows a list of cloud products in one category, with an action area for following them in edit
 * mode. Followed products are not filtered out at construction. Instead, followMap is checked when
 * the action area is tapped, and updateFollowMap swaps in a newer map. Following posts the product
 * id with this adapter's categoryIndex on the event bus and drops the product from the list.
 * addProduct and deleteProduct move products in and out, toggling emptyView when the count reaches
 * one or zero. In normal mode, a tap opens the product and records a usage count.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.widget.PlusSubtractDrawable;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryProductAdapterNew extends RecyclerView.Adapter<CategoryProductAdapterNew.ViewHolder> {

    private static final String TAG = "CategoryProductAdapter";

    private boolean editMode = false;
    private int itemWidth;
    private Activity activity;
    private List<Product> products = new ArrayList<>();
    private Map<String, Product> followMap;
    private LayoutInflater inflater;
    private View emptyView;
    private int categoryIndex;

    /**
     * Copies the products into its own list, so the caller's list is untouched; a null list throws
     * from addAll. categoryIndex is sent with every follow event so listeners know which category
     * it came from.
     */
    public CategoryProductAdapterNew(Activity activity, List<Product> products, int categoryIndex,
                                     Map<String, Product> followMap, int rankPerColumn, View emptyView) {
        this.activity = activity;
        this.emptyView = emptyView;
        this.categoryIndex = categoryIndex;
        this.products.addAll(products);
        this.followMap = followMap;
        this.itemWidth = ScreenUtils.getRealWidth(activity) / rankPerColumn;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the map by reference. The follow handler reads followMap when tapped, so the newest
     * map applies even to cells bound earlier.
     */
    public void updateFollowMap(Map<String, Product> map) {
        this.followMap = map;
    }

    @Override
    public CategoryProductAdapterNew.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_product_manager_new, parent, false);
        return new CategoryProductAdapterNew.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryProductAdapterNew.ViewHolder holder, int position) {
        // A null entry returns early, leaving the recycled holder's previous content on screen.
        if (this.products == null || this.products.get(position) == null) {
            return;
        }
        final Product product = this.products.get(position);
        if (product == null) {
            return;
        }


        holder.productIcon.setImageUrl(product.icon);
        holder.nameText.setText(product.productName);
        holder.toggleIcon.setBackground(new PlusSubtractDrawable(0, Color.parseColor("#FF6A00")));
        // actionArea, not the icon itself, receives the follow tap.
        holder.actionArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A product already in followMap only gets a toast and stays listed. Any other
                // product is removed and announced with its productId and categoryIndex.
                if (followMap != null && followMap.containsKey(product.productId)) {
                    //已经添加关注
                    ToastUtils.showToast(CategoryProductAdapterNew.this.activity.getString(R.string.this_product_has_added));
                } else {
                    CategoryProductAdapterNew.this.products.remove(product);
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("productId", product.productId);
                    dataMap.put("categoryIndex", categoryIndex);
                    EventBus.getInstance().send(CategoryProductAdapterNew.this.activity, new BusMessage("followed_product_add", dataMap));
                    CategoryProductAdapterNew.this.notifyDataSetChanged();
                    // Hides emptyView once the last product is followed away, which reverses the
                    // one-item case in addProduct.
                    if (CategoryProductAdapterNew.this.products.size() == 0 && emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The action area, and with it the follow control, is visible only in edit mode.
        if (this.editMode) {
            holder.actionArea.setVisibility(View.VISIBLE);
        } else {
            holder.actionArea.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editMode is read when tapped, not at bind time. The tracking name is the
                // upper-cased id plus Home, so ecs becomes ECSHome. It is counted only after
                // startYunProduct returns, and a null productId is caught and logged.
                if (!editMode) {
                    try {
                        ConsoleUtils.startYunProduct(activity, product);
                        String trackName = product.productId.toUpperCase() + "Home";
                        TrackUtils.count("Console", trackName);
                    } catch (Exception e) {
                        Logger2.error(TAG, "product jump Error: " + e.getMessage());
                    }
                }
            }
        });
    }

    private void removeExistingProducts() {
        Iterator<Product> it = this.products.iterator();
        while (it.hasNext()) {
            Product app = it.next();
            if (this.followMap.containsKey(app.productId)) {
                it.remove();
            }
        }
    }

    /**
     * Refreshes only on an actual mode change.
     */
    public void setEdit(boolean edit) {
        if (this.editMode != edit) {
            this.editMode = edit;
            notifyDataSetChanged();
        }

    }

    public void addProduct(Product product) {
        this.products.add(product);
        notifyDataSetChanged();
        // Only the change from zero to one product shows emptyView.
        if (this.products.size() == 1 && emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false without touching the list when the product or emptyView is null. Otherwise it
     * reports whether an equal product was removed, and on removal it refreshes and hides
     * emptyView once the list is empty.
     */
    public boolean deleteProduct(Product product) {
        if (product == null || emptyView == null) {
            return false;
        }
        boolean ret = this.products.remove(product);
        if (ret) {
            notifyDataSetChanged();
            if (this.products.size() == 0) {
                emptyView.setVisibility(View.GONE);
            }
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        return this.products != null && this.products.size() > 0 ? this.products.size() : 0;
    }

    /**
     * Holds the views looked up once per cell. actionArea is the part shown or hidden with edit
     * mode.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView toggleIcon;
        FrameLayout actionArea;
        ImageView secondaryIcon;
        AliyunImageView productIcon;
        TextView nameText;
        View divider;

        public ViewHolder(View view) {
            super(view);
            this.toggleIcon = (ImageView) view.findViewById(R.id.icon);
            this.actionArea = (FrameLayout) view.findViewById(R.id.action_area);
            this.secondaryIcon = (ImageView) view.findViewById(R.id.image);
            this.productIcon = (AliyunImageView) view.findViewById(R.id.product_icon);
            this.nameText = (TextView) view.findViewById(R.id.name);
            this.divider = view.findViewById(R.id.divider);
        }
    }
}
