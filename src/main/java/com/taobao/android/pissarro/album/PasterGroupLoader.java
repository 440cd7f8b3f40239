/*
 * Loads sticker (paster) groups. It first obtains the sticker mapping, then picks the mapping
 * entries for the requested ids. Each entry's JSON text is downloaded through TextDownloader and
 * parsed into a PasterGroup. Results come back through OnPasterLoaderListener, with the groups in
 * the order of the selected entries. One instance per process is kept, holding the application
 * context and one StickerMappingLoader.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.album.entities.PasterGroup;
import com.taobao.android.pissarro.util.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class PasterGroupLoader {
    /**
     * Created lazily on the first getInstance call.
     */
    private static PasterGroupLoader sInstance;
    private Context context;
    private static final String DEFAULT_ID = "default";
    private static final String HOT_ID = "hot";
    private StickerMappingLoader mappingLoader;

    private PasterGroupLoader(Context context) {
        // The application context is kept so the long-lived instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        mappingLoader = new StickerMappingLoader(this.context);
    }

    public static PasterGroupLoader getInstance(Context context) {
        // Only the first caller's context is used; later calls return the same instance.
        if (sInstance == null) {
            sInstance = new PasterGroupLoader(context);
        }
        return sInstance;
    }

    public void start(final List<String> ids, final OnPasterLoaderListener listener) {
        mappingLoader.start(new StickerMappingLoader.OnMappingCallback() {
            @Override
            public void onMappingSuccess(StickerMappingLoader.Mapping mapping) {
                // Selected entries keep their order in the URL list, and the wrapper uses that
                // order to arrange the downloaded texts.
                List<StickerMappingLoader.MappingItem> items = filterMappingItems(ids, mapping.mapping);
                List<String> urls = new ArrayList<>();

                for (StickerMappingLoader.MappingItem item : items) {
                    urls.add(item.url);
                }
                MultipleDownloadListenerWrapper wrapper = new MultipleDownloadListenerWrapper(urls, new MultipleDownloadListenerWrapper.MultipleTextListener() {
                    @Override
                    public void onFinish(List<String> texts) {
                        List<PasterGroup> groups = new ArrayList<>();
                        for (String text : texts) {
                            PasterGroup group;
                            try {
                                // A text that fails to parse is logged and skipped, so the success
                                // list can hold fewer groups than there were URLs.
                                group = JSON.parseObject(text, PasterGroup.class);
                            } catch (Exception e) {
                                Log.e("Pissarro", "parse failure", e);
                                continue;
                            }
                            groups.add(group);
                        }
                        listener.onLoaderSuccess(groups);
                    }

                    @Override
                    public void onFail(String url) {
                        // Any failed group download ends the load through onLoaderFail with that
                        // URL.
                        listener.onLoaderFail(url);
                    }
                });
                for (String url : urls) {
                    // Each group file is decoded as GBK. A fresh TextDownloader per URL reports to
                    // the one shared wrapper, which waits until every URL has finished.
                    new TextDownloader(context).download(url, "gbk", wrapper);
                }
            }

            @Override
            public void onMappingFailed(String url) {
                // A mapping failure also reaches onLoaderFail, passing the URL from the mapping
                // loader.
                listener.onLoaderFail(url);
            }
        });
    }

    private List<StickerMappingLoader.MappingItem> filterMappingItems(List<String> ids, List<StickerMappingLoader.MappingItem> allMappingItems) {
        List<StickerMappingLoader.MappingItem> toLoadItems = new ArrayList<>();
        // For each requested id, the first mapping item whose id matches ignoring case is taken.
        // The output follows the ids' order, and a repeated id adds the same item again.
        if (!CollectionUtils2.isEmpty(ids)) {
            for (String id : ids) {
                for (StickerMappingLoader.MappingItem item : allMappingItems) {
                    if (id.equalsIgnoreCase(item.id)) {
                        toLoadItems.add(item);
                        break;
                    }
                }
            }
        }
        // If no requested id matched, or none were given, every item whose id is "default" or
        // "hot" is taken in mapping order. With mapping ids [default, food, hot], ids [FOOD] give
        // [food], while ids [x] or an empty list give [default, hot].
        if (CollectionUtils2.isEmpty(toLoadItems)) {
            for (StickerMappingLoader.MappingItem item : allMappingItems) {
                if (DEFAULT_ID.equalsIgnoreCase(item.id)) {
                    toLoadItems.add(item);
                } else if (HOT_ID.equalsIgnoreCase(item.id)) {
                    toLoadItems.add(item);
                }
            }
        }
        return toLoadItems;
    }

    public interface OnPasterLoaderListener {
        void onLoaderSuccess(List<PasterGroup> groups);

        /**
         * Both failure paths in start pass a URL here.
         */
        void onLoaderFail(String id);
    }
}
