/*
 * Shows a category's products that the user does not yet follow, with each card given an equal
 * share of the screen width. The constructor copies the given products and drops every one whose
 * productId is a key of the followed map, so later edits touch only the adapter's own list. In
 * edit mode each card shows an add button that removes the product locally, posts a
 * "followed_product_add" bus event carrying its id, and hides the group view once the list
 * empties. addProduct reverses this, showing the group view again when the first product returns.
 * Outside edit mode, tapping a card opens that product.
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
import com.alibaba.android.utils.app.AppLogger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.display.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分类卡片Adapter.
 */
public class CategoryProductAdapter extends RecyclerView.Adapter<CategoryProductAdapter.ViewHolder> {

    private static final String TAG = "CategoryProductAdapter";

    private Activity activity;
    /**
     * The adapter's own list; addAll copies the incoming elements into it, so removals here leave
     * the caller's list unchanged.
     */
    private List<Product> categoryProducts = new ArrayList<Product>();
    /**
     * Keyed by productId; it is read only by filterFollowed during construction.
     */
    private Map<String, Product> followedProductsMap;
    private boolean isEdit = false;
    /**
     * Optional container for the whole category; it may be null, and every visibility change
     * checks for that.
     */
    private View groupView;
    /**
     * Whole screen width divided by the column count with integer division, e.g. 1080 px over 4
     * columns gives 270 px per card.
     */
    private int itemWidth;
    private Typeface typeface;
    private LayoutInflater inflater;

    public CategoryProductAdapter(Activity activity, List<Product> products, Map<String, Product> followedProductsMap, int numColumns, View groupView) {
        this.activity = activity;
        this.groupView = groupView;
        typeface = ConsoleUtils.getProductIFTypeface(activity);
        this.categoryProducts.addAll(products);
        this.followedProductsMap = followedProductsMap;
        // This must run after both the copy and the map assignment, since it iterates the copied
        // list and looks ids up in the map.
        filterFollowed();
        itemWidth = DisplayUtils.getRealWidth(activity) / numColumns;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View container = inflater.inflate(R.layout.item_product_manager, parent, false);
        // Overrides the width from the inflated layout so each card occupies exactly one column
        // share.
        container.getLayoutParams().width = itemWidth;
        return new ViewHolder(container, typeface);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (categoryProducts == null || categoryProducts.get(position) == null) {
            return;
        }
        final Product product = categoryProducts.get(position);
        if (product != null) {
            // Without an icon URL, a glyph from the product icon font is shown instead. Its hex
            // code point is wrapped as an HTML entity, e.g. "e6a1" becomes "&#xe6a1;".
            if (TextUtils.isEmpty(product.icon)) {
                holder.iconFont.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                String content = ConsoleUtils.getProductIF(product.productId);
                if (!TextUtils.isEmpty(content)) {
                    holder.iconFont.setText(Html.fromHtml("&#x" + content + ";"));
                } else {
                    holder.iconFont.setText("");
                }
            } else {
                holder.iconFont.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageUrl(product.icon);
            }

            holder.title.setText(product.productName);
            holder.action.setImageResource(R.drawable.ic_add_resource);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the bound product and announces it as a followed-product addition,
                    // passing its id under the key "pluginId".
                    categoryProducts.remove(product);
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("pluginId", product.productId);
                    EventBus.getInstance().send(activity, new BusEvent("followed_product_add", data));
                    // A full refresh is used because every card after the removed one shifts
                    // position.
                    notifyDataSetChanged();
                    // Once the last product has been added, the whole category block is hidden.
                    if (categoryProducts.size() == 0 && groupView != null) {
                        groupView.setVisibility(View.GONE);
                    }
                }
            });

            // setEdit refreshes every row when the mode changes, so this visibility always follows
            // the current mode.
            if (this.isEdit) {
                holder.action.setVisibility(View.VISIBLE);
            } else {
                holder.action.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on the card are ignored while editing, so the add button is the only
                    // action in that mode.
                    if (!isEdit) {
                        try {
                            ConsoleUtils.startYunProduct(activity, product);
                            // The tracking key is the upper-cased id plus "Home", e.g. "ecs" gives
                            // "ECSHome". It sits inside the try, so a null productId is logged
                            // rather than thrown.
                            TrackUtils.count("Console", product.productId.toUpperCase() + "Home");
                        } catch (Exception e) {
                            AppLogger.error(TAG, "product jump Error: " + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Removes through the iterator, because deleting from the list directly during iteration would
     * throw ConcurrentModificationException.
     */
    private void filterFollowed() {
        Iterator<Product> itr = categoryProducts.iterator();
        while (itr.hasNext()) {
            Product p = itr.next();
            if (followedProductsMap.containsKey(p.productId)) {
                itr.remove();
            }
        }
    }

    public void setEdit(boolean isEdit) {
        // Skips the refresh when the mode does not change.
        if (this.isEdit != isEdit) {
            this.isEdit = isEdit;
            notifyDataSetChanged();
        }
    }

    public void addProduct(Product p) {
        this.categoryProducts.add(p);
        notifyDataSetChanged();
        // A size of 1 right after adding means the list was empty before, so the category block,
        // hidden or never shown, is made visible.
        if (categoryProducts.size() == 1 && groupView != null) {
            groupView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return categoryProducts != null && categoryProducts.size() > 0 ? categoryProducts.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView action;
        ImageView tag;
        AliyunImageView icon;
        TextView iconFont;
        TextView title;

        /**
         * Looks up the card's child views once per holder and applies the product icon font to the
         * glyph text view.
         */
        public ViewHolder(View itemView, Typeface typeface) {
            super(itemView);
            action = itemView.findViewById(R.id.action);
            tag = itemView.findViewById(R.id.tag);
            icon = itemView.findViewById(R.id.icon);
            iconFont = itemView.findViewById(R.id.icon_font);
            title = itemView.findViewById(R.id.title);
            iconFont.setTypeface(typeface);
        }
    }
}
