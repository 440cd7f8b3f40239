// Stand-in for the runtime kit's navigator hook that signs the user in before a page that needs it (only named in the navigator contract here; no member is called).
package com.alibaba.doraemon.navigator;

public interface Authenticator {
}
