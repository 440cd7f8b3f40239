/*
 * Shows a pop-down dialog that lists cloud products in a vertical RecyclerView, each row holding a
 * product name and category icon. The dialog owns one product list and hands that same list to its
 * Adapter at construction, so setProductData refills it in place and notifies the adapter instead
 * of replacing it. Row taps are forwarded with the row index to the listener given to the
 * constructor, and the up button dismisses the dialog.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.home.console.CloudProductActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.AliyunProductInfo;
import com.alibaba.aliyun.uikit.dropdownfilter.PopDownDialog;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.screen.ScreenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ProductPopDownView extends PopDownDialog {

    /**
     * Binds product nodes to rows and passes clicks through as plain indices.
     */
    public static class Adapter extends RecyclerView.Adapter<Adapter.VH> {
        private LayoutInflater inflater;
        private List<CloudProductActivity.ProductNode> products;
        private OnItemClickListener clickListener;

        /**
         * The list is kept by reference, so changes the owner makes show up after a notify call;
         * listener may be null.
         */
        public Adapter(List<CloudProductActivity.ProductNode> products, OnItemClickListener listener) {
            this.clickListener = listener;
            this.products = products;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.item_product_popdown, parent, false);
            VH vh = new VH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // Each row shows the product info held in the node's node field.
            holder.bindData(products.get(position).node);
            // The bind-time position is captured; rows are rebound after notifyDataSetChanged, so
            // the index follows the current list.
            holder.itemView.setOnClickListener(v -> {
                dispatchItemClick(position, v);
            });
        }

        private void dispatchItemClick(int index, View view) {
            if (clickListener != null) clickListener.onItemClick(index);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows rather than failing.
            return products == null ? 0 : products.size();
        }

        public interface OnItemClickListener {
            void onItemClick(int index);
        }

        public static class VH extends RecyclerView.ViewHolder {
            private final TextView nameView;
            private final AliyunImageView iconView;

            public VH(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.product_name);
                iconView = itemView.findViewById(R.id.product_icon);
            }

            public void bindData(AliyunProductInfo product) {
                nameView.setText(product.title);
                // An empty URL clears the icon view.
                String imgUrl = product.exts.appCategoryIcon.value;
                if (!TextUtils.isEmpty(imgUrl)) {
                    iconView.setImageUrl(imgUrl);
                } else {
                    iconView.setImageDrawable(null);
                }
            }
        }

        /**
         * Opens a connection to the URL and decodes the response body into a Bitmap on the calling
         * thread, blocking until the download ends.
         */
        public static Bitmap getPicture(String url) {
            try {
                URL picurl = new URL(url);
                URLConnection conn = picurl.openConnection();
                conn.connect();
                // try-with-resources closes the stream after decoding, even when decoding fails.
                try (InputStream is = conn.getInputStream()) {
                    Bitmap bmp = BitmapFactory.decodeStream(is);
                    return bmp;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after a malformed URL or an I/O error; decodeStream also yields null when
            // the bytes are not an image.
            return null;
        }
    }

    private ImageView upButton;
    private RecyclerView categoryList;
    /**
     * The single list shared with the adapter; setProductData mutates it rather than reassigning
     * it.
     */
    private List<CloudProductActivity.ProductNode> products = new ArrayList<>();
    private Adapter.OnItemClickListener itemClickListener;
    private Adapter adapter;

    public ProductPopDownView(Context context, Adapter.OnItemClickListener listener) {
        super(context);
        this.itemClickListener = listener;
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so layout params are supplied when it becomes the content
        // view below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_product_popdown, null);
        categoryList = view.findViewById(R.id.product_categories);
        int padding = ScreenUtils.dp2px(getContext(), 12.0F);
        categoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                Rect rect = outRect;
                // Adds 12dp above and below every row, giving 24dp between neighbouring rows.
                rect.set(0, padding, 0, padding);
            }
        });
        categoryList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The listener must be stored before this line, since the adapter copies it only at
        // construction.
        adapter = new Adapter(products, this.itemClickListener);
        categoryList.setAdapter(adapter);
        upButton = view.findViewById(R.id.up);
        upButton.setOnClickListener(v -> {
            onUpClicked(v);
        });
        setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void onUpClicked(View v) {
        dismiss();
    }

    /**
     * data must be non-null; the previous products are dropped and the whole list redraws.
     */
    public void setProductData(List<CloudProductActivity.ProductNode> data) {
        products.clear();
        products.addAll(data);
        adapter.notifyDataSetChanged();
    }
}
