/*
 * Holds ten string fields with a getter and setter for each. The accessors only read or assign, so
 * values pass through unchecked. Because the fields are also public, callers may bypass the
 * accessors entirely.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup;

/**
 * Nothing in the class validates, trims or defaults a field, so null or malformed text reaches
 * whatever consumes the object.
 */
public class EcsPermissionParam {
    public String cidrIp;
    public String description;
    public String groupId;
    public String ipProtocol;

    public String nicType;
    public String policy;
    /**
     * portRange and priority are stored as text rather than numbers, so any parsing or range check
     * is left to the consumer.
     */
    public String portRange;
    public String priority;
    public String regionId;
    public String securityGroupId;

    /**
     * The no-argument constructor leaves every field null until it is assigned directly or through
     * a setter.
     */
    public EcsPermissionParam() {
    }

    public String getCidrIp() {
        return cidrIp;
    }

    public void setCidrIp(String cidrIp) {
        this.cidrIp = cidrIp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getIpProtocol() {
        return ipProtocol;
    }

    public void setIpProtocol(String ipProtocol) {
        this.ipProtocol = ipProtocol;
    }

    public String getNicType() {
        return nicType;
    }

    public void setNicType(String nicType) {
        this.nicType = nicType;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getPortRange() {
        return portRange;
    }

    public void setPortRange(String portRange) {
        this.portRange = portRange;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getSecurityGroupId() {
        return securityGroupId;
    }

    public void setSecurityGroupId(String securityGroupId) {
        this.securityGroupId = securityGroupId;
    }
}
