/*
 * Lays out the home product strip in a RecyclerView: one cell per ProductEntity, then one trailing
 * cell linking to more products when a MoreEntity is set. Each cell is a quarter of the screen
 * width, and the width is fixed when the holder is created. getItemViewType picks the trailing
 * cell by comparing the position with the product count, and onBindViewHolder fills each holder
 * kind from the matching data. A product click opens its web target in a WindvaneActivity. If the
 * product carries a nativeUrl, the click instead turns that JSON into Bundle extras for the
 * Distributor's "forward" route.
 */
package com.alibaba.aliyun.biz.home.aliyun;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.sections.SectionTwoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.MoreEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.raindrop.view.RaindropMaskLayout;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Home product list: one item per product, followed by a "more" item when present.
 */
public class ProductAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ProductAdapter";

    /**
     * Distinct view type ids, returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TYPE_MORE = 0x00000010;
    private static final int TYPE_PRODUCT = 0x00000011;

    private Activity mActivity;

    private List<ProductEntity> mProductList = new ArrayList<ProductEntity>();
    private MoreEntity mMore;

    private LayoutInflater mInflater;

    private int itemWidth;
    private final int MIN_WIDTH;

    /**
     * Takes the cell width from the Activity once, through initItemWidth; the width is not
     * computed again afterwards.
     */
    public ProductAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        MIN_WIDTH = UiKitUtils.dp2px(activity, 94);
        initItemWidth();
    }


    /**
     * Divides the width from UiKitUtils.getRealWidth by four so that four cells span it; 1080 px
     * gives 270-px cells, and integer division drops any remainder.
     */
    private void initItemWidth() {
        itemWidth = UiKitUtils.getRealWidth(mActivity) / 4;
    }

    /**
     * Keeps the section's product list and more entry by reference without copying. entity must
     * not be null, and a null productList makes getItemCount report zero.
     */
    public void setData(SectionTwoEntity entity) {
        mProductList = entity.productList;
        mMore = entity.moreVo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The width is overridden on the inflated layout params, which exist because inflate is
        // given the parent with attachToRoot false.
        if (type == TYPE_MORE) {
            View view = mInflater.inflate(R.layout.item_home_more, viewGroup, false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = itemWidth;
            view.setLayoutParams(params);
            RecyclerView.ViewHolder viewHolder = new MoreViewHolder(view);
            return viewHolder;
        } else if (type == TYPE_PRODUCT) {
            View view = mInflater.inflate(R.layout.item_home_product, viewGroup,
                    false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width=itemWidth;
            view.setLayoutParams(params);
            RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else {
            // Other type values get no holder; getItemViewType only returns the two known ids.
            return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 final int i) {
        // Holders are told apart by class. The bound index i is the product index for a product
        // cell and equals the product count for the more cell.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;

            final ProductEntity userProductEntity = mProductList.get(i);

            if (userProductEntity.hot) {
                holder.mHot.setVisibility(View.VISIBLE);
            } else {
                holder.mHot.setVisibility(View.GONE);
            }
            // The dot view is named after the product's plugin id and then synced.
            holder.productDot.setName("aliyun." + userProductEntity.pluginId);
            holder.productDot.sync();

            try {
                if (!TextUtils.isEmpty(userProductEntity.icon)) {
                    holder.mIcon.setErrorImageResId(R.drawable.none);
                    holder.mIcon.setImageUrl(userProductEntity.icon);
                } else {
                    holder.mIcon.setImageResource(R.drawable.none);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // i is zero-based here, so the first product logs Product_0.
                        TrackUtils.count("Home", "Product_" + i);
                        if (TextUtils.isEmpty(userProductEntity.nativeUrl)) {
                            WindvaneActivity.launch(mActivity, userProductEntity.target,
                                    userProductEntity.name);
                        } else {
                            // A nativeUrl that fails to parse gives a null map, and the forward
                            // call then goes out with an empty Bundle.
                            Map<String, String> nu = parse(userProductEntity.nativeUrl);
                            Bundle params = new Bundle();
                            if (nu != null) {
                                for (Map.Entry<String, String> entry : nu.entrySet()) {
                                    params.putString(entry.getKey(), entry.getValue());
                                }
                            }
                            Distributor.getInstance().process(mActivity, "forward", params, null);
                        }
                    }
                });

                holder.mTitle.setText(userProductEntity.name);
                holder.mDescription.setText(userProductEntity.description);

            } catch (Resources.NotFoundException e) {
                // A missing resource skips the rest of the try block and leaves the listener,
                // title and description as the holder last had them; only the placeholder icon is
                // set.
                holder.mIcon.setImageResource(R.drawable.none);
            }

        } else if (viewHolder instanceof MoreViewHolder) {
            MoreViewHolder holder = (MoreViewHolder) viewHolder;

            // With an empty icon URL, the more cell keeps whatever image its view already had.
            if (!TextUtils.isEmpty(mMore.icon)) {
                holder.mIcon.setImageUrl(mMore.icon);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more cell logs its own position, which equals the product count.
                    TrackUtils.count("Home", "Product_" + i);
                    WindvaneActivity.launch(mActivity, mMore.target,
                            mMore.name);
                }
            });

            holder.mTitle.setText(mMore.name);
            holder.mDescription.setText("\u70b9\u51fb\u67e5\u770b");
            holder.productDot.setName("aliyun.moreproduct");
            holder.productDot.sync();

        }

        viewHolder.itemView.setTag(i);

    }

    /**
     * Parses the native url JSON into a string map; returns null if it cannot be parsed.
     */
    private Map<String, String> parse(String nativeUrl) {
        Map<String, String> map = null;
        try {
            // The anonymous TypeReference subclass lets fastjson see the generic Map<String,
            // String> type at runtime. Any exception or error during parsing is swallowed, which
            // leaves map null.
            map = JSON.parseObject(nativeUrl, new TypeReference<Map<String, String>>() {
            });
        } catch (Exception e) {
        } catch (Throwable throwable) {
        }
        return map;
    }


    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the product count is the more cell. With 3 products and a
        // more entry, positions 0 to 2 are products and position 3 is more.
        if (position == mProductList.size()) {
            return TYPE_MORE;
        } else {
            return TYPE_PRODUCT;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty product list hides the whole strip even when a more entry is set;
        // otherwise the more entry adds one to the count.
        return (null == mProductList || mProductList.size() <= 0) ? 0
                : (mMore == null ? mProductList.size() : mProductList.size() + 1);
    }

    /**
     * Holder for the trailing more cell, which has no badge view.
     */
    static class MoreViewHolder extends RecyclerView.ViewHolder {
        AliyunImageView mIcon;
        TextView mTitle;
        TextView mDescription;
        RaindropMaskLayout productDot;

        public MoreViewHolder(View itemView) {
            super(itemView);
            mIcon = (AliyunImageView) itemView.findViewById(R.id.icon);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDescription = (TextView) itemView.findViewById(R.id.description);
            productDot = (RaindropMaskLayout) itemView.findViewById(R.id.productDot);
        }
    }

    /**
     * Holder for a product cell; its views are looked up once by id when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        AliyunImageView mIcon;
        TextView mHot;
        TextView mTitle;
        TextView mDescription;
        RaindropMaskLayout productDot;

        public ViewHolder(View itemView) {
            super(itemView);
            mIcon = (AliyunImageView) itemView.findViewById(R.id.icon);
            mHot = (TextView) itemView.findViewById(R.id.hot);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDescription = (TextView) itemView.findViewById(R.id.description);
            productDot = (RaindropMaskLayout) itemView.findViewById(R.id.productDot);
        }
    }


}
