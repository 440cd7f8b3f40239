/*
 * Wraps one repeated string field, iceMsgs, at tag 1. The copy constructor copies the list,
 * fillTagValue stores an immutable copy of the given list, and equals and hashCode work on the
 * list as a whole.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;

import java.util.Collections;
import java.util.List;

/**
 * ProtoBuffer IceMsgInfoPB
 */
public final class IceMsgInfoPB extends Message {

  public static final int TAG_ICEMSGS = 1;
  public static final List<String> DEFAULT_ICEMSGS = Collections.emptyList();

  @com.squareup.wire.ProtoField(
      label = com.squareup.wire.Message.Label.REPEATED,
      tag = TAG_ICEMSGS,
      type = com.squareup.wire.Message.Datatype.STRING
  )
  public List<String> iceMsgs;

  public IceMsgInfoPB() {
  }

  public IceMsgInfoPB(IceMsgInfoPB fill) {
    if (fill == null) {
      return;
    }
    iceMsgs = com.squareup.wire.Message.copyOf(fill.iceMsgs);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == ((Object)this)) {
      return true;
    }
    if (!(obj instanceof IceMsgInfoPB)) {
      return false;
    }
    IceMsgInfoPB fill = ((IceMsgInfoPB) obj);
    return equals(iceMsgs, fill.iceMsgs);
  }

  /**
   * Any tag other than 1 is ignored; the cast is unchecked, so a list holding non-String elements
   * is only caught when an element is read.
   */
  @SuppressWarnings("unchecked")
  public IceMsgInfoPB fillTagValue(int tag, Object value) {
    if (tag == TAG_ICEMSGS) {
      iceMsgs = com.squareup.wire.Message.immutableCopyOf(((List<String>) value));
    }
    return this;
  }

  @Override
  public int hashCode() {
    int rs = hashCode;
    if (rs == 0) {
      // A null list hashes to 1, as an empty list does under List.hashCode, so unset and empty
      // messages share a hash.
      rs = ((iceMsgs != null)?iceMsgs.hashCode():1);
      hashCode = rs;
    }
    return rs;
  }
}
