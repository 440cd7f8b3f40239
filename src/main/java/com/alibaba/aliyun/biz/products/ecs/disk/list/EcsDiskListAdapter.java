/*
 * Binds each disk in the inherited list to one row of the disk list. getView inflates the row
 * layout only when no recycled view is given, caches its child views in a ViewHolder stored as the
 * view's tag, and then fills in name, status, category, size and type from the disk at that
 * position. Size is shown as the number followed by G, so a size of 40 reads 40G. A tap on the
 * row's more icon is passed to the AdapterListener set through setListener, along with that row's
 * disk.
 */
package com.alibaba.aliyun.biz.products.ecs.disk.list;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.home.EcsCodeMapDefine;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class EcsDiskListAdapter extends AliyunArrayListAdapter<DescribeDisksResult.Disk> {

    /**
     * Obtained from the constructor's context and used by getView to inflate each new row.
     */
    public LayoutInflater inflater;
    /**
     * Stays null until setListener is called. It is read at click time rather than at bind time,
     * so it can be set or replaced after rows are already shown.
     */
    public AdapterListener listener;

    public EcsDiskListAdapter(Activity context) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_disk_list, null);
            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name_textView);
            holder.statusView = (TextView) convertView.findViewById(R.id.status_textView);
            holder.categoryView = (TextView) convertView.findViewById(R.id.category_textView);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size_textView);
            holder.typeView = (TextView) convertView.findViewById(R.id.type_textView);
            holder.moreView = (ImageView) convertView.findViewById(R.id.more_imageView);
            // The tag is set only on newly inflated rows. A recycled convertView already carries
            // its holder, which is read back just below.
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The position is used as a direct index into mList, so it must lie within the list's
        // current size.
        final DescribeDisksResult.Disk disk = mList.get(position);

        //显示名称
        if (TextUtils.isEmpty(disk.diskName)) {
            // Falls back to the disk id when the name is null or empty, so the row never shows a
            // blank title.
            holder.nameView.setText(disk.diskId);
        } else {
            holder.nameView.setText(disk.diskName);
        }

        //状态
        if (disk.status == null) {
            // Null status, category and type are cleared to empty text. A recycled row would
            // otherwise keep showing the previous disk's values.
            holder.statusView.setText("");
        } else {
            // The looked-up status string goes through Html.fromHtml, so any markup in it is
            // rendered rather than shown as literal text.
            holder.statusView.setText(Html.fromHtml(Consts.getColorValueWithPrefix(EcsCodeMapDefine.PREFIX_DISK, disk.status)));

        }

        //磁盘种类
        if (disk.category == null) {
            holder.categoryView.setText("");
        } else {
            // Category and type use the same disk prefix lookup as status, but their result is set
            // as plain text.
            holder.categoryView.setText(Consts.getValeByPrefix(EcsCodeMapDefine.PREFIX_DISK, disk.category));
        }

        //磁盘容量
        holder.sizeView.setText(disk.size + "G");

        //磁盘类型
        if (disk.type == null) {
            holder.typeView.setText("");
        } else {
            holder.typeView.setText(Consts.getValeByPrefix(EcsCodeMapDefine.PREFIX_DISK, disk.type));
        }

        // A new listener is attached on every bind, replacing the one left on a recycled row. This
        // way each tap reports the disk that is currently displayed in that row.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示ActionSheet
                if (listener != null) {
                    listener.showActionSheet(disk);
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so rebinding a recycled row skips the
     * findViewById calls.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView statusView;
        public TextView categoryView;
        public TextView sizeView;
        public TextView typeView;
        public ImageView moreView;
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the more icon. It receives the disk bound to the row that was tapped.
     */
    public interface AdapterListener {
        public void showActionSheet(DescribeDisksResult.Disk disk);
    }
}
