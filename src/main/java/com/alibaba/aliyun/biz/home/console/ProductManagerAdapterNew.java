/*
 * Shows followed products as cells with icon, name and a delete control, in either a browse mode
 * or an edit mode switched by setEdit. In browse mode a tap opens the product through
 * ConsoleUtils; in edit mode the delete control is shown and a long press starts a drag through
 * OnStartDragListener, while onItemMove reorders the list in place as the drag moves a cell.
 * Deleting drops the product from the list and posts followed_product_remove with its productId so
 * code outside the adapter can react. setEdit, addProduct and deletes redraw the whole list.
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
import com.alibaba.aliyun.widget.PlusSubtractDrawable;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperViewHolder;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.android.utils.app.Logger2;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.screen.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductManagerAdapterNew extends RecyclerView.Adapter<ProductManagerAdapterNew.ViewHolder> implements ItemTouchHelperAdapter {

    private static final String TAG = "ProductManagerAdapter";

    private Activity activity;
    private List<Product> products;
    private int columnWidth;
    private LayoutInflater inflater;
    private boolean editMode = false;
    private final OnStartDragListener dragListener;

    public ProductManagerAdapterNew(Activity activity, List<Product> products, int columnSize, OnStartDragListener dragListener) {
        this.activity = activity;
        this.products = products;
        // Screen width split into columnSize equal parts, e.g. 1080 / 4 = 270 pixels; columnSize
        // must not be zero, as the integer division would throw.
        this.columnWidth = ScreenUtils.getRealWidth(this.activity) / columnSize;
        this.inflater = LayoutInflater.from(this.activity);
        // A null list is replaced by an empty one so add and remove work; the adapter then no
        // longer shares a list with the caller.
        if (this.products == null) {
            this.products = new ArrayList<Product>();
        }
        this.dragListener = dragListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_product_manager_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Null entries are skipped and nothing on the holder is rebound.
        if (this.products == null || this.products.get(position) == null) {
            return;
        }
        final Product product = this.products.get(position);
        if (product == null) {
            return;
        }

        holder.productIcon.setImageUrl(product.icon);
        holder.nameText.setText(product.productName);
        holder.iconView.setBackground(new PlusSubtractDrawable(1, Color.parseColor("#6E788B")));
        holder.deleteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removed by object rather than by position, then the whole list is redrawn
                // because every later position shifts; the bus message carries only the productId.
                products.remove(product);

                Map<String, Object> map = new HashMap<>();
                map.put("productId", product.productId);
                EventBus.getInstance().send(activity, new BusMessage("followed_product_remove", map));

                notifyDataSetChanged();
            }
        });

        if (editMode) {
            holder.deleteContainer.setVisibility(View.VISIBLE);
        } else {
            holder.deleteContainer.setVisibility(View.GONE);
        }

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //非编辑态不处理
                if (!editMode) return false;

                // Edit mode relies on a non-null dragListener, as it is called here without a
                // check.
                dragListener.onStartDrag(holder);
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps open the product only outside edit mode. Tracking runs after the jump, so a
                // null productId throws only after navigation and is logged like a jump failure; a
                // productId of ecs is counted as ECSHome.
                if (!editMode) {
                    try {
                        ConsoleUtils.startYunProduct(activity, product);
                        TrackUtils.count("Console", product.productId.toUpperCase() + "Home");
                    } catch (Exception e) {
                        Logger2.error(TAG, "product jump Error: " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 编辑状态切换
     */
    public void setEdit(boolean editMode) {
        // Redraws only on a real change, so calling with the current mode does nothing; the redraw
        // shows or hides every delete control.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Add product to the end of the list
     */
    public void addProduct(Product product) {
        products.add(product);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both give zero.
        return (products == null || products.size() <= 0) ? 0 : products.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Same remove-then-insert move: from 2 to 0 in A, B, C gives C, A, B.
        Product product = products.remove(fromPosition);
        products.add(toPosition, product);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * The drag selection hooks are no-ops, so dragged cells get no extra styling here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        ImageView iconView;

        FrameLayout deleteContainer;
        ImageView badgeView;
        AliyunImageView productIcon;
        TextView nameText;
        View dragView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.product_icon);

            deleteContainer = itemView.findViewById(R.id.delete_container);
            badgeView = itemView.findViewById(R.id.product_badge_image);
            productIcon = itemView.findViewById(R.id.product_icon_image);
            nameText = itemView.findViewById(R.id.product_name);
            dragView = itemView.findViewById(R.id.dragView);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

}
