/*
 * Hosts one content view inside a RelativeLayout item view supplied by CustomMainRecyclerAdapter,
 * which creates the wrapper and calls onBinderViewHolder on each bind. Binding empties the
 * wrapper, moves the given view into it, and sets its span and height. For delegate items,
 * delegateViewHolder keeps the business holder whose view is being hosted, and its span preference
 * is read when the grid is staggered.
 */
package com.alipay.mobile.antui.ptcontainer.recycle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.mobile.antui.utils.AuiLogger;

public class CustomMainViewHolder extends RecyclerView.ViewHolder {
    /**
     * Business holder created by the delegate adapter. It stays null for header, footer, container
     * and loading slots.
     */
    public RecyclerView.ViewHolder delegateViewHolder;
    /**
     * RecyclerView height passed in by the adapter. It is used only when a container view (type
     * 102000) is bound, and only if positive.
     */
    private int mContainerHeight;

    public CustomMainViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void setContainerHeight(int height){
        this.mContainerHeight = height;
    }

    /**
     * Expects a non-null view and an item view that is a RelativeLayout. The index is used only
     * for logging here.
     */
    public void onBinderViewHolder(View view, RecyclerView.LayoutManager layoutManager, int type, int index) {
        //清理自己的父控件
        RelativeLayout selfFrame = (RelativeLayout) itemView;
        AuiLogger.info("CustomMainViewHolder", "type=" + type + ",position=" + index + ",itemView=" + itemView + ",view=" + view);
        // A view can have only one parent, so it is first removed from its previous parent. This
        // clears every child of that parent, not just this view.
        if(view.getParent() != null) {
            //需要清理一下，避免重复添加
            ViewGroup parentGroup = (ViewGroup) view.getParent();
            parentGroup.removeAllViews();
        }
        // Drops whatever the wrapper hosted from an earlier bind, so one wrapper never shows two
        // items.
        selfFrame.removeAllViews();
        if(layoutManager instanceof  StaggeredGridLayoutManager) {
            //瀑布流的情况，需要设置指定位置
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Header, footer, container and loading items always span the full width of a
            // staggered grid.
            if(type == 103000
                    || type == 101000
                    || type == 100000
                    || type == 102000
                    ){
                //非子业务，占满整行
                if(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }else{
                    //没有的话，自己设置一下
                    int height = layoutParams != null ? layoutParams.height : RecyclerView.LayoutParams.WRAP_CONTENT;
                    // Keeps the wrapper's existing height, or wrap_content when it has no params,
                    // and widens it to match the parent.
                    StaggeredGridLayoutManager.LayoutParams staggeredParams = new StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                    staggeredParams.setFullSpan(true);
                    itemView.setLayoutParams(staggeredParams);
                }
            }else if(delegateViewHolder instanceof CustomSubRecyclerView.SubItemPropertiesProvider){
                if(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(((CustomSubRecyclerView.SubItemPropertiesProvider) delegateViewHolder).fullSpan());
                    //需要更新LayoutParams
                    itemView.setLayoutParams(layoutParams);
                }else{
                    //没有的话，自己设置一下
                    int height = layoutParams != null ? layoutParams.height : RecyclerView.LayoutParams.WRAP_CONTENT;
                    StaggeredGridLayoutManager.LayoutParams staggeredParams = new StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                    staggeredParams.setFullSpan((((CustomSubRecyclerView.SubItemPropertiesProvider)delegateViewHolder).fullSpan()));
                    itemView.setLayoutParams(staggeredParams);
                }
            }else{
                //默认占满整行
                if(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams){
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }else{
                    //没有的话，自己设置一下
                    int height = layoutParams != null ? layoutParams.height : RecyclerView.LayoutParams.WRAP_CONTENT;
                    StaggeredGridLayoutManager.LayoutParams staggeredParams = new StaggeredGridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
                    staggeredParams.setFullSpan(true);
                    itemView.setLayoutParams(staggeredParams);
                }
            }
        }

        //把内容添加到父控件中
        //container 类型优先使用容器高度
        RelativeLayout.LayoutParams lp = null;
        // The content keeps its own height setting, while the width is always forced to match the
        // wrapper.
        ViewGroup.LayoutParams selfParams = view.getLayoutParams();
        if(type == 102000){

            //取容器值
            int heightParams = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // A container uses the stored RecyclerView height first, then its own height setting,
            // then wrap_content.
            if(mContainerHeight > 0){
                heightParams = mContainerHeight;
            }else if(selfParams != null) {
                heightParams = selfParams.height;
            }

            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightParams);

        }else{
            int heightParams = selfParams != null ? selfParams.height : RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, heightParams);
        }

        selfFrame.addView(view, lp);
    }

}
