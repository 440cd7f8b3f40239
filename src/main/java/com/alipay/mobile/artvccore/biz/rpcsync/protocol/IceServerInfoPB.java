/*
 * Groups two repeated lists of IceServerPB messages, stunServers at tag 1 and turnServers at tag
 * 2. The copy constructor copies both lists from another instance, fillTagValue replaces one list
 * with an immutable copy chosen by tag, and equals and hashCode cover both lists.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * ProtoBuffer IceServerInfoPB
 */
public final class IceServerInfoPB extends Message {

  public static final int TAG_STUNSERVERS = 1;
  public static final int TAG_TURNSERVERS = 2;
  public static final List<IceServerPB> DEFAULT_STUNSERVERS = Collections.emptyList();
  public static final List<IceServerPB> DEFAULT_TURNSERVERS = Collections.emptyList();

  @ProtoField(label = Message.Label.REPEATED, tag = TAG_STUNSERVERS)
  public List<IceServerPB> stunServers;

  @ProtoField(label = Message.Label.REPEATED, tag = TAG_TURNSERVERS)
  public List<IceServerPB> turnServers;

  public IceServerInfoPB() {
  }

  /**
   * Each list is copied, but its IceServerPB elements are the same objects as in the source.
   */
  public IceServerInfoPB(IceServerInfoPB fill) {
    if (fill == null) {
      return;
    }
    stunServers = Message.copyOf(fill.stunServers);
    turnServers = Message.copyOf(fill.turnServers);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == ((Object)this)) {
      return true;
    }
    if (!(obj instanceof IceServerInfoPB)) {
      return false;
    }
    IceServerInfoPB fill = ((IceServerInfoPB) obj);
    return equals(stunServers, fill.stunServers)
        && equals(turnServers, fill.turnServers);
  }

  /**
   * Unknown tags are ignored; the list is copied, so later changes to the caller's list do not
   * reach this message.
   */
  @SuppressWarnings("unchecked")
  public IceServerInfoPB fillTagValue(int tag, Object value) {
    switch (tag) {
      case TAG_STUNSERVERS: {
        stunServers = Message.immutableCopyOf(((List<IceServerPB>) value));
        break;
      }
      case TAG_TURNSERVERS: {
        turnServers = Message.immutableCopyOf(((List<IceServerPB>) value));
        break;
      }
      default:
        break;
    }
    return this;
  }

  @Override
  public int hashCode() {
    int rs = hashCode;
    if (rs == 0) {
      // A null list contributes 1; with both lists null the hash is 1 * 37 + 1 = 38, which is
      // non-zero and so is cached.
      rs = ((stunServers != null ?stunServers.hashCode() : 1) * 37);
      rs = ((rs + (turnServers != null ? turnServers.hashCode() : 1)));
      hashCode = rs;
    }
    return rs;
  }
}
