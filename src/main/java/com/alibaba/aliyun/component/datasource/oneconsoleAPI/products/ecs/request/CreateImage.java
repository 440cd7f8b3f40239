/*
 * Request for the "CreateImage" API under product "ecs" that builds its own JSON instead of
 * relying on the base class. regionId is always written, each optional string only when non-empty,
 * and the data disk mappings are flattened into numbered DiskDeviceMapping.N keys.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.request;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInterface;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CreateImage extends CommonOneConsoleInterface {

    public String regionId;

    // ImageName 否 String 镜像名称
    public String imageName;
    // Description 否 String 镜像描述
    public String description;
    // InstanceId 否 String 实例ID.
    public String instanceId;
    // 快照ID
    public String snapshotId;
    // 数据磁盘快照选项信息
    public List<DiskDeviceMapping> diskDeviceMappings;

    @Override
    public String product() {
        return "ecs";
    }

    @Override
    public String apiName() {
        return "CreateImage";
    }

    /**
     * Any exception while building is swallowed and produces an empty string in place of JSON.
     */
    @Override
    public String buildJsonParams() {
        try {
            JSONObject object = new JSONObject();

            object.put("regionId", regionId);

            if (!TextUtils.isEmpty(imageName)) {
                object.put("imageName", imageName);
            }

            if (!TextUtils.isEmpty(description)) {
                object.put("description", description);
            }

            if (!TextUtils.isEmpty(instanceId)) {
                object.put("instanceId", instanceId);
            }

            if (!TextUtils.isEmpty(snapshotId)) {
                object.put("snapshotId", snapshotId);
            }

            if (diskDeviceMappings != null && diskDeviceMappings.size() > 0) {
                // The counter starts at 1 and advances only for kept mappings, so skipped entries
                // leave no gaps: mappings with snapshots s1, none, s3 become
                // DiskDeviceMapping.1.SnapshotId=s1 and DiskDeviceMapping.2.SnapshotId=s3.
                int i = 1;
                for (DiskDeviceMapping mapping : diskDeviceMappings) {
                    // 快照ID为空，则忽略该设备
                    if (null == mapping || TextUtils.isEmpty(mapping.snapshotId)) {
                        continue;
                    }
                    object.put("DiskDeviceMapping." + i + ".SnapshotId", mapping.snapshotId);
                    if (!TextUtils.isEmpty(mapping.device)) {
                        object.put("DiskDeviceMapping." + i + ".Device", mapping.device);
                    }
                    // The default size of 0, and any negative size, leave the Size key out.
                    if (mapping.size > 0) {
                        object.put("DiskDeviceMapping." + i + ".Size", mapping.size);
                    }
                    i++;
                }
            }
            return object.toJSONString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * One data disk entry; it is sent only when snapshotId is non-empty.
     */
    public static class DiskDeviceMapping {
        // DiskDeviceMapping.N.Device 否  String 硬盘设备名
        public String device;
        // DiskDeviceMapping.N.SnapshotId String 快照ID
        public String snapshotId;
        // DiskDeviceMapping.N.Size 否 Integer 硬盘容量
        public int size;
    }
}
