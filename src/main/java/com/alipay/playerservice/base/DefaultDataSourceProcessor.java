/*
 * Turns a resolved SdkVideoInfo into the data source string handed to the player. buildPlaylist
 * chooses by video type: segmented types become an M3U-style text playlist with one #EXTINF entry
 * per segment, the live type becomes a single-entry playlist around the video URL, and type 2
 * passes the URL through unchanged. A start offset and the current quality are carried as hints on
 * the first #EXTINF line.
 */
package com.alipay.playerservice.base;

import android.text.TextUtils;

import com.alipay.player.util.Logger;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.data.StreamSegItem;

import java.util.List;

public class DefaultDataSourceProcessor implements IDataSourceProcessor {

    public static String buildM3u8Playlist(SdkVideoInfo sdkVideoInfo, List<StreamSegItem> segItems, long totalDuration) {
        StringBuffer sb = new StringBuffer();
        sb.append("#PLSEXTM3U\n");
        sb.append("#EXT-X-TARGETDURATION:");
        sb.append(totalDuration);
        sb.append("\n");
        sb.append("#EXT-X-VERSION:2\n");
        sb.append("#EXT-X-DISCONTINUITY\n");
        // A null segment list is tolerated: the result is just the header lines followed by
        // #EXT-X-ENDLIST.
        for (int m = 0; (segItems != null) && (m < segItems.size()); m++) {
            StreamSegItem item = segItems.get(m);
            sb.append("#EXTINF:");
            sb.append(item.getDuration());
            // RTMP sources use the RTMP URL with the demand type and file size appended as extra
            // query parameters; otherwise the plain segment URL is used.
            String segUrl = sdkVideoInfo.isRtmp() ? item.getRtmpUrl() + "&yk_demand_type=rtmpe&fileSize=" + item.getFileSize() : item.getUrl();
            // 在头部插入透传参数
            if (m == 0) {
                // A value above 1000 is written as the resume point and takes precedence over the
                // local head offset. Example: 5000 with quality 3 makes the first line read
                // #EXTINF:<duration> START_TIME 5000 HD 3.
                if (sdkVideoInfo.getMaxQuality() > 1000) {
                    // 续播点
                    sb.append(" START_TIME ");
                    sb.append(sdkVideoInfo.getMaxQuality());
                } else if (sdkVideoInfo.isLocal() && sdkVideoInfo.hasHead() && sdkVideoInfo.getHeadOffset() > 0) {
                    sb.append(" START_TIME ");
                    sb.append(sdkVideoInfo.getHeadOffset());
                }
                sb.append(" HD ");
                sb.append(sdkVideoInfo.getCurrentQuality());
            }
            sb.append("\n");
            sb.append(segUrl);

            // Backup CDN URLs are joined onto the same line after a semicolon, so a segment URL
            // and its backups form one playlist line; an empty join adds nothing.
            String headStr = sdkVideoInfo.joinBackupUrls(item.getCdnBackup());
            if (!TextUtils.isEmpty(headStr)) {
                sb.append(";");
                sb.append(headStr);
            }

            sb.append("\n");
        }
        sb.append("#EXT-X-ENDLIST\n");
        Logger.d("DefaultDataSourceProcessor", "构建m3u8列表stream type:" + sdkVideoInfo.getCurrentQuality()
                + " vid:" + sdkVideoInfo.getVid());
        Logger.d("DefaultDataSourceProcessor", sb.toString());
        return sb.toString();
    }

    public static String buildLiveM3u8(SdkVideoInfo sdkVideoInfo) {
        String url = sdkVideoInfo.getVideoUrl();
        StringBuffer sb = new StringBuffer();
        long totalDuration = Integer.MAX_VALUE;

        sb.append("#PLSEXTM3U\n");
        sb.append("#EXT-X-TARGETDURATION:");
        sb.append(totalDuration);
        sb.append("\n");
        sb.append("#EXT-X-VERSION:2\n");
        sb.append("#EXTINF:");
        sb.append("9223372036854775808.000000");
        // 在头部插入透传参数
        if (sdkVideoInfo.getMaxQuality() > 1000) {
            // 续播点
            sb.append(" START_TIME ");
            sb.append(sdkVideoInfo.getMaxQuality());
        }
        sb.append(" HD ");
        sb.append(sdkVideoInfo.getCurrentQuality());
        sb.append("\n");

        sb.append(url);
        sb.append("\n");
        sb.append("#EXT-X-ENDLIST\n");
        Logger.d("DefaultDataSourceProcessor", sb.toString());
        return sb.toString();
    }

    @Override
    public String buildPlaylist(SdkVideoInfo item) {
        // A null item yields an empty string, while an unrecognized video type leaves dataSource
        // null.
        if (item == null) {
            return "";
        }
        String dataSource = null;
        switch (item.getVideoType()) {
            case 1:
                // getCurrentBitStream() is dereferenced without a check, so type 1 needs a current
                // bit stream; its own segments and duration are used rather than the item-wide
                // ones taken for type 3.
                dataSource = buildM3u8Playlist(item, item.getCurrentBitStream().getSegs(), item.getCurrentBitStream(
                ).getDuration());
                break;
            case 2:
                dataSource = item.getVideoUrl();
                break;
            case 3:
                dataSource = buildM3u8Playlist(item, item.getStreamSegs(), item.getTotalDuration());
                break;
            case 4:
                dataSource = buildLiveM3u8(item);
                break;

        }
        return dataSource;
    }
}
