/*
 * Base RecyclerView adapter for card lists, holding LocationInfo rows. Binding each row passes
 * only its location's first material to the subclass's selfOnBindViewHolder; subclasses also
 * supply the holder and layout. The CardHandler is created from the Activity or passed in, and can
 * be swapped with setHandler.
 */
package com.alibaba.aliyun.cardkit.adapter;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.LocationInfo;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.android.utils.app.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Base adapter for card
 */
public abstract class CardRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "CardRecyclerAdapter";

    protected Activity mContext;
    protected LayoutInflater mInflater;
    protected CardHandler mHandler;

    /**
     * Starts as an empty list and is refilled in place by setDataList.
     */
    protected List<LocationInfo> mDataList = new ArrayList<LocationInfo>(0);

    protected int spanCount = 0;

    protected int itemWidth;

    public CardRecyclerAdapter(Activity context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // A handler made here has no CardInfo until setCardInfo is called, so clicks skip the
        // traceId count.
        mHandler = new CardHandler(context);
    }

    public CardRecyclerAdapter(Activity context, CardHandler handler) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mHandler = handler;
    }

    /**
     * Listeners read mHandler when clicked, so rows that are already bound also use the new
     * handler.
     */
    public void setHandler(CardHandler handler) {
        mHandler = handler;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // 卡片中只显示location[0]的信息
        LocationInfo data = getItem(position);

        // If the location is null, has no materials, or has a null first material, the row is not
        // bound and keeps what it showed before.
        if (null != data && !CollectionUtils.isEmpty(data.materials) && null != data.materials.get(0)) {
            selfOnBindViewHolder(holder, data.materials.get(0));
        }
    }

    /**
     * 子类实现具体的view 刷新逻辑
     *
     * @param holder
     * @param material
     */
    public abstract void selfOnBindViewHolder(VH holder, MaterialInfo material);

    /**
     * 子类实现获取对应view的layout id
     *
     * @return
     */
    @LayoutRes
    public abstract int getLayoutId();


    /**
     * Returns null for an empty list or an out-of-range position, and logs only the range case.
     * For example, size 3 and pos 3 logs and returns null.
     */
    public LocationInfo getItem(int pos) {
        LocationInfo ret = null;

        if (!CollectionUtils.isEmpty(mDataList)) {
            if (pos >= 0 && pos < mDataList.size()) {
                ret = mDataList.get(pos);
            } else {
                Logger.error(TAG, "index out of range");
            }
        }
        return ret;
    }

    @Override
    public int getItemCount() {
        // CollectionUtils.isEmpty treats null as empty, so this gives 0 in that case.
        return CollectionUtils.isEmpty(mDataList) ? 0 : mDataList.size();
    }

    /**
     * 设置数据源
     *
     * @param list
     */
    public void setDataList(List<LocationInfo> list) {

        // Removal of the old count is reported before insertion of the new one. For example, 3 old
        // and 5 new items give a removal of 0..3, then an insertion of 0..5.
        if (null != mDataList) {
            int size = mDataList.size();
            mDataList.clear();
            this.notifyItemRangeRemoved(0, size);
        }

        if (null != list) {
            mDataList.addAll(list);
            notifyItemRangeInserted(0, list.size());
        }
    }


}
