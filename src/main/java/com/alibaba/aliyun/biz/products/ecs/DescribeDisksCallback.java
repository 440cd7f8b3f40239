/*
 * Handles the disk-list reply for one expanded row. It returns early if the reply is empty or the
 * holder now shows a different wrapper. Otherwise it sums the sizes of system disks and of all
 * other disks, collects each kind's distinct category labels, and writes a total with its labels
 * into the holder's two disk fields. It uses the listener's viewHolder, wrapper and adapter. The
 * wrapper identity check keeps a late reply from landing on a recycled row.
 */
package com.alibaba.aliyun.biz.products.ecs;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.DescribeDisksResult;
import com.alibaba.android.galaxy.facade.GenericsCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * Sums disk sizes by kind and writes them into the row's system disk and data disk fields, unless
 * the row's viewHolder has since been reused for another row.
 */
public class DescribeDisksCallback extends GenericsCallback<CommonOneConsoleResult<DescribeDisksResult>> {
    /**
     * Gives access to the row's holder, the wrapper the request was made for, and the adapter
     * whose activity supplies string resources.
     */
    public final DetailExpandListener listener;

    public DescribeDisksCallback(DetailExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(CommonOneConsoleResult<DescribeDisksResult> data) {
        super.onSuccess(data);
        // This compares by reference. getView reassigns the holder's wrapper when the row is
        // recycled, so a mismatch means the reply belongs to a row no longer bound here.
        if (data == null || data.data == null || data.data.disks == null || data.data.disks.disk == null
                || listener.viewHolder.wrapper != listener.wrapper) {
            return;
        }

        // 实例硬盘信息
        int instance_system_disk = 0;
        int instance_data_disk = 0;
        // Sets keep each label once, so two system disks of the same category print it a single
        // time. HashSet iteration order is not fixed.
        Set<String> instance_system_disk_category = new HashSet<String>();
        Set<String> instance_data_disk_category = new HashSet<String>();
        for (DescribeDisksResult.Disk disk:data.data.disks.disk) {
            if (disk == null) {
                continue;
            }
            try {
                // Any type other than system, compared without case, counts as data. A null type
                // or any other exception skips that disk through the catch below.
                if (disk.type.toLowerCase().equals("system")) {        // 系统盘
                    instance_system_disk += disk.size;
                    instance_system_disk_category.add(Consts.getValeByPrefix("disk", disk.category));
                } else {        // 数据盘
                    instance_data_disk += disk.size;
                    instance_data_disk_category.add(Consts.getValeByPrefix("disk", disk.category));
                }
            } catch (Exception e) {
                // 忽略无法解析的磁盘
            }
        }

        // 系统盘
        if (instance_system_disk > 0) {
            StringBuilder sb = new StringBuilder();
            for (String s:instance_system_disk_category) {
                sb.append(s);
                sb.append(" ");
            }
            // Example: system sizes 40 and 20 with one label X give "60GB X " with a trailing
            // space.
            listener.viewHolder.systemDiskText.setText(instance_system_disk +"GB " + sb.toString());
        } else {
            // A zero total, including when no disk of that kind came back, shows the nothing text
            // instead.
            listener.viewHolder.systemDiskText.setText(listener.adapter.getActivity().getResources()
                    .getString(R.string.text_nothing));
        }

        // 数据盘
        if (instance_data_disk > 0) {
            StringBuilder sb = new StringBuilder();
            for (String s:instance_data_disk_category) {
                sb.append(s);
                sb.append(" ");
            }
            listener.viewHolder.dataDiskText.setText(instance_data_disk + "GB " + sb.toString());
        } else {
            listener.viewHolder.dataDiskText.setText(listener.adapter.getActivity().getResources()
                    .getString(R.string.text_nothing));
        }
    }
}
