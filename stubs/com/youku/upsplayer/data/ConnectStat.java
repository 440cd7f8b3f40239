// Stand-in for the UPS client's connection facts (named only: the stand-in client reports none).
package com.youku.upsplayer.data;

public class ConnectStat {
}
