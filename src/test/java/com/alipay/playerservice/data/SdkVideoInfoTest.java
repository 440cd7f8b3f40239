/*
 * Builds a request and a hand-made answer with video, subtitles, a head offset and audio
 * languages, and feeds the answer to SdkVideoInfo. It then checks the values read back and how
 * selectBitStream chooses among added streams for a given quality and language. The second test
 * lists the definitions around a current stream, builds the playlist text for a stream with one
 * segment and its backups, and shows that a lone current stream gives no definition list.
 */
package com.alipay.playerservice.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alipay.mobile.beehive.video.base.definition.Definition;
import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;
import com.alipay.mobile.beehive.video.base.definition.DefinitionUtils;
import com.alipay.playerservice.PlayVideoInfo;
import com.alipay.playerservice.base.DefaultDataSourceProcessor;
import com.youku.upsplayer.module.AudioLang;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Subtitle;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** A video's answer and streams: the stream picked for a quality, the definitions offered, the playlist played. */
@RunWith(RobolectricTestRunner.class)
public class SdkVideoInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every field is fixed except quality, language and format: the name is "t" plus the quality,
     * the duration is 60000 and the size is 1000 × quality. Format is the only difference between
     * two streams of the same quality and language.
     */
    private static BitStream stream(int quality, String lang, int format) {
        BitStream s = new BitStream("logo", "H264", quality, "t" + quality, "video", format, 60000, 1000L * quality);
        s.setAudioLang(lang);
        return s;
    }

    @Test
    public void answerFillsVideoAndPicksStreamForRequestedQuality() {
        PlayVideoInfo request = new PlayVideoInfo();
        // The request asks for quality 1 in yue. The getCurrentQuality check later shows that
        // quality 1 is still kept after the answer.
        request.vid = "v1";
        request.requestQuality = 1;
        request.langCode = "yue";
        SdkVideoInfo info = new SdkVideoInfo(request);

        VideoInfo ups = new VideoInfo();
        ups.video = new Video();
        ups.video.encodeid = "XMz";
        // 12.5 seconds comes back from getDurationMs as 12000 ms, so the half second does not
        // appear in the result.
        ups.video.seconds = 12.5f;
        ups.video.transfer_mode = "rtmp";
        // en has no language and chs is labelled "chs". Although chs comes second in the array, it
        // is returned as the first subtitle URL and en as the second.
        Subtitle en = new Subtitle();
        en.url = "en.srt";
        Subtitle chs = new Subtitle();
        chs.url = "chs.srt";
        chs.subtitle_lang = "chs";
        ups.subtitles = new Subtitle[] {en, chs};
        ups.dvd = new Dvd();
        // The head is the string "15". hasHead reads true and getHeadOffset returns it as the
        // number 15.
        ups.dvd.head = "15";
        AudioLang yue = new AudioLang();
        yue.langcode = "yue";
        // yue points at a different vid, while guoyu matches the answer's encodeid "XMz".
        // pickLangCode still returns yue, the language the request asked for.
        yue.vid = "other";
        AudioLang guo = new AudioLang();
        guo.langcode = "guoyu";
        guo.vid = "XMz";
        ups.dvd.audiolang = new AudioLang[] {guo, yue};
        info.setUpsVideoInfo(context, ups);

        assertEquals("XMz", info.getVid());
        assertEquals(12000, info.getDurationMs());
        assertTrue(info.isRtmp());
        assertEquals("chs.srt", info.getSubtitleUrl());
        assertEquals("en.srt", info.getSubtitleUrl2());
        assertTrue(info.hasHead());
        assertEquals(15, info.getHeadOffset());
        // the preferred language is offered, so it wins over the video's own
        assertEquals("yue", info.pickLangCode(ups));
        // the stand-in engine maps no stream type: the answer gives no streams, the request's quality stays
        assertNull(info.getCurrentBitStream());
        assertEquals(1, info.getCurrentQuality());

        BitStream sdYue = stream(1, "yue", 0);
        // sdYue and sdYueBetter differ only in format, 0 against 2. The picks below return
        // sdYueBetter, so the format 2 stream is the one chosen for quality 1 in yue.
        BitStream sdYueBetter = stream(1, "yue", 2);
        BitStream hdGuo = stream(0, "guoyu", 0);
        BitStream fdYue = stream(5, "yue", 0);
        info.getBitStreams().addAll(Arrays.asList(hdGuo, sdYue, sdYueBetter, fdYue));
        assertSame(sdYueBetter, info.selectBitStream(context, 1, "yue"));
        // no 720P in that language: the nearest weight (540P) is taken
        assertSame(sdYueBetter, info.selectBitStream(context, 0, "yue"));
        // auto: no controller, so standard quality (2), whose nearest weight is 270P's
        assertSame(fdYue, info.selectBitStream(context, -1, null));
        // With no language given, quality 0 returns hdGuo, the only stream of quality 0.
        assertSame(hdGuo, info.selectBitStream(context, 0, null));
    }

    @Test
    public void definitionsListCurrentFirstThenInOrderAndPlaylistCarriesSegments() {
        SdkVideoInfo info = new SdkVideoInfo();
        BitStream sd = stream(1, null, 0);
        // The segment's 30000 appears as its EXTINF duration in the playlist below.
        StreamSegItem seg = new StreamSegItem("f1", 2048, 30000, 29000, "http://cdn/a.ts", null, false);
        // The empty middle entry is left out of the playlist, and the two remaining backups are
        // numbered 1 and 2 in order as backup=1 and backup=2.
        seg.setCdnBackup(new String[] {"http://b1/a.ts", "", "http://b2/a.ts"});
        sd.setSegs(Arrays.asList(seg));
        // Qualities 2, 9 and 4 sit in the stream list, and the current stream has quality 1. The
        // resulting list holds codes 4, 1 and 2 in that order, 9 is absent, and the showing
        // definition is the current stream.
        info.getBitStreams().addAll(Arrays.asList(stream(2, null, 0), stream(9, null, 0), stream(4, null, 0)));
        info.setCurrentBitStream(sd);

        DefinitionInfo definitions = DefinitionUtils.fromSdkVideoInfo(info);
        List<Definition> list = definitions.getDefinitionList();
        assertEquals(3, list.size());
        assertEquals(Arrays.asList(4, 1, 2), Arrays.asList(list.get(0).code, list.get(1).code, list.get(2).code));
        assertEquals(1, definitions.getShowingDefinition().code);
        assertSame(sd, definitions.getShowingDefinition().bitStream);

        String playlist = new DefaultDataSourceProcessor().buildPlaylist(info);
        // TARGETDURATION carries the stream's 60000 and EXTINF the segment's 30000. The primary
        // URL and its numbered backups are joined with semicolons on one line.
        assertEquals("#PLSEXTM3U\n#EXT-X-TARGETDURATION:60000\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n"
                + "#EXTINF:30000 HD 1\nhttp://cdn/a.ts;http://b1/a.ts&backup=1;http://b2/a.ts&backup=2\n#EXT-X-ENDLIST\n", playlist);

        // A current stream with an empty stream list gives null rather than a list with one entry.
        SdkVideoInfo onlyOne = new SdkVideoInfo();
        onlyOne.setCurrentBitStream(sd);
        assertNull(DefinitionUtils.fromSdkVideoInfo(onlyOne));
    }
}
