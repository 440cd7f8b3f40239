// Stand-in for the device vendor's performance SDK base type (com.mediatek.pps.Resource): the resource kinds extend it.
package com.mediatek.pps;

public abstract class Resource {
    public abstract int getResourceType();
}
