// Stand-in for the media SDK's recyclable player slot: the key it was made for and whether it was released.
package com.taobao.taobaoavsdk.recycle;

public class MediaPlayerRecycler {
    public final String token;
    public boolean released;

    public MediaPlayerRecycler(String token) {
        this.token = token;
    }
}
