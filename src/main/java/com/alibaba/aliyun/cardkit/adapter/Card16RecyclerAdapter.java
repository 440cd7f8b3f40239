/*
 * Displays a flat list of MaterialInfo entries in card16_top_item rows. It extends
 * RecyclerView.Adapter directly and reuses Card6RecyclerAdapter's public static holder for the
 * image, title and subtitle views. The adapter owns its context, inflater and handler itself: when
 * no handler is given it creates a CardHandler from the activity, and setHandler can replace it
 * later. Items are loaded through setDataList and read back through getItem, and each row tap is
 * passed to the handler as that row's MaterialInfo.
 */
package com.alibaba.aliyun.cardkit.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class Card16RecyclerAdapter extends RecyclerView.Adapter<Card6RecyclerAdapter.BindHolder> {
    private static final String TAG = "Card16RecyclerAdapter";
    protected Activity mContext;
    protected LayoutInflater mInflater;
    protected CardHandler mHandler;
    protected List<MaterialInfo> mDataList = new ArrayList<>(0);
    protected int spanCount = 0;

    protected int itemWidth;

    public Card16RecyclerAdapter(Activity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHandler = new CardHandler(context);
    }

    public Card16RecyclerAdapter(Activity context, CardHandler handler) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mHandler = handler;
    }

    public void setHandler(CardHandler handler) {
        this.mHandler = handler;
    }

    @Override
    public Card6RecyclerAdapter.BindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getLayoutId(), parent, false);
        view.setTag(viewType);
        // The inflated layout must contain the title, subTitle and image ids that
        // Card6RecyclerAdapter.BindHolder looks up.
        return new Card6RecyclerAdapter.BindHolder(view);
    }

    @LayoutRes
    public int getLayoutId() {
        return R.layout.card16_top_item;
    }

    @Override
    public void onBindViewHolder(Card6RecyclerAdapter.BindHolder bindHolder, int position) {
        final MaterialInfo material = getItem(position);
        // getItem returns null for an out-of-range position, in which case the row is left as it
        // was.
        if (material != null) {
            bindHolder.image.setImageUrl(material.imgURL);
            bindHolder.title.setText(material.title);
            bindHolder.subTitle.setText(material.subTitle);
            bindHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.onItemClick(material);
                }
            });
        }
    }

    public MaterialInfo getItem(int pos) {
        MaterialInfo info = null;
        if (!CollectionUtils.isEmpty(mDataList)) {
            if (pos >= 0 && pos < mDataList.size()) {
                info = mDataList.get(pos);
            } else {
                Logger.error(TAG, "index out of range");
            }
        }
        return info;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    /**
     * Replaces the contents in two notified steps: for 3 old and 5 new items it reports removal of
     * range 0..3, then insertion of range 0..5. The new items are copied into mDataList, and a
     * null list leaves the adapter empty.
     */
    public void setDataList(List<MaterialInfo> list) {

        if (this.mDataList != null) {
            int len = mDataList.size();
            mDataList.clear();
            notifyItemRangeRemoved(0, len);
        }
        if (list != null) {
            this.mDataList.addAll(list);
            notifyItemRangeInserted(0, list.size());
        }
    }

}
