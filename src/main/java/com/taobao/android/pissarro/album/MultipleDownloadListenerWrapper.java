package com.taobao.android.pissarro.album;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects results from several text downloads and hands them back in one call, ordered like the
 * URL list rather than by completion time. Each finished download is tagged with its URL's
 * position and counted; when the count reaches the list size, the texts are sorted and passed on.
 * A failure is forwarded at once and is not counted.
 */
public class MultipleDownloadListenerWrapper implements TextDownloader.TextDownloadListener {

    public interface MultipleTextListener {
        void onFinish(List<String> texts);

        void onFail(String url);
    }

    private List<String> urls;
    private MultipleTextListener listener;
    private List<IndexedText> items = new ArrayList<>();
    /**
     * Number of finished downloads; the combined callback fires when this equals urls.size().
     */
    private int count;

    public MultipleDownloadListenerWrapper(List<String> urls, MultipleTextListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    public class IndexedText implements Comparable<IndexedText> {

        public int seq;
        public String text;

        @Override
        public int compareTo(@NonNull IndexedText another) {
            // Sorts ascending by position in urls.
            return this.seq - another.seq;
        }
    }

    @Override
    public void onFinish(String url, String text) {
        IndexedText item = new IndexedText();
        item.text = text;
        // Position in the list decides the order: for urls [a, b, c] finishing as c, a, b, seq
        // values 2, 0, 1 sort back to a, b, c.
        item.seq = urls.indexOf(url);
        items.add(item);
        count++;
        if (count == urls.size()) {
            Collections.sort(items);
            List<String> list = new ArrayList<>();
            for (IndexedText seqItem : items) {
                list.add(seqItem.text);
            }
            listener.onFinish(list);
        }
    }

    @Override
    public void onFail(String url) {
        // Each failure is forwarded on its own; since it is not counted, the combined onFinish is
        // not reached once a URL has failed.
        listener.onFail(url);
    }
}
