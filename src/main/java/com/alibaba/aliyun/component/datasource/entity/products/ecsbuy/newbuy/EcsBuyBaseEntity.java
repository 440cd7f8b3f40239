/*
 * Serializable region or zone entry with nested holders for its available resources.
 * getSupportedResources walks AvailableResources, then the first AvailableResource, then
 * SupportedResources to reach the item list, while toString, isAvailable and equals read the flat
 * string fields. Equality compares whichever identifiers both sides share, so hashCode is a shared
 * constant for any entry with an identifier, keeping hashed collections consistent with equals.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class EcsBuyBaseEntity implements Serializable {
    public AvailableResourcesEntity AvailableResources;
    public String LocalName;
    public String Value;
    public String RegionId;
    public String ZoneId;
    public String Status;

    //get available resources
    public ArrayList<EcsSupportResourceItem> getSupportedResources(){
        // Reads only index 0 of AvailableResource and ignores the rest. Returns null, not an empty
        // list, when any level is missing or empty, so callers must null-check. The list returned
        // is the stored one, so changing it changes this entry.
        ArrayList<EcsSupportResourceItem> resources = null;
        if(AvailableResources != null && !CollectionUtils.isEmpty(AvailableResources.AvailableResource)){
            AvailableResourceEntity availableResource = AvailableResources.AvailableResource.get(0);
            if(availableResource.SupportedResources!= null &&
                    !CollectionUtils.isEmpty(availableResource.SupportedResources.SupportedResource)){
                resources = availableResource.SupportedResources.SupportedResource;
            }
        }
        return resources;
    }

    @Override
    public String toString() {
        // Prefers LocalName, then Value; unlike the name/value entry, this returns null when both
        // are empty.
        if(!TextUtils.isEmpty(LocalName)){
            return LocalName;
        } else if(!TextUtils.isEmpty(Value)){
            return Value;
        } else {
            return null;
        }
    }

    public boolean isAvailable() {
        // Case-insensitive, so "Available" and "AVAILABLE" both count; a null or empty Status
        // means unavailable.
        return !TextUtils.isEmpty(Status) && Status.equalsIgnoreCase("available");
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o != null && o instanceof EcsBuyBaseEntity) {
            EcsBuyBaseEntity toCompare = (EcsBuyBaseEntity) o;
            // Picks the strongest key both sides share: RegionId and ZoneId together, else
            // RegionId alone, else ZoneId alone, else Value. E.g. region "a" with zone "1" against
            // region "a" with no zone falls to the second branch and matches on RegionId alone.
            if (!TextUtils.isEmpty(RegionId) && !TextUtils.isEmpty(toCompare.RegionId)
                    && !TextUtils.isEmpty(ZoneId) && !TextUtils.isEmpty(toCompare.ZoneId)) {
                equals = TextUtils.equals(RegionId, toCompare.RegionId) && TextUtils.equals(ZoneId, toCompare.ZoneId);
            } else if (!TextUtils.isEmpty(RegionId) && !TextUtils.isEmpty(toCompare.RegionId)) {
                equals = TextUtils.equals(RegionId, toCompare.RegionId);
            } else if (!TextUtils.isEmpty(ZoneId) && !TextUtils.isEmpty(toCompare.ZoneId)) {
                equals = TextUtils.equals(ZoneId, toCompare.ZoneId);
            } else if (!TextUtils.isEmpty(Value) && !TextUtils.isEmpty(toCompare.Value)) {
                equals = TextUtils.equals(Value, toCompare.Value);
            } else {
                // With no shared identifier, falls back to identity comparison.
                equals = super.equals(o);
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // equals can match entries on different fields, so every entry with RegionId, ZoneId or
        // Value set shares one hash; otherwise uses the identity hash.
        return (TextUtils.isEmpty(RegionId) && TextUtils.isEmpty(ZoneId) && TextUtils.isEmpty(Value)) ? super.hashCode() : 0;
    }

    public void clear() {
        // Resets the flat fields only; AvailableResources is left as it is.
        LocalName = null;
        Value = null;
        RegionId = null;
        ZoneId = null;
        Status = null;
    }

    public static class AvailableResourcesEntity implements Serializable {
        public ArrayList<AvailableResourceEntity> AvailableResource;
    }

    public static class AvailableResourceEntity implements Serializable {
        public String Type;
        public SupportedResourcesEntity SupportedResources;
    }

    public static class SupportedResourcesEntity implements Serializable {
        public ArrayList<EcsSupportResourceItem> SupportedResource;
    }
}
