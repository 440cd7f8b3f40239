/*
 * Models an image with its name, id and disk mappings, and each mapping's size text can be parsed
 * into a number.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy;

import android.text.TextUtils;

import java.util.List;

public class ImageDetailEntity {
    public String name;
    public String id;
    public List<DiskDeviceEntity> diskDeviceMappings;

    @Override
    public String toString() {
        // Shows the name, or the id when the name is empty.
        if (TextUtils.isEmpty(name)) {
            return id;
        }
        return name;
    }

    public class DiskDeviceEntity {
        public String size;
        public String device;
        public String snapshotId;

        /**
         * "40" gives 40. A null size, or text such as "40GB", fails to parse, prints a stack trace
         * and gives 0.
         */
        public int getSizeNum() {
            int sizeNum = 0;
            try {
                sizeNum = Integer.parseInt(size);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return sizeNum;
        }
    }
}
