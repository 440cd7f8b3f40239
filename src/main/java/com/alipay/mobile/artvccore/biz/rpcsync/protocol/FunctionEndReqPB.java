/*
 * Holds one protobuf request message of ten optional fields, bound to wire tags 1 to 10 by Wire's
 * ProtoField annotations: an INT64 requestId, an INT32 function and eight strings. An instance is
 * filled either by the copy constructor or one field at a time through fillTagValue, which picks
 * the field by tag. equals and hashCode both cover all ten fields, and hashCode caches its result
 * in the hashCode field inherited from Message.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * ProtoBuffer FunctionEndReqPB
 */
public final class FunctionEndReqPB extends Message {

  /**
   * Defaults for absent string fields; the instance fields themselves start as null, and equals
   * treats null and this empty string as different values.
   */
  public static final String DEFAULT_BIZNAME = "";
  public static final String DEFAULT_CALLEE = "";
  public static final String DEFAULT_ROOMID = "";
  public static final String DEFAULT_SDKVERSION = "";
  public static final String DEFAULT_SESSIONID = "";
  public static final String DEFAULT_SUBBIZ = "";
  public static final String DEFAULT_TOKEN = "";
  public static final String DEFAULT_UID = "";
  /**
   * Tag numbers name each field on the wire, so renumbering one stops messages encoded with the
   * old number from decoding into the same field; they are also the case labels in fillTagValue.
   */
  public static final int TAG_BIZNAME = 2;
  public static final int TAG_CALLEE = 10;
  public static final int TAG_FUNCTION = 9;
  public static final int TAG_REQUESTID = 1;
  public static final int TAG_ROOMID = 5;
  public static final int TAG_SDKVERSION = 6;
  public static final int TAG_SESSIONID = 8;
  public static final int TAG_SUBBIZ = 3;
  public static final int TAG_TOKEN = 7;
  public static final int TAG_UID = 4;
  public static final Long DEFAULT_REQUESTID = 0L;
  public static final Integer DEFAULT_FUNCTION = 0;

  @ProtoField(tag = TAG_REQUESTID, type = Message.Datatype.INT64)
  public Long requestId;

  @ProtoField(tag = TAG_BIZNAME, type = Message.Datatype.STRING)
  public String bizName;

  @ProtoField(tag = TAG_SUBBIZ, type = Message.Datatype.STRING)
  public String subBiz;

  @ProtoField(tag = TAG_UID, type = Message.Datatype.STRING)
  public String uid;

  @ProtoField(tag = TAG_ROOMID, type = Message.Datatype.STRING)
  public String roomId;

  @ProtoField(tag = TAG_SDKVERSION, type = Message.Datatype.STRING)
  public String sdkVersion;

  @ProtoField(tag = TAG_TOKEN, type = Message.Datatype.STRING)
  public String token;

  @ProtoField(tag = TAG_SESSIONID, type = Message.Datatype.STRING)
  public String sessionId;

  @ProtoField(tag = TAG_FUNCTION, type = Message.Datatype.INT32)
  public Integer function;

  @ProtoField(tag = TAG_CALLEE, type = Message.Datatype.STRING)
  public String callee;

  public FunctionEndReqPB() {
  }

  /**
   * A null source leaves every field null; otherwise each field is copied by reference, which is
   * enough here because Long, Integer and String are immutable.
   */
  public FunctionEndReqPB(FunctionEndReqPB fill) {
    if (fill == null) {
      return;
    }
    requestId = fill.requestId;
    bizName = fill.bizName;
    subBiz = fill.subBiz;
    uid = fill.uid;
    roomId = fill.roomId;
    sdkVersion = fill.sdkVersion;
    token = fill.token;
    sessionId = fill.sessionId;
    function = fill.function;
    callee = fill.callee;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == ((Object)this)) {
      return true;
    }
    if (!(obj instanceof FunctionEndReqPB)) {
      return false;
    }
    FunctionEndReqPB fill = (FunctionEndReqPB) obj;
    // Compares field by field with Message's null-safe equals and stops at the first mismatch, so
    // two fresh instances with every field null are equal.
    return equals(requestId, fill.requestId)
        && equals(bizName, fill.bizName)
        && equals(subBiz, fill.subBiz)
        && equals(uid, fill.uid)
        && equals(roomId, fill.roomId)
        && equals(sdkVersion, fill.sdkVersion)
        && equals(token, fill.token)
        && equals(sessionId, fill.sessionId)
        && equals(function, fill.function)
        && equals(callee, fill.callee);
  }

  @SuppressWarnings("unchecked")
  public FunctionEndReqPB fillTagValue(int tag, Object value) {
    switch (tag) {
      case TAG_REQUESTID: {
        requestId = ((Long) value);
        break;
      }
      case TAG_BIZNAME: {
        bizName = ((String) value);
        break;
      }
      case TAG_SUBBIZ: {
        subBiz = ((String) value);
        break;
      }
      case TAG_UID: {
        uid = ((String) value);
        break;
      }
      case TAG_ROOMID: {
        roomId = ((String) value);
        break;
      }
      case TAG_SDKVERSION: {
        sdkVersion = ((String) value);
        break;
      }
      case TAG_TOKEN: {
        token = ((String) value);
        break;
      }
      case TAG_SESSIONID: {
        sessionId = ((String) value);
        break;
      }
      case TAG_FUNCTION: {
        function = ((Integer) value);
        break;
      }
      case TAG_CALLEE: {
        callee = ((String) value);
        break;
      }
      default:
        break;
    }
    return this;
  }

  @Override
  public int hashCode() {
    // A stored 0 means not yet computed, so when the fields hash to 0, as with all ten null, the
    // value is recomputed on every call; assigning a field later does not reset a cached value.
    int rs = hashCode;
    if (rs == 0) {
      // Each step adds the next field's hash, 0 when null, then multiplies by 37, except the last;
      // with only function set to 2, the function step gives (0 + 2) * 37 = 74 and the callee step
      // adds 0, so the result is 74.
      rs = ((requestId != null ? requestId.hashCode() : 0) * 37);
      rs = ((rs + (bizName != null ? bizName.hashCode() : 0)) * 37);
      rs = ((rs + (subBiz != null ? subBiz.hashCode() : 0)) * 37);
      rs = ((rs + (uid != null ? uid.hashCode() : 0)) * 37);
      rs = ((rs + (roomId != null ? roomId.hashCode() : 0)) * 37);
      rs = ((rs + (sdkVersion != null ? sdkVersion.hashCode() : 0)) * 37);
      rs = ((rs + (token != null ? token.hashCode() : 0)) * 37);
      rs = ((rs + (sessionId != null ? sessionId.hashCode() : 0)) * 37);
      rs = ((rs + (function != null ? function.hashCode() : 0)) * 37);
      rs = ((rs + (callee != null ? callee.hashCode() : 0)));
      hashCode = rs;
    }
    return rs;
  }
}
