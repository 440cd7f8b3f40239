// Stand-in for the Weex kit's CDN image provider of the Unicorn image plugin: no engine asks it for a picture here.
package com.alibaba.aliweex.bundle;

import io.unicorn.plugin.image.ExternalAdapterImage;

public class AlicdnImageProvider implements ExternalAdapterImage.Provider {
}
