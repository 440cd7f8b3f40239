// Stand-in for the image adapter's loader: makes a request for a URL.
package com.taobao.android;

public interface AliImageInterface {
    AliImageCreatorInterface load(String url);
}
