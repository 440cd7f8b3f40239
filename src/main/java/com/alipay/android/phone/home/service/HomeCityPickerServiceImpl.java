/*
 * Keeps the home page's selected city per signed-in user and tells registered listeners when that
 * city changes or when the picker is hidden or shown. Reads go through an in-memory map keyed by
 * user id, which is filled lazily from preferences through CityQuickStorageUtil. Writes update the
 * map at once and persist on an IO executor. A new city comes either from updateCurrentCity or
 * from the select UI callback. Both pass validation and then handleCityChange, which notifies
 * listeners on the main thread only when code or name differ from the cached city and the picker
 * is not hidden.
 */
package com.alipay.android.phone.home.service;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.android.phone.home.util.CityQuickStorageUtil;
import com.alipay.mobile.beehive.cityselect.model.CityVO;
import com.alipay.mobile.beehive.cityselect.service.CitySelectService;
import com.alipay.mobile.common.androidannotations.MicroServiceUtil;
import com.alipay.mobile.common.androidannotations.UserInfoUtil;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.region.RegionChangeParam;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.framework.service.common.TimeService;
import com.alipay.mobile.openplatform.biz.city.HomeCityChangeListener;
import com.alipay.mobile.openplatform.biz.city.HomeCityHideListener;
import com.alipay.mobile.openplatform.biz.city.HomeCityInfo;
import com.alipay.mobile.openplatform.biz.city.HomeCityPickerService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeCityPickerServiceImpl extends HomeCityPickerService {

    private static final String TAG = "HomeCityPickerServiceImpl";
    private static final String CITY_PICKER_SP_KEY = "city_picker";
    /**
     * Set right after the select UI is requested and cleared by either callback; while it is true,
     * showCitySelectView returns early, so only one request is outstanding at a time.
     */
    private boolean startCityActivityShowing = false;
    /**
     * When true, getCurrentCity returns null and change notifications are dropped, but a new city
     * is still saved to cache and disk.
     */
    private boolean cityPickerHidden = false;
    /**
     * Copy-on-write lists let register and unregister run from any thread while a dispatch is in
     * progress.
     */
    private List<HomeCityChangeListener> cityChangeListeners = new CopyOnWriteArrayList<>();
    private List<HomeCityHideListener> hideChangeListeners = new CopyOnWriteArrayList<>();
    private Handler mainHandler;
    /**
     * 保存用户所选的城市信息，结构为 userId : CityInfo
     */
    private Map<String, HomeCityInfo> cityInfoCache = new ConcurrentHashMap<>();
    /**
     * Boxed so that null means not yet read; the first isHomeCityViewHidden call fills it from
     * stored status, and setHomeCityViewHide changes it in memory only.
     */
    private Boolean homeCityViewHidden;

    @Override
    protected void onCreate(Bundle bundle) {

    }

    @Override
    protected void onDestroy(Bundle bundle) {
        // Only memory is cleared; the stored city stays in preferences, so a later getCachedCity
        // reloads it.
        cityChangeListeners.clear();
        hideChangeListeners.clear();
        cityInfoCache.clear();
    }

    @Override
    public void registerCityChange(HomeCityChangeListener listener) {
        cityChangeListeners.add(listener);
    }

    @Override
    public void unRegisterCityChange(HomeCityChangeListener listener) {
        cityChangeListeners.remove(listener);
    }

    @Override
    public HomeCityInfo getCurrentCity() {
        return getCurrentCity(false);
    }

    @Override
    public HomeCityInfo getCurrentCity(boolean hasHomeHiddenChecked) {

        // The view-hidden check runs only on request, because its first call may read preferences.
        if (hasHomeHiddenChecked && isHomeCityViewHidden()) {
            LoggerFactory.getTraceLogger().debug(TAG, "getCurrentCity , HomeViewHidden return null");
            return null;
        }

        if (cityPickerHidden) {
            LoggerFactory.getTraceLogger().debug(TAG, "getCurrentCity , IsHiddenPicker return null");
            return null;
        }

        return getCachedCity();
    }

    /**
     * Returns null when no user is signed in. On a cache miss it falls back to preferences and
     * caches a found entry so later reads skip disk; a missing entry is not cached, so each later
     * miss reads disk again.
     */
    private HomeCityInfo getCachedCity() {
        LoggerFactory.getTraceLogger().debug(TAG, "getCurrentCityWithoutCheckHide");
        String uid = UserInfoUtil.getUserId();
        if (TextUtils.isEmpty(uid)) {
            LoggerFactory.getTraceLogger().debug(TAG, "getCurrentCity , uid is empty");
            return null;
        }
        if (cityInfoCache.get(uid) == null) {
            HomeCityInfo homeCityInfo = CityQuickStorageUtil.spGet(uid, CITY_PICKER_SP_KEY);
            if (homeCityInfo != null) {
                cityInfoCache.put(uid, homeCityInfo);
            }
        }
        return cityInfoCache.get(uid);
    }

    @Override
    public void updateCurrentCity(HomeCityInfo cityInfo) {
        if (isValidCityInfo(cityInfo)) {
            // Zero counts as unset and is stamped with server time; a time set by the caller is
            // kept.
            if (cityInfo.selectedTime == 0) {
                cityInfo.selectedTime = getServerTimeMillis();
            }
            handleCityChange(cityInfo);
        }
    }

    @Override
    public void showCitySelectView() {
        showCitySelectView(new Bundle());
    }

    @Override
    public void showCitySelectView(Bundle params) {
        if (startCityActivityShowing) {
            LoggerFactory.getTraceLogger().debug(TAG, "showCitySelectView, return with mIsStartCityActivity is true ");
            return;
        }
        //给城市选择UI的业务场景来源之一
        Bundle cityParams = new Bundle(params);
        cityParams.putString("bizType", "home");
        CitySelectService citySelectService = (CitySelectService) MicroServiceUtil.getExtServiceByInterface(CitySelectService.class);
        citySelectService.openOrUpdateCitySelectUI(null, cityParams, new CitySelectService.ICityCallBack() {
            @Override
            public void onCitySelect(CityVO cityVO, Activity activity) {
                LoggerFactory.getTraceLogger().debug(TAG, "mCityCallBack");
                if (cityVO == null) {
                    LoggerFactory.getTraceLogger().debug(TAG, "mCityCallBack, return with cityVO is null");
                    return;
                }
                // Converts the picked CityVO into a manual selection with bizCode CITY_SELECT;
                // countryName and countryCode stay unset, and spSet later stores them as empty
                // strings.
                HomeCityInfo homeCityInfo = new HomeCityInfo();
                homeCityInfo.code = cityVO.adCode;
                homeCityInfo.name = cityVO.city;
                homeCityInfo.isMainLand = cityVO.isMainLand;
                homeCityInfo.selectedTime = getServerTimeMillis();
                homeCityInfo.isManualSelected = true;
                homeCityInfo.bizCode = "CITY_SELECT";
                if (isValidCityInfo(homeCityInfo)) {
                    handleCityChange(homeCityInfo);
                }
                // Cleared even when the city is invalid, so the picker can be opened again.
                startCityActivityShowing = false;
            }

            @Override
            public void onNothingSelected() {
                startCityActivityShowing = false;
            }

        });
        startCityActivityShowing = true;
    }

    @Override
    public void registerHideChange(HomeCityHideListener hideListener) {
        hideChangeListeners.add(hideListener);
    }

    @Override
    public void unRegisterHideChange(HomeCityHideListener hideListener) {
        hideChangeListeners.remove(hideListener);
    }

    @Override
    public void setCityPickerHide(boolean hide) {
        LoggerFactory.getTraceLogger().debug(TAG, "setCityPickerHide, isHidden = " + hide);

        // Setting the current value is a no-op, so hide listeners hear only real transitions.
        if (cityPickerHidden == hide) {
            LoggerFactory.getTraceLogger().debug(TAG, "setCityPickerHide, is same with current status");
            return;
        }

        cityPickerHidden = hide;
        postHiddenChangeOnMainThread();
    }

    @Override
    public boolean isCityPickerHidden() {
        return cityPickerHidden;
    }

    @Override
    public void setHomeCityViewHide(boolean hide) {
        this.homeCityViewHidden = hide;
    }

    @Override
    public boolean isHomeCityViewHidden() {
        // An empty user id makes the stored status false, so the view counts as hidden and that
        // answer is kept until setHomeCityViewHide changes it.
        if (homeCityViewHidden == null) {
            String uid = UserInfoUtil.getUserId();
            homeCityViewHidden = !CityQuickStorageUtil.getCityPickerShowedStatus(uid);
        }
        return homeCityViewHidden;
    }

    private void handleCityChange(@NonNull HomeCityInfo newCityInfo) {
        // The previous city must be read before saving, because saveSelectCityInfo overwrites this
        // user's cache entry. Example: cached code 110000 with name A, and new code 110000 with
        // name A but another selectedTime, is saved but not announced.
        HomeCityInfo cachedCity = getCachedCity();
        saveSelectCityInfo(newCityInfo);
        if (cachedCity == null
                || !TextUtils.equals(cachedCity.code, newCityInfo.code)
                || !TextUtils.equals(cachedCity.name, newCityInfo.name)) {
            // While the picker is hidden, the change is stored but not announced, and unhiding
            // does not replay it.
            if (cityPickerHidden) {
                LoggerFactory.getTraceLogger().debug(TAG, "onCityChange, return with mIsHiddenPicker = true");
                return;
            }
            postLocationChangeOnMainThread(newCityInfo);
            return;
        }
        LoggerFactory.getTraceLogger().debug(TAG, "onCityChange, return with same city");
    }

    private boolean isValidCityInfo(HomeCityInfo cityInfo) {
        if (cityInfo == null) {
            LoggerFactory.getTraceLogger().debug(TAG, "isValidCityInfo = false, city is null");
            return false;
        }
        // Both code and name must be non-empty; other fields are not checked.
        boolean isValid = !(TextUtils.isEmpty(cityInfo.code) || TextUtils.isEmpty(cityInfo.name));
        if (!isValid) {
            LoggerFactory.getTraceLogger().debug(TAG, "isValidCityInfo = false, code = " + cityInfo.code + ", name = " + cityInfo.name);
        }
        return isValid;
    }

    private void saveSelectCityInfo(HomeCityInfo info) {
        LoggerFactory.getTraceLogger().debug(TAG, "saveSelectCityInfo");
        // With no user id the city is neither cached nor persisted, so a later getCachedCity still
        // returns the old value.
        if (info == null || TextUtils.isEmpty(info.code)) {
            return;
        }
        String uid = UserInfoUtil.getUserId();
        if (TextUtils.isEmpty(uid)) {
            LoggerFactory.getTraceLogger().debug(TAG, "saveSelectCityInfo, userId is empty");
            return;
        }
        // The map is updated synchronously, so reads right after this see the new city before the
        // disk write finishes.
        cityInfoCache.put(uid, info);
        asyncWriteToDisk(uid, info);
    }

    private void asyncWriteToDisk(final String userId, final HomeCityInfo info) {
        LoggerFactory.getTraceLogger().debug(TAG, "asyncWriteToDisk");
        TaskScheduleService taskScheduleService = (TaskScheduleService) MicroServiceUtil.getServiceByInterface(TaskScheduleService.class);
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable() {
            @Override
            public void run() {
                CityQuickStorageUtil.spSet(userId, CITY_PICKER_SP_KEY, info);
            }
        });
    }

    private static long getServerTimeMillis() {
        TimeService timeService = (TimeService) MicroServiceUtil.getServiceByInterface(TimeService.class);
        // Uses the device clock when the time service is unavailable.
        return timeService != null ? timeService.getServerTime() : System.currentTimeMillis();
    }

    private void postHiddenChangeOnMainThread() {
        LoggerFactory.getTraceLogger().debug(TAG, "postHiddenChangeOnMainThread");
        // On the main thread, listeners run synchronously inside setCityPickerHide; on other
        // threads they are posted and run later.
        if (isMainThread()) {
            runHideChange();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    runHideChange();
                }
            });
        }
    }

    private void runHideChange() {
        LoggerFactory.getTraceLogger().debug(TAG, "runHideChange");
        // Iterates over a snapshot so listeners may unregister during the callback.
        List<HomeCityHideListener> list = new ArrayList<>(hideChangeListeners);
        if (list.size() > 0) {
            for (HomeCityHideListener listener : list) {
                // Reads the flag when the dispatch runs, so a posted dispatch reports the latest
                // value even if the flag was toggled again before it ran.
                listener.onHide(cityPickerHidden);
            }
        }
    }

    private void postLocationChangeOnMainThread(final HomeCityInfo info) {
        LoggerFactory.getTraceLogger().debug(TAG, "postLocationChangeOnMainThread");
        if (isMainThread()) {
            runLocationChange(info);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    runLocationChange(info);
                }
            });
        }
    }

    private void runLocationChange(HomeCityInfo info) {
        LoggerFactory.getTraceLogger().debug(TAG, "runLocationChange");
        List<HomeCityChangeListener> list = new ArrayList<>(cityChangeListeners);
        if (list.size() > 0) {
            for (HomeCityChangeListener listener : list) {
                // Null listeners are skipped here, while runHideChange calls each hide listener
                // without a check.
                if (listener != null) {
                    listener.onSelect(info);
                }
            }
        }
    }

    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Created on first use and reused for every later post to the main looper.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Only delegates to the superclass; cached and stored cities are not touched here.
     */
    @Override
    public void onRegionChangeEvent(int previousCode, @NonNull RegionChangeParam param) {
        super.onRegionChangeEvent(previousCode, param);
    }

    @Override
    public boolean surviveRegionChange(String code, String name) {
        return super.surviveRegionChange(code, name);
    }
}
