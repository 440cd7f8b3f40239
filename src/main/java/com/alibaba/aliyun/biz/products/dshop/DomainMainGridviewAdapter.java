/*
 * Feeds a grid view with help entries, one cell per list element, each cell showing a remote
 * image, a title and a description. The constructor keeps the caller's list reference, and
 * getCount, getItem and getView all read that same list, so edits to it appear once the grid
 * redraws. getView reuses recycled cells through a Holder stored in the cell's tag, so
 * findViewById runs only when a cell is first inflated.
 */
package com.alibaba.aliyun.biz.products.dshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.domain.DomainUseHelpEntity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

import java.util.List;

public class DomainMainGridviewAdapter extends BaseAdapter {
    public LayoutInflater inflater;

    public List<DomainUseHelpEntity.ListsBean> data;

    public List<DomainUseHelpEntity.ListsBean> getData() {
        return data;
    }

    public final int[] bgResIds = new int[] {R.drawable.bg_domain_home_help_1, R.drawable.bg_domain_home_help_2, R.drawable.bg_domain_home_help_3, R.drawable.bg_domain_home_help_4};

    public DomainMainGridviewAdapter(Context context, List<DomainUseHelpEntity.ListsBean> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells at all.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final DomainUseHelpEntity.ListsBean bean = data.get(i);
        Holder holder;
        // A recycled view already carries its Holder in its tag, set when it was first inflated in
        // the branch below.
        if (view != null) {
            holder = (Holder) view.getTag();
        } else {
            // Passing the parent with attachToRoot false applies the grid's layout params without
            // adding the view to the parent here.
            view = inflater.inflate(R.layout.view_domain_main_grid_item, viewGroup, false);
            holder = new Holder();
            holder.bg = (AliyunImageView) view.findViewById(R.id.bg);
            holder.root = view;
            holder.title = (TextView)view.findViewById(R.id.title);
            holder.des = (TextView)view.findViewById(R.id.des);
            view.setTag(holder);
        }

        holder.bg.setImageUrl(bean.getImage());
        holder.title.setText(bean.getTitle());
        holder.des.setText(bean.getDescription());

        return view;
    }


    public static class Holder {
        public TextView title;
        public TextView des;
        public View root;
        public AliyunImageView bg;
    }
}
