// Stand-in for Weex's image-loading options (placeholder, sharpening); the app's subclass adds its own flag.
package com.taobao.weex.common;

public class WXImageStrategy {
}
