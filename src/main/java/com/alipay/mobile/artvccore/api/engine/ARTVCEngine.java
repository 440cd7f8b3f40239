/*
 * Exposes the call SDK to the app as one lazily created object whose methods mostly forward
 * straight to the ARTVCManager singleton: creating and joining sessions and calls, inviting,
 * replying, exiting, switching camera, mic and speaker, and sending text messages. Snapshot
 * methods read the local or remote ARTVCView through the manager. The two image-saving methods
 * share an instance counter to name JPEG files in a jpeg folder on external storage. Each of the
 * three exit paths sets ARTVCManager.AVCallExitType to "closed" before asking the manager to exit.
 * setApplicationContext stores the app context through ContextUtils rather than through the
 * manager.
 */
package com.alipay.mobile.artvccore.api.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Environment;

import com.alipay.mobile.artvccore.api.APCallListener;
import com.alipay.mobile.artvccore.api.APCalleeInfo;
import com.alipay.mobile.artvccore.api.APCallerInfo;
import com.alipay.mobile.artvccore.api.APSessionInviteListener;
import com.alipay.mobile.artvccore.api.BaseCallInfo;
import com.alipay.mobile.artvccore.api.FunctionBaseInfo;
import com.alipay.mobile.artvccore.api.TextMessage;
import com.alipay.mobile.artvccore.api.signaltransfer.SignalSender;
import com.alipay.mobile.artvccore.api.widget.ARTVCView;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.mgr.ARTVCManager;
import com.alipay.mobile.artvccore.biz.utils.ContextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ARTVCEngine {
    /**
     * Declared volatile so that the double-checked creation in getInstance hands other threads a
     * fully built object.
     */
    private static volatile ARTVCEngine instance;
    
    private ARTVCEngine(){
    	
    }
    
	/**
	 * Checks once without the lock as the fast path, then again inside the class lock, so two
	 * racing threads still create just one engine.
	 */
	public static ARTVCEngine getInstance() {
		if (instance == null) {
			synchronized (ARTVCEngine.class) {
				if (instance == null) {
					instance = new ARTVCEngine();
				}
			}
		}
		return instance;
	}
    /**
     * Counter shared by getImageFile and getRemoteImageFile. It starts at 1, so the first file is
     * IMG_1.jpg and the next IMG_2.jpg, whichever method makes it.
     */
    private int index = 1;

	/**
	 * 初始化用户信息
	 */
	private void initUserInfo(BaseCallInfo userInfo){
		ARTVCManager.getInstance().initUserInfo(userInfo);
	}
	
	private void setInviteListener(APSessionInviteListener inviteListener){
		ARTVCManager.getInstance().setInviteListener(inviteListener);
	}

	/**
	 * 截取对端图像，返回bitmap对象
	 */
	public Bitmap capturePeer() {
		// The bitmap comes from the remote view the manager currently returns.
		return ARTVCEngine.this.getRemoteView().getBitmap();
	}
	
	/**
	 * 截取本端图像，返回bitmap对象
	 */
	public Bitmap captureSelf() {
		return ARTVCEngine.this.getLocalView().getBitmap();
	}
	
	/**
	 * 发起音视频通话
	 */
	public void createAVCall(FunctionBaseInfo.FunctionType caller, Bundle extras) throws Throwable {
		// The manager's second argument is always passed as null here.
		ARTVCManager.getInstance().createAVCall(caller, null,extras);
	}

	/**
	 * 创建会话，extras为其他扩展标识符
	 */
	public void createSession(APCallerInfo caller, List<Integer> typeRange, Bundle extras) throws Throwable {
		ARTVCManager.getInstance().createSession(caller, typeRange,extras);
	}
	
	/**
	 * 视频通话降级为语音通话=关闭视频
	 */
	public void degradeToAudioCall() {
		
	}
	/**
	 * 退出音视频通话
	 */
	public void exitAVCall() {
		Log.D("ARTVCManager","exitAVCall from ARTVCEngine.exitAVCall");
		ARTVCManager.AVCallExitType = "closed";
		ARTVCManager.getInstance().exitAVCall(true);
	}
	/**
	 * 退出房间
	 */
	public void exitSession() {
		Log.D("ARTVCManager","exitSession from ARTVCEngine.exitSession");
		ARTVCManager.AVCallExitType = "closed";
		ARTVCManager.getInstance().exitSession(true);
	}
	
	/**
	 * 保存本地视频截图
	 */
	public void getImageFile(){
		// The name is taken and the counter advanced before the file check, so if IMG_n.jpg
		// already exists the call writes nothing but still uses up n.
		String path = "IMG_" + index + ".jpg";
		index++;
		File sd = Environment.getExternalStorageDirectory();
		File dirStore = new File(sd, "/jpeg/");
		if (!dirStore.exists())
			dirStore.mkdirs();
		File file = new File(sd, "/jpeg/" + path);
		// An existing file with this name is left untouched, and no frame is captured.
		if (!file.exists()) {
			try {
				file.createNewFile();
	            // A zero-size rectangle is passed in, and the JPEG width and height are then read
	            // from clip.right and clip.bottom as they stand after getFrameYUVData. For the
	            // local view the second argument is true.
	            Rect clip = new Rect(0, 0, 0, 0);
                byte[] yuvBuf = getLocalView().getFrameYUVData(clip, true);

                // When no frame is returned, the method exits and the empty file created above
                // stays on disk.
                if (yuvBuf == null) {
                    return;
                }

                FileOutputStream outStream;
                outStream = new FileOutputStream(file);

                // The frame bytes are treated as NV21, and the whole image is compressed at JPEG
                // quality 70.
                YuvImage yuvImage = new YuvImage(yuvBuf, ImageFormat.NV21,
                        clip.right, clip.bottom, null);
                yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(),
                        yuvImage.getHeight()), 70, outStream);
                outStream.close();
			} catch (IOException e) {
				// The IOException is printed and swallowed, so the caller gets no signal that the
				// save failed.
				e.printStackTrace();
			}			
		}

	}

	/**
	 * 返回本地视频对象
	 */
	public ARTVCView getLocalView() {
		return ARTVCManager.getInstance().getLocalView();
	}
	
	/**
	 * 保存远端视频截图
	 */
	public byte[] getRemoteImageFile(Rect clip) {
		// Uses the same naming and file handling as getImageFile but reads the remote view. It
		// returns the raw frame bytes on success, and null when the file exists, no frame is
		// returned, or an IOException occurs.
		String path = "IMG_" + index + ".jpg";
		index++;
		File sd = Environment.getExternalStorageDirectory();
		File dirStore = new File(sd, "/jpeg/");
		if (!dirStore.exists())
			dirStore.mkdirs();
		File file = new File(sd, "/jpeg/" + path);
		if (!file.exists()) {
			try {
				file.createNewFile();
				// Get all the data in the video
				if(clip == null)
					clip = new Rect(0, 0, 0, 0);
				// Either the caller's clip or the empty one made above is passed in. Afterwards
				// its right and bottom give the JPEG size.
				byte[] data = getRemoteView().getFrameYUVData(clip, false);
				
				if (data == null) {
					return null;
				}
				
				FileOutputStream outStream;
				outStream = new FileOutputStream(file);
	
				YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21,
						clip.right, clip.bottom, null);
				yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(),
						yuvImage.getHeight()), 70, outStream);
				outStream.close();
				// Returns the NV21 bytes that were compressed, not the JPEG data.
				return data;		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 返回对端视频对象
	 * */
	public ARTVCView getRemoteView() {
		return ARTVCManager.getInstance().getRemoteView();
	}
	
	public void hangup() {
		// Delegates to the overload with no extras.
		hangup(null);
	}

	/**
	 * 结束通话
	 */
	public void hangup(Map<String, String> extras) {
		// extras is not read, so this behaves the same as exitSession.
		Log.D("ARTVCManager","exitSession from ARTVCEngine.hangup");
		ARTVCManager.AVCallExitType = "closed";
		ARTVCManager.getInstance().exitSession(true);
	}
	
	/**
	 * 发起邀请
	 */
	public void invite(APCallerInfo caller, String usrNickName, Bundle callee, List<Integer> typeRange, Bundle extras) throws Throwable {
		ARTVCManager.getInstance().invite(caller, usrNickName, callee, typeRange, extras);
	}
	public void invite(String messageId,Bundle extras) {
		ARTVCManager.getInstance().invite(messageId,extras);
	}
	public boolean isAlive(){
		return ARTVCManager.getInstance().isAlive();
	}
	
	/**
	 * 被叫方加入通话
	 */
	public void joinCall(APCalleeInfo calleeInfo, APCallListener callListener, Bundle extras) throws Throwable {
		ARTVCManager.getInstance().joinCall(calleeInfo,callListener,extras);
	}
	
	/**
	 * 加入会话
	 */
	public void joinSession(APCalleeInfo calleeInfo, List<Integer> capabilities, Bundle extras) throws Throwable {
		ARTVCManager.getInstance().joinSession(calleeInfo,capabilities,extras);
	}
	
	/**
	 * 发起呼叫
	 */
	public void makeCall(APCallerInfo caller, APCallListener callListener, Bundle extras) throws Throwable {
		ARTVCManager.getInstance().makeCall(caller, callListener,extras);
	}
	
	/**
	 * 暂停视频通话
	 */
	public void pause() {
		// Simply forwards to the manager's onPause; resume mirrors it with onResume.
		ARTVCManager.getInstance().onPause();
	}
	
	/**
	 * 被叫方接通音视频，启动音视频会话
	 */
	public void reply(APCalleeInfo callee, FunctionBaseInfo.CallReplyType reply, Bundle extras) throws Throwable {
		ARTVCManager.getInstance().reply(callee,reply,extras);
	}
	
	/**
	 * 被叫方接通音视频，启动音视频会话
	 */
	public void replyAVCall(FunctionBaseInfo.CallReplyType reply, Bundle extras) throws Throwable {
		ARTVCManager.getInstance().replyAVCall(reply,extras);
	}
	
	/**
	 * 恢复视频通话
	 */
	public void resume() {
		ARTVCManager.getInstance().onResume();
	}
	
	/**
	 * 发送文本消息
	 */
	public void sendMessage(TextMessage message) {
		ARTVCManager.getInstance().sendTextMessage(message);
	}
	
	/**
	 * 设置应用程序的全局Context
	 */
	public void setApplicationContext(Context context) {
		ContextUtils.setApplicationContext(context);
		
	}
	
	/**
	 * 设置采集数据是否可用
	 */
	public void setCameraEnable(boolean bEnable) {
		ARTVCManager.getInstance().setCameraEnabled(bEnable);
	}
	
	/**
	 * 绑定回调接口
	 */
	public void setListener(APCallListener listener) {
		ARTVCManager.getInstance().setCallListener(listener);
	}
	
	/**
	 * 设置麦克风是否静音
	 */
	public void setMicphoneMute(boolean bMute) {
		ARTVCManager.getInstance().switchMicMute(bMute);
	}
	
	/**
	 * 设置外部信令发送器，需要业务方自己实现。
	 */
	public void setOutSignalProcessor(SignalSender signalSender) {
		ARTVCManager.getInstance().setSignalSender(signalSender);
	}
	
	/**
	 * 切换摄像头
	 */
	public void switchCamera() {
		ARTVCManager.getInstance().switchCamera();
	}
	
	/**
	 * 扬声器启停
	 */
	public void switchSpeaker(boolean bEnable) {
		ARTVCManager.getInstance().switchSpeaker(bEnable);
	}
	
	/**
	 * 音频通话升级为视频通话=打开视频
	 */
	public void upgradeToVideoCall() {
		
	}
}
