/*
 * Holds one protobuf message of three optional strings: server at tag 1, username at tag 2 and
 * password at tag 3. It is built by copying another instance or by fillTagValue, and instances
 * appear as elements of the lists in IceServerInfoPB. equals and hashCode cover all three strings.
 */
package com.alipay.mobile.artvccore.biz.rpcsync.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * ProtoBuffer IceServerPB
 */
public final class IceServerPB extends Message {

  /**
   * Defaults for absent fields; the fields themselves begin null, and null does not equal the
   * empty string in equals.
   */
  public static final String DEFAULT_PASSWORD = "";
  public static final String DEFAULT_SERVER = "";
  public static final String DEFAULT_USERNAME = "";
  public static final int TAG_PASSWORD = 3;
  public static final int TAG_SERVER = 1;
  public static final int TAG_USERNAME = 2;

  @ProtoField(tag = TAG_SERVER, type = Message.Datatype.STRING)
  public String server;

  @ProtoField(tag = TAG_USERNAME, type = Message.Datatype.STRING)
  public String username;

  @ProtoField(tag = TAG_PASSWORD, type = Message.Datatype.STRING)
  public String password;

  public IceServerPB() {
  }

  /**
   * A null source leaves all three fields null; otherwise the strings are shared, which is fine as
   * String is immutable.
   */
  public IceServerPB(IceServerPB fill) {
    if (fill == null) {
      return;
    }
    server = fill.server;
    username = fill.username;
    password = fill.password;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == ((Object)this)) {
      return true;
    }
    if (!(obj instanceof IceServerPB)) {
      return false;
    }
    IceServerPB fill = ((IceServerPB) obj);
    // Every field counts, so two entries with the same server and username but different passwords
    // are unequal.
    return equals(server, fill.server)
        && equals(username, fill.username)
        && equals(password, fill.password);
  }

  @SuppressWarnings("unchecked")
  public IceServerPB fillTagValue(int tag, Object value) {
    switch (tag) {
      case TAG_SERVER: {
        server = ((String) value);
        break;
      }
      case TAG_USERNAME: {
        username = ((String) value);
        break;
      }
      case TAG_PASSWORD: {
        password = ((String) value);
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
      // Null strings add 0, so an instance with all fields null hashes to 0 and is recomputed on
      // each call instead of cached.
      rs = ((server != null?server.hashCode() : 0) * 37);
      rs = ((rs + (username != null ? username.hashCode() : 0)) * 37);
      rs = ((rs + (password != null ? password.hashCode() : 0)));
      hashCode = rs;
    }
    return rs;
  }
}
