/*
 * Singleton that polls a remote-debug backend for trace tasks and returns command responses.
 * setTaskStatus enables polling, and queryTraceStatus then starts QueryTraceStatus once. That task
 * sends a device profile and turns the reply into a TaskStatusInfo. When the session is new and
 * the strategy type is not OTHERS, it starts QueryTaskInfo, which hands the reply to
 * TLogCommandPareser. In REALTIME mode QueryTaskInfo re-posts itself through a main-looper Handler
 * until the status stops. mTraceStatusInfo and mHandler are changed only in onPostExecute and
 * Handler callbacks, all of which run on the main thread.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.ACCSManager;
import com.taobao.tao.log.query.RemoteDebugBusiness;
import com.taobao.tao.log.query.TaskStatusInfo;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

public class TaskManager {

   private final static String TAG = TaskManager.class.getSimpleName();
   /**
    * Gate for queryTraceStatus, false until setTaskStatus sees "true".
    */
   private boolean mTaskStatus = false;
   /**
    * Set when a status query is started, so repeated calls do nothing until cleanTraceStatusFlag
    * resets it.
    */
   private boolean mHasTraceStatus = false;
   /**
    * Latest trace status. It is replaced only by a reply with a different session, and cleared on
    * a null reply, on stop, or by removeTraceStatus.
    */
   TaskStatusInfo mTraceStatusInfo;
   /**
    * Created in dealTraceStatus on the first successful parse and reset to null on a null reply.
    * While it is null, QueryTaskInfo schedules no further polling.
    */
   private Handler mHandler;

   private TaskManager(){}

   /**
    * Holder idiom: the JVM builds INSTANCE lazily and once, when getInstance first touches this
    * class.
    */
   private static final class SingletonHolder {
      private static final TaskManager INSTANCE = new TaskManager();
   }

   public static TaskManager getInstance() {
      return SingletonHolder.INSTANCE;
   }
   /**
    * A stored "tlog_pull" preference overrides the argument. For example, a preference of "true"
    * with status "false" yields true. Values other than "true" or "false" leave mTaskStatus
    * unchanged.
    */
   public void setTaskStatus(Context con,String status){
      if (TextUtils.isEmpty(status) || con ==null){
         return;
      }
      SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(con);
      if(sharedPrefs.contains("tlog_pull")){
    	  String pull_task_status=sharedPrefs.getString("tlog_pull", "false");
    	  if("true".equals(pull_task_status)){
    		  mTaskStatus= true;
    	  }else if("false".equals(pull_task_status)){
    		  mTaskStatus= false;
    	  }
    	  }else{
    		  if("true".equals(status)){
    			  mTaskStatus=true;
    		  }else if ("false".equals(status)){
    			  mTaskStatus=false;
    		  }
    	  }
   }

   public void queryTraceStatus(Context con){
      if (mTaskStatus){
         if (!mHasTraceStatus){
            Log.i(TAG, "queryTraceStatus sucessed!");
            mHasTraceStatus = true;
            // The flag is set before execute, so a second call made before the query finishes does
            // not start a parallel one.
            new QueryTraceStatus(con).execute();
         }
      }else {
         Log.i(TAG,"queryTraceStatus failed!");
      }
   }

   public void cleanTraceStatusFlag(){
      Log.i(TAG,"clean TraceStatusFlag");
      mHasTraceStatus = false;
   }

   /**
    * Only the exact service "mtop" goes through RemoteDebugBusiness, and there userId and task_id
    * are unused. Any other service, null included, goes through ACCS with the JSON encoded in the
    * platform default charset.
    */
   public void sendResponse(Context con,String userId,String service,JSONObject data,String task_id){
   	 if (service != null && service.equals("mtop")){
   		    RemoteDebugBusiness business = RemoteDebugBusiness.getInstance(con, TLogInitializer.getTTID());
            business.responseTask(TLogInitializer.getAppVersion(),TLogInitializer.getAppkey(),data.toString(),new MtopResponseListener());
   	 } else {
   		     ACCSManager.sendData(con, userId, service, data.toString().getBytes(), task_id);
   	 }
   }

   /**
    * Returns null for a null message, for makeInfo returning null, or for any exception. The
    * Handler is created only after a successful parse.
    */
   private TaskStatusInfo dealTraceStatus(JSONObject message){
      if (message == null){
         return null;
      }
      TaskStatusInfo info = null;
      try{
         info = TaskStatusInfo.makeInfo(message);
         if (info == null){
            return null;
         }
         if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
         }
      }catch (Exception e){
         info = null;
      }
      return info;
   }

   public void removeTraceStatus(){
	   mTraceStatusInfo=null;
   }


   /**
    * Only logs the outcome. The listed system, network, expiry, 41X, lock and SDK failures are
    * deliberately left without a log line.
    */
   public class MtopResponseListener implements
                                    MtopCallback.MtopFinishListener {
      @Override
      public void onFinished(MtopFinishEvent arg0, Object arg1){
         MtopResponse response = arg0.getMtopResponse();

         if (response.isApiSuccess()){
            Log.i(TAG, new String(response.getBytedata()));
         } else if (response.isSessionInvalid()){
            Log.i(TAG, "session 失效");
         } else if (response.isSystemError() || response.isNetworkError() || response.isExpiredRequest()
                    || response.is41XResult() || response.isApiLockedResult() || response.isMtopSdkError()){
         } else {
            Log.i(TAG, "muto-remote 服务出现错误");
         }
      }

   }

   public final class QueryTraceStatus extends AsyncTask {

      Context mContext;

      public QueryTraceStatus(Context con){
         mContext = con;
      }
      @Override
      protected final Object doInBackground(Object[] paramses){
         Object result = null;
         JSONObject info = new JSONObject();
         info.put("appKey", TLogInitializer.getAppkey());
         info.put("appVersion", TLogInitializer.getAppVersion());
         JSONObject userInfo = new JSONObject();
         userInfo.put("value", TLogInitializer.getUserNick());
         userInfo.put("timestamp", System.currentTimeMillis());
         info.put("userInfo", userInfo);
         JSONObject utdId = new JSONObject();
         utdId.put("value", TLogInitializer.getUTDID());
         utdId.put("timestamp", System.currentTimeMillis());
         info.put("deviceId", utdId);
         JSONObject model = new JSONObject();
         model.put("value", android.os.Build.MODEL);
         model.put("timestamp", System.currentTimeMillis());
         info.put("model", model);
         JSONObject brand = new JSONObject();
         brand.put("value", android.os.Build.BRAND);
         brand.put("timestamp", System.currentTimeMillis());
         info.put("brand", brand);
         JSONObject rom = new JSONObject();
         rom.put("value", android.os.Build.MANUFACTURER);
         info.put("rom", rom);
         JSONObject os = new JSONObject();
         os.put("osVersion", android.os.Build.VERSION.RELEASE);
         os.put("extension", false);
         info.put("osVersion", os);
         JSONObject network = new JSONObject();
         network.put("value", TLogUtils.getNetWorkType(mContext));
         info.put("network", network);
         JSONObject carrier = new JSONObject();
         carrier.put("value", TLogUtils.getCarrier(mContext));
         info.put("carrier", carrier);
         JSONObject proxy = new JSONObject();
         String proxyHost = System.getProperty("http.proxyHost");
         // A non-empty http.proxyHost system property is reported as proxy true.
         if (TextUtils.isEmpty(proxyHost)){
            proxy.put("value", false);
         } else {
            proxy.put("value", true);
         }
         info.put("proxy", proxy);
         
         result = RemoteDebugBusiness.getInstance(mContext, TLogInitializer.getTTID()).queryTraceStatusInfo(TLogInitializer.getAppVersion(),
                     TLogInitializer.getAppkey(), info.toString());
         return result;
      }

      @Override
      protected final void onPostExecute(Object response){
         JSONObject jsonObject = null;
         if (response != null){
            // The cast assumes queryTraceStatusInfo returns a String. An empty string leaves
            // jsonObject null, so dealTraceStatus returns null and nothing happens.
            String resStr = (String) response;
            if (!TextUtils.isEmpty(resStr)){
               jsonObject = JSON.parseObject(resStr);
            }

            TaskStatusInfo resInfo = dealTraceStatus(jsonObject);
            if (resInfo != null){
               if (mTraceStatusInfo == null){
                  mTraceStatusInfo = resInfo;
               } else {
                  String oldsession = mTraceStatusInfo.getSession();
                  String newSession = resInfo.getSession();
                  // If the same non-null session comes back (old "s1", new "s1"), processing stops
                  // so the task is not queried again. If either session is null, the reply
                  // replaces the stored status.
                  if (oldsession != null && newSession != null && oldsession.equals(newSession)){
                     return;
                  } else {
                     mTraceStatusInfo = resInfo;
                  }
               }
               // A strategy type of OTHERS keeps the status but does not fetch task details.
               if(mTraceStatusInfo.getStrategy().type != TaskStatusInfo.TraceMode.OTHERS && resInfo != null){
                  String task_id = resInfo.getTaskId();
                  String session = resInfo.getSession();
                  JSONObject taskJson = new JSONObject();
                  taskJson.put("appKey", TLogInitializer.getAppkey());
                  taskJson.put("user", TLogInitializer.getUserNick());
                  taskJson.put("deviceId", TLogInitializer.getUTDID());
                  taskJson.put("taskId", task_id);
                  taskJson.put("session", session);
                  new QueryTaskInfo(mContext).execute(new String[]{taskJson.toString()});
               }
            }

         } else {
        	 // Clearing the Handler here stops realtime polling, because QueryTaskInfo re-posts
        	 // only when mHandler is non-null.
        	 mTraceStatusInfo= null;
        	 mHandler = null;
         }
      }
   }

   public final class QueryTaskInfo extends AsyncTask {

      Context mContext;

      public QueryTaskInfo(Context con){
         mContext = con;
      }
      @Override
      protected final Object doInBackground(Object[] paramses){
         Object result = null;
         // QueryTraceStatus and the polling Runnable pass a String[], so this cast holds. Only the
         // first element is read.
         String[] strings = (String[]) paramses;
         String info = strings[0];
         result = RemoteDebugBusiness.getInstance(mContext, TLogInitializer.getTTID()).queryTaskInfo(TLogInitializer.getAppVersion(),
                     TLogInitializer.getAppkey(), info);
         return result;
      }

      @Override
      protected final void onPostExecute(Object response){
         // A null result still leads to a poll when REALTIME applies, with a payload that carries
         // only appKey, user and deviceId.
         String result = (String) response;
         try{
            JSONObject obj = new JSONObject();
            obj.put("appKey", TLogInitializer.getAppkey());
            obj.put("user", TLogInitializer.getUserNick());
            obj.put("deviceId", TLogInitializer.getUTDID());

            if (result != null){
               JSONObject json = JSON.parseObject(result);
               String sessionResult = json.getString("session");
               // The whole reply is parsed as a command arriving through the "mtop" service, so
               // any response goes back through RemoteDebugBusiness.
               TLogCommandPareser.parseCommond(result, null, "mtop");
               obj.put("taskId", json.getString("taskId"));
               obj.put("session", sessionResult);
            }

            // 如果需要轮询，则延迟轮询
            if (mTraceStatusInfo != null && mTraceStatusInfo.getTraceMode() == TaskStatusInfo.TraceMode.REALTIME && mHandler != null){
               // The Runnable captures obj, so the next poll reuses this reply's taskId and
               // session.
               mHandler.postDelayed(new Runnable() {

                  @Override
                  public void run(){
                     // Stop is checked when the delay fires, not when the Runnable is posted. A
                     // stopped or cleared status ends the loop and drops the stored info.
                     if (mTraceStatusInfo != null && !mTraceStatusInfo.isStop()){
                        new QueryTaskInfo(mContext).execute(new String[]{obj.toString()});
                     } else {
                        mTraceStatusInfo = null;
                     }
                  }
               }, mTraceStatusInfo.getStrategy().queryFrequency * 1000);
            }
         }catch (Exception e1){
        	 e1.printStackTrace();
         }

      }
   }

}
