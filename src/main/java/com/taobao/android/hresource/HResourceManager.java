/*
 * A process-wide singleton turns page visits into hardware-resource scenes and passes them on only
 * while the master switch is open. initWithContext runs once: it creates HResourceEnv and
 * registers itself as its status listener, so openStatus follows the stored and Orange switch.
 * Unless told to wait, it also hooks tab changes and starts Orange config. enterPage resolves a
 * page name to a scene id through the whitelist, and enterScene cancels the previous scene before
 * submitting the new one, tracking it in currentSceneId. The remaining interactor methods forward
 * to AgentResourceInteractor.
 */
package com.taobao.android.hresource;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.interactors.AgentResourceInteractor;
import com.taobao.android.hresource.interactors.ErrorCodeMsg;
import com.taobao.android.hresource.interactors.ResourceInteractor;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.navigation.ITBOnTabChangeListener;
import com.taobao.tao.navigation.Navigation;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class HResourceManager implements ResourceInteractor, HResourceEnv.StatusListener {
	public static final String TAG = "HResourceManager";
	public static final boolean DEBUG =  false;
	public final static int NO_SCENE = 0;
	/**
	 * Set once by compareAndSet in initWithContext; later calls with any arguments are ignored.
	 */
	public final AtomicBoolean initialized = new AtomicBoolean(false);
	/**
	 * Mirrors the master switch through onStatusChanged; submit and cancel do nothing while it is
	 * false.
	 */
	public final AtomicBoolean openStatus = new AtomicBoolean(false);
	/**
	 * Zero means no active scene; only positive values are cancelled when switching.
	 */
	public final AtomicInteger currentSceneId = new AtomicInteger(0);
	/**
	 * Guarantees the tab listener is added at most once, whether intTabListener is reached from
	 * initWithContext or pullOrangeSwitch.
	 */
	private final AtomicBoolean tabListenerRegistered = new AtomicBoolean(false);
	public HResourceEnv env;
	public String packageName;
	public static HResourceManager getInstance() {
		return SingletonHolder.get();
	}
	public static class SingletonHolder {
		/**
		 * Created eagerly when the holder class loads; the private constructor prevents other
		 * instances.
		 */
		public static final HResourceManager INSTANCE = new HResourceManager();
		public static HResourceManager get() {
			return INSTANCE;
		}
	}
	private HResourceManager(){

	}

	public void initWithContext(Context context) {
		initWithContext(context, false);
	}

	/**
	 *  init env
	 * @param context context
	 * @param waitUpdate true 时不注册 tab 监听，也不拉取 orange 配置
	 */
	public void initWithContext(Context context, boolean waitUpdate) {
		// Only the first call does any work, even across threads, so a caller that passed
		// waitUpdate true must call pullOrangeSwitch later.
		if (initialized.compareAndSet(false, true)) {
			packageName = context.getPackageName();
			env = new HResourceEnv(context.getApplicationContext());
			// setup calls onStatusChanged synchronously, so openStatus reflects the stored switch
			// before any Orange config is read.
			env.setup(this);
			if (!waitUpdate) {
				intTabListener();
				env.start();
			}
		}
	}

	/**
	 * 打开关闭页面事件处理
	 * @param activityName
	 * @param openTime
	 */
	public void enterPage(String activityName, long openTime) {
		// Before initialization env is null and page events are dropped.
		if (env != null) {
			if (env.getActivityWhiteList().containsKey(activityName)) {
				String value = env.getActivityWhiteList().get(activityName);
				// "2|搜索页面" gives scene 2 with description "进入 搜索页面". A value without a pipe or
				// with a non-numeric prefix throws here uncaught.
				String[] valueArray = value.split(HResourceEnv.SEPARATOR);
				enterScene(Integer.parseInt(valueArray[0]), "进入 " + valueArray[1], activityName);
			} else { //如果不在白名单 Cancel 当前场景
				// Goes to the interactor directly, without the openStatus check, and clears
				// currentSceneId.
				AgentResourceInteractor.getInstance().cancel(currentSceneId.getAndSet(NO_SCENE));
			}
		}
	}
	/**
	 * 不需要详细的描述子场景信息
	 *
	 * @param sceneId
	 */
	public boolean enterScene(int sceneId) {
		// Passes a null description and an empty activity name.
		return enterScene(sceneId, null);
	}

	public void idlePage(Activity activityName) {

	}

	/**
	 * 需要详细的描述子场景信息时使用
	 *
	 * @param sceneId
	 * @param detailDesc
	 */
	public boolean enterScene(int sceneId, String detailDesc) {
		return enterScene(sceneId, detailDesc, "");
	}

	public void pullOrangeSwitch() {
		// Uses env without a null check, so it must follow initWithContext.
		intTabListener();
		env.start();
	}

	public boolean enterScene(int sceneId, String detailDesc, String activityName) {
		// Zero is reserved for no scene and is always rejected.
		if (NO_SCENE == sceneId) {
			return false;
		}
		if (initialized.get() && openStatus.get()) {
			// With current scene 3, entering 5 cancels 3, stores 5 and submits 5; entering 3 again
			// returns false without resubmitting.
			if (currentSceneId.get() != sceneId) {
				if (currentSceneId.get() > 0) {
					cancel(currentSceneId.get());
				}
				currentSceneId.getAndSet(sceneId);
				// The package name goes as the third argument. The submit result is not checked,
				// so true is returned even if the interactor reports an error.
				submit(sceneId, detailDesc, packageName, activityName);
			} else {
				Log.w(TAG, "enterScene failed, oldSceneId == newSceneId, sceneId = " + sceneId);
				return false;
			}
		} else {
			// When closed, currentSceneId is left unchanged.
			Log.w(TAG, "enterScene failed, OPEN_STATUS=" + openStatus.get());
			return false;
		}
		return true;
	}

	public void report(String entity, String arg, String reason) {

	}
	@Override
	public boolean applyResource(ResourceInfo resourceInfo) {
		return AgentResourceInteractor.getInstance().applyResource(resourceInfo);
	}

	@Override
	public ErrorCodeMsg cancel(int i, Object ...args) {
		// Forwards only while open; otherwise returns null without contacting the interactor.
		if (openStatus.get()) {
			return AgentResourceInteractor.getInstance().cancel(i, args);
		} else {
			return null;
		}
	}
	@Override
	public ErrorCodeMsg submit(int i, String s, String s1, String s2, Object... objects) {
		if (openStatus.get()) {
			return AgentResourceInteractor.getInstance().submit(i, s, s1, s2, objects);
		} else {
			return null;
		}
	}

	@Override
	public void onStatusChanged(boolean status) {
		// The getAndSet inside the log message is what stores the new status, so removing this
		// line would stop openStatus from ever changing.
		Log.e(TAG, "onStatusChanged, old=" + openStatus.getAndSet(status) + ", new=" + status);
	}

	/**
	 * 返回 AgentResourceInteractor 的版本号
	 */
	@Override
	public String getVersion() {
		return AgentResourceInteractor.getInstance().getVersion();
	}

	@Override
	public void updateSceneStatus(SceneStatus sceneStatus) {
		AgentResourceInteractor.getInstance().updateSceneStatus(sceneStatus);
	}

	@Override
	public void querySystemStatus(SystemStatusCallback systemStatusCallback) {
		AgentResourceInteractor.getInstance().querySystemStatus(systemStatusCallback);
	}

	@Override public String getName() {
		return null;
	}

	@Override public String getSimpleName() {
		return null;
	}

	@Override public boolean works() {
		return false;
	}

	/**
	 * Tabs 0 to 4 map to the whitelist names for home, community feed, messages, cart and
	 * my-account, each passing the current time. Any other index is ignored.
	 */
	public void intTabListener() {
		if (!tabListenerRegistered.compareAndSet(false, true)) {
			return;
		}
		Navigation.addOnTabChangeListener(new ITBOnTabChangeListener() {
			public void a(int i, String tabName) {

				if (1 == i) {
					enterPage("com.taobao.wetao.home.WeTaoTNodeMainFragment", System.currentTimeMillis());
				} else if (0 == i) {
					enterPage("com.taobao.tao.homepage.HomepageFragment", System.currentTimeMillis());
				} else if (2 == i) {
					enterPage("com.taobao.message.category.MsgCenterCategoryFragment", System.currentTimeMillis());
				} else if (3 == i) {
					enterPage("com.taobao.android.trade.cart.CartFragment", System.currentTimeMillis());
				} else if (4 == i) {
					enterPage("com.taobao.tao.mytaobao.MyTaoBaoActivity", System.currentTimeMillis());
				}
			}
		});
	}
}
