// Stand-in for the music player's play options (named only by the base service).
package com.alipay.multimedia.apxmmusic;

public class PlayOptions {
}
