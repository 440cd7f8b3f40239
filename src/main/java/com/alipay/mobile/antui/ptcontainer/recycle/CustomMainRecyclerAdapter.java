/*
 * Wraps a business RecyclerView.Adapter so that one RecyclerView shows header views first, then
 * the delegate's items, then either footer views or one full-height container view, with an
 * optional loading slot at position 0. Every holder is a CustomRelativeLayout wrapper. Binding
 * picks the view for a position and hands it to CustomMainViewHolder, which moves it into the
 * wrapper. Positions are shifted down by the header count before calling the delegate, and a
 * registered observer shifts the delegate's change notifications back up by the same count. A
 * cached RecyclerView height, refreshed by layout callbacks, sizes the container view.
 */
package com.alipay.mobile.antui.ptcontainer.recycle;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.alipay.mobile.antui.utils.AuiLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 内部使用的Adapter类,
 * 用于处理Footer,Header和其他代理Adapter逻辑
 */
public class CustomMainRecyclerAdapter extends RecyclerView.Adapter<CustomMainViewHolder> implements CustomMainRecyclerView.OnRecyclerViewLayoutChangedListener {

    private static final String TAG = "[AU]MainRecyclerAdapter";
    /**
     * Views shown before the delegate items. Index 0 also serves as the loading item when
     * mLoadingAdded is set.
     */
    private List<View> headerViews = new ArrayList<>();
    /**
     * When true, position 0 is reported and bound as the loading type 103000 instead of a plain
     * header.
     */
    private boolean mLoadingAdded;
    /**
     * Views shown after the delegate items. checkValid keeps this list empty while a container
     * view exists.
     */
    private List<View> footerViews = new ArrayList<>();
    /**
     * Holds at most one view, because checkValid refuses a second container and refuses any
     * container while footers exist.
     */
    private List<View> containerViews = new ArrayList<>();
    /**
     * Business adapter whose items sit between headers and footers. It is asked for its own
     * holders, types and bindings, using positions with the header count removed.
     */
    private RecyclerView.Adapter delegateAdapter;
    /**
     * Registered on the delegate so that its change events are re-issued here with the header
     * offset added.
     */
    private DelegateDataObserver mObserver = new DelegateDataObserver();
    private OnItemStateChangedListener mOnItemStateChangedListener;

    private RecyclerView mRecyclerView;
    private Context mContext;
    
    /**
     * Last known RecyclerView height. onLayoutChanged writes it, and the container branch of
     * onBindViewHolder uses it as a fallback and then refreshes it.
     */
    private int mRecycleViewHeight;
    
    public CustomMainRecyclerAdapter(Context context) {
        this.mContext = context;
        mLoadingAdded = false;
    }

    /**
     * Also subscribes to layout changes when the view is a CustomMainRecyclerView, which keeps
     * mRecycleViewHeight current. Call this before setDelegateAdapter, because the delegate
     * observer is only registered once a RecyclerView is known.
     */
    public void setRecycleView(RecyclerView recycleView) {
        mRecyclerView = recycleView;
        
        if (mRecyclerView instanceof CustomMainRecyclerView) {
            ((CustomMainRecyclerView)mRecyclerView).addOnRecyclerViewLayoutChangedListener(this);
        }
    }

    @NonNull
    @Override
    public CustomMainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every position, whatever its type, gets a fresh wrapper layout. The real content is
        // added into it later, at bind time.
        CustomRelativeLayout targetLayout = new CustomRelativeLayout(mContext);
        targetLayout.setRecycleViewType(RecycleViewType);
        targetLayout.setLayoutParams(new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // 创建一个新的ViewHolder返回
        CustomMainViewHolder customMainViewHolder = new CustomMainViewHolder(targetLayout);
        //设置容器的高度
        if(mRecyclerView != null) {
            // Stores the RecyclerView height at creation time. This may be 0 before the first
            // layout, and the container bind path overwrites it.
            customMainViewHolder.setContainerHeight(mRecyclerView.getHeight());
        }
        // 将业务Adapter创建的ViewHolder设置给当前Adapter的ViewHolder（header、footer、container、loading 除外）
        if (delegateAdapter != null && viewType != 100000 &&
                viewType != 101000 && viewType != 102000
                && viewType != 103000) {
            // Delegate holders are created only for the delegate's own types, with the wrapper as
            // parent. A delegate that returns one of the four reserved codes would therefore get
            // no delegateViewHolder.
            customMainViewHolder.delegateViewHolder = delegateAdapter.onCreateViewHolder(targetLayout, viewType);
        }
        return customMainViewHolder;
    }

    public void setContainerHeight(int height){
        // Only logs the value. Holder heights are set in onCreateViewHolder and in the container
        // branch of onBindViewHolder.
        AuiLogger.debug(RecycleViewType, "setContainerHeight: height=" + height);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomMainViewHolder holder, int position) {
        int type;
        View view;
        // The loading slot has no list of its own. It binds headerViews index 0, which
        // removeHeaderView never removes.
        if (mLoadingAdded && position == 0) {
            //loading
            type = 103000;
            view = headerViews.get(position);
        }else if (position < headerViews.size()) {
            //header
            type = 100000;
            view = headerViews.get(position);
        } else if (delegateAdapter != null && position < headerViews.size() + getDelegateItemCount()) {
            // Maps the outer position to a delegate position. For example, with 2 headers,
            // position 4 binds delegate item 2.
            int subPosition = position - headerViews.size();
            type = delegateAdapter.getItemViewType(subPosition);
            delegateAdapter.onBindViewHolder(holder.delegateViewHolder, subPosition);
            // The delegate's item view is the one moved into this wrapper, so it leaves the frame
            // the delegate created it in.
            view = holder.delegateViewHolder.itemView;
        } else if (footerViews.size() > 0) {
            //footer
            type = 101000;
            // Footer index is the position minus headers and delegate items. For example, with 2
            // headers, 5 items and 1 footer, position 7 maps to footer 0.
            view = footerViews.get(position - headerViews.size() - getDelegateItemCount());
        } else if (containerViews.size() > 0) {
            type = 102000;
            // Container height fallback chain: current height, then measured height, then the
            // cached layout height, then the screen height in pixels. The first positive value
            // wins and is cached.
            int mContainHeight = 0;
            if(mRecyclerView != null){
                mContainHeight = mRecyclerView.getHeight();
                if(mContainHeight <= 0){
                    //get measuredHeight
                    mContainHeight = mRecyclerView.getMeasuredHeight();
                }

                if(mContainHeight <= 0){
                    mContainHeight = mRecycleViewHeight;
                }

                if(mContainHeight <= 0){
                    mContainHeight = DisplayMetrics.getheightPixels(mContext.getResources().getDisplayMetrics());
                }

                AuiLogger.debug(RecycleViewType, "onBinderViewHolder(Container): height=" + mContainHeight);
                mRecycleViewHeight = mContainHeight;
                holder.setContainerHeight(mContainHeight);
            }
            //container 模式
            //添加自定义的内容
            view = containerViews.get(position - headerViews.size() - getDelegateItemCount());
        } else {
            type = 0;
            view = null;
        }

        if (holder.itemView instanceof CustomRelativeLayout) {
            ((CustomRelativeLayout) holder.itemView).setRecyclePosition(position, type);
        }
        // The last argument is the position relative to the first delegate item. For headers it is
        // negative.
        holder.onBinderViewHolder(view, mRecyclerView != null ? mRecyclerView.getLayoutManager() : null, type, position - headerViews.size());
    }

    @Override
    public int getItemCount() {
        // The loading slot adds nothing to the count, because it reuses the first header.
        int count = headerViews.size() + footerViews.size() + containerViews.size();
        if (delegateAdapter != null) {
            count += delegateAdapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The reserved codes 100000, 101000, 102000 and 103000 mark header, footer, container and
        // loading. The delegate's own types pass through unchanged.
        int viewType = 0;
        if(mLoadingAdded && position == 0){
            //loading 主要是header view，所以放在最前面
            viewType = 103000;
        }else if (position < headerViews.size()) {
            viewType = 100000;
        } else if (position < headerViews.size() + getDelegateItemCount()) {
            if (delegateAdapter != null) {
                viewType = delegateAdapter.getItemViewType(position - headerViews.size());
            }
        } else if (footerViews.size() > 0) {
            viewType = 101000;
        } else if (containerViews.size() > 0) {
            viewType = 102000;
        }
        return viewType;
    }

    @Override
    public void onViewDetachedFromWindow(CustomMainViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The slot is worked out again from the holder's current adapter position, which is not
        // cached from bind.
        int position = holder.getAdapterPosition();
        AuiLogger.debug("[AU]CustomMainRecyclerView", "onViewDetachedFromWindow:" + position);
        int viewType = 0;
        if(mLoadingAdded && position == 0){
            viewType = 103000;
        }else if (position < headerViews.size()) {
            viewType = 100000;
        } else if (footerViews.size() > 0) {
            viewType = 101000;
        } else if (containerViews.size() > 0 && position >= headerViews.size() + getDelegateItemCount()) {
            viewType = 102000;
        }
        // Only the container item raises the listener's detach event. Delegate positions are
        // forwarded to the delegate instead.
        if(viewType == 102000 && mOnItemStateChangedListener != null){
            mOnItemStateChangedListener.onContainerDetachedFromWindow();
        }
        if (delegateAdapter != null && position >= headerViews.size() &&
                position < headerViews.size() + getDelegateItemCount()) {
            delegateAdapter.onViewDetachedFromWindow(holder.delegateViewHolder);
        }
    }

    @Override
    public void onViewAttachedToWindow(CustomMainViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        AuiLogger.debug("[AU]CustomMainRecyclerView", "onViewAttachedFromWindow:" + position);
        int viewType = 0;
        if(mLoadingAdded && position == 0){
            viewType = 103000;
        }else if (position < headerViews.size()) {
            viewType = 100000;
        } else if (footerViews.size() > 0) {
            viewType = 101000;
        } else if (containerViews.size() > 0 && position >= headerViews.size() + getDelegateItemCount()) {
            viewType = 102000;
        }
        // Mirror of the detach path: the container reports attachment, and delegate items are
        // forwarded to the delegate adapter.
        if(viewType == 102000 && mOnItemStateChangedListener != null){
            mOnItemStateChangedListener.onContainerAttachedFromWindow();
        }
        if (delegateAdapter != null && position >= headerViews.size() &&
                position < headerViews.size() + getDelegateItemCount()) {
            delegateAdapter.onViewAttachedToWindow(holder.delegateViewHolder);
        }
    }

    int getHeaderCount() {
        return headerViews.size();
    }

    boolean isRefreshViewAdded() {
        return mLoadingAdded;
    }

    /**
     * Only sets the flag and does not notify. The view argument is not stored, because the loading
     * item shows the first header.
     */
    void addLoadingView(View refreshView){
        mLoadingAdded = true;
    }

    void removeLoadingView(View refreshView){
        if(mLoadingAdded){
            mLoadingAdded = false;
        }
    }

    //添加顶部Header
    void addHeaderView(View headerView) {
        // Headers are never refused by checkValid. Each successful add rebinds the whole list.
        if (checkValid(100000)) {
            headerViews.add(headerView);
            notifyDataSetChanged();
        }
    }

    View getHeaderView(int position){
        if(position >= headerViews.size()){
            return null;
        }
        return headerViews.get(position);
    }

    //删除指定的header
    void removeHeaderView(View headerView) {
        if(headerView == null || headerViews.size() <= 0){
            return;
        }
        // The first header is kept on purpose, since it doubles as the loading item.
        if(headerView == headerViews.get(0)){
            return;
        }
        if(headerViews.contains(headerView)) {
            headerViews.remove(headerView);
            notifyDataSetChanged();
        }
    }

    void addFooterView(View footerView) {
        if (checkValid(101000)) {
            footerViews.add(footerView);
            notifyDataSetChanged();
        }
    }

    View getFooterView(int position){
        if(position >= footerViews.size()){
            return null;
        }
        // Returns null whenever a container exists, even for an index inside the footer list.
        if(containerViews.size() > 0){
            //container 类型优先
            return null;
        }
        return footerViews.get(position);
    }

    void removeFooterView(View footerView) {
        if (footerViews.contains(footerView)) {
            footerViews.remove(footerView);
            notifyDataSetChanged();
        }
    }


    void addContainerView(View containerView) {
        if (checkValid(102000)) {
            containerViews.add(containerView);
            notifyDataSetChanged();
        }
    }

    public void removeContainerView(View containerView) {
        if (containerViews.contains(containerView)) {
            containerViews.remove(containerView);

            notifyDataSetChanged();
        }

    }

    /**
     * Layout rules: a footer and a container exclude each other, only one container is allowed,
     * and only one loading slot is allowed. Other types are always accepted.
     */
    private boolean checkValid(int type) {
        boolean isValid = true;
        if (type == 101000) {
            // 已经增加了container则不能再加尾
            if (containerViews.size() > 0) {
                isValid = false;
            }
        }

        if (type == 102000) {
            // 已经增加了尾,不能再加container
            if (footerViews.size() > 0) {
                isValid = false;
            }
        }

        if(type == 103000){
            //只能有一个刷新
            if(mLoadingAdded){
                isValid = false;
            }
        }

        if(type == 102000){
            //只能有一个container
            if(containerViews.size() > 0){
                isValid = false;
            }
        }
        return isValid;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        this.mOnItemStateChangedListener = onItemStateChangedListener;
    }

    /**
     * Swapping adapters detaches the old one and removes its observer before the new one is
     * attached. Without a RecyclerView the new delegate is stored but not observed, so its own
     * notify calls are not forwarded until a later attach.
     */
    void setDelegateAdapter(RecyclerView.Adapter delegateAdapter) {
        if(this.delegateAdapter != delegateAdapter){
            if(this.delegateAdapter != null){
                if (mRecyclerView != null) {
                    this.delegateAdapter.onDetachedFromRecyclerView(mRecyclerView);
                }
                this.delegateAdapter.unregisterAdapterDataObserver(mObserver);
            }
            this.delegateAdapter = delegateAdapter;
            if(this.delegateAdapter != null ){
                if(mRecyclerView != null) {
                    delegateAdapter.onAttachedToRecyclerView(mRecyclerView);
                    this.delegateAdapter.registerAdapterDataObserver(mObserver);
                }

            }
            notifyDataSetChanged();
        }
    }

    void removeAllContainerView() {
        if (containerViews.size() > 0) {
            containerViews.clear();
            notifyDataSetChanged();
        }
    }

    void removeAllFooters() {
        if (footerViews.size() > 0) {
            footerViews.clear();
            notifyDataSetChanged();
        }
    }

    public int getDelegateItemCount() {
        return delegateAdapter != null ? delegateAdapter.getItemCount() : 0;
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    /**
     * Stops forwarding delegate events once this adapter leaves its RecyclerView, and passes the
     * detach on to the delegate.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (delegateAdapter != null) {
            delegateAdapter.unregisterAdapterDataObserver(mObserver);
            delegateAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (delegateAdapter != null) {
            delegateAdapter.onAttachedToRecyclerView(recyclerView);
        }
    }

    /**
     * Turns each delegate event into the matching header-shifted notification on this adapter.
     * Moves are forwarded as a single item move.
     */
    private final class DelegateDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public final void onChanged() {
            notifyDataSetChangedSelf();
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChangedSelf(positionStart, itemCount);
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChangedSelf(positionStart, itemCount, payload);
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInsertedSelf(positionStart, itemCount);
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemovedSelf(positionStart, itemCount);
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMovedSelf(fromPosition, toPosition);
        }
    }


    /**
     * Receives the wrapper holder and empties the wrapper, so the hosted header, footer or
     * delegate view is released and can be added to another wrapper later.
     */
    private void onSubItemViewRecycled(RecyclerView.ViewHolder subViewHolder) {
        if (subViewHolder.itemView instanceof ViewGroup) {
            ((ViewGroup) subViewHolder.itemView).removeAllViews();
        }
    }

    @Override
    public void onViewRecycled(CustomMainViewHolder holder) {
        AuiLogger.debug(TAG, "onViewRecycled()");
        super.onViewRecycled(holder);
        int position = holder.getAdapterPosition();
        int subItemCount = getDelegateItemCount();
        // Only holders inside the delegate range are handed back to the delegate for recycling.
        // Reserved slots are handled here alone.
        if (delegateAdapter != null && position >= headerViews.size() &&
                position < headerViews.size() + subItemCount) {
            delegateAdapter.onViewRecycled(holder.delegateViewHolder);
        }
        onSubItemViewRecycled(holder);
    }

    /**
     * when header or footer view changed,sync self data observer only
     * means do not notify change to super RecyclerView
     */
    final void notifyDataSetChangedSelf() {
        // Skipped while no RecyclerView is set. Any exception is logged instead of being thrown to
        // the caller.
        try {
            if (mRecyclerView != null) {
                notifyDataSetChanged();
            }
        } catch (Throwable e) {
            Log.e(TAG, "notifyDataSetChangedSelf异常：", e);
        }
    }

    final void notifyItemRangeChangedSelf(int positionStart) {
        notifyItemRangeChangedSelf(positionStart, 1);
    }

    final void notifyItemRangeChangedSelf(int positionStart, int itemCount) {
        try {
            // Notifying while RecyclerView is computing a layout makes RecyclerView throw
            // IllegalStateException, so such events are dropped. Positions gain the header count;
            // for example, with 3 headers, a change at delegate item 0 refreshes position 3.
            if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                // Counts above 1 use a range call. Any other count, including 0, refreshes the
                // single item at positionStart.
                if (itemCount > 1) {
                    notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount);
                } else {
                    notifyItemChanged(getHeaderCount() + positionStart);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    final void notifyItemRangeChangedSelf(int positionStart, Object payload) {
        notifyItemRangeChangedSelf(positionStart, 1, payload);
    }

    final void notifyItemRangeChangedSelf(int positionStart, int itemCount, Object payload) {
        try {
            if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                // Unlike the overload without a payload, a count of 0 or less sends nothing.
                if (itemCount > 1) {
                    notifyItemRangeChanged(getHeaderCount() + positionStart, itemCount, payload);
                } else if (itemCount == 1) {
                    notifyItemChanged(getHeaderCount() + positionStart, payload);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    final void notifyItemRangeInsertedSelf(int positionStart) {
        notifyItemRangeInsertedSelf(positionStart, 1);
    }

    final void notifyItemRangeInsertedSelf(int positionStart, int itemCount) {
        try {
            if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                if (itemCount > 1) {
                    // For example, with 2 headers, inserting 4 items at delegate position 3
                    // reports a range insert starting at 5.
                    notifyItemRangeInserted(getHeaderCount() + positionStart, itemCount);
                } else if (itemCount == 1) {
                    notifyItemInserted(getHeaderCount() + positionStart);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    final void notifyItemRangeRemovedSelf(int positionStart) {
        notifyItemRangeRemovedSelf(positionStart, 1);
    }

    final void notifyItemRangeRemovedSelf(int positionStart, int itemCount) {
        try {
            if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                if (itemCount > 1) {
                    notifyItemRangeRemoved(getHeaderCount() + positionStart, itemCount);
                } else if (itemCount == 1) {
                    notifyItemRemoved(getHeaderCount() + positionStart);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    final void notifyItemMovedSelf(int fromPosition, int toPosition) {
        try {
            if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
                // Both ends are shifted by the same header count, so the distance of the move is
                // unchanged.
                notifyItemMoved(getHeaderCount() + fromPosition, getHeaderCount() + toPosition);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Has no effect; the argument is ignored.
     */
    public void enableWrapViewHolder(boolean enableWrap) {

    }
    
    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        // The new height is cached before the guard, so a collapsed layout (height 0 or less) also
        // resets the fallback used when binding.
        mRecycleViewHeight = bottom - top;
        if (mRecycleViewHeight <= 0) {
            return;
        }
        
        if (mRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            // Size correction runs only with a LinearLayoutManager, and only for the first
            // container view once it has a laid-out height.
            if (layoutManager instanceof LinearLayoutManager) {
                // 修正container的高度
                View containerView = null;
                if (containerViews.size() > 0) {
                    containerView = containerViews.get(0);
                }
                
                if (containerView != null && containerView.getHeight() > 0) {
                    // For example, a layout with top 0 and bottom 1800 and a container 1500 tall
                    // sets the container's height to 1800.
                    if (mRecycleViewHeight != containerView.getHeight()) {
                        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.height = mRecycleViewHeight;
                            containerView.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callbacks raised only for the container slot, from onViewAttachedToWindow and
     * onViewDetachedFromWindow.
     */
    public interface OnItemStateChangedListener{
        void onContainerAttachedFromWindow();
        void onContainerDetachedFromWindow();
    }
    //RecyclerView 类型标识
    public static final String RecycleViewType = "CustomMainRecyclerView";

}
