/*
 * Shows the followed products as a grid whose cells each take an equal share of the screen width,
 * and lets the user edit that list. The adapter keeps the caller's list itself, so removals and
 * moves made here change that same list. setEdit switches edit mode. In edit mode each cell shows
 * a remove button, and a long press hands the holder to the OnStartDragListener, whose drag
 * reports back through onItemMove. Outside edit mode a tap opens the product. A removal also posts
 * a followed_product_remove bus event carrying the product id.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperViewHolder;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductManagerAdapter extends RecyclerView.Adapter<ProductManagerAdapter.ViewHolder> implements
    ItemTouchHelperAdapter {

    private static final String TAG = "ProductManagerAdapter";

    /**
     * Edit mode flag; it decides whether the remove button shows, whether a long press starts a
     * drag and whether a tap opens the product.
     */
    private boolean isEdit = false;
    private LayoutInflater mInflater;
    private List<Product> followedProducts;
    private Activity activity;
    private Typeface typeface;
    private final OnStartDragListener onStartDragListener;
    private int itemWidth;

    public ProductManagerAdapter(Activity activity, List<Product> followedProducts, int column,
                                 OnStartDragListener onStartDragListener) {
        this.activity = activity;
        this.typeface = ConsoleUtils.getProductIFTypeface(activity);
        this.followedProducts = followedProducts;
        // Cell width is the real screen width split evenly by column, e.g. 1080 px over 4 columns
        // gives 270 px; column must not be zero or this division throws.
        itemWidth = DisplayUtils.getRealWidth(this.activity) / column;
        mInflater = LayoutInflater.from(this.activity);
        // A null list is replaced by an empty one so add, remove and move never meet null.
        if (this.followedProducts == null) {
            this.followedProducts = new ArrayList<>();
        }
        this.onStartDragListener = onStartDragListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_product_manager, parent, false);
        // Fixes the width on the inflated cell so the cells split the screen evenly, whatever the
        // layout file says.
        v.getLayoutParams().width = itemWidth;
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null entry is skipped without touching the holder.
        if (followedProducts == null || followedProducts.get(position) == null) {
            return;
        }

        final Product product = followedProducts.get(position);
        if (product != null) {
            // With no icon URL, an icon-font glyph is looked up by pluginCode. A hex code such as
            // e601 becomes the entity "&#xe601;". If no code is found, the text is cleared.
            if (TextUtils.isEmpty(product.icon)) {
                holder.iconFont.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                holder.iconFont.setTypeface(typeface);
                String unicode = ConsoleUtils.getProductIF(product.productId);
                if (!TextUtils.isEmpty(unicode)) {
                    holder.iconFont.setText(Html.fromHtml("&#x" + unicode + ";"));
                } else {
                    holder.iconFont.setText("");
                }
            } else {
                holder.iconFont.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageUrl(product.icon);
            }
            holder.title.setText(product.productName);

            holder.action.setImageResource(R.drawable.ic_remove_resource);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by equality against the product captured at bind time, not by
                    // position, then notifies bus listeners and rebinds every cell.
                    followedProducts.remove(product);
                    Map<String, Object> data = new HashMap<>();
                    data.put("pluginId", product.productId);
                    BusEvent event = new BusEvent("followed_product_remove", data);
                    EventBus.getInstance().send(activity, event);
                    notifyDataSetChanged();
                }
            });

            if (isEdit) {
                holder.action.setVisibility(View.VISIBLE);
            } else {
                holder.action.setVisibility(View.GONE);
            }

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false outside edit mode leaves the long press unconsumed; in edit
                    // mode it is consumed and the drag starts from this holder.
                    if (!isEdit) {
                        return false;
                    } else {
                        onStartDragListener.onStartDrag(holder);
                        return true;
                    }

                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps navigate only outside edit mode. The tracking key is the upper-cased
                    // product id plus Home, e.g. ecs gives ECSHome; any exception from opening or
                    // counting, such as one from a null product id, is logged and dropped.
                    if (!isEdit) {
                        try {
                            ConsoleUtils.startYunProduct(activity, product);
                            TrackUtils.count("Console", product.productId.toUpperCase() + "Home");
                        } catch (Exception e) {
                            AppLogger.error(TAG, "product jump Error: " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    public void setEdit(boolean edit) {
        // Rebinds only on a real change; rebinding is what shows or hides every remove button.
        if (isEdit != edit) {
            isEdit = edit;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends at the end and rebinds all cells; the product is not checked for duplicates.
     */
    public void addProduct(Product product) {
        followedProducts.add(product);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (followedProducts == null || followedProducts.size() <= 0) {
            return 0;
        }
        return followedProducts.size();
    }

    /**
     * Moves by removing at fromPosition and inserting at toPosition, so the item lands where it
     * was dragged: [A,B,C] moved from 0 to 2 becomes [B,C] and then [B,C,A]. Returning true tells
     * the drag helper the move was accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        //数据交换
        Product product = followedProducts.remove(fromPosition);
        followedProducts.add(toPosition, product);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Holds the views of one cell, looked up once when the cell is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        ImageView action;
        ImageView tag;
        AliyunImageView icon;
        TextView iconFont;
        TextView title;

        public ViewHolder(final View itemView) {
            super(itemView);
            action = (ImageView)itemView.findViewById(R.id.action);
            tag = (ImageView)itemView.findViewById(R.id.tag);
            icon = (AliyunImageView)itemView.findViewById(R.id.icon);
            iconFont = (TextView)itemView.findViewById(R.id.icon_font);
            title = (TextView)itemView.findViewById(R.id.title);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
