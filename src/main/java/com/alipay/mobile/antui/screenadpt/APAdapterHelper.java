/*
 * Decides once whether screen adaptation is on and caches the answer in apAdapterOpen, then
 * rewrites a DisplayMetrics so that its density equals the short-edge pixel width divided by
 * apWidthBase dp. isAPAdapterOpen(Resources, String), or the Context overload that reads the
 * switch from default preferences, must run first. Until then isAPAdapterOpen() returns false, and
 * initAdapterResource and apAdapterDisplayMetrics do nothing. smallWith and height hold the
 * portrait pixel size. apAdapterDisplayMetrics uses them to tell a rotation from a small size
 * change.
 */
package com.alipay.mobile.antui.screenadpt;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.alipay.mobile.antui.excutor.AntUIExecutorManager;
import com.alipay.mobile.antui.excutor.ConfigExecutor;
import com.alipay.mobile.antui.utils.AuiLogger;

/**
 * 屏幕适配帮助类
 *
 * @class com.alipay.mobile.antui.screenadpt.APAdapterHelper
 * @Description 屏幕适配帮助类
 */
public final class APAdapterHelper {

	/**
	 * Three states: 0 means not yet decided, 1 means on and -1 means off. Once it is nonzero, the
	 * switch value is never read again.
	 */
	private static int       apAdapterOpen  = 0;
	private static float     apDensity      = -1;
	private static float     apScreenAspectRatio = 1.7f;
	private static int       apWidthBase = 360;

	/**
	 * Portrait short-edge width and height in pixels. They are set when adaptation turns on and
	 * refreshed on every portrait pass.
	 */
	private static int       smallWith      = 0;
	private static int       height         = 0;
	// 表示拖动距离
	private static int       offsetCondition         = 100;

	private static String currentSwitchValue;
	/**
	 * 屏幕适配功能开启
	 */
	public static final boolean isAPAdapterOpen() {
		return apAdapterOpen == 1;
	}

	/**
	 * 屏幕适配功能开启
	 */
	public static final boolean isAPAdapterOpen(final Context context) {
		// The preferences are read only while no switch value is stored. After that the cached
		// answer from the no-argument overload is used.
		if (TextUtils.isEmpty(currentSwitchValue)){
			String switchValue = PreferenceManager.getDefaultSharedPreferences(context).getString("AU_Common_ScreenFits_Switch", null);
			return isAPAdapterOpen(context.getResources(), switchValue);
		}
		return isAPAdapterOpen();
	}

	/**
	 * 屏幕适配功能开启,传入switch控制开关
	 *
	 */
	public static final boolean isAPAdapterOpen(final Resources resources, final String switchValue){
		try {
			// A decision that is already made wins, so a later call with a different switchValue
			// has no effect.
			if (apAdapterOpen != 0) {
				return apAdapterOpen == 1;
			}

			// The value is stored before any check, so it is kept even when the result is off.
			currentSwitchValue = switchValue;
			//值为空、close、不以open开头或系统版本过低时为关闭
			if(TextUtils.isEmpty(switchValue) || "close".equals(switchValue)
					|| !switchValue.startsWith("open")
					|| Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				apAdapterOpen = -1;
				return false;
			}

			//开关配置格式 open...|屏幕高宽比|基准宽度dp，"-" 表示使用默认值
			if(switchValue.indexOf("|") > 0) {
				try {
					String[] splitConfig = switchValue.split("\\|");
					if(splitConfig.length > 1 && !TextUtils.isEmpty(splitConfig[1]) && !"-".equals(splitConfig[1])) {
						apScreenAspectRatio = Float.parseFloat(splitConfig[1]);
					}
					if(splitConfig.length > 2 && !TextUtils.isEmpty(splitConfig[2]) && !"-".equals(splitConfig[2])) {
						apWidthBase = Integer.parseInt(splitConfig[2]);
					}
				}catch (Exception e){
					AuiLogger.error("APAdapterHelper","开关值解释出错："+e);
				}
			}

			//折叠屏、平板、宽度小于1080或高宽比小于配置值的设备放弃走适配
			if (AUDevicesUtils.isFoldDevice() || AUDevicesUtils.isPad(resources) || DisplayMetrics.getwidthPixels(resources.getDisplayMetrics()) < 1080
					|| (DisplayMetrics.getheightPixels(resources.getDisplayMetrics()) / (float)DisplayMetrics.getwidthPixels(resources.getDisplayMetrics()) < apScreenAspectRatio)) {
				apAdapterOpen = -1;
				return false;
			}

			smallWith = DisplayMetrics.getwidthPixels(resources.getDisplayMetrics());
			height = DisplayMetrics.getheightPixels(resources.getDisplayMetrics());
			apAdapterOpen = 1;
			return true;
		} catch (Throwable t) {
			// Rethrows any Throwable unchanged, including the checked one that isFoldDevice
			// declares.
			throw sneakyThrow(t);
		}
	}

	public static final void initAdapterResource(final Resources resources) throws Throwable {
		if (isAPAdapterOpen()){
			android.util.DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			AuiLogger.info("APAdapterHelper", "initDisplayMetrics,apDensity="+apDensity+",apWidthBase="+apWidthBase+",displayMetrics="+displayMetrics+"@"+displayMetrics.hashCode());
			apAdapterDisplayMetrics(displayMetrics);
		}
	}

	/**
	 * 进行屏幕适配改造,使用宽度作为适配基准
	 */
	public static void apAdapterDisplayMetrics(android.util.DisplayMetrics displayMetrics) throws Throwable {
		if(isAPAdapterOpen()) {
			// apDensity starts at -1, so the first real call always goes on. Metrics that already
			// carry the adapted density are left as they are.
			if(displayMetrics.density == apDensity){
				return;
			}

			float oldlDensity = displayMetrics.density;
			//使用短边的像素宽度为计算 注意，此处要考虑横屏的问题
			int sw;
			int dmW = DisplayMetrics.getwidthPixels(displayMetrics);
			int dmH = DisplayMetrics.getheightPixels(displayMetrics);

			//屏幕为用户视角"竖屏"
			boolean sWithSmall = DisplayMetrics.getwidthPixels(displayMetrics) < DisplayMetrics.getheightPixels(displayMetrics);

			if (sWithSmall){
				sw = DisplayMetrics.getwidthPixels(displayMetrics);
			}else {
				sw = DisplayMetrics.getheightPixels(displayMetrics);
			}

			// w is the long edge. ww is its difference from the stored portrait height.
			int w = sWithSmall ? DisplayMetrics.getheightPixels(displayMetrics) : DisplayMetrics.getwidthPixels(displayMetrics);
			int ww = w - height;

			//如果是"竖屏"，表明切换了横竖屏
			if(sWithSmall) {
				smallWith = DisplayMetrics.getwidthPixels(displayMetrics);
				height = DisplayMetrics.getheightPixels(displayMetrics);
			}else if(sw != smallWith) {
				//做了一个拖动浏览器的支持，在拖动浏览器的时候 displaymetrics 会有变化，因此要设置阈值处理
				if (offsetCondition == 100){
					ConfigExecutor configExecutor = AntUIExecutorManager.getInstance().getConfigExecutor();
					if (configExecutor != null){
						try {
							String changeH = configExecutor.getConfig("AU_APAdapterHelper_offsetCondition");
							if (!TextUtils.isEmpty(changeH)){
								offsetCondition = Integer.parseInt(changeH);
							}
						}catch (Exception e){
							AuiLogger.error("APAdapterHelper", "ConfigService 配置错误: "+e);
						}
					}
				}

				int hh = ww + sw - smallWith;//新计算的高（因为w可能是width或height）

				//offsetCondition 是配置的总变化高度阈值
				if (Math.abs(hh)<offsetCondition){
					sw = smallWith;
				}
			}

			// For example, sw=1080 with base 360 gives apDensity=3.0 and densityDpi=480.
			apDensity = sw / (float) apWidthBase;

			AuiLogger.info("APAdapterHelper", "apDensity="+apDensity
					+",oldlDensity="+oldlDensity+",sw="+sw+",smallWith="+smallWith
					+",height="+height+",dmW="+dmW+",dmH="+dmH+",offsetCondition="+offsetCondition);

			float sDensity = displayMetrics.scaledDensity;

			displayMetrics.density = apDensity;
			displayMetrics.densityDpi = (int) (160 * apDensity);
			// This keeps the ratio of scaledDensity to density, so the font scale survives. For
			// example, an old density of 2.75 and scaledDensity of 3.025 become 3.0 and 3.3.
			displayMetrics.scaledDensity = apDensity * sDensity / oldlDensity;
		}
	}

	public static final float getAPDensity(Context context) {
		// The real resource density is returned when adaptation is off or no metrics have been
		// adapted yet.
		if(isAPAdapterOpen(context) && apDensity != -1) {
			return apDensity;
		}
		return context.getResources().getDisplayMetrics().density;
	}

	public static final String getCurrentSwitchValue() {
		return currentSwitchValue;
	}

	/**
	 * 不声明受检异常而直接抛出原异常
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The generic cast lets a checked Throwable escape without a throws clause.
		throw (T) thrown;
	}
}
