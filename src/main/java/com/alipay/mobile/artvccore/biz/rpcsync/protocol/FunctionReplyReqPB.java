/*
 * Holds one protobuf request message of eleven optional fields at wire tags 1 to 11: an INT64
 * requestId, INT32 function and reply, and eight strings including caller. The copy constructor
 * copies all fields from another instance, and fillTagValue sets one field chosen by tag. equals
 * and hashCode cover all eleven fields, and hashCode keeps its result in the hashCode field
 * inherited from Message.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * ProtoBuffer FunctionReplyReqPB
 */
public final class FunctionReplyReqPB extends Message {

  /**
   * String defaults; the fields start as null, and equals counts null and the empty string as
   * different.
   */
  public static final String DEFAULT_BIZNAME = "";
  public static final String DEFAULT_CALLER = "";
  public static final String DEFAULT_ROOMID = "";
  public static final String DEFAULT_SDKVERSION = "";
  public static final String DEFAULT_SESSIONID = "";
  public static final String DEFAULT_SUBBIZ = "";
  public static final String DEFAULT_TOKEN = "";
  public static final String DEFAULT_UID = "";
  /**
   * These tag numbers identify fields on the wire and drive the switch in fillTagValue, so each
   * must stay unique and unchanged.
   */
  public static final int TAG_BIZNAME = 2;
  public static final int TAG_CALLER = 10;
  public static final int TAG_FUNCTION = 9;
  public static final int TAG_REPLY = 11;
  public static final int TAG_REQUESTID = 1;
  public static final int TAG_ROOMID = 5;
  public static final int TAG_SDKVERSION = 6;
  public static final int TAG_SESSIONID = 8;
  public static final int TAG_SUBBIZ = 3;
  public static final int TAG_TOKEN = 7;
  public static final int TAG_UID = 4;
  public static final Long DEFAULT_REQUESTID = 0L;
  public static final Integer DEFAULT_FUNCTION = 0;
  /**
   * Refers to the same Integer as DEFAULT_FUNCTION, so both defaults are 0 and changing
   * DEFAULT_FUNCTION changes this one too.
   */
  public static final Integer DEFAULT_REPLY = DEFAULT_FUNCTION;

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

  @ProtoField(tag = TAG_CALLER, type = Message.Datatype.STRING)
  public String caller;

  @ProtoField(tag = TAG_REPLY, type = Message.Datatype.INT32)
  public Integer reply;

  public FunctionReplyReqPB() {
  }

  /**
   * With a null source every field stays null; otherwise all eleven are copied by reference, which
   * is safe to share because the field types are immutable.
   */
  public FunctionReplyReqPB(FunctionReplyReqPB fill) {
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
    caller = fill.caller;
    reply = fill.reply;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == ((Object)this)) {
      return true;
    }
    if (!(obj instanceof FunctionReplyReqPB)) {
      return false;
    }
    FunctionReplyReqPB fill = (FunctionReplyReqPB) obj;
    // Null-safe comparison of every field, stopping at the first difference; reply and caller take
    // part like the rest.
    return equals(requestId, fill.requestId)
        && equals(bizName, fill.bizName)
        && equals(subBiz, fill.subBiz)
        && equals(uid, fill.uid)
        && equals(roomId, fill.roomId)
        && equals(sdkVersion, fill.sdkVersion)
        && equals(token, fill.token)
        && equals(sessionId, fill.sessionId)
        && equals(function, fill.function)
        && equals(caller, fill.caller)
        && equals(reply, fill.reply);
  }

  @SuppressWarnings("unchecked")
  public FunctionReplyReqPB fillTagValue(int tag, Object value) {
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
      case TAG_CALLER: {
        caller = ((String) value);
        break;
      }
      case TAG_REPLY: {
        reply = ((Integer) value);
        break;
      }
      default:
        break;
    }
    return this;
  }

  @Override
  public int hashCode() {
    // Zero marks an uncomputed hash, so an all-null message, which hashes to 0, is recomputed each
    // time; a field assigned after the first call leaves the cached value unchanged.
    int rs = hashCode;
    if (rs == 0) {
      // Null fields add 0; with function 1 and reply 2, the function step gives (0 + 1) * 37 = 37,
      // the caller step (37 + 0) * 37 = 1369, and the reply step 1369 + 2 = 1371. Larger values
      // wrap around in int arithmetic.
      rs = ((requestId != null ? requestId.hashCode() : 0) * 37);
      rs = ((rs + (bizName != null ? bizName.hashCode() : 0)) * 37);
      rs = ((rs + (subBiz != null ? subBiz.hashCode() : 0)) * 37);
      rs = ((rs + (uid != null ? uid.hashCode() : 0)) * 37);
      rs = ((rs + (roomId != null ? roomId.hashCode() : 0)) * 37);
      rs = ((rs + (sdkVersion != null ? sdkVersion.hashCode() : 0)) * 37);
      rs = ((rs + (token != null ? token.hashCode() : 0)) * 37);
      rs = ((rs + (sessionId != null ? sessionId.hashCode() : 0)) * 37);
      rs = ((rs + (function != null ? function.hashCode() : 0)) * 37);
      rs = ((rs + (caller != null ? caller.hashCode() : 0)) * 37);
      rs = ((rs + (reply != null ? reply.hashCode() : 0)));
      hashCode = rs;
    }
    return rs;
  }
}
