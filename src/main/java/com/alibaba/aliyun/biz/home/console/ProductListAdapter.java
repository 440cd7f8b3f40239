/*
 * Binds product entries to list rows that show an icon and a title, and opens the matching product
 * screen when a row is tapped. getView reuses recycled rows through a ViewHolder kept in the row
 * tag, resolves the title with CacheMode.getValeByPrefix, and loads the icon only when a non-empty
 * image URL comes back. It then wires the row click to openProduct. openProduct sends a product
 * named "domain_store" (any case) to a fixed in-app web page, and any other product to an implicit
 * intent whose action is built from its lowercased name, showing a toast when nothing handles it.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.aliyun.common.CacheMode;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.widget.pheniximageview.PhenixImageView;
import com.alibaba.android.utils.image.ImageStrategyHelper;

public class ProductListAdapter extends AliyunArrayListAdapter<ProductEntity> {

    /**
     * Set once in the constructor to the same activity given to the superclass, and used by
     * getView to read resources.
     */
    private Activity mActivity;
    private LayoutInflater mInflater;

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        PhenixImageView iconView;
        TextView titleView;
        RelativeLayout pluginLayout;
    }

    public ProductListAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);

        mActivity = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is tinted white and its child views are looked up once, then stored in the
            // tag for later reuse.
            convertView = mInflater.inflate(R.layout.item_home_plugin, null);
            ViewCompat.setBackgroundTintList(convertView,
                    ColorStateList.valueOf(mActivity.getResources().getColor(android.R.color.white)));
            holder = new ViewHolder();
            holder.iconView = (PhenixImageView) convertView.findViewById(R.id.icon);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.pluginLayout = (RelativeLayout) convertView.findViewById(R.id.pluginLayout);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        final ProductEntity entity = mList.get(position);
        if (!TextUtils.isEmpty(entity.name.toLowerCase())) {
            // The title is resolved under the "name" prefix, and the same value is captured for
            // the click handler and its failure toast.
            final String titleValue = CacheMode.getValeByPrefix("name", entity.name);
            // The icon URL is chosen from the icon view's current width and height; an empty
            // result leaves the icon as it is.
            final String imageUr = ImageStrategyHelper.getDecidedUrlWithDefaultStrategyConfig(entity.icon,
                    holder.iconView.getWidth(), holder.iconView.getHeight());
            if (!TextUtils.isEmpty(imageUr)) {
                holder.iconView.load(imageUr).show();
            }
            // The listener captures this position's entity and title, so binding a recycled row
            // replaces the target of the earlier one.
            holder.pluginLayout.setOnClickListener(v -> openProduct(entity, titleValue, v));

            try {
                holder.titleView.setText(titleValue);
            } catch (Resources.NotFoundException e) {
                holder.titleView.setText(entity.name);
            }
        }
        return convertView;
    }

    final void openProduct(ProductEntity productEntity, String title, View view) {
        // The "domain_store" check runs on the lowercased name and opens a web page instead of a
        // plugin activity.
        if (productEntity.name != null && productEntity.name.toLowerCase().equals("domain_store")) {
            WindvaneActivity.launch(getActivity(), "https://m.cloudapp.example/markets/act/app/domain/reg/2", "域名注册");

        } else {
            // For example, a product named "ECS" gives the action
            // "com.alibaba.aliyun.products.ecs", and the plugin id travels in the "pluginId_"
            // extra.
            Intent intent = new Intent("com.alibaba.aliyun.products." + productEntity.name.toLowerCase(), null);
            try {
                intent.putExtra("pluginId_", productEntity.pluginId);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AliyunUI.showToast(title + " 正在开小差...");
            }
        }
    }
}
