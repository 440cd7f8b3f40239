/*
 * Runs MusicProducer synchronously against a local HTTP server. The server serves a fixed
 * 150000-byte song by Range request and answers 404 on a second path. MusicShareData carries the
 * URL and cache key in, and the status, chunk count and cache file out. CacheUtils is then checked
 * for a finished file under that key.
 */
package com.alipay.multimedia.apxmmusic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.multimedia.utils.CacheUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A song is downloaded in 64 KB ranges into the music cache, and kept once whole. */
@RunWith(RobolectricTestRunner.class)
public class MusicProducerTest {
    private final byte[] song = new byte[150000];
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // A seeded generator gives the same bytes every run, so the final byte comparison is
        // repeatable.
        new Random(7).nextBytes(song);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/song.mp3", exchange -> {
            // Every request must carry a bytes=start-end Range. An end past the song is clamped,
            // so the third 65536-byte range gets the 18928 bytes left after 131072.
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(exchange.getRequestHeaders().getFirst("Range"));
            m.find();
            int start = Integer.parseInt(m.group(1));
            int end = Math.min(Integer.parseInt(m.group(2)), song.length - 1);
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + song.length);
            exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
            // 206 with the exact body length answers each partial request.
            exchange.sendResponseHeaders(206, end - start + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(song, start, end - start + 1);
            }
        });
        server.createContext("/gone.mp3", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void aSongIsDownloadedInRangesAndKeptWhole() throws Exception {
        MusicShareData data = new MusicShareData(base + "/song.mp3", "song-1");
        new MusicProducer(data).run();

        assertEquals(206, data.getHttpStatus());
        // 150000 bytes in 65536-byte chunks needs three: two full ones and one of 18928.
        assertEquals(3, data.getBitmapCount());
        assertTrue(data.finishDownloadAllChunk());
        assertArrayEquals(song, Files.readAllBytes(data.getCacheFile().toPath()));
        // Once the song is whole, CacheUtils returns the same file under song-1.
        assertEquals(data.getCacheFile(), CacheUtils.getCached("song-1"));
    }

    @Test
    public void aMissingSongDownloadsNothing() {
        MusicShareData data = new MusicShareData(base + "/gone.mp3", "song-2");
        new MusicProducer(data).run();

        assertEquals(404, data.getHttpStatus());
        // A 404 writes no cache file and leaves no CacheUtils entry.
        assertFalse(data.getCacheFile().exists());
        assertEquals(null, CacheUtils.getCached("song-2"));
    }
}
