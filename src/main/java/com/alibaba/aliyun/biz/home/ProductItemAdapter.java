/*
 * Shows product entries in a RecyclerView, each item either a title row or a product row chosen by
 * the item's getType2 value. A product row looks up its product code in productMap to pick where a
 * tap goes: the detail page when the map holds links with one, otherwise the item's own link. The
 * same lookup decides whether the manager and buy buttons appear. Each bind sends an exposure
 * report and each tap a click report through ViewReporter before the chosen URL is handed to the
 * OnItemClickListener.
 */
package com.alibaba.aliyun.biz.home;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ChildrenBean;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ProductConfigLinksBean;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProductItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int headerCount = 0;

    private LayoutInflater inflater;

    /**
     * The list passed in is read directly; a null list counts as empty in getItemCount.
     */
    private List<ChildrenBean> items;

    private final OnItemClickListener listener;

    /**
     * Keyed by product code; bindData reads it for every product row, so it must not be null.
     */
    Map<String, ProductConfigLinksBean.ModelBean> productMap;

    /**
     * Each callback receives the URL picked for the tapped row or button.
     */
    public interface OnItemClickListener {
        void onItemClick(String url);

        void onManager(String url);

        void onBuy(String url);
    }

    public ProductItemAdapter(List<ChildrenBean> items, OnItemClickListener listener, Map<String, ProductConfigLinksBean.ModelBean> productMap) {
        this.items = items;
        this.listener = listener;
        this.productMap = productMap;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created lazily from the first parent's context and reused for later
        // rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // Type 2 is a product row; any other type, including unknown ones, gets a title row.
        if (viewType == 2) {
            return new VH(inflater.inflate(R.layout.item_product_category, parent, false));
        } else {
            return new TitleVH(inflater.inflate(R.layout.item_product_title, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the same type test as onCreateViewHolder, so the casts match the holder
        // built for this type. The title branch assumes the title layout's root view is a
        // TextView.
        if (getItemViewType(position) == 2) {
            VH vh = (VH) holder;
            vh.bindData(position, items.get(position), listener, productMap);
        } else {
            TextView textView = (TextView) holder.itemView;
            ChildrenBean childrenBean = items.get(position);
            textView.setText(childrenBean.title);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the data item itself, so the item's getType2 value alone picks the
        // layout.
        return items.get(position).getType2();
    }

    public static class TitleVH extends RecyclerView.ViewHolder {

        public TitleVH(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView managerView;
        private final TextView buyView;

        private OnItemClickListener listener;

        public VH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            descriptionView = itemView.findViewById(R.id.description);
            managerView = itemView.findViewById(R.id.manager);
            buyView = itemView.findViewById(R.id.buy);
        }

        /**
         * Holders are recycled, so every branch below sets the row's click listener and the
         * visibility of both buttons. Otherwise a previous item's state would remain on the view.
         * The item's exts must be non-null here.
         */
        public void bindData(int position, final ChildrenBean item, OnItemClickListener listener, Map<String, ProductConfigLinksBean.ModelBean> productMap) {
            this.listener = listener;
            ChildrenBean.ExtsBean itemExtsBean = item.exts;
            // A missing product code leaves pCode null, and the buttons are then hidden further
            // down.
            String pCode = (itemExtsBean.getProductCode() != null)
                    ? itemExtsBean.getProductCode().getValue() : null;
            ProductConfigLinksBean.ModelBean productInfo = productMap.get(pCode);
            titleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title.trim());
            descriptionView.setText(TextUtils.isEmpty(item.description) ? "" : item.description.trim());
            // The position is reported as position - 1. For example, item id 7 at position 3
            // formats with 7 and 2.
            String spmBsi = String.format(Locale.getDefault(), "42401956_%d._%d", item.id, position - 1);
            // The exposure report carries the title and, when present, the product code.
            ViewReporter.viewExposureReporter(titleView, "28218059", spmBsi, String.valueOf(titleView.getId()), new HashMap<String, String>() {
                {
                    put("title", item.title);
                    if (item.exts != null) {
                        if (item.exts.productCode != null && item.exts.productCode.value != null) {
                            put("pCode", item.exts.productCode.value);
                        }
                    }
                }
            });
            //设置详情页和跳转
            if (productMap.containsKey(pCode)) {//详情页
                ProductConfigLinksBean.ModelBean.LinksBean links = productInfo.links;
                if (links != null && !TextUtils.isEmpty(links.detailPage)) {
                    itemView.setOnClickListener((view) -> {
                        onDetailClick(item, position, listener, links, view);
                    });
                } else {//详情页为空，直接跳转
                    itemView.setOnClickListener((view) -> {
                        onItemClick2(item, position, listener, view);
                    });
                }

            } else {//非详情页
                itemView.setOnClickListener((view) -> {
                    onItemClick2(item, position, listener, view);
                });
            }
            // Manager and buy buttons are shown only when a product code exists. Without one, both
            // are hidden.
            if (pCode != null) {
                // Only a product found in the map can show buttons, and each button needs its own
                // non-empty page.
                if (productMap.containsKey(pCode)) {
                    ProductConfigLinksBean.ModelBean info = productInfo;
                    ProductConfigLinksBean.ModelBean.LinksBean links = info.links;
                    //控制台和购买按钮
                    if (links != null && !TextUtils.isEmpty(links.consolePage)) {
                        // Visibility is set in both branches because a recycled holder may still
                        // show the button from an earlier item.
                        managerView.setVisibility(View.VISIBLE);
                        managerView.setOnClickListener((view) -> {
                            onManagerClick(item, position, listener, links, view);
                        });
                    } else {
                        managerView.setVisibility(View.GONE);
                    }
                    // This is the same links object as above, checked separately for a buy page.
                    ProductConfigLinksBean.ModelBean.LinksBean buyLinks = info.links;
                    if (buyLinks != null && !TextUtils.isEmpty(buyLinks.buyPage)) {
                        buyView.setVisibility(View.VISIBLE);
                        buyView.setOnClickListener((view) -> {
                            onBuyClick(item, position, listener, buyLinks, view);
                        });
                    } else {
                        buyView.setVisibility(View.GONE);
                    }
                } else {
                    managerView.setVisibility(View.GONE);
                    buyView.setVisibility(View.GONE);
                }
            } else {
                managerView.setVisibility(View.GONE);
                buyView.setVisibility(View.GONE);
            }
        }

        /**
         * Reports the click with the same position format as the exposure, then passes the detail
         * page URL to onItemClick.
         */
        private void onDetailClick(ChildrenBean item, int position, OnItemClickListener listener, ProductConfigLinksBean.ModelBean.LinksBean links, View view) {
            String spmCnt = String.format(Locale.getDefault(), "42401956_%d._%d", item.id, position - 1);
            ViewReporter.viewClickReporter("28218059", spmCnt, new HashMap<String, String>() {
                {
                    put("title", item.title);
                    if (item.exts != null) {
                        if (item.exts.productCode != null && item.exts.productCode.value != null) {
                            put("pCode", item.exts.productCode.value);
                        }
                    }
                }
            });
            if (listener != null) {
                listener.onItemClick(links.detailPage);
            }
        }

        /**
         * Used when no detail page applies: reports the click, then passes the item's own link to
         * onItemClick.
         */
        private void onItemClick2(ChildrenBean item, int position, OnItemClickListener listener, View view) {
            String spmCnt = String.format(Locale.getDefault(), "42401956_%d._%d", item.id, position - 1);
            ViewReporter.viewClickReporter("28218059", spmCnt, new HashMap<String, String>() {
                {
                    put("title", item.title);
                    if (item.exts != null) {
                        if (item.exts.productCode != null && item.exts.productCode.value != null) {
                            put("pCode", item.exts.productCode.value);
                        }
                    }
                }
            });
            if (listener != null) {
                listener.onItemClick(item.link);
            }
        }

        /**
         * Same report as a row tap but with a different format string; the console page URL goes
         * to onManager.
         */
        private void onManagerClick(ChildrenBean item, int position, OnItemClickListener listener, ProductConfigLinksBean.ModelBean.LinksBean links, View view) {
            String spmMnt = String.format(Locale.getDefault(), "42401956_%d.Mgr__%d", item.id, position - 1);                            //控制台--点击埋点
            ViewReporter.viewClickReporter("28218059", spmMnt, new HashMap<String, String>() {
                {
                    put("title", item.title);
                    if (item.exts != null) {
                        if (item.exts.productCode != null && item.exts.productCode.value != null) {
                            put("pCode", item.exts.productCode.value);
                        }
                    }
                }
            });
            if (listener != null) {
                listener.onManager(links.consolePage);
            }

        }

        /**
         * Reports the buy click with its own format string, then passes the buy page URL to onBuy.
         */
        private void onBuyClick(ChildrenBean item, int position, OnItemClickListener listener, ProductConfigLinksBean.ModelBean.LinksBean links, View view) {
            String spmbuy = String.format(Locale.getDefault(), "42401956_%d.Buy__%d", item.id, position - 1);  //购买--点击埋点
            ViewReporter.viewClickReporter("28218059", spmbuy, new HashMap<String, String>() {
                {
                    put("title", item.title);
                    if (item.exts != null) {
                        if (item.exts.productCode != null && item.exts.productCode.value != null) {
                            put("pCode", item.exts.productCode.value);
                        }
                    }
                }
            });
            if (listener != null) {
                listener.onBuy(links.buyPage);
            }

        }

    }
}
