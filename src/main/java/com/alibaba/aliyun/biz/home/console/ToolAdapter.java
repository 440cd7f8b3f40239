/*
 * Binds tool entries, each an icon and a line of text, into item_console_tool cells. One
 * constructor copies a ready list and sets no click listener; the other takes a listener and
 * starts empty until setList supplies data. Each cell's holder handles its own click and forwards
 * the view, the adapter position and the whole current list to the OnItemClickListener.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ViewHolder>{

    private static final String TAG = ToolAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    /**
     * Starts empty so getItemCount is 0 before any data arrives.
     */
    private List<ToolItem> mDataList = new ArrayList<>();
    private Activity mActivity;
    public OnItemClickListener mItemClickListener;

    public ToolAdapter(Activity ctx, ArrayList<ToolItem> data) {
        // The given list is copied, so later changes to the caller's list do not show here; a null
        // or empty list leaves the adapter empty.
        if (CollectionUtils.isNotEmpty(data)) {
            this.mDataList.clear();
            this.mDataList.addAll(data);
        }
        mInflater = LayoutInflater.from(ctx);
        mActivity = ctx;
    }

    public ToolAdapter(Activity activity, OnItemClickListener listener) {
        mInflater = LayoutInflater.from(activity);
        mActivity = activity;
        mItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_console_tool, parent, false);
        // getItemViewType is not overridden, so the tag is always the default view type 0.
        view.setTag(viewType);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ToolItem item = mDataList.get(position);
        if (item != null) {
            // A non-empty icon URL wins; otherwise the bundled resource id is shown.
            if (!TextUtils.isEmpty(item.iconUrl)) {
                holder.icon.setImageUrl(item.iconUrl);
            } else {
                holder.icon.setImageResource(item.iconResId);
            }
            holder.content.setText(item.content);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy and rebinds every cell.
     */
    public void setList(List<ToolItem> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,ItemTouchHelperViewHolder {

        AliyunImageView icon;
        TextView content;

        public ViewHolder(final View itemView) {
            super(itemView);
            icon = (AliyunImageView)itemView.findViewById(R.id.icon);
            content = (TextView)itemView.findViewById(R.id.content);
            itemView.setOnClickListener(ViewHolder.this);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }

        @Override
        public void onClick(View view) {
            // the list constructor sets no listener
            if (mItemClickListener != null) {
                // getAdapterPosition gives -1 (NO_POSITION) when the holder's place is not yet
                // known, and the listener receives that value as it is.
                mItemClickListener.onItemClick(view,getAdapterPosition(),mDataList);
            }
        }
    }

    /**
     * Plain holder for one tool; its fields are package-private, so only code in this package
     * fills them.
     */
    public static class ToolItem {
        String iconUrl;
        int iconResId;
        String content;
        String tip;
        String targetUrl;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos, List<ToolItem> listData);
    }
}
