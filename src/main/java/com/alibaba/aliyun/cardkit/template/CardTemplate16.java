/*
 * Builds a promotional card from up to four locations in mLocationList. Location 0 feeds the
 * header and location 1 fills a two-column grid through Card16RecyclerAdapter. Location 2 adds
 * either one full-width image item or two half-width image items to imageContainer, and location 3
 * adds up to three title rows to titleContainer. bindView must run before createAdapter and the
 * refresh methods, because those use the views it looks up and the adapter that createAdapter
 * builds. Image items are sized from the picture's width-to-height ratio through setImageView, and
 * every item click passes its material to mHandler.onItemClick.
 */
package com.alibaba.aliyun.cardkit.template;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.adapter.Card16RecyclerAdapter;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.cardkit.view.CardHeader;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.utils.ImageUtils;
import com.alibaba.aliyun.widget.WrapGridLayoutManager;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class CardTemplate16 extends CardTemplate {

    /**
     * Created once in createAdapter and given a new data list each time refreshDataUI finds
     * materials in location 1.
     */
    private Card16RecyclerAdapter mAdapter;
    private CardHeader mHeader;
    private RecyclerView recyclerView;

    private LinearLayout imageContainer;
    private LinearLayout titleContainer;
    /**
     * Visible only when the image row is hidden; it is hidden whenever location 2 supplies
     * materials.
     */
    private View divider;

    @Override
    public int getLayoutId() {
        return R.layout.card16_template;
    }

    @Override
    public boolean needHeader() {
        return true;
    }

    @Override
    public void bindView() {
        mHeader = (CardHeader) mView.findViewById(R.id.header);
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        divider = mView.findViewById(R.id.divider_0);
        imageContainer = (LinearLayout) mView.findViewById(R.id.image_content_container);
        titleContainer = (LinearLayout) mView.findViewById(R.id.title_content_container);
    }

    @Override
    public void createAdapter() {
        mAdapter = new Card16RecyclerAdapter(mContext, mHandler);
    }

    /**
     * Shows the first material of the first location; unlike refreshDataUI, no emptiness check is
     * made here, so location 0 is expected to hold at least one material.
     */
    @Override
    public void refreshHeaderUI() {
        mHeader.setMaterial(mLocationList.get(0).materials.get(0));
        mHeader.setHandler(mHandler);
    }

    /**
     * Each section checks its own location index and list, so a missing, null or empty location
     * hides only that section while the others still render; an empty mLocationList leaves every
     * view unchanged.
     */
    @Override
    public void refreshDataUI() {
        if (CollectionUtils.isNotEmpty(mLocationList)) {
            if (mLocationList.size() > 1 && mLocationList.get(1) != null && CollectionUtils.isNotEmpty(mLocationList.get(1).materials)) {
                List<MaterialInfo> mList = mLocationList.get(1).materials;
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                // The grid lays out two materials per row, so four grid materials fill two rows.
                WrapGridLayoutManager gridLayoutManager = new WrapGridLayoutManager(mContext, 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                mAdapter.setDataList(mList);
                recyclerView.setAdapter(mAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
            }

            if (mLocationList.size() > 2 && mLocationList.get(2) != null && CollectionUtils.isNotEmpty(mLocationList.get(2).materials)) {
                // Images are present, so the divider is hidden and the image row takes its place.
                divider.setVisibility(View.GONE);
                List<MaterialInfo> imageContentList = mLocationList.get(2).materials;
                // A single image item is as wide as the screen minus a 16dp inset on each side; at
                // 1080 px and 3x density that is 1080 - 2 * 48 = 984 px, and its height follows
                // the ratio of the img2URL picture.
                if (imageContentList.size() == 1) {
                    final MaterialInfo info = imageContentList.get(0);
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View view = inflater.inflate(R.layout.card16_item, imageContainer, false);
                    BindHolder holder = new BindHolder(view);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
                    layoutParams.width = UiKitUtils.getRealWidth(mContext) - UiKitUtils.dp2px(mContext, 16) * 2;
                    // setImageView returns the computed image height, or WRAP_CONTENT when no size
                    // is found for the URL, so the item height tracks the picture.
                    layoutParams.height = setImageView(holder.image, info.img2URL, layoutParams.width);
                    view.setLayoutParams(layoutParams);

                    holder.title.setText(info.title);
                    holder.subTitle.setText(info.subTitle);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mHandler.onItemClick(info);
                        }
                    });
                    imageContainer.addView(view);
                } else {
                    // This branch is reached only with two or more materials, since the list is
                    // non-empty and not of size one; just the first two are shown, side by side,
                    // and they use imgURL rather than img2URL.
                    if (imageContentList.size() > 0) {
                        addMultiImage2Container(imageContentList.get(0), 0);
                        addMultiImage2Container(imageContentList.get(1), 1);
                    }
                }
            } else {
                imageContainer.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
            }

            if (mLocationList.size() > 3 && mLocationList.get(3) != null && CollectionUtils.isNotEmpty(mLocationList.get(3).materials)) {
                List<MaterialInfo> materials = mLocationList.get(3).materials;
                if (CollectionUtils.isNotEmpty(materials)) {
                    titleContainer.setVisibility(View.VISIBLE);
                    // At most three title rows are added, taken from the start of the list; any
                    // further materials are ignored.
                    for (int i=0; i<materials.size() && i<3; i++) {
                        final MaterialInfo info = materials.get(i);
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        View view = inflater.inflate(R.layout.card16_title_item, titleContainer, false);
                        TextView titleView = (TextView) view.findViewById(R.id.title);
                        TextView subTitleView = (TextView) view.findViewById(R.id.subTitle);
                        titleView.setText(info.title);
                        subTitleView.setText(info.subTitle);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mHandler.onItemClick(info);
                            }
                        });
                        titleContainer.addView(view);
                    }
                } else {
                    titleContainer.setVisibility(View.GONE);
                }
            } else {
                titleContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 添加多图到容器
     */
    private void addMultiImage2Container(final MaterialInfo material, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View container = inflater.inflate(R.layout.card16_item, imageContainer, false);
        BindHolder holder = new BindHolder(container);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)container.getLayoutParams();
        int margin4dip = UiKitUtils.dp2px(mContext, 4);
        // Each of the two items takes half of the width left after the 16dp side insets and one
        // 4dp gap; at 1080 px and 3x density that is (1080 - 96 - 12) / 2 = 486 px.
        int itemWidth = (UiKitUtils.getRealWidth(mContext) - UiKitUtils.dp2px(mContext, 16) * 2 - margin4dip)/2;
        layoutParams.width = itemWidth;
        layoutParams.height = setImageView(holder.image, material.imgURL, layoutParams.width);
        // Only the item at position 1 gets the 4dp left margin, so the gap falls between the pair
        // and not before the first item.
        if (position != 0) {
            layoutParams.leftMargin = margin4dip;
        }
        container.setLayoutParams(layoutParams);

        holder.title.setText(material.title);
        holder.subTitle.setText(material.subTitle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onItemClick(material);
            }
        });
        imageContainer.addView(container);
    }

    /**
     * Wraps an inflated card16_item so that its title, subtitle and image are looked up once; it
     * is used directly and not through a RecyclerView adapter.
     */
    static class BindHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView title;
        public TextView subTitle;
        public AliyunImageView image;

        public BindHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = (TextView)itemView.findViewById(R.id.title);
            subTitle = (TextView)itemView.findViewById(R.id.subTitle);
            image = (AliyunImageView)itemView.findViewById(R.id.image);
        }
    }

    /**
     * Scales the image to widthSize and derives its height from the width-to-height ratio reported
     * by ImageUtils.getWH; halving both dimensions cancels out. For example, a 750x300 picture
     * gives a ratio of 2.5, so a width of 984 gives a height of 393 after int truncation of 393.6.
     * Without two dimensions, the params stay WRAP_CONTENT and are not applied to the view, and
     * the returned height is WRAP_CONTENT.
     */
    private static int setImageView(AliyunImageView imageview, String imgurl, int widthSize) {
        Integer[] picWH = ImageUtils.getWH(imgurl);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (picWH != null && picWH.length >= 2) {
            double whScale = (picWH[0].intValue() / 2.0) / (picWH[1].intValue() / 2.0);
            layoutParams.width = widthSize;
            layoutParams.height = (int) (layoutParams.width/whScale);
            imageview.setLayoutParams(layoutParams);
        }
        // FIT_XY stretches the bitmap to fill the computed box, which already matches the
        // picture's ratio.
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        imageview.setImageUrl(imgurl);

        return layoutParams.height;
    }
}
