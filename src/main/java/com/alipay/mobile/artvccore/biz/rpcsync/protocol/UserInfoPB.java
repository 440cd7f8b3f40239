/*
 * Holds a user's identity as a two-field Wire protobuf message, a string uid on tag 1 and an
 * integer clientType on tag 2, with a copy constructor, tag-keyed fillTagValue, field-wise equals
 * and a cached hashCode.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UserInfoPB extends Message {

  public static final String DEFAULT_UID = "";
  public static final Integer DEFAULT_CLIENTTYPE = 0;

  /**
   * 用户唯一标识
   */
  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public String uid;

  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public Integer clientType;

  public static final int TAG_UID = 1;
  public static final int TAG_CLIENTTYPE = 2;

  public UserInfoPB() {
  }



  /**
   * Shares the source's two field references; a null source leaves both fields null.
   */
  public UserInfoPB(UserInfoPB source) {
    if (source == null) {
      return;
    }
    this.uid = source.uid;
    this.clientType = source.clientType;
  }


  /**
   * Casts value to the tagged field's type and returns this; unknown tags are ignored.
   */
  public UserInfoPB fillTagValue(int tag, Object value) {
    switch (tag) {
      case TAG_UID: {
        this.uid = (String) value;
        return this;
      }
      case TAG_CLIENTTYPE: {
        this.clientType = (Integer) value;
        return this;
      }
      default:
        break;
    }
    return this;
  }

  public boolean equals(Object obj) {

    if (obj == this) { return true; }
    if (!(obj instanceof UserInfoPB)) {
      return false;
    }

    UserInfoPB other = (UserInfoPB) obj;
    return (
        equals(uid, other.uid) &&
        equals(clientType, other.clientType)
    );
  }

  public int hashCode() {
    int result = this.hashCode;
    if (result == 0) {
      // With uid null and clientType 2, this line gives 0 * 37 = 0 and the next line adds 2, so
      // the hash is 2.
      result = ( (uid != null ? uid.hashCode() : 0) * 37);
      result = (result + (clientType != null ? clientType.hashCode() : 0));
      this.hashCode = result;
    }
    return result;
  }

}
