/*
 * Describes one OSS region: display name, oss-prefixed id, public and internal endpoints and their
 * HTTPS flags; toString gives the display name.
 */
package com.alibaba.aliyun.biz.products.oss;

public class OssRegionEntity {
    public String regionName;
    public String regionEn;
    public String internetEndpoint;
    public String intranetEndpoint;
    public boolean internetHTTPS;
    public boolean intranetHTTPS;

    @Override
    public String toString() {
        return regionName;
    }
}
