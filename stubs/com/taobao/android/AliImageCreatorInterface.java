// Stand-in for the image adapter's request: a success listener, then fetch.
package com.taobao.android;

public interface AliImageCreatorInterface {
    AliImageCreatorInterface succListener(AliImageListener<AliImageSuccEvent> listener);

    void fetch();
}
