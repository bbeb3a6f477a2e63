package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PlugManager
 */
public class PlugManager {
	/**
	 * Volatile keeps the double-checked lazy creation from publishing a half-built instance.
	 */
	private static volatile PlugManager _instance = null;

	private List<PlugBase> mPlugs;
	private Map<String, MonitorPlug> mMonitorPlugMap;
	private Map<String, SocialPlug> mSocialPlugMap;
	private Map<String, ToolPlug> mToolPlugMap;
	private List<IOnLoginListener> mLoginListenerList;
	private List<IActivityActionListener> mActivityActionListenerList;
	private boolean isOnResume = false;

	public static PlugManager getInstance() {
		if (_instance == null) {
			synchronized (PlugManager.class) {
				if (_instance == null) {
					_instance = new PlugManager();
				}
			}
		}
		return _instance;
	}

	/**
	 * Must run before the other methods. getSocialPlug(String) and getMonitorPlug dereference the
	 * maps without a null check.
	 */
	public void initOnApplication(Context context) {
		mPlugs = new ArrayList<PlugBase>();
		mMonitorPlugMap = new HashMap<String, MonitorPlug>();
		mSocialPlugMap = new HashMap<String, SocialPlug>();
		mToolPlugMap = new HashMap<>();
		mLoginListenerList = new ArrayList<IOnLoginListener>();
		mActivityActionListenerList = new ArrayList<IActivityActionListener>();
		// 初始化
		String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");
		if (plugs == null) {
			return;
		}
		// Names that do not resolve to a class are skipped. A plug is put in at most one typed
		// map, checked in the order Monitor, Social, Tool.
		for (String strPlug : plugs) {
			PlugBase plug = getPlug(strPlug);
			if (plug != null) {
				plug.initOnApplication(context);
				mPlugs.add(plug);
				if (plug instanceof MonitorPlug) {
					mMonitorPlugMap.put(strPlug, (MonitorPlug) plug);
				} else if (plug instanceof SocialPlug) {
					mSocialPlugMap.put(strPlug, (SocialPlug) plug);
				} else if (plug instanceof ToolPlug) {
					mToolPlugMap.put(strPlug, (ToolPlug) plug);
				}
			}
		}
	}

	public void initOnActivity(Activity activity) {
		// 初始化插件 init plugins
		String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        // LogMonitor is created fresh here and is not kept in mPlugs. If it is also listed in
        // "plugs", its second init finds the stored state nonzero and sends nothing.
        if (!channelNo.startsWith("31")) {
            getPlug("LogMonitor").init(activity);
        }
		for (PlugBase plug : mPlugs) {
			if (plug == null){
				continue;
			}
			plug.init(activity);
		}
		// 执行一下resume，以便插件感知activity的启动状态 //Execute a resume to make the plugin aware of the startup status of the activity
		if (!isOnResume) {
			onResume();
		}
	}

	/**
	 * Looks the plug up by reflection, so it needs a public no-arg constructor. Every call creates
	 * a new instance, and any failure, including a wrong type, yields null.
	 */
	public PlugBase getPlug(String plugName) {
		try {
			String className = "com.pritatix.sdk.plug." + plugName;
			Class<?> clazz = Class.forName(className);
			return (PlugBase) clazz.newInstance();
		} catch (Exception e) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "未找到插件：" + plugName);
			return null;
		}
	}

	public SocialPlug getSocialPlug(String plugName) {
		return mSocialPlugMap.get(plugName);
	}

	public SocialPlug getSocialPlug(String plugName, Context context) {
		SocialPlug socialPlug = mSocialPlugMap.get(plugName);
		if (socialPlug == null) {
			// Normalizes the name, for example "foo" or "FOO" becomes "FooSocial", but caches it
			// under the name as passed. An empty name throws here.
			String name = plugName.substring(0, 1).toUpperCase() + plugName.substring(1).toLowerCase() + "Social";
			PlugBase plug = getPlug(name);
			if (!(plug instanceof SocialPlug)) {
				return null;
			}
			socialPlug = (SocialPlug) plug;
			// Created after startup, so it gets both init phases at once.
			socialPlug.initOnApplication(context);
			socialPlug.init(context);
			mSocialPlugMap.put(plugName, socialPlug);
		}
		return socialPlug;
	}

	public ToolPlug getToolPlug(String plugName, Context context) {
		if (mToolPlugMap == null) {
			return null;
		}
		ToolPlug toolPlug = mToolPlugMap.get(plugName);
		if (toolPlug == null) {
			PlugBase plug = getPlug(plugName);
			if (!(plug instanceof ToolPlug)) {
				return null;
			}
			toolPlug = (ToolPlug) plug;
			toolPlug.initOnApplication(context);
			toolPlug.init(context);
			mToolPlugMap.put(plugName, toolPlug);
		}
		return toolPlug;
	}

	public MonitorPlug getMonitorPlug(String plugName) {
		return mMonitorPlugMap.get(plugName);
	}

	public Map<String, MonitorPlug> getMonitorPlugs() {
		return mMonitorPlugMap;
	}

	public boolean isPlugSupport(String plugName) {
		String plug = PropertiesUtil.getPropertiesValue("plugs");
		// Plain substring test on the raw comma-separated value, so a name matches any entry
		// containing it. A missing "plugs" property throws.
		return plug.contains(plugName);
	}

	public synchronized void registerLoginListener(IOnLoginListener listener) {
		if (mLoginListenerList != null) {
			mLoginListenerList.add(listener);
		}
	}

	public synchronized void unregisterLoginListener(IOnLoginListener listener) {
		if (mLoginListenerList != null) {
			mLoginListenerList.remove(listener);
		}
	}

	public synchronized void registerActivityActionListener(IActivityActionListener listener) {
		if (mActivityActionListenerList != null) {
			mActivityActionListenerList.add(listener);
		}
	}

	public synchronized void unregisterActivityActionListener(IActivityActionListener listener) {
		if (mActivityActionListenerList != null) {
			mActivityActionListenerList.remove(listener);
		}
	}

	// Activity

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onNewIntent(Intent intent) {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				// The first listener that returns true consumes the intent, and later listeners do
				// not see it.
				if (listener.onNewIntent(intent)) {
					break;
				}
			}
		}
	}

	public void register(String info) {
		if (mMonitorPlugMap != null) {
			for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet()) {
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.register(info);
				}
			}
		}
	}

	public void login(String info) {
		if (mMonitorPlugMap != null) {
			// Monitor plugs are notified before login listeners. logout keeps the same order.
			for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet()) {
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.login(info);
				}
			}
		}
		if (mLoginListenerList != null) {
			for (IOnLoginListener listener : mLoginListenerList) {
				if (listener != null) {
					listener.onLogin(info);
				}
			}
		}
	}

	public void pay(String info) {
		if (mMonitorPlugMap != null) {
			for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet()) {
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.pay(info);
				}
			}
		}
	}

	public void logout(String info) {
		if (mMonitorPlugMap != null) {
			for (Map.Entry<String, MonitorPlug> entry : mMonitorPlugMap.entrySet()) {
				MonitorPlug plug = entry.getValue();
				if (plug != null) {
					plug.logout(info);
				}
			}
		}
		if (mLoginListenerList != null) {
			for (IOnLoginListener listener : mLoginListenerList) {
				if (listener != null) {
					listener.onLogout(info);
				}
			}
		}
	}

	public void onStart() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onStart();
			}
		}
	}

	public void onResume() {
		if (mActivityActionListenerList == null || mActivityActionListenerList.isEmpty()) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onResume();
			}

		}
		isOnResume = true;
	}

	public void onPause() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onPause();
			}
		}
	}

	public void onStop() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onStop();
			}
		}
	}

	public void onDestroy() {
		if (mActivityActionListenerList == null) {
			return;
		}
		for (IActivityActionListener listener : mActivityActionListenerList) {
			if (listener != null) {
				listener.onDestroy();
			}
		}
	}
	public void eventReport(String plugName, String eventKey, String eventValue) {
		MonitorPlug monitorPlug = getMonitorPlug(plugName);
		if(monitorPlug == null)
			return;
		monitorPlug.eventReport(eventKey,eventValue);
	}
	// /////////////////Nested classes//////////////////

	public interface IActivityActionListener {
		void onActivityResult(int requestCode, int resultCode, Intent data);

		boolean onNewIntent(Intent intent);

		void onStart();

		void onResume();

		void onPause();

		void onStop();

		void onDestroy();
	}
}
