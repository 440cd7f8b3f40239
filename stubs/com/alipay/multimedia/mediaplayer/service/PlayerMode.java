// The media player service's player-mode mark (absent from the tree): 2 is plug-and-play.
package com.alipay.multimedia.mediaplayer.service;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayerMode {
}
