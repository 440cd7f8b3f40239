/*
 * Static helpers for the ECS purchase screens. They build the parameter maps for the region,
 * available-resource and bandwidth requests; the available-resource and bandwidth builders copy
 * caller parameters first and then add their own fixed keys. Other helpers narrow, order or pick
 * defaults from option lists, clamp a typed number into a min–max range, and wrap option lists in
 * selection views. For the price request, they turn data disks into DescribeDataDiskEntity items.
 * The last four methods narrow a zone's resource offers one step at a time: generations first,
 * then the IO optimisation for a generation, then families for both choices, then instance types
 * for all three.
 */
package com.alibaba.aliyun.biz.products.ecs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.aliyun.biz.products.ecs.newbuy.MutilLineListAdapter;
import com.alibaba.aliyun.biz.products.ecs.util.SingleLineListAdapter;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsDescribePriceParam;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageSystemEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ResourceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseMinMaxEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsBuyBaseEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsSupportResourceItem;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.selection.ListSelectionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

public final class EcsUtils {
    public static final String ACTION_DESCRIBEAVAILABLERESOURCE = "DescribeAvailableResource";
    public static final String ACTION_DESCRIBEINSTANCETYPES = "DescribeInstanceTypes";
    public static final String ACTION_BANDWIDTH_LIMITATION = "DescribeBandwidthLimitation";
    public static final String ACTION_DESCRIBEREGIONS = "DescribeRegions";
    /**
     * Gives the x-extract key that getDescribeAvailableResourceParams sends for each
     * DestinationResource string. Every listed resource maps to AvailableZones. region has no
     * entry, so looking it up gives null.
     */
    public static final HashMap<String, String> destination2ResultMap = new HashMap<String, String>() {
        {
            put(DestinationResource.zone.getResource(), "AvailableZones");
            put(DestinationResource.ioOptimized.getResource(), "AvailableZones");
            put(DestinationResource.network.getResource(), "AvailableZones");
            put(DestinationResource.systemDisk.getResource(), "AvailableZones");
            put(DestinationResource.dataDisk.getResource(), "AvailableZones");
            put(DestinationResource.instanceType.getResource(), "AvailableZones");
        };
    };

    /**
     * Resource kinds sent as DestinationResource. getResource returns the same text as the
     * constant's name; for example, systemDisk gives "systemDisk".
     */
    public enum DestinationResource {
        region("region"),
        zone("zone"),
        ioOptimized("ioOptimized"),
        network("network"),
        systemDisk("systemDisk"),
        dataDisk("dataDisk"),
        instanceType("instanceType");

        private String resource;

        private DestinationResource(String resource) {
            this.resource = resource;
        }

        public final String getResource() {
            return resource;
        }
    }

    /**
     * Wizard steps, each with a number; VM_REGION and VM_ZONE share 1.
     */
    public enum EcsStep {
        VM_REGION(1),
        VM_ZONE(1),
        WEB_TYPE(2),
        INSTANCE_GENERATION(3),
        IOOPTIMIZED(4),
        INSTANCE_FAMILY(5),
        INSTANCE_TYPE(6),
        SYSTEM_DISK_CATEGORY(7),
        DATA_DISK_CATEGORY(8),
        TEMP_VM_REGION_ZONE(9);

        private int code;

        EcsStep(int i) {
            code = i;
        }
    }


    /**
     * True for null, or when both name and value are null or empty. One non-empty field is enough
     * to make the entity count as non-empty.
     */
    public static boolean isNameValueEntityEmpty(EcsBaseNameValueEntity e) {
        if (e == null || (TextUtils.isEmpty(e.value) && TextUtils.isEmpty(e.name))) {
            return true;
        }
        return false;
    }

    /**
     * Finds the first entry whose non-empty name equals e's name, skipping null entries. Null or
     * empty input and no match all give 0, the same result as a match at the front, so callers
     * cannot tell these cases apart.
     */
    public static int findImageSystemIndexInList(ImageSystemEntity e, List<ImageSystemEntity> l) {
        if (e == null || l == null || l.size() == 0) {
            return 0;
        }
        for (ImageSystemEntity item : l) {
            if (item != null) {
                if (!TextUtils.isEmpty(item.name) && item.name.equals(e.name)) {
                    // indexOf uses equals, so if an earlier entry equals this one, the earlier
                    // position is returned.
                    return l.indexOf(item);
                }
            }
        }
        return 0;
    }

    /**
     * Like findImageSystemIndexInList, except both name and id must be non-empty and must match.
     * No match gives 0.
     */
    public static int findSystemVersionIndexInList(ImageDetailEntity e, List<ImageDetailEntity> l) {
        if (e == null || l == null || l.size() == 0) {
            return 0;
        }
        for (ImageDetailEntity item : l) {
            if (item != null && e != null) {
                if (!TextUtils.isEmpty(item.name) && item.name.equals(e.name)
                        && !TextUtils.isEmpty(item.id) && item.id.equals(e.id)
                        )
                    return l.indexOf(item);
            }
        }
        return 0;
    }

    /**
     * Orders originlist by restrictlist. The result holds each restrict entry that originlist
     * contains (by equals), once each, in restrict order. Example: origin [a,b,c] and restrict
     * [c,x,a,c] give [c,a]. An empty origin gives a new empty list. An empty restrict list, or no
     * overlap, gives originlist itself rather than a copy.
     */
    public static List<EcsBaseNameValueEntity> sortNameValueListWithRestrict(List<EcsBaseNameValueEntity> originlist, List<EcsBaseNameValueEntity> restrictlist) {
        List<EcsBaseNameValueEntity> resultlist = null;
        if (CollectionUtils.isEmpty(originlist)) {
            resultlist = new ArrayList<EcsBaseNameValueEntity>();
        } else if (CollectionUtils.isEmpty(restrictlist)) {
            resultlist = originlist;
        } else {
            resultlist = new ArrayList<EcsBaseNameValueEntity>();
            for (EcsBaseNameValueEntity entity : restrictlist) {
                if (entity != null) {
                    if (originlist.contains(entity)) {
                        if (!resultlist.contains(entity)) {
                            resultlist.add(entity);
                        }
                    }
                }
            }
            if (CollectionUtils.isEmpty(resultlist)) {
                resultlist = originlist;
            }
        }
        return resultlist;
    }

    /**
     * Builds a titled single-line picker with index preselected. Returns null when c or l is null
     * or l has fewer than two items, so callers must handle null when there is nothing to choose.
     */
    public static <T> ListSelectionView getSingleLineSelectionView(Context c, String title, List<T> l, int index, ListSelectionView.SelectionListener listener) {
        ListSelectionView selectView = null;
        if (c != null && l != null && l.size() > 1) {
            SingleLineListAdapter<T> mAdapter = new SingleLineListAdapter<T>(c, l);
            selectView = new ListSelectionView(c, mAdapter);
            selectView.setTitle(title);
            selectView.setDefaultSelect(index);
            selectView.setSelectionListener(listener);
        }
        return selectView;
    }

    /**
     * Same as getSingleLineSelectionView, but for security groups shown through
     * MutilLineListAdapter. Returns null unless there are at least two groups.
     */
    public static ListSelectionView getMultiLineSelectionView(Context c, String title, List<SecurityGroupEntity> l, int index, ListSelectionView.SelectionListener listener) {
        ListSelectionView selectView = null;
        if (c != null && l != null && l.size() > 1) {
            MutilLineListAdapter mAdapter = new MutilLineListAdapter(c, l);
            selectView = new ListSelectionView(c, mAdapter);
            selectView.setTitle(title);
            selectView.setDefaultSelect(index);
            selectView.setSelectionListener(listener);
        }
        return selectView;
    }

    /**
     * Clamps previousNumber into [min, max]: first raise it to min, then cap it at max. Example
     * with min 20 and max 500: 10 gives 20, 600 gives 500, and 80 stays 80. If min exceeds max,
     * the result is max. A null range returns previousNumber unchanged.
     */
    public static int getDiskRamInputNumber(EcsBaseMinMaxEntity mmEntity, int previousNumber) {
        if (mmEntity != null) {
            int diskRam = mmEntity.getMin();
            diskRam = Math.max(diskRam, previousNumber);
            diskRam = Math.min(diskRam, mmEntity.getMax());
            return diskRam;
        }
        return previousNumber;
    }

    /**
     * True only when an active network exists, is available and is connected. The connectivity
     * service is taken from the application context.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable() || !networkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Fixed parameters for DescribeRegions: prepaid regions, with x-extract naming the Regions
     * part of the result.
     */
    public static HashMap<String, Object> getDescribeRegionsParams() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("InstanceChargeType", "PrePaid");
        param.put("x-air-code", "GenericPopResult");
        param.put("x-extract", "Regions");
        return param;
    }

    /**
     * Copies preParams into a new map first, so the caller's map is left unchanged and the keys
     * set afterwards override the same keys from preParams. InstanceChargeType is forced to
     * PrePaid even when destinationResource is null; in that case the other three keys come only
     * from preParams.
     */
    public static HashMap<String, Object> getDescribeAvailableResourceParams(DestinationResource destinationResource, HashMap<String, Object> preParams) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (MapUtils.isNotEmpty(preParams)) {
            params.putAll(preParams);
        }
        if (destinationResource != null) {
            params.put("DestinationResource", destinationResource.getResource());
            params.put("x-air-code", "GenericPopResult");
            params.put("x-extract", destination2ResultMap.get(destinationResource.getResource()));
        }
        params.put("InstanceChargeType", "PrePaid");
        return params;
    }

    /**
     * Same copy-then-override pattern as above, for bandwidth limits, with x-extract set to
     * Bandwidths.
     */
    public static HashMap<String, Object> getDescribeBandwidthParams(HashMap<String, Object> preParams) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (MapUtils.isNotEmpty(preParams)) {
            params.putAll(preParams);
        }
        params.put("InstanceChargeType", "PrePaid");
        params.put("x-air-code", "GenericPopResult");
        params.put("x-extract", "Bandwidths");
        return params;
    }

    /**
     * Keeps non-null entries whose isAvailable is true, in their original order. Null or empty
     * input returns null, not an empty list.
     */
    public static ArrayList<EcsBuyBaseEntity> filterEntityList(ArrayList<EcsBuyBaseEntity> l) {
        ArrayList<EcsBuyBaseEntity> resultList = null;
        if (!CollectionUtils.isEmpty(l)) {
            resultList = new ArrayList<EcsBuyBaseEntity>(l.size());
            for (EcsBuyBaseEntity entity : l) {
                if (entity != null && entity.isAvailable()) {
                    resultList.add(entity);
                }
            }
        }
        return resultList;
    }

    /**
     * Returns the first entry, or null for a null or empty list; the first entry itself may also
     * be null.
     */
    public static EcsBuyBaseEntity getDefaultSelectBaseEntityInList(List<EcsBuyBaseEntity> l) {
        EcsBuyBaseEntity resultEntity = null;
        if (!CollectionUtils.isEmpty(l)) {
            resultEntity = l.get(0);
        }
        return resultEntity;
    }

    public static EcsSupportResourceItem getDefaultSupportResource(List<EcsSupportResourceItem> l) {
        EcsSupportResourceItem resultEntity = null;
        if (!CollectionUtils.isEmpty(l)) {
            resultEntity = l.get(0);
        }
        return resultEntity;
    }

    /**
     * Same clamp as the EcsBaseMinMaxEntity overload, with min and max read from the resource
     * item.
     */
    public static int getDiskRamInputNumber(EcsSupportResourceItem mmEntity, int previousNumber) {
        if (mmEntity != null) {
            int diskRam = mmEntity.getMin();
            diskRam = Math.max(diskRam, previousNumber);
            diskRam = Math.min(diskRam, mmEntity.getMax());
            return diskRam;
        }
        return previousNumber;
    }

    /**
     * Returns the values in the SparseArray's key order, dropping the keys. Null in gives null
     * out.
     */
    public static List<DataDiskEntity> asList(SparseArray<DataDiskEntity> sparseArray) {
        if (sparseArray == null)
            return null;
        List<DataDiskEntity> arrayList = new ArrayList<DataDiskEntity>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++)
            arrayList.add(sparseArray.valueAt(i));
        return arrayList;
    }

    /**
     * Builds one price-request disk per entry, in key order, copying category value, size, device
     * and snapshot id. Null in gives null out.
     */
    public static List<EcsDescribePriceParam.DescribeDataDiskEntity> getDescribeDataDisklist(SparseArray<DataDiskEntity> sparseArray) {
        if (sparseArray == null)
            return null;
        List<EcsDescribePriceParam.DescribeDataDiskEntity> arrayList = new ArrayList<EcsDescribePriceParam.DescribeDataDiskEntity>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++) {
            EcsDescribePriceParam.DescribeDataDiskEntity describeDiskEntity = new EcsDescribePriceParam.DescribeDataDiskEntity();
            describeDiskEntity.setCategory(sparseArray.valueAt(i).getCategoryValue());
            describeDiskEntity.setSize(sparseArray.valueAt(i).getSize());
            describeDiskEntity.setDevice(sparseArray.valueAt(i).getDevice());
            describeDiskEntity.setSnapshotId(sparseArray.valueAt(i).getSnapshotId());
            arrayList.add(describeDiskEntity);
        }
        return arrayList;
    }

    /**
     * The same copy as the sparse-array form, for the older wizard's plain list of data disks.
     */
    public static List<EcsDescribePriceParam.DescribeDataDiskEntity> getDescribeDataDisklist(List<DataDiskEntity> disks) {
        if (disks == null)
            return null;
        List<EcsDescribePriceParam.DescribeDataDiskEntity> arrayList = new ArrayList<EcsDescribePriceParam.DescribeDataDiskEntity>(disks.size());
        for (DataDiskEntity disk : disks) {
            EcsDescribePriceParam.DescribeDataDiskEntity describeDiskEntity = new EcsDescribePriceParam.DescribeDataDiskEntity();
            describeDiskEntity.setCategory(disk.getCategoryValue());
            describeDiskEntity.setSize(disk.getSize());
            describeDiskEntity.setDevice(disk.getDevice());
            describeDiskEntity.setSnapshotId(disk.getSnapshotId());
            arrayList.add(describeDiskEntity);
        }
        return arrayList;
    }

    // The older wizard's zone resources: each ResourceEntity is one offer (an IO optimisation, the
    // generations, families and instance types that go with it).

    /**
     * Every generation the resources offer, each once, in the order met.
     */
    public static List<String> getInstanceGenerations(List<ResourceEntity> resources) {
        // Null offers, and offers without generations, are skipped. For example, offers listing
        // [g1, g2] and [g2, g3] give [g1, g2, g3]. Null resources gives an empty list.
        Set<String> generations = new LinkedHashSet<String>();
        if (resources != null) {
            for (ResourceEntity resource : resources) {
                if (resource != null && resource.instanceGenerations != null) {
                    generations.addAll(resource.instanceGenerations);
                }
            }
        }
        return new ArrayList<String>(generations);
    }

    /**
     * The IO optimisation values of the offers of that generation: {true}, {false} or both.
     */
    public static Set<Boolean> getSupportIoOptimizeType(List<ResourceEntity> resources, String generation) {
        // Values keep the order of the offers, so {false, true} can occur. Null resources, or no
        // offer with that generation, give an empty set.
        Set<Boolean> types = new LinkedHashSet<Boolean>();
        if (resources != null) {
            for (ResourceEntity resource : resources) {
                if (resource != null && resource.instanceGenerations != null && resource.instanceGenerations.contains(generation)) {
                    types.add(resource.ioOptimized);
                }
            }
        }
        return types;
    }

    /**
     * The families of the offers of that generation and IO optimisation, each once.
     */
    public static List<String> getInstanceTypeFamilies(List<ResourceEntity> resources, String generation, boolean ioOptimized) {
        // Both filters must hold on the same offer, so a family offered only with the other IO
        // value is left out.
        Set<String> families = new LinkedHashSet<String>();
        if (resources != null) {
            for (ResourceEntity resource : resources) {
                if (resource != null && resource.ioOptimized == ioOptimized && resource.instanceGenerations != null
                        && resource.instanceGenerations.contains(generation) && resource.instanceTypeFamilies != null) {
                    families.addAll(resource.instanceTypeFamilies);
                }
            }
        }
        return new ArrayList<String>(families);
    }

    /**
     * The instance types of that family in those offers, each once; a type belongs to the family its
     * name starts with ("ecs.n1.small" to "ecs.n1").
     */
    public static List<String> getInstanceTypes(List<ResourceEntity> resources, String generation, boolean ioOptimized, String family) {
        Set<String> types = new LinkedHashSet<String>();
        // A null family, or null resources, gives an empty list.
        if (resources != null && family != null) {
            for (ResourceEntity resource : resources) {
                if (resource != null && resource.ioOptimized == ioOptimized && resource.instanceGenerations != null
                        && resource.instanceGenerations.contains(generation) && resource.instanceTypes != null) {
                    for (String type : resource.instanceTypes) {
                        // The added dot makes family "ecs.n2" match "ecs.n2.large" but not
                        // "ecs.n2x.large".
                        if (type != null && type.startsWith(family + ".")) {
                            types.add(type);
                        }
                    }
                }
            }
        }
        return new ArrayList<String>(types);
    }
}
