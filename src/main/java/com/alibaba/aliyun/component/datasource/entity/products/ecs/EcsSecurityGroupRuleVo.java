/*
 * Represents one security group rule as ten nullable strings, lets it travel through an Android
 * Parcel, and compares rules field by field. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, because a Parcel carries no field names. equals treats a null and
 * an empty string as the same value. Otherwise it needs an exact, case-sensitive match on every
 * field.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class EcsSecurityGroupRuleVo implements Parcelable {
    /**
     * Values for direction. equals uses String.equals, so a rule holding "Ingress" does not match
     * one holding "ingress".
     */
    public static final String DIRECTION_IN = "ingress";
    public static final String DIRECTION_OUT = "egress";
    public String ipProtocol;
    public String portRange;
    public String sourceGroupId;
    public String sourceCidrIp;
    public String policy;
    public String nicType;
    public String destGroupId;
    public String destCidrIp;
    public String priority;
    public String direction;

    /**
     * Named strings for policy, network and protocol values. Like the direction constants, they
     * only match a field when the case is exact.
     */
    public static final String POLICY_ACCEPT = "Accept";
    public static final String POLICY_REJECT = "Drop";
    public static final String NETWORK_PUBLIC = "internet";
    public static final String NETWORK_PRIVATE = "intranet";
    public static final String PROTOCOL_ALL = "ALL";

    /**
     * Rebuilds rules from a Parcel by calling the Parcel constructor. newArray only allocates an
     * array of nulls for typed array reads.
     */
    public static final Creator<EcsSecurityGroupRuleVo> CREATOR = new Creator<EcsSecurityGroupRuleVo>() {
        @Override
        public EcsSecurityGroupRuleVo createFromParcel(Parcel in) {
            return new EcsSecurityGroupRuleVo(in);
        }

        @Override
        public EcsSecurityGroupRuleVo[] newArray(int size) {
            return new EcsSecurityGroupRuleVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all ten fields as strings in a fixed order, and a null field comes back as null. A
     * new field has to go here and into the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ipProtocol);
        dest.writeString(portRange);
        dest.writeString(sourceGroupId);
        dest.writeString(sourceCidrIp);
        dest.writeString(policy);
        dest.writeString(nicType);
        dest.writeString(destGroupId);
        dest.writeString(destCidrIp);
        dest.writeString(priority);
        dest.writeString(direction);
    }

    /**
     * Leaves every field null, and callers fill in the public fields directly.
     */
    public EcsSecurityGroupRuleVo() {

    }

    /**
     * Reads the ten strings in exactly the order writeToParcel wrote them. Swapping two lines here
     * would silently put, for example, the port range into ipProtocol.
     */
    public EcsSecurityGroupRuleVo(Parcel in) {
        ipProtocol = in.readString();
        portRange = in.readString();
        sourceGroupId = in.readString();
        sourceCidrIp = in.readString();
        policy = in.readString();
        nicType = in.readString();
        destGroupId = in.readString();
        destCidrIp = in.readString();
        priority = in.readString();
        direction = in.readString();
    }

    /**
     * Two rules are equal when every field is either empty on both sides (null or "") or holds the
     * same string on both sides. Example: ipProtocol null against "" matches. "TCP" against null
     * fails, because the second check runs "TCP".equals(null). "TCP" against "tcp" also fails.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o == this)
            return true;
        if (!(o instanceof EcsSecurityGroupRuleVo))
            return false;

        EcsSecurityGroupRuleVo compared = (EcsSecurityGroupRuleVo) o;
        // Each field gets two checks, one from each side, so a value that is empty on only one
        // side fails the other side's check. All twenty checks must pass to reach true.
        if (TextUtils.isEmpty(compared.ipProtocol) || compared.ipProtocol.equals(this.ipProtocol)) {
            if (TextUtils.isEmpty(this.ipProtocol) || this.ipProtocol.equals(compared.ipProtocol)) {
                if (TextUtils.isEmpty(compared.portRange) || compared.portRange.equals(this.portRange)) {
                    if (TextUtils.isEmpty(this.portRange) || this.portRange.equals(compared.portRange)) {
                        if (TextUtils.isEmpty(compared.sourceGroupId) || compared.sourceGroupId.equals(this.sourceGroupId)) {
                            if (TextUtils.isEmpty(this.sourceGroupId) || this.sourceGroupId.equals(compared.sourceGroupId)) {
                                if (TextUtils.isEmpty(compared.sourceCidrIp) || compared.sourceCidrIp.equals(this.sourceCidrIp)) {
                                    if (TextUtils.isEmpty(this.sourceCidrIp) || this.sourceCidrIp.equals(compared.sourceCidrIp)) {
                                        if (TextUtils.isEmpty(compared.policy) || compared.policy.equals(this.policy)) {
                                            if (TextUtils.isEmpty(this.policy) || this.policy.equals(compared.policy)) {
                                                if (TextUtils.isEmpty(compared.nicType) || compared.nicType.equals(this.nicType)) {
                                                    if (TextUtils.isEmpty(this.nicType) || this.nicType.equals(compared.nicType)) {
                                                        if (TextUtils.isEmpty(compared.destGroupId) || compared.destGroupId.equals(this.destGroupId)) {
                                                            if (TextUtils.isEmpty(this.destGroupId) || this.destGroupId.equals(compared.destGroupId)) {
                                                                if (TextUtils.isEmpty(compared.destCidrIp) || compared.destCidrIp.equals(this.destCidrIp)) {
                                                                    if (TextUtils.isEmpty(this.destCidrIp) || this.destCidrIp.equals(compared.destCidrIp)) {
                                                                        if (TextUtils.isEmpty(compared.priority) || compared.priority.equals(this.priority)) {
                                                                            if (TextUtils.isEmpty(this.priority) || this.priority.equals(compared.priority)) {
                                                                                if (TextUtils.isEmpty(compared.direction) || compared.direction.equals(this.direction)) {
                                                                                    if (TextUtils.isEmpty(this.direction) || this.direction.equals(compared.direction)) {
                                                                                        return true;
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached as soon as any one field differs.
        return false;
    }
}
