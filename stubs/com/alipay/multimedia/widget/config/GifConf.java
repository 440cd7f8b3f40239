// The multimedia widgets' GIF settings (absent from the tree): a bean made from the config's JSON; the
// config manager reads no field of it.
package com.alipay.multimedia.widget.config;

public class GifConf {
}
