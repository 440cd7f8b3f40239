/*
 * Wire protobuf message with four optional fields: publicId, logo and publicName as strings at
 * tags 1 to 3, and relationSamePid as a boolean at tag 4. The copy constructor and fillTagValue
 * assign fields directly. equals compares all four fields, and hashCode combines them with
 * multiplier 37 and caches the result in the inherited hashCode field.
 */
package com.alipay.openhome.facade.mini.modal;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PublicRelationModelPB extends Message {

    /**
     * These constants give default values per field; the fields themselves start as null.
     */
    public static final String DEFAULT_PUBLICID = "";
    public static final String DEFAULT_LOGO = "";
    public static final String DEFAULT_PUBLICNAME = "";
    public static final Boolean DEFAULT_RELATIONSAMEPID = false;

    public static final int TAG_PUBLICID = 1;
    public static final int TAG_LOGO = 2;
    public static final int TAG_PUBLICNAME = 3;
    public static final int TAG_RELATIONSAMEPID = 4;

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String publicId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String logo;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String publicName;

    @ProtoField(tag = 4, type = Message.Datatype.BOOL)
    public Boolean relationSamePid;

    /**
     * A null source leaves every field null.
     */
    public PublicRelationModelPB(PublicRelationModelPB other) {
        if (other == null) {
            return;
        }
        this.publicId = other.publicId;
        this.logo = other.logo;
        this.publicName = other.publicName;
        this.relationSamePid = other.relationSamePid;
    }

    public PublicRelationModelPB() {
    }

    /**
     * Unknown field numbers are ignored. The value is cast to the field's type, so a value of the
     * wrong type throws ClassCastException. Returns this so calls can chain.
     */
    public final PublicRelationModelPB fillTagValue(int fieldNumber, Object fillValue) {
        switch (fieldNumber) {
            case TAG_PUBLICID: {
                this.publicId = (String) fillValue;
                break;
            }
            case TAG_LOGO: {
                this.logo = (String) fillValue;
                break;
            }
            case TAG_PUBLICNAME: {
                this.publicName = (String) fillValue;
                break;
            }
            case TAG_RELATIONSAMEPID: {
                this.relationSamePid = (Boolean) fillValue;
                break;
            }
            default: {
            }
        }
        return this;
    }

    public final boolean equals(Object other) {
        if (other == this) {

            return true;
        }
        if (!(other instanceof PublicRelationModelPB)) {

            return false;
        }
        PublicRelationModelPB rhs = (PublicRelationModelPB) other;
        // Compares field by field through Message's two-argument equals helper.
        return equals(this.publicId, rhs.publicId)
                && equals(this.logo, rhs.logo)
                && equals(this.publicName, rhs.publicName)
                && equals(this.relationSamePid, rhs.relationSamePid);
    }

    public final int hashCode() {
        int result = this.hashCode;
        // 0 means not yet computed. Example: with only publicId "a" (hash 97), the result is
        // 97·37³ = 4913341. With all fields null it is 0, which is recomputed on every call.
        if (result == 0) {
            result = this.publicId != null ? this.publicId.hashCode() : 0;
            result = result * 37 + (this.logo != null ? this.logo.hashCode() : 0);
            result = result * 37 + (this.publicName != null ? this.publicName.hashCode() : 0);
            result = result * 37 + (this.relationSamePid != null ? this.relationSamePid.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }
}
