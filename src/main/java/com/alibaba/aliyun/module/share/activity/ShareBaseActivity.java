/*
 * Launches a share screen from intent extras and routes the user's choice to a share platform, a
 * clipboard copy or a collection request. Either start overload stores the caller's listener in a
 * static field and starts the activity. onCreate reads the extras, prepareParams fills in any
 * missing share, collection, copy and reload sections, and showShareBoard wires ShareBoardDialog
 * taps to openShare or performFunction. Every outcome ends in finishOnce, so the activity closes
 * once. open is a second path that shows U-Share's own board built from the platforms list instead
 * of the dialog.
 */
package com.alibaba.aliyun.module.share.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.share.R;
import com.alibaba.aliyun.module.share.ShareUtils;
import com.alibaba.aliyun.module.share.api.request.CollectResource;
import com.alibaba.aliyun.module.share.api.response.CollectResourceResult;
import com.alibaba.aliyun.module.share.service.callback.ShareResultListener;
import com.alibaba.aliyun.module.share.service.entity.SharePlatform;
import com.alibaba.aliyun.module.share.service.entity.ShareServiceParams;
import com.alibaba.aliyun.module.share.service.exception.ShareException;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.EncodeUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Base share activity for showing the native share board, and dispatching the action to corresponding share target,
 * which is using the library of U-Share.
 */
public class ShareBaseActivity extends Activity {

    /**
     * Extra keys shared by the first start overload, which writes them, and onCreate, which reads
     * them; both sides must use the same constants.
     */
    public static final String TITLE = "jafwk3";
    public static final String CONTENT = "avhjkfr";
    public static final String URL = "ahsdkhf";
    public static final String IMAGE = "erdhkj";
    public static final String PLATFORM = "hjkdfgs";
    public static final String PARAMS = "params";
    /**
     * Keys for the Parcelable ShareServiceParams and the int board style written by the second
     * start overload.
     */
    public static final String NATIVE_PARAMS = "native_params";
    public static final String STYLE = "style";

    /**
     * Raw share values read from the extras in onCreate; prepareParams copies them into params,
     * and open uses them directly. They stay null when the activity is launched through the
     * Parcelable overload.
     */
    public String title, content, imageUrl, url;
    public List<SharePlatform> platforms;

    /**
     * Set to true in onActivityResult before the result is passed to U-Share.
     */
    public boolean hasActivityResult;
    public boolean sharePending;
    /**
     * Set through setShareTriggered when a platform is tapped on the U-Share board opened by open.
     */
    public boolean shareTriggered;
    public boolean shareCancelled;
    /**
     * Created lazily by getProgressDialog and dismissed in onDestroy if it is still showing.
     */
    public ProgressDialog progressDialog;
    public ShareServiceParams params;
    /**
     * Board style passed to the ShareBoardDialog constructor; it is 0 when the extra is absent.
     */
    public int style;

    /**
     * Static, so one listener is shared by every instance, and each start call replaces the
     * previous caller's listener.
     */
    public static ShareResultListener listener;
    /**
     * The chained assignment points both listener and defaultListener at the same no-op instance,
     * so getListener has a value even before any start call; start never stores null here.
     */
    public static ShareResultListener defaultListener = listener = new ShareResultListener() {
        // Each callback ignores its arguments, so results are dropped when the caller passed no
        // listener.
        @Override
        public void onResult(SharePlatform platform) {

        }

        @Override
        public void onError(SharePlatform platform, Throwable t) {

        }

        @Override
        public void onCancel(SharePlatform platform) {

        }

        @Override
        public void onClickFunction(String key, String url) {

        }

        @Override
        public void onClickExtensions(int index, String title, String url) {

        }
    };

    /**
     * Start the share activity
     *
     * @param context   The context which used to launch the activity
     * @param title     The title of the content to sharing
     * @param content   The description of the content to sharing
     * @param url       The URL which may point to the web
     * @param imageUrl  The URL of the image displayed in the shared card
     * @param platforms The platform list which enabled
     * @param l         The out for listen the share result
     */
    public static void start(Context context, String title, String content, String url, String imageUrl, final List<SharePlatform> platforms, ShareResultListener l) {
        Intent intent = new Intent(context, ShareBaseActivity.class);
        // NEW_TASK lets the activity start from a context that is not an Activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TITLE, title);
        intent.putExtra(CONTENT, content);
        intent.putExtra(URL, url);
        intent.putExtra(IMAGE, imageUrl);
        // The list travels as a JSON string, and onCreate parses it back with a TypeReference for
        // List<SharePlatform>.
        intent.putExtra(PLATFORM, JSON.toJSONString(platforms));

        // The listener is stored before startActivity so it is in place when the new activity's
        // callbacks fire.
        if (l != null) {
            listener = l;
        } else {
            listener = defaultListener;
        }

        context.startActivity(intent);
    }

    /**
     * Carries a ready ShareServiceParams as a Parcelable plus the board style; title, content, url
     * and imageUrl are not set, so any sections prepareParams adds get null values.
     */
    public static void start(Context context, ShareServiceParams params, int style, ShareResultListener l) {
        Intent intent = new Intent(context, ShareBaseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putParcelable(NATIVE_PARAMS, params);
        intent.putExtras(bundle);
        intent.putExtra(STYLE, style);

        if (l != null) {
            listener = l;
        } else {
            listener = defaultListener;
        }

        context.startActivity(intent);
    }

    /**
     * Guard used by finishOnce, because several callbacks (a function tap, then a share result)
     * may each ask to finish.
     */
    public boolean finishRequested = false;

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The flag is set first; the forward lets U-Share complete the callbacks for activities it
        // started for a share.
        hasActivityResult = true;
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_board);

        // Used only in open's catch block to choose between rethrowing in debug builds and
        // logging.
        appService = ARouter.getInstance().navigation(AppService.class);
        Intent intent = getIntent();
        // With no intent neither prepareParams nor showShareBoard runs.
        if(intent == null) {
            return;
        }
        // An exception while reading extras, such as malformed platform JSON, is printed, and the
        // fields read before it are kept; prepareParams and showShareBoard still run.
        try {
            title = intent.getStringExtra(TITLE);
            content = intent.getStringExtra(CONTENT);
            url = intent.getStringExtra(URL);
            imageUrl = intent.getStringExtra(IMAGE);
            // The anonymous TypeReference subclass keeps the generic type, so fastjson builds
            // SharePlatform elements, not plain maps.
            platforms = JSON.parseObject(intent.getStringExtra(PLATFORM), new TypeReference<List<SharePlatform>>() {
            }.getType());

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                params = bundle.getParcelable(NATIVE_PARAMS);
            }

            style = intent.getIntExtra(STYLE, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // prepareParams must run first: showShareBoard returns at once when params or
        // params.module is null.
        prepareParams();
        showShareBoard();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public ShareBoardDialog shareBoardDialog;

    public AppService appService;

    public final void fillCollectionParams(ShareServiceParams nativeParams) {
        if (nativeParams.module == null) {
            nativeParams.module = new ShareServiceParams.Module();
        }
        nativeParams.module.collection = new ShareServiceParams.Collection();
        nativeParams.module.collection.show = true;

        nativeParams.module.collection.config = new ShareServiceParams.CollectionConfig();
        nativeParams.module.collection.config.title = title;
        nativeParams.module.collection.config.imageUrl = imageUrl;
        nativeParams.module.collection.config.url = url;
        nativeParams.module.collection.config.type = "graph-word";
    }

    /**
     * Creates module if needed and always replaces share with a shown section listing five fixed
     * targets in this order; its config copies content, title, imageUrl and url from the activity
     * fields.
     */
    public final void fillShareParams(ShareServiceParams nativeParams) {
        if (nativeParams.module == null) {
            nativeParams.module = new ShareServiceParams.Module();
        }

        nativeParams.module.share = new ShareServiceParams.Share();
        nativeParams.module.share.show = true;
        // The double-brace initializer builds an anonymous ArrayList subclass and adds the targets
        // in its instance block.
        nativeParams.module.share.targets = new ArrayList<String>() {
            {
                add(ShareServiceParams.SHARE_WECHAT);
                add(ShareServiceParams.SHARE_WXCIRCLE);
                add(ShareServiceParams.SHARE_WEIBO);
                add(ShareServiceParams.SHARE_ALIPAY);
                add(ShareServiceParams.SHARE_DING);
            }
        };
        nativeParams.module.share.config = new ShareServiceParams.ShareConfig();
        nativeParams.module.share.config.content = content;
        nativeParams.module.share.config.title = title;
        nativeParams.module.share.config.imageUrl = imageUrl;
        nativeParams.module.share.config.url = url;
    }

    /**
     * Returns without showing anything when there is nothing to show; otherwise it reuses one
     * dialog per activity.
     */
    public final void showShareBoard() {
        if (params == null || params.module == null) {
            return;
        }

        if (shareBoardDialog == null) {
            shareBoardDialog = new ShareBoardDialog(this, style);
        }
        // Passed even when share is null; showing the share section is left to the dialog.
        shareBoardDialog.setShareInfo(params.module.share);

        // Functions are added in the order collection, copy, reload, and each is tagged with its
        // name constant so performFunction and the listener can tell them apart.
        List<ShareServiceParams.Function> functions = new ArrayList<>();

        if (params.module.collection != null) {
            params.module.collection.name = ShareServiceParams.FUNCTION_COLLECTION;
            functions.add(params.module.collection);
        }

        if (params.module.copy != null) {
            params.module.copy.name = ShareServiceParams.FUNCTION_COPY;
            functions.add(params.module.copy);
        }

        if (params.module.reload != null) {
            params.module.reload.name = ShareServiceParams.FUNCTION_RELOAD;
            functions.add(params.module.reload);
        }

        // An empty extension list is passed as null, the same as a missing one.
        List<ShareServiceParams.Extension> extensions = null;
        if (params.extensions != null && params.extensions.size() > 0) {
            extensions = params.extensions;
        }

        shareBoardDialog.setFunctionInfo(functions, extensions);
        // Each dialog event ends in finishActivity except a platform tap, which finishes from
        // openShare's callbacks or its catch block.
        shareBoardDialog.setListener(new ShareBoardListener() {
            @Override
            public void share(String type) {
                if (params != null && params.module != null && params.module.share != null) {
                    openShare(params.module.share, type);
                }
            }

            @Override
            public void function(ShareServiceParams.Function function) {
                if (null != getListener()) {
                    String url = "";
                    if (null != getParams(ShareBaseActivity.this)
                            && null != getParams(ShareBaseActivity.this).module
                            && null != getParams(ShareBaseActivity.this).module.share
                            && null != getParams(ShareBaseActivity.this).module.share.config
                            && null != getParams(ShareBaseActivity.this).module.share.config.url)
                        url = getParams(ShareBaseActivity.this).module.share.config.url;
                    else
                        url = "";
                    if (null != function.config && !TextUtils.isEmpty(function.config.url))
                        listener.onClickFunction(function.name, function.config.url);
                    else
                        listener.onClickFunction(function.name, TextUtils.isEmpty(url) ? "" : url);
                }

                // The function is performed before finishing, so the clipboard write and the
                // collection request start while the activity is still alive.
                dispatchFunction(ShareBaseActivity.this, function);
                finishActivity(ShareBaseActivity.this);
            }

            @Override
            public void extension(ShareServiceParams.Extension extension) {
                if (null != getListener())
                    listener.onClickExtensions(extension.index, extension.title, extension.href);
                finishActivity(ShareBaseActivity.this);
            }

            @Override
            public void close() {
                finishActivity(ShareBaseActivity.this);
            }
        });
        shareBoardDialog.show();
    }

    /**
     * Maps each platform by its toString through SHARE_MEDIA.convertToEmun, keeping order and
     * length; a null list gives null.
     */
    public final SHARE_MEDIA[] toShareMedias(List<SharePlatform> platforms) {

        SHARE_MEDIA[] medias = null;
        if (platforms != null) {
            medias = new SHARE_MEDIA[platforms.size()];
            for (int i = 0; i < platforms.size(); i++) {
                medias[i] = SHARE_MEDIA.convertToEmun(platforms.get(i).toString());
            }
        }
        return medias;
    }

    /**
     * For copy, the share config url is the default and a non-empty function config url overrides
     * it; nothing is copied when the result is empty or the clipboard service is missing. Names
     * other than copy and collection, such as reload, do nothing here.
     */
    public final void performFunction(ShareServiceParams.Function function) {
        if (ShareServiceParams.FUNCTION_COPY.equalsIgnoreCase(function.name)) {
            String url = null;
            if (params != null
                    && params.module != null
                    && params.module.share != null
                    && params.module.share.config != null) {
                url = params.module.share.config.url;
            }

            if (function.config != null && !TextUtils.isEmpty(function.config.url)) {
                url = function.config.url;
            }

            if (!TextUtils.isEmpty(url)) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("link", url);
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipData);
                    AliyunUI.showNewToast(getString(R.string.link_copy_to_clipboard), 3);
                }
            }
        } else if (ShareServiceParams.FUNCTION_COLLECTION.equalsIgnoreCase(function.name)) {
            // The request is built only when a collection config exists; type is always copied,
            // while id is set only when positive and link, cover and title only when non-empty.
            if (params != null
                    && params.module != null
                    && params.module.collection != null
                    && params.module.collection.config != null) {

                CollectResource request = new CollectResource();

                if (params.module.collection.config.id > 0) {
                    request.id = params.module.collection.config.id;
                }
                request.type = params.module.collection.config.type;

                if (!TextUtils.isEmpty(params.module.collection.config.url)) {
                    request.link = params.module.collection.config.url;
                }
                if (!TextUtils.isEmpty(params.module.collection.config.imageUrl)) {
                    request.cover = params.module.collection.config.imageUrl;
                }
                if (!TextUtils.isEmpty(params.module.collection.config.title)) {
                    request.title = params.module.collection.config.title;
                }

                // Only success has a handler, which shows a toast; the callback's other outcomes
                // are left to GenericsCallback's defaults.
                Mercury.getInstance().fetchData(new OneConsoleContainerRequest((request.appName()), request.action(), request.buildJsonParams()),
                        Conditions.make(true, true, true), new GenericsCallback<CollectResourceResult>() {
                            @Override
                            public void onSuccess(CollectResourceResult response) {
                                super.onSuccess(response);
                                AliyunUI.showNewToast(getString(R.string.collection_success), 3);
                            }
                        });
            }
        }
    }

    /**
     * Three cases. No params and an empty url returns, so showShareBoard shows nothing. No params,
     * or params without a module, builds every section. A module given by the caller keeps its
     * sections and only missing ones are added, e.g. a caller share with no collection gets a
     * collection built from the activity fields.
     */
    public final void prepareParams() {
        if (null == params) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            params = new ShareServiceParams();
            fillShareParams(params);
            fillCollectionParams(params);

            params.module.copy = new ShareServiceParams.Function();
            params.module.copy.show = true;

            params.module.reload = new ShareServiceParams.Function();
            params.module.reload.show = true;
        } else {
            if (null == params.module) {
                fillShareParams(params);
                fillCollectionParams(params);

                params.module.copy = new ShareServiceParams.Function();
                params.module.copy.show = true;

                params.module.reload = new ShareServiceParams.Function();
                params.module.reload.show = true;
            } else {
                if (null == params.module.share) {
                    fillShareParams(params);
                }

                if (null == params.module.collection) {
                    fillCollectionParams(params);
                }

                if (null == params.module.copy) {
                    params.module.copy = new ShareServiceParams.Function();
                    params.module.copy.show = true;
                }

                if (null == params.module.reload) {
                    params.module.reload = new ShareServiceParams.Function();
                    params.module.reload.show = true;
                }
            }
        }
    }

    /**
     * The flag is set after finish, and later calls do nothing.
     */
    public final void finishOnce() {
        if (!finishRequested) {
            finish();
            finishRequested = true;
        }
    }

    public void open(String title, String content, String url, String imageUrl) {
        try {

            Uri uri = Uri.parse(url);
            if (StringUtils.isNotEmpty(url) && null == uri.getScheme()) {
                url = (url.startsWith("/") ? "http:" : "http://") + url;
            }

            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(content);
            web.setThumb(new UMImage(this, imageUrl));
            final ShareAction action = new ShareAction(this);
            action.withMedia(web);

            // Uses the platforms from the extras when present, otherwise
            // ShareUtils.fullSharePlatform.
            SHARE_MEDIA[] medias = null;
            if (platforms != null) {
                medias = toShareMedias(platforms);
            } else {
                medias = ShareUtils.fullSharePlatform;
            }
            action.setDisplayList(medias);
            action.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    // The progress dialog appears when a share starts and is dismissed only in
                    // onDestroy.
                    getProgressDialog(ShareBaseActivity.this).show();
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    getListener().onResult(SharePlatform.parse(share_media.toString()));
                    finishActivity(ShareBaseActivity.this);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    getListener().onError(SharePlatform.parse(share_media.toString()), throwable);
                    finishActivity(ShareBaseActivity.this);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    getListener().onCancel(SharePlatform.parse(share_media.toString()));
                    finishActivity(ShareBaseActivity.this);
                }
            });

            // Tapping a board entry marks the share as triggered, fixes the action's platform and
            // shares right away.
            action.setShareboardclickCallback(new ShareBoardlistener() {
                @Override
                public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                    setShareTriggered(ShareBaseActivity.this, true);
                    action.setPlatform(share_media);
                    action.share();
                }
            });

            action.open();
        } catch (Exception ex) {
            if (null != appService && appService.isDebug()) {
                throw new ShareException(ex.getMessage());
            } else {
                Logger.error("actions_", "分享失败！因为" + ex.getMessage());
            }
        }
    }

    /**
     * Returns without calling the listener or finishing when share or its config is null.
     */
    public void openShare(final ShareServiceParams.Share share, String type) {
        if (null == share) {
            return;
        }
        try {
            if (null == share.config) {
                return;
            }
            Uri uri = Uri.parse(share.config.url);

            String url = share.config.url;
            // Same scheme rule as open, applied before the hash so the id depends on the
            // normalized url.
            if (StringUtils.isNotEmpty(url) && null == uri.getScheme()) {
                url = (url.startsWith("/") ? "http:" : "http://") + url;
            }
            final String shareId = EncodeUtils.MD5(url);
            Set<String> querySet = Uri.parse(url).getQueryParameterNames();
            if (null == querySet || querySet.size() == 0) {
                url += "?shareid=" + shareId;
            } else {
                url += "&shareid=" + shareId;
            }

            UMWeb web = new UMWeb(url);
            web.setTitle(share.config.title);
            // An empty description falls back to the share_default_desc string resource.
            web.setDescription(TextUtils.isEmpty(share.config.content) ? getString(R.string.share_default_desc) : share.config.content);
            web.setThumb(new UMImage(this, share.config.imageUrl));
            final ShareAction action = new ShareAction(this);
            action.withMedia(web);
            // The dialog's type string is mapped to a U-Share platform and shared directly, with
            // no platform board.
            SHARE_MEDIA platform = ShareUtils.newPlatformToUmeng(type);
            action.setPlatform(platform);
            // The tap is counted before sharing; trackEnter is counted only in onResult, so the
            // two counts compare taps with completed shares.
            trackEnterButton(platform, shareId);
            action.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    getListener().onResult(SharePlatform.parse(share_media.toString()));
                    trackEnterFor(ShareBaseActivity.this, share_media, shareId);
                    finishActivity(ShareBaseActivity.this);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    getListener().onError(SharePlatform.parse(share_media.toString()), throwable);
                    finishActivity(ShareBaseActivity.this);
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    getListener().onCancel(SharePlatform.parse(share_media.toString()));
                    finishActivity(ShareBaseActivity.this);
                }
            }).share();
        } catch (Exception ex) {
            Logger.error("actions_", "分享失败！因为" + ex.getMessage());
            getListener().onError(null, ex);
            finishActivity(ShareBaseActivity.this);
        }
    }

    /**
     * Event names are a fixed prefix plus the platform's toString, counted with the share id.
     */
    public final void trackEnterButton(SHARE_MEDIA platform, String shareId) {

        String pageName = "Share_EnterButton" + platform.toString();
        TrackUtils.count(pageName, shareId);
    }


    public final void trackEnter(SHARE_MEDIA platform, String shareId) {

        String pageName = "Share_Enter" + platform.toString();
        TrackUtils.count(pageName, shareId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed if still showing, and U-Share is released for this activity.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        UMShareAPI.get(this).release();
    }

    /**
     * Static helpers that take the activity explicitly; the anonymous listeners call them with
     * ShareBaseActivity.this.
     */
    public static ProgressDialog getProgressDialog(ShareBaseActivity activity) {
        if (null == activity.progressDialog) {
            activity.progressDialog = new ProgressDialog(activity);
        }
        return activity.progressDialog;
    }

    public static ShareServiceParams getParams(ShareBaseActivity activity) {
        return activity.params;
    }

    /**
     * Returns the static listener set by the last start call, or the no-op default.
     */
    public static ShareResultListener getListener() {
        return listener;
    }

    public static void setShareTriggered(ShareBaseActivity activity, boolean shareTriggered) {
        activity.shareTriggered = shareTriggered;
    }

    /**
     * Runs performFunction on the given activity, as the dialog's function callback needs.
     */
    public static void dispatchFunction(ShareBaseActivity activity, ShareServiceParams.Function function) {
        activity.performFunction(function);
    }

    /**
     * Goes through finishOnce, so repeated requests finish the activity once.
     */
    public static void finishActivity(ShareBaseActivity activity) {
        activity.finishOnce();
    }

    /**
     * Counts a completed share; called from openShare's onResult.
     */
    public static void trackEnterFor(ShareBaseActivity activity, SHARE_MEDIA platform, String shareId) {
        activity.trackEnter(platform, shareId);
    }
}
