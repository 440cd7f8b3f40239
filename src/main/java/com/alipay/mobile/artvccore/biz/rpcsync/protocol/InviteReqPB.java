/*
 * Holds one protobuf request message of eleven optional fields at wire tags 1 to 11: an INT64
 * requestId, a repeated INT32 list defaultFunction and nine strings, among them rtoken, invitee
 * and extra. Scalar fields are copied by reference in the copy constructor while the list is
 * copied, and fillTagValue stores an immutable copy of a given list. equals and hashCode cover
 * every field, and hashCode caches its result in the inherited hashCode field.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * ProtoBuffer InviteReqPB
 */
public final class InviteReqPB extends Message {

  /**
   * String defaults; every field starts as null, which equals does not treat as the empty string.
   */
  public static final String DEFAULT_BIZNAME = "";
  public static final String DEFAULT_EXTRA = "";
  public static final String DEFAULT_INVITEE = "";
  public static final String DEFAULT_ROOMID = "";
  public static final String DEFAULT_RTOKEN = "";
  public static final String DEFAULT_SDKVERSION = "";
  public static final String DEFAULT_SUBBIZ = "";
  public static final String DEFAULT_TOKEN = "";
  public static final String DEFAULT_UID = "";
  /**
   * Tags are the field numbers on the wire and the switch labels in fillTagValue; they must stay
   * unique, and their numeric order differs from the order of these constants.
   */
  public static final int TAG_BIZNAME = 2;
  public static final int TAG_DEFAULTFUNCTION = 10;
  public static final int TAG_EXTRA = 11;
  public static final int TAG_INVITEE = 9;
  public static final int TAG_REQUESTID = 1;
  public static final int TAG_ROOMID = 5;
  public static final int TAG_RTOKEN = 8;
  public static final int TAG_SDKVERSION = 6;
  public static final int TAG_SUBBIZ = 3;
  public static final int TAG_TOKEN = 7;
  public static final int TAG_UID = 4;
  public static final Long DEFAULT_REQUESTID = 0L;
  /**
   * Empty default for the repeated field; no field here starts with this list.
   */
  public static final List<Integer> DEFAULT_DEFAULTFUNCTION = Collections.emptyList();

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

  @ProtoField(tag = TAG_RTOKEN, type = Message.Datatype.STRING)
  public String rtoken;

  @ProtoField(tag = TAG_INVITEE, type = Message.Datatype.STRING)
  public String invitee;

  @ProtoField(label = Message.Label.REPEATED, tag = TAG_DEFAULTFUNCTION, type = Message.Datatype.INT32)
  public List<Integer> defaultFunction;

  @ProtoField(tag = TAG_EXTRA, type = Message.Datatype.STRING)
  public String extra;

  public InviteReqPB() {
  }

  /**
   * A null source leaves all fields null; the list gets its own copy so later changes to it do not
   * reach the source, while the strings are shared.
   */
  public InviteReqPB(InviteReqPB fill) {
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
    rtoken = fill.rtoken;
    invitee = fill.invitee;
    defaultFunction = Message.copyOf(fill.defaultFunction);
    extra = fill.extra;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == ((Object)this)) {
      return true;
    }
    if (!(obj instanceof InviteReqPB)) {
      return false;
    }
    InviteReqPB fill = (InviteReqPB) obj;
    // Null-safe comparison of all eleven fields, with the list compared as a whole, stopping at
    // the first mismatch.
    return equals(requestId, fill.requestId)
        && equals(bizName, fill.bizName)
        && equals(subBiz, fill.subBiz)
        && equals(uid, fill.uid)
        && equals(roomId, fill.roomId)
        && equals(sdkVersion, fill.sdkVersion)
        && equals(token, fill.token)
        && equals(rtoken, fill.rtoken)
        && equals(invitee, fill.invitee)
        && equals(defaultFunction, fill.defaultFunction)
        && equals(extra, fill.extra);
  }

  @SuppressWarnings("unchecked")
  public InviteReqPB fillTagValue(int tag, Object value) {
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
      case TAG_RTOKEN: {
        rtoken = ((String) value);
        break;
      }
      case TAG_INVITEE: {
        invitee = ((String) value);
        break;
      }
      case TAG_DEFAULTFUNCTION: {
        defaultFunction = Message.immutableCopyOf(((List<Integer>) value));
        break;
      }
      case TAG_EXTRA: {
        extra = ((String) value);
        break;
      }
      default:
        break;
    }
    return this;
  }

  @Override
  public int hashCode() {
    // Zero means not yet computed; because a null list adds 1, a message with every field null
    // hashes to 37 rather than 0 and is cached.
    int rs = hashCode;
    if (rs == 0) {
      rs = ((requestId != null ? requestId.hashCode() : 0) * 37);
      rs = ((rs + (bizName != null ? bizName.hashCode() : 0)) * 37);
      rs = ((rs + (subBiz != null ? subBiz.hashCode() : 0)) * 37);
      rs = ((rs + (uid != null ? uid.hashCode() : 0)) * 37);
      rs = ((rs + (roomId != null ? roomId.hashCode() : 0)) * 37);
      rs = ((rs + (sdkVersion != null ? sdkVersion.hashCode() : 0)) * 37);
      rs = ((rs + (token != null ? token.hashCode() : 0)) * 37);
      rs = ((rs + (rtoken != null ? rtoken.hashCode() : 0)) * 37);
      rs = ((rs + (invitee != null ? invitee.hashCode() : 0)) * 37);
      // Worked case with every field null: all earlier steps stay 0, this step gives (0 + 1) * 37
      // = 37, and the extra step adds 0, giving 37.
      rs = ((rs + (defaultFunction != null ? defaultFunction.hashCode() : 1)) * 37);
      rs = ((rs + (extra != null ? extra.hashCode() : 0)));
      hashCode = rs;
    }
    return rs;
  }
}
