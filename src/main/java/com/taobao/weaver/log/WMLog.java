/*
 * Builds one structured log line and sends it out. Each builder call appends a quoted key/value
 * pair to a JSON-like string. Extra pairs go to a separate string, which writeLog nests under an
 * "ext" key before closing the object. The finished message is always passed to WMRemoteLog. It is
 * printed to the Android log only when no external handler is registered and the app is
 * debuggable, and then handed to every registered handler.
 */
package com.taobao.weaver.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class WMLog implements IWMLog {
	public static Object handlersLock = new Object();
	/**
	 * Shared by all instances and created by either constructor, so addExternalLogHandler needs a
	 * WMLog to have been constructed first.
	 */
	public static ArrayList<IWMLog> externalHandlers;
	/**
	 * Set through setContext; until then isDebuggable returns false and nothing reaches the
	 * Android log.
	 */
	public static Context context;
	public String tag;
	public WMLogLevel level;
	public String jsonFields = new String();
	public String extJsonFields  = new String();
	
	public static WMLog getInstance(String tag, WMLogLevel level) {
		return new WMLog(tag, level);
	}

	public static WMLog getInstance() {
		return new WMLog();
	}

	public WMLog buildEvent(String event, String eventId) {
		if (event != null && event.length() != 0) {
			appendField("event", event);
			appendField("ID", eventId);			
		}

		return this;
	}

	public WMLog buildPoint(String point, String pointId) {
		if (point != null && point.length() != 0) {
			appendField("point", point);
			appendField("ID", pointId);
		}

		return this;
	}

	public WMLog errorCode(int code) {
		// Zero counts as no error and adds nothing.
		if (code == 0) {
			return this;
		}
		
		appendField("errorCode", String.valueOf(code));
		return this;
	}

	public WMLog errorMessage(String message) {
		if (message != null && message.length() != 0) {
			appendField("errorMsg", message);			
		}
		
		return this;
	}

	public WMLog extra(String K, Object obj) {
		if (K == null || K.length() == 0) {
			return this;
		}
		if (obj == null) {
			return this;
		}		
		
		// Only String, Integer and JSONObject values are recorded; a Long, Boolean or other type
		// is ignored.
		if (obj instanceof String) {
			appendExtraField(K, (String)obj);
		}
		else if (obj instanceof Integer) {
			String str = String.valueOf(obj);
			appendExtraField(K, str);
		}
		else if (obj instanceof JSONObject) {
			String str = obj.toString();
			appendExtraField(K, str);
		}

		return this;
	}

	public WMLog parentID(String parentID) {
		if (parentID != null && parentID.length() != 0) {
			appendField("parentID", parentID);
		}
		
		return this;
	}

	public static void addExternalLogHandler(IWMLog handler) {
		synchronized (handlersLock) {
			externalHandlers.add(handler);
		}
	}

	public static void setContext(Context context) {
		WMLog.context = context;
	}

	private WMLog() {
		if (externalHandlers == null) {
			externalHandlers = new ArrayList<IWMLog>();
		}
	}
	
	public WMLog(String tag, WMLogLevel level) {
		this.tag = tag;
		this.level = level;
		if (externalHandlers == null) {
			externalHandlers = new ArrayList<IWMLog>();
		}
	}
	
    @Override
    public void writeLog(String tag, String message, WMLogLevel level) {
    	// Every message is offered to the remote upload queue first, whatever the level or handler
    	// setup.
    	WMRemoteLog.writeRemoteLog(tag, message, level.getDescription());
    	
        if (externalHandlers.size() == 0 && isDebuggable()){
            switch (level) {
            case WMLogLevelError:
                Log.e(tag, message);
            case WMLogLevelWarn:
                Log.w(tag, message);
                break;
            default:
                break;
            }
        }

        synchronized (handlersLock) {
            for( final IWMLog handler : externalHandlers) {
                handler.writeLog(tag, message, level);
            }
        }
    }

	public final boolean isDebuggable() {
		if (context == null) {
			return false;
		}

		try {
			ApplicationInfo appInfo = context.getApplicationInfo();
			return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Example: appendField("event","play") then appendField("ID","7") yields {"event":"play",
	 * "ID":"7" with the brace left open for writeLog to close.
	 */
	public final void appendField(String key, String value) {
		if (jsonFields.length() > 0) {
			jsonFields += ", ";
		}
		else {
			jsonFields = "{";
		}
		
		jsonFields += "\"" + key + "\":";
		jsonFields += "\"" + value + "\"";
	}
	
	/**
	 * Unlike appendField, this adds no opening brace, because writeLog supplies the braces around
	 * the ext object.
	 */
	public final void appendExtraField(String key, String value) {
		if (extJsonFields.length() > 0) {
			extJsonFields += ", \"" + key + "\":";
		}
		else {
			extJsonFields += "\"" + key + "\":";
		}
		extJsonFields += "\"" + value + "\"";
	}
	
	public void writeLog() {
		// With no main field there is no opening brace, so extra fields alone are never written.
		if (jsonFields == null || jsonFields.length() == 0) {
			return;
		}
		
		String logMessage = jsonFields;
		if (extJsonFields.length() > 0) {
			// Example: main fields {"errorCode":"5" and ext "k":"v" become {"errorCode":"5",
			// "ext":{"k":"v"}}.
			logMessage += ", \"ext\":{" + extJsonFields + "}";
		}
		logMessage = logMessage + "}";
		writeLog(tag, logMessage, level);
	}

}
