/*
 * Builds the header of a city picker page from two optional sources, an ad view and a list of
 * social cards for the home city, and adds them to the container only once every enabled source
 * has reported. Remote config and the caller's bundle choose the sources. The ad reports through
 * its show callback, while card data is fetched on IO threads from a time-limited cache or an RPC,
 * built into card views and handed back on the main thread. showAllCardsIfReady joins both paths
 * through pairs of ready and show flags, and cards served from cache are refreshed by a background
 * RPC.
 */
package com.alipay.mobile.beecitypicker.card;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.alipay.android.phone.businesscommon.advertisement.ui.APAdvertisementView;
import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.contentfusion.biz.export.rpc.ContentExportRpc;
import com.alipay.contentfusion.biz.export.rpc.request.FetchBizCardFeedsReq;
import com.alipay.contentfusion.biz.export.rpc.resp.FetchBizCardFeedsResp;
import com.alipay.contentfusion.biz.export.rpc.vo.AtomicTemplateVO;
import com.alipay.contentfusion.biz.export.rpc.vo.ContentCardVO;
import com.alipay.mobile.beehive.cityselect.util.CityConfigUtils;
import com.alipay.mobile.beehive.cityselect.util.CityUtils;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.map.log.MapLoggerFactory;
import com.alipay.mobile.openplatform.biz.city.HomeCityInfo;
import com.alipay.mobile.openplatform.biz.city.HomeCityPickerService;
import com.alipay.mobile.socialcardwidget.cube.CKProcessOptions;
import com.alipay.mobile.socialcardwidget.cube.CKTemplateProcessor;
import com.alipay.mobile.socialcardwidget.db.model.BaseCard;
import com.alipay.mobile.socialcardwidget.db.model.CKBaseCard;
import com.alipay.mobile.socialcardwidget.db.model.CardModelFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

@Keep
public class CityCardControllerImpl implements CityCardController {

    private static final String TAG = "CityCardControllerImpl";

    private static final String CITY_AD_SPACE_CODE = "INNERPAGE_CITYACTIVITY";

    /**
     * Fallback template, used only when a response carries no template info; see
     * processCardDataToDataSource.
     */
    private static final String WEATHER_CARD_ID = "WEATHER_CARD";

    private static final String WEATHER_CARD_VERSION = "0";

    /**
     * Horizontal card padding in dp. The same 12 and 42 pad the card container and are subtracted
     * from the screen width when sizing templates, so the two uses must stay in step.
     */
    private static final int CARD_PADDING_DP_LEFT = 12;

    private static final int CARD_PADDING_DP_RIGHT = 42;

    /**
     * Bundle key that can switch the ad off for this page; it is read only when remote config
     * already enables the ad.
     */
    private static final String KEY_HOME_CITY_ATMOSPHERE = "city_atmosphere";

    private LinearLayout mContainer;

    private APAdvertisementView mAdView;

    private CityCardDataSource mDataSource;

    /**
     * Whether each source takes part at all; both stay false when no home city is found, so
     * nothing is ever shown.
     */
    private boolean mCdpAdEnabled;

    private boolean mSocialCardEnabled;

    /**
     * A Ready flag means its source has reported a final outcome; the matching Show flag says
     * whether it has anything to display. showAllCardsIfReady waits on Ready for every enabled
     * source.
     */
    private boolean mAdViewReady;

    private boolean mSocialCardReady;

    private boolean mAdViewShow;

    private boolean mSocialCardShow;

    /**
     * Set when the cards came from the local cache, so that after display a fresh RPC result
     * replaces them.
     */
    private boolean mNeedRpcUpdateAtCache;

    /**
     * Set by onDestroy; the main-thread callbacks check it and drop late results.
     */
    private boolean mDestroyed;

    /**
     * Returns early when there is no home city. Without config values the ad defaults to on and
     * the cards to off. The ad is requested right away and the card data is loaded on an IO
     * thread; both report back asynchronously.
     */
    public CityCardControllerImpl(LinearLayout container, Bundle bundle) {
        mContainer = container;
        HomeCityInfo cityInfo = getHomeCity();
        if (cityInfo == null) {
            RVLogger.d(TAG, "HomeCityInfo not found");
            return;
        }
        String appId = CityUtils.findTopRunningAppId();
        mCdpAdEnabled = CityConfigUtils.getConfigBooleanOfJSONObject("picker_city_cdp_enable", appId, true);
        mSocialCardEnabled = CityConfigUtils.getConfigBooleanOfJSONObject("picker_city_card_enable", appId, false);
        // The bundle can only turn an enabled ad off or keep it on; it cannot enable an ad that
        // config disabled.
        if (mCdpAdEnabled && bundle != null && bundle.containsKey(KEY_HOME_CITY_ATMOSPHERE)) {
            mCdpAdEnabled = bundle.getBoolean(KEY_HOME_CITY_ATMOSPHERE);
        }
        if (mCdpAdEnabled) {
            int paddingLeft = DimensionUtil.dip2px(mContainer.getContext(), CARD_PADDING_DP_LEFT);
            int paddingTop = DimensionUtil.dip2px(mContainer.getContext(), 6);
            mAdView = new APAdvertisementView(mContainer.getContext());
            mAdView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
            mAdView.setDPRadius(8);
            // The flags are set here and the join is posted to the container, so the view changes
            // happen on its UI thread.
            mAdView.setOnShowNotify(new APAdvertisementView.IonShowNotify() {
                @Override
                public void onShow(boolean avaiable) {
                    RVLogger.d(TAG, "IonShowNotify: "+avaiable);
                    mAdViewReady = true;
                    mAdViewShow = avaiable;
                    mContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            showAllCardsIfReady();
                        }
                    });
                }
            });
            mAdView.updateSpaceCode(CITY_AD_SPACE_CODE);
        }
        if (mSocialCardEnabled) {
            ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    try {
                        // An exception here is only logged; mSocialCardReady then stays false, so
                        // showAllCardsIfReady keeps waiting and neither source is added.
                        loadCardData(cityInfo);
                    } catch (Throwable t) {
                        RVLogger.e(TAG, t);
                    }
                }
            });
        }
    }

    /**
     * Runs on an IO thread. With caching on it first asks the cache for this city code and expiry;
     * on a miss it calls the RPC and caches a non-null result. The outcome, possibly null, goes to
     * onCardRpcDataReady on the main thread.
     */
    private void loadCardData(HomeCityInfo cityInfo) {
        if (cityInfo == null) {
            RVLogger.d(TAG, "homeCity is null");
            return;
        }
        String appId = CityUtils.findTopRunningAppId();
        boolean cardDateCacheEnable = CityConfigUtils.getConfigBooleanOfJSONObject("picker_city_card_cache", appId, true);
        long cacheExpireTime = 0;
        if (cardDateCacheEnable) {
            // Default expiry is 43200000 ms, i.e. 12 hours. It stays 0 when caching is off, but is
            // not used then.
            cacheExpireTime = CityConfigUtils.getConfigLong("picker_city_card_expired_time", 43200000L);
        }
        FetchBizCardFeedsResp fetchBizCardFeedsResp = null;
        if (cardDateCacheEnable) {
            fetchBizCardFeedsResp = CityCardDataCache.INSTANCE.get(cityInfo.code, cacheExpireTime);
        }
        if (fetchBizCardFeedsResp != null) {
            RVLogger.d(TAG, "load card by cache data:" + cityInfo.code);
            // A cache hit still gets a fresh RPC later, started from showAllCardsIfReady.
            mNeedRpcUpdateAtCache = true;
        } else {
            boolean rpcRetryEnable = CityConfigUtils.getConfigBooleanOfJSONObject("picker_city_card_rpc_retry", appId, false);
            fetchBizCardFeedsResp = loadCardData(cityInfo, rpcRetryEnable);
            if (fetchBizCardFeedsResp != null && cardDateCacheEnable) {
                CityCardDataCache.INSTANCE.set(cityInfo.code, fetchBizCardFeedsResp);
            }
        }
        if (fetchBizCardFeedsResp == null) {
            RVLogger.d(TAG, "loadCardData resp null");
        }

        final FetchBizCardFeedsResp bizCardFeedsResp = fetchBizCardFeedsResp;
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                onCardRpcDataReady(bizCardFeedsResp);
            }
        });
    }

    /**
     * Returns a response only when the RPC succeeded with at least one card feed, otherwise null.
     * With no RpcService it returns null without reporting an error.
     */
    private FetchBizCardFeedsResp loadCardData(HomeCityInfo cityInfo, boolean rpcRetryEnable) {
        if (cityInfo == null) {
            RVLogger.d(TAG, "homeCity is null");
            return null;
        }
        LauncherApplicationAgent launcherAgent = LauncherApplicationAgent.getInstance();
        RpcService rpcService = (RpcService) launcherAgent.getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        int mapCode = -1;
        // Starts true so that an exception, including one from a null result, counts as an error
        // eligible for retry; a completed call sets it from result.success.
        boolean showError = true;
        if (rpcService != null) {
            FetchBizCardFeedsResp response = null;
            try {
                JSONObject extJson = new JSONObject();
                extJson.put("chineseMainLand", cityInfo.isMainLand ? "Y" : "N");

                FetchBizCardFeedsReq request = new FetchBizCardFeedsReq();
                request.lastQueryTime = 0;
                request.refreshMode = "refresh";
                request.bizCode = "CITY_SWITCH_PAGE";
                request.cityCode = cityInfo.code;
                request.ext = extJson.toString();

                ContentExportRpc contentExportRpc = rpcService.getRpcProxy(ContentExportRpc.class);
                FetchBizCardFeedsResp result = contentExportRpc.fetchBizCardFeeds(request);
                showError = !result.success;
                // A failure or an empty feed list records resultCode as mapCode; an exception
                // leaves mapCode at -1.
                if (!result.success || result.cardFeeds == null || result.cardFeeds.size() == 0) {
                    mapCode = result.resultCode;
                    RVLogger.d(TAG, "loadCardData response nothing: " + request.cityCode);
                } else {
                    RVLogger.d(TAG, "loadCardData response: " + result.cardFeeds.size());
                    response = result;
                }
            } catch (Throwable t) {
                if (t instanceof RpcException) {
                   RpcException e = (RpcException)t;
                   // RpcException code 1002 turns the retry off for this call.
                   if (e.getCode() == 1002) {
                       rpcRetryEnable = false;
                   }
                }
                RVLogger.e(TAG, t);
            }
            // At most one retry, because the nested call passes false. A retry follows only a
            // failed or thrown call, never a successful call with no feeds.
            if (response == null && showError && rpcRetryEnable) {
                response = loadCardData(cityInfo, false);
            }
            // Reports once per failed chain: when a retry ran, the nested call has already
            // reported, so this level stays silent. E.g. success false with retry on leads to a
            // retry, and if that fails the inner call reports; success true with no feeds skips
            // the retry and reports here with resultCode.
            if (response == null && !(showError && rpcRetryEnable)) {
                reportLoadCardError(mapCode, null);
            }
            return response;
        }
        return null;
    }

    /**
     * Main thread. Any earlier data source is destroyed and a new one created, so cards are always
     * built into a fresh CityCardDataSource. A null response marks the card source ready with
     * nothing to show; otherwise template work runs on an IO thread.
     */
    private void onCardRpcDataReady(final FetchBizCardFeedsResp bizCardFeedsResp) {
        if (mDestroyed) {
            return;
        }
        if (mDataSource != null) {
            mDataSource.destroy();
        }
        Context context = mContainer.getContext();
        mDataSource = new CityCardDataSource(context);
        if (bizCardFeedsResp != null) {
            ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    try {
                        processCardData(bizCardFeedsResp);
                    } catch (Throwable t) {
                        RVLogger.e(TAG, t);
                    }
                }
            });
        } else {
            mSocialCardReady = true;
            mSocialCardShow = false;
            mContainer.post(new Runnable() {
                @Override
                public void run() {
                    showAllCardsIfReady();
                }
            });
        }
    }

    /**
     * Joins the non-null template versions with '_', e.g. versions 3 and 5 give '3_5' and none
     * give ''. The tag goes with resultCode to onCardDataReady for error reports.
     */
    private void processCardData(FetchBizCardFeedsResp bizCardFeedsResp) {
        StringBuilder versionBuilder = new StringBuilder();
        if (bizCardFeedsResp.templateInfos != null) {
            int templateInfoSize = bizCardFeedsResp.templateInfos.size();
            for (int i = 0; i < templateInfoSize; i++) {
                AtomicTemplateVO templateVO = (AtomicTemplateVO) bizCardFeedsResp.templateInfos.get(i);
                if (templateVO != null && templateVO.version != null) {
                    if (versionBuilder.length() > 0)
                        versionBuilder.append('_');
                    versionBuilder.append(String.valueOf(templateVO.version));
                }
            }
        }
        // Fills mDataSource on this IO thread before the main-thread callback reads it.
        processCardDataToDataSource(bizCardFeedsResp);

        final String versions = versionBuilder.toString();
        final FetchBizCardFeedsResp resp = bizCardFeedsResp;
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // mDataSource is read when this runs, not captured here.
                onCardDataReady(mDataSource, resp.resultCode, versions);
            }
        });
    }
    
    @SneakyThrows
    private void processCardDataToDataSource(FetchBizCardFeedsResp bizCardFeedsResp) {
        List templates = new ArrayList<>();
        if (bizCardFeedsResp.templateInfos != null) {
            int templateInfoSize = bizCardFeedsResp.templateInfos.size();
            for (int i = 0; i < templateInfoSize; i++) {
                AtomicTemplateVO templateVO = (AtomicTemplateVO) bizCardFeedsResp.templateInfos.get(i);
                // Null entries are skipped; a missing version becomes revision '0'.
                if (templateVO != null) {
                    templates.add(new CardModelFactory.CKCardInfoBuilder()
                        .setBizCode(templateVO.bizCode)
                        .setTemplateId(templateVO.templateId)
                        .setRevision(templateVO.version == null ? "0" : templateVO.version.toString())
                        .setFileId(templateVO.fileId)
                        .setTplType(templateVO.tplType)
                        .build());
                }
            }
        }
        // With no usable template info, one default weather template (revision '0', type 'cube')
        // is used instead.
        if (templates.size() == 0) {
            templates.add(new CardModelFactory.CKCardInfoBuilder()
                .setBizCode("CPTemplate")
                .setTemplateId(WEATHER_CARD_ID)
                .setRevision(WEATHER_CARD_VERSION)
                .setTplType("cube")
                .build());
        }
        int cardFeedsSize = bizCardFeedsResp.cardFeeds.size();
        // -1, the default, means no limit; e.g. 8 feeds with a limit of 3 keep the first 3.
        int cardMaxSize = CityConfigUtils.getConfigInt("picker_city_card_max_size", -1);
        if (cardMaxSize != -1 && cardFeedsSize > cardMaxSize) {
            cardFeedsSize = cardMaxSize;
        }
        List<BaseCard> cardList = new ArrayList<>();
        for (int i = 0; i < cardFeedsSize; i++) {
            ContentCardVO cardVo = (ContentCardVO) bizCardFeedsResp.cardFeeds.get(i);
            // The card id is passed for both id arguments; layout and ext are copied over after
            // inflation.
            CKBaseCard card = (CKBaseCard) CardModelFactory.getInstance().inflateTargetCardModel(new CKBaseCard(), null, null, cardVo.cardId, cardVo.cardId, cardVo.cardTemplateData, "" );
            card.cardLayOut = cardVo.cardLayOut;
            card.ext = cardVo.ext;
            cardList.add(card);
        }

        int paddingLeft = DimensionUtil.dip2px(mContainer.getContext(), CARD_PADDING_DP_LEFT);
        int paddingRight = DimensionUtil.dip2px(mContainer.getContext(), CARD_PADDING_DP_RIGHT);
        CKProcessOptions ckProcessOptions = new CKProcessOptions("CPTemplate");
        ckProcessOptions.setName("city_picker_source");
        ckProcessOptions.setDownloadEnable(true);
        // Screen width minus both paddings, matching the card container built in
        // showAllCardsIfReady; e.g. if the paddings come to 36 and 126 px, a 1080 px screen gives
        // 918.
        int cardWidth = DisplayMetrics.getwidthPixels(mContainer.getContext().getResources().getDisplayMetrics()) - (paddingLeft + paddingRight);
        ckProcessOptions.setTemplateWidth(cardWidth);
        RVLogger.d(TAG, "processTemplateRes begin");
        CKTemplateProcessor.processTemplateRes(cardList, templates, ckProcessOptions);
        RVLogger.d(TAG, "processTemplateRes end");
        mDataSource.setCards(cardList);
    }

    /**
     * Returns the current city from HomeCityPickerService, or null when the service or the city is
     * missing.
     */
    private HomeCityInfo getHomeCity() {
        LauncherApplicationAgent launcherAgent = LauncherApplicationAgent.getInstance();
        HomeCityPickerService cityPickerService = (HomeCityPickerService) launcherAgent.getMicroApplicationContext().findServiceByInterface(HomeCityPickerService.class.getName());
        if (cityPickerService != null) {
            HomeCityInfo cityInfo = cityPickerService.getCurrentCity(true);
            if (cityInfo != null) {
                return cityInfo;
            }
        }
        return null;
    }

    /**
     * Main thread. The card source becomes ready even on failure. It shows only when the bound
     * view exists and has children, and both failure cases report with the template version tag.
     */
    private void onCardDataReady(CityCardDataSource cityCardDataSource, int mapCode, String version) {
        if (mDestroyed) {
            return;
        }
        mSocialCardReady = true;
        LinearLayout cardView = cityCardDataSource.getOrBindCardView();
        if (cardView == null) {
            RVLogger.e(TAG, "getOrBindCardView null");
            reportLoadCardError(mapCode, version);
        } else if (cardView.getChildCount() == 0) {
            RVLogger.e(TAG, "card with no sub views");
            reportLoadCardError(mapCode, version);
        }
        mSocialCardShow = (cardView == null || cardView.getChildCount() == 0 ? false : true);
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                showAllCardsIfReady();
            }
        });
    }

    /**
     * Refreshes after a background RPC update, only while cards are enabled and on screen; with
     * nothing shown there is no view to refresh.
     */
    private void onCardDataUpdate() {
        if (mDestroyed) {
            return;
        }
        if (!mSocialCardEnabled || !mSocialCardShow) {
            RVLogger.d(TAG, "onCardDataUpdate error");
            return;
        }
        mDataSource.refreshCards();
    }

    /**
     * Join point run from each source's callback. It returns until every enabled source is ready,
     * and returns when an enabled source's view already has a parent so views are not added twice.
     * Then it attaches the ad if it has content and the cards inside a padded vertical wrapper,
     * logs the show status, and starts the refresh RPC when cards came from cache.
     */
    protected synchronized void showAllCardsIfReady() {
        if (mCdpAdEnabled) {
            if (!mAdViewReady) {
                return;
            }
            // An attached ad means the views were already added, so a later call stops here.
            if (mAdView.getParent() != null) {
                return;
            }
        }
        if (mSocialCardEnabled) {
            if (!mSocialCardReady) {
                return;
            }
            if (mSocialCardShow && (mDataSource.getCardView() != null) && (mDataSource.getCardView().getParent() != null)) {
                return;
            }
        }
        if (mCdpAdEnabled && mAdViewShow) {
            mContainer.addView(mAdView);
        }
        if (mSocialCardEnabled && mSocialCardShow) {
            int paddingLeft = DimensionUtil.dip2px(mContainer.getContext(), CARD_PADDING_DP_LEFT);
            int paddingRight = DimensionUtil.dip2px(mContainer.getContext(), CARD_PADDING_DP_RIGHT);
            LinearLayout cardContainer = new LinearLayout(mContainer.getContext());
            cardContainer.setOrientation(LinearLayout.VERTICAL);
            cardContainer.setPadding(paddingLeft, 0, paddingRight, 0);
            cardContainer.addView(mDataSource.getCardView());
            mContainer.addView(cardContainer);
            reportCardExpose();
        }
        reportShowCardStatus();
        // Starts a refresh off the main thread each time this method gets this far while the cache
        // flag is set.
        if (mNeedRpcUpdateAtCache) {
            ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    try {
                        doRpcUpdate();
                    } catch (Throwable t) {
                        RVLogger.e(TAG, t);
                    }
                }
            });
        }
    }

    /**
     * Re-reads the home city, fetches once without retry, saves the result to the cache and
     * rebuilds the cards in the current data source on this thread, then asks the main thread to
     * refresh. A null result, including one caused by a missing city, changes nothing.
     */
    private void doRpcUpdate() {
        final HomeCityInfo cityInfo = getHomeCity();
        final FetchBizCardFeedsResp fetchBizCardFeedsResp = loadCardData(cityInfo, false);
        if (fetchBizCardFeedsResp != null) {
            RVLogger.d(TAG, "processCardDataToDataSource by rpc update");
            try {
                // A failing save also skips the rebuild, but the refresh below is still posted.
                CityCardDataCache.INSTANCE.save(mContainer.getContext(), cityInfo.code, fetchBizCardFeedsResp);
                processCardDataToDataSource(fetchBizCardFeedsResp);
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        onCardDataUpdate();
                    } catch (Throwable t) {
                        RVLogger.e(TAG, t);
                    }
                }
            });
        }
    }

    @Override
    public void onResume(Activity activity) {
        RVLogger.d(TAG, "onResume");
    }

    @Override
    public void onPause(Activity activity) {
        RVLogger.d(TAG, "onPause");
    }

    /**
     * Sets mDestroyed first so queued callbacks drop their results, then releases the data source.
     */
    @Override
    public void onDestroy(Activity activity) {
        RVLogger.d(TAG, "onDestroy");
        mDestroyed = true;
        if (mDataSource != null) {
            mDataSource.destroy();
        }
    }

    /**
     * Only the ad view gets the listener; with the ad disabled or not created the call does
     * nothing.
     */
    @Override
    public void addHeaderViewOnLayoutChangeListener(View.OnLayoutChangeListener listener) {
        if (mCdpAdEnabled && mAdView != null) {
            mAdView.addOnLayoutChangeListener(listener);
        }
    }

    /**
     * Logs a loadCardErr event with mapCode (-1 when no RPC result code was known) and, when
     * non-empty, the template version tag as source.
     */
    protected void reportLoadCardError(int mapCode, String version) {
        Map<String, String> params = new HashMap<>();
        params.put("mapCode", String.valueOf(mapCode));
        if (!TextUtils.isEmpty(version)) {
            params.put("source", version);
        }
        MapLoggerFactory.getBusinessLogger().logEvent(mContainer.getContext(), CityUtils.findTopRunningAppId(), "loadCardErr", params);
    }

    /**
     * Type '3' when both ad and cards are shown, '2' when cards are enabled and ready whether
     * shown or not, else '1'. E.g. an ad alone gives '1', and an ad with cards that failed gives
     * '2'.
     */
    protected void reportShowCardStatus() {
        String type = "1";
        if (mCdpAdEnabled && mAdViewShow && mSocialCardEnabled && mSocialCardShow) {
            type = "3";
        } else if (mSocialCardEnabled && mSocialCardReady) {
            type = "2";
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        MapLoggerFactory.getBusinessLogger().logEvent(mContainer.getContext(), CityUtils.findTopRunningAppId(), "showCard", params);
    }

    /**
     * Logs an exposure for the card area; called only right after the cards are attached.
     */
    protected void reportCardExpose() {
        SpmTracker.expose(mContainer.getContext(), "a14.b17107.c49786", "ALIPAYHOME");
    }
}
