// Stand-in for the monitoring SDK's link-log service contract (no member of it is called by the built code).
package com.alibaba.android.umbrella.link;

public interface UMLinkLogInterface {
}
