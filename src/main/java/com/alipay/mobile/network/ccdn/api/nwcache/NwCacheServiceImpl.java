/*
 * Implements the network cache service on top of the CCDN resource store. Reads resolve a
 * cache-control strategy from the request, then look the resource up by a descriptor built from
 * the request URI, using the bizId header as the business id. Writes check NwCacheRules and the
 * response-aware strategy, then open a store writer keyed the same way. Full responses are stored
 * in one call, while putByStream hands an open writer to an NwCacheStreamWriterImpl that the
 * caller feeds and closes. Store errors reach callers as NwCacheException, which keeps a
 * CCDNException's code and uses -1 for anything else.
 */
package com.alipay.mobile.network.ccdn.api.nwcache;

import com.alipay.mobile.common.netsdkextdependapi.nwcache.CacheControlStrategy;
import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheEntry;
import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheException;
import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheService;
import com.alipay.mobile.common.netsdkextdependapi.nwcache.NwCacheStreamWriter;
import com.alipay.mobile.network.ccdn.CCDNEngine;
import com.alipay.mobile.network.ccdn.config.CcdnAware;
import com.alipay.mobile.network.ccdn.api.CCDNException;
import com.alipay.mobile.network.ccdn.api.ErrorCode;
import com.alipay.mobile.network.ccdn.api.Resource;
import com.alipay.mobile.network.ccdn.api.ResourceWriter;
import com.alipay.mobile.network.ccdn.strategy.CacheStrategyResolver;
import com.alipay.mobile.network.ccdn.strategy.CacheStrategyResolverImpl;
import com.alipay.mobile.network.ccdn.jni.ResourceDescriptor;
import com.alipay.mobile.network.ccdn.util.CCDNLogger;
import com.alipay.mobile.network.ccdn.CCDNResourceStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public class NwCacheServiceImpl implements NwCacheService, CcdnAware {
    private static final String TAG = "NwCacheServiceImpl";

    private static final String MDAP_KEY_STRATEGY = "strategy";

    private static volatile NwCacheService instance;

    /**
     * Created once in the private constructor and shared by all strategy lookups on the singleton.
     */
    private CacheStrategyResolver strategyResolver;

    private NwCacheServiceImpl() {
        strategyResolver = new CacheStrategyResolverImpl();
    }

    /**
     * Double-checked creation: the volatile field is read once without locking, then rechecked and
     * set only under the class lock.
     */
    public static NwCacheService getInstance() {
        NwCacheService instance = NwCacheServiceImpl.instance;
        if (instance != null) {
            return instance;
        }

        synchronized (NwCacheServiceImpl.class) {
            if (NwCacheServiceImpl.instance != null) {
                return NwCacheServiceImpl.instance;
            }

            NwCacheServiceImpl.instance = new NwCacheServiceImpl();
        }

        return NwCacheServiceImpl.instance;
    }

    @Override
    public CacheControlStrategy getCacheStrategy(final HttpRequest request) {
        return strategyResolver.resolveStrategy(request);
    }

    @Override
    public CacheControlStrategy getCacheStrategy(final HttpRequest request, final HttpResponse response) {
        return strategyResolver.resolveStrategy(request, response);
    }

    /**
     * Returns null for a NO_CACHE strategy, a missing store or a missing resource; a found
     * resource is wrapped whatever its state, so an expired or inconsistent entry comes back
     * carrying that state.
     */
    @Override
    public NwCacheEntry getEntry(final HttpRequest request, Map<String, String> stats) {
        CacheControlStrategy strategy = strategyResolver.resolveStrategy(request);

        // 不使用缓存 "no-cache"
        if (CacheControlStrategy.NO_CACHE == strategy) {
            // Records the strategy's ordinal under the key "strategy", so the stats show why no
            // lookup was made.
            if (stats != null) {
                stats.put(MDAP_KEY_STRATEGY, String.valueOf(strategy.ordinal()));
            }
            return null;
        }

        // A null store is logged and treated as a cache miss rather than an error.
        CCDNResourceStore resourceManager = CCDNEngine.getResourceStore(true);
        if (resourceManager == null) {
            CCDNLogger.warn(TAG, "fail to get resource manager, maybe init failed");
            return null;
        }

        // A CCDNException raised during lookup or wrapping keeps its own code; any other failure
        // is rethrown with code -1.
        try {
            String bizId = getBizId(request);
            ResourceDescriptor descriptor = getResourceDescriptor(request);
            CCDNLogger.debug(TAG, "get entry, bizId: " + bizId + ", descriptor: " + descriptor);

            Resource resource = resourceManager.getResource(descriptor, bizId, stats);
            // Drops any "descriptor" entry from stats after the lookup, so the caller's map does
            // not carry it.
            if (stats != null) {
                stats.remove("descriptor");
            }
            if (resource != null) {
                CCDNLogger.debug(TAG, "got resource, state: " + resource.getResourceInfo().getState());
                return new NwCacheEntryImpl(resource);
            }
            return null;
        } catch (CCDNException e) {
            throw new NwCacheException(e.getErrCode(), e.getMessage(), e);
        } catch (Throwable e) {
            throw new NwCacheException(-1, e.getMessage(), e);
        }
    }

    /**
     * Stores a complete response in one pass. The write is refused unless NwCacheRules allows the
     * bizId and URI, and it is skipped for the NO_STORE and NO_CHUNK strategies.
     */
    @Override
    public void putOrUpdate(final HttpRequest request, final HttpResponse response)  {
        String bizId = getBizId(request);
        String reqPath = request.getRequestLine().getUri();
        CCDNLogger.debug(TAG, "put entry, bizId: " + bizId + ", url: " + reqPath);
        if (!NwCacheRules.isCacheable(bizId, reqPath)) {
            CCDNLogger.warn(TAG, "put entry disabled, bizId: " + bizId + ", url: " + reqPath);
            return;
        }
        CacheControlStrategy strategy = strategyResolver.resolveStrategy(request, response);
        CCDNLogger.debug(TAG, "put entry directly with strategy: " + strategy);

        switch (strategy) {
            case NO_STORE:
            case NO_CHUNK:
                return ;
        }

        CCDNResourceStore resourceManager = CCDNEngine.getResourceStore(true);
        if (resourceManager == null) {
            CCDNLogger.warn(TAG, "fail to get resource manager, maybe init failed");
            return;
        }

        try {
            ResourceWriter writer = resourceManager.openWriter(getResourceDescriptor(request), null);
            try {
                // The header is written for every status, so a non-200 response such as 304 still
                // passes its headers to the writer even though no content is written.
                writer.writeResourceHeader(response);
                // 应答失败不处理内容
                if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
                    return ;
                }
                writeContent(writer, response);
            } finally {
                // Runs on the early non-200 return as well as on errors, so the writer is closed
                // on every path once it has been opened.
                writer.close();
            }
        } catch (CCDNException e) {
            throw new NwCacheException(e.getErrCode(), e.getMessage(), e);
        } catch (Throwable e) {
            throw new NwCacheException(-1, e.getMessage(), e);
        }
    }

    /**
     * Uses the same gating as putOrUpdate, but returns a stream writer that takes over the open
     * ResourceWriter, and the caller must close it; null means the response is not cached.
     */
    @Override
    public NwCacheStreamWriter putByStream(HttpRequest request, HttpResponse response) {
        String bizId = getBizId(request);
        String reqPath = request.getRequestLine().getUri();
        CCDNLogger.debug(TAG, "put entry, bizId: " + bizId + ", url: " + reqPath);
        if (!NwCacheRules.isCacheable(bizId, reqPath)) {
            CCDNLogger.warn(TAG, "put entry disabled, bizId: " + bizId + ", url: " + reqPath);
            return null;
        }

        CacheControlStrategy strategy = strategyResolver.resolveStrategy(request, response);
        CCDNLogger.info(TAG, "put entry in stream mode with strategy: " + strategy);

        switch (strategy) {
            case NO_STORE:
            case NO_CHUNK:
                return null;
        }

        CCDNResourceStore resourceManager = CCDNEngine.getResourceStore(true);
        if (resourceManager == null) {
            CCDNLogger.warn(TAG, "fail to get resource manager, maybe init failed");
            return null;
        }

        try {
            ResourceWriter writer = resourceManager.openWriter(getResourceDescriptor(request), null);
            try {
                writer.writeResourceHeader(response);
                return new NwCacheStreamWriterImpl(writer, response);
            } catch (Exception e) {
                // When a failure happens before the stream writer exists, no other object owns the
                // writer, so it is closed here before the error is wrapped below.
                writer.close();
                throw e;
            }
        } catch (CCDNException e) {
            throw new NwCacheException(e.getErrCode(), e.getMessage() , e);
        } catch (Throwable e) {
            throw new NwCacheException(-1, e.getMessage() , e);
        }
    }

    /**
     * An IOException while reading the response entity becomes a CCDNException with E_IOSTREAM
     * (-106), which putOrUpdate then converts into an NwCacheException carrying -106.
     */
    private void writeContent(ResourceWriter writer, HttpResponse response) {
        try {
            writer.writeContent(response.getEntity().getContent());
        } catch (IOException e) {
            CCDNLogger.error(TAG, "write cache content error: " + e.getMessage(), e);
            throw new CCDNException(ErrorCode.E_IOSTREAM, "write cache content error: " + e.getMessage(), e);
        }
    }

    /**
     * Value of the first "bizId" request header, or null when there is none.
     */
    private static String getBizId(HttpRequest request) {
        String result = null;
        Header header = request.getFirstHeader("bizId");
        if (header != null) {
            result = header.getValue();
        }
        return result;
    }

    /**
     * Reads and writes both key resources by the raw request-line URI, so a stored entry is found
     * only through the same URI.
     */
    private static ResourceDescriptor getResourceDescriptor(HttpRequest request) {
        String reqPath = request.getRequestLine().getUri();
        return new ResourceDescriptor(reqPath);
    }
}
