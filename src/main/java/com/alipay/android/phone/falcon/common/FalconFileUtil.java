/*
 * Locates, copies, checks and reads model and data files for the face features. CheckFaceModel
 * gets a directory from getFileDir and copies the named asset out of a bundle with copyFileData
 * when the file is absent. It keeps the file only if Md5Util.checkFileMd5 matches, and otherwise
 * removes it with deleteFile. fetchFaceModel instead looks up a file id and checksum in
 * FACE_MODELS_CONFIG_MAP, asks ModelManager for a local copy, and starts a download only when
 * asked. The byte readers and convertUnicodeToAscii report failure as null instead of throwing.
 */
package com.alipay.android.phone.falcon.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.phone.multimedia.apmmodelmanager.api.ModelManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FalconFileUtil {

	private static final String TAG = "FalconFileUtil";
	
	/**
	 * Maps a model file name to a two-element array: index 0 is passed to ModelManager as the file
	 * id and index 1 is the expected MD5 string; the map is read-only after the static block.
	 */
	private static final Map<String,String[]> FACE_MODELS_CONFIG_MAP; 
	static {
        Map<String, String[]> configMap = new HashMap<String, String[]>();
        configMap.put("face_key_data_135.dat", new String[] { "lVqX3mfgROSOCjx7NTrXSQAAACMAAQED",
                "e8c6a022c90104ceee7ab91b5ba058bc" });
		
		FACE_MODELS_CONFIG_MAP = Collections.unmodifiableMap(configMap);
	}
	
	/**
	 * doesn't support downloading model.
	 */
	public static String CheckFaceModel(Context context,String sdcardFileName,String bundleName,String md5) {
		// There are three outcomes: null when no directory is found or the asset copy fails, the
		// full path when the checksum matches, and an empty string on a checksum mismatch or any
		// thrown error.
		String ret = "";
		String pathFile="";
		try {
			String path = getFileDir(context);
			if(TextUtils.isEmpty(path))
				return null;
			File modelPath = new File(path);
			if (!modelPath.exists()) {
				modelPath.mkdir();
			}
			LoggerFactory.getTraceLogger().info(TAG, "modelPath:"+modelPath.getAbsolutePath());
			// The path is built the same way copyFileData builds its target, so the copy lands
			// exactly where the existence and checksum checks look.
			pathFile = path + File.separator + sdcardFileName;
			if (!fileIsExists(pathFile)) {
				// 从资源中拷贝
				LoggerFactory.getTraceLogger().info(TAG, "path:"+pathFile);
				if(!copyFileData(sdcardFileName, path, bundleName))
					return null;
			} else {
				//已存在
				LoggerFactory.getTraceLogger().info(TAG, "model exist");
			}
			// A file that already exists is verified too, so one whose checksum differs is deleted
			// and the empty string returned, and the next call copies it again.
			if (Md5Util.checkFileMd5(pathFile, md5)) {
				LoggerFactory.getTraceLogger().info(TAG, "check md5 succ:"+md5);
				ret = pathFile;
			}else{
				LoggerFactory.getTraceLogger().info(TAG, "md5 md5 fail:"+md5);
				deleteFile(pathFile);
			}
		} catch (Throwable e) {
			// pathFile is still empty if the error came before it was built; deleteFile then
			// returns false without touching anything.
			deleteFile(pathFile);
			LoggerFactory.getTraceLogger().error(TAG, e);
		}
		return ret;
	}

	// 数据拷贝
	public static void CopyData(String fileName, String targetPath, String bundleName) throws IOException {
		// Unlike copyFileData, any failure, including a missing asset, propagates as IOException,
		// and the nested finally blocks close the output before the input.
		Resources res = LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle(bundleName);
		File targetFile = new File(targetPath + "/" +  fileName);
		InputStream is = res.getAssets().open(fileName);
		try {
			FileOutputStream fos = new FileOutputStream(targetFile);
			try {
				byte[] buffer = new byte[8192];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
			} finally {
				fos.close();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * 把unicode字符串转为以0结尾的Ascii字节数组.
	 * 
	 * @param inputUnicodeStr
	 *            输入的unicode字符串.
	 * @return Ascii字符串, 失败时为null.
	 */
	public static byte[] convertUnicodeToAscii(String inputUnicodeStr) {
		byte[] res = null;
		try {
			// For example, "ab" encodes to {97,98}, which is copied into a three-byte array ending
			// with 0 to give {97,98,0}; a null input throws here and yields null.
			int length = inputUnicodeStr.length();
			res = inputUnicodeStr.getBytes("US-ASCII");
			byte[] newRes = new byte[length + 1];
			for (int i = 0; i < length; i++)
				newRes[i] = res[i];
			newRes[length] = 0;
			res = newRes;
		} catch (Exception e) {
			res = null;
		}
		return res;
	}
	
	// 数据拷贝, 刷新或关闭失败时返回false
	public static boolean copyFileData(String fileName, String targetPath, String bundleName){
		// ret becomes true only after the whole asset is written, and each cleanup step can still
		// reset it to false; the three cleanup steps are guarded separately so one failure does
		// not skip the others.
		InputStream is = null;
		FileOutputStream fos = null;
		boolean ret = false;
		try {
			Resources res = LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle(bundleName);
			File targetFile = new File(targetPath + "/" +  fileName);
			// Returns before any stream is opened, so no target file is created when the bundle's
			// resources are unavailable.
			if(res==null)
				return false;
			is = res.getAssets().open(fileName);
			fos = new FileOutputStream(targetFile);
            byte[]buffer = new byte[8192];
            int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			ret = true;
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG,e);
		}finally{
			try {
				if(fos!=null)
					fos.flush();
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error(TAG,e);
				ret = false;
			}
			try {
				if(fos!=null)
					fos.close();
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error(TAG,e);
				ret = false;
			}
			try {
				if(is!=null)
					is.close();
			} catch (Throwable e) {
				LoggerFactory.getTraceLogger().error(TAG,e);
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * true means only that the file existed when checked and delete was called; an empty path or a
	 * missing file gives false.
	 */
	public static boolean deleteFile(String filePath) {
		if(TextUtils.isEmpty(filePath))
			return false;
		boolean bRet = false;
		try {
			// 文件是否存在
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
				bRet = true;
			} else {
				LoggerFactory.getTraceLogger().error(TAG, "file not Exist");
			}
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG,e);
		}
		return bRet;
	}

	public static String fetchFaceModel(String sdcardFileName,ModelManager.Callback callback ,boolean triggerDownload) {
		if(!FACE_MODELS_CONFIG_MAP.containsKey(sdcardFileName))
			return null;
		// Both lookups read the same array, which the containsKey check above guarantees is
		// present.
		String fileId = FACE_MODELS_CONFIG_MAP.get(sdcardFileName)[0];
		String md5 = FACE_MODELS_CONFIG_MAP.get(sdcardFileName)[1];
		ModelManager.Options options = new ModelManager.Options();
		options.useInternalStorage = true;
		// Only the first returned file is checked, and a local copy is returned only when its MD5
		// matches.
		List<String> files =  ModelManager.getInstance().getLocalModelFile("face", fileId , md5, false, options);
		if(files!=null && files.size()>0){
			String file = files.get(0);
			if (Md5Util.checkFileMd5(file, md5)) {
			    LoggerFactory.getTraceLogger().info(TAG, "face model ready: "+file);
			    return file;
			}else{
			    LoggerFactory.getTraceLogger().info(TAG, "face model is broken, download: "+triggerDownload);
			    // The callback is registered under the "face" category before the download request
			    // is made; the method returns null whether or not a download starts.
			    if(triggerDownload){
				    ModelManager.getInstance().addCallback("face", callback);
				    ModelManager.getInstance().downloadModelFile("face", fileId , md5, true, options);
				}
			}
		}else{
            LoggerFactory.getTraceLogger().info(TAG, "face model not found, download: "+triggerDownload);
		    if(triggerDownload){
	            ModelManager.getInstance().addCallback("face", callback);
			    ModelManager.getInstance().downloadModelFile("face", fileId, md5, true, options);
			}
		}
		return null;
	}

	/**
	 * A null path or any exception from File.exists is treated as a missing file.
	 */
	public static boolean fileIsExists(String strFile){
        try
        {
        	java.io.File file = new java.io.File(strFile);
        	if(!file.exists())
        		return false;
            else
            	return true;

        }
        catch (Exception e)
        {
            return false;
        }
	}
	
	public static byte[] getByteData(String name) {
		File file = new File(name);
		if(!file.exists()) // There is no file. 
			return null;
		
		BufferedInputStream in = null;
		ByteArrayOutputStream bout = null;
		byte[] bytes = null;
		try
		{
            // The file length only sizes the initial buffer; the loop reads until -1, so the
            // result holds exactly the bytes read.
            bout = new ByteArrayOutputStream((int) file.length());
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer, 0, buffer.length)) != -1)
            {
                bout.write(buffer, 0, len);
            }
            bytes = bout.toByteArray();
        }
        catch (Throwable err)
        {
        	Log.e("toStream", err.toString());
        	// On any read error the partial data is discarded and null is returned.
        	bytes = null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Log.e("toStream", "close error");
                }
            }
            if (bout != null)
            {
                try
                {
                    bout.close();
                }
                catch (Throwable err)
                {
                	LoggerFactory.getTraceLogger().error(TAG, err);
                }
            }
        }
		
		return bytes;
	}
	
	public static ByteArrayOutputStream toByteArray (String path){
		File file = new File(path);
		if(!file.exists()) //文件不存在
			return null;
		
		BufferedInputStream in = null;
		ByteArrayOutputStream bout = null;
		try
		{
            
            // As in getByteData, the length only sets the starting capacity.
            bout = new ByteArrayOutputStream((int) file.length());
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer, 0, buffer.length)) != -1)
            {
                bout.write(buffer, 0, len);
            }
        }
        catch (Throwable err)
        {
        	Log.e("toStream", err.toString());
            // Setting bout to null both signals failure to the caller and skips the close below.
            bout = null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    Log.e("toStream", "close error");
                }
            }
            if (bout != null)
            {
                try
                {
                    // Closing a ByteArrayOutputStream has no effect, so the returned stream still
                    // holds the data.
                    bout.close();
                }
                catch (Throwable err)
                {
                	LoggerFactory.getTraceLogger().error(TAG, err);
                }
            }
        }
		
		return bout;
	}
	
	public static String getFileDir(Context context) {
		String path = null;
		try {
			// Falls back to the cache directory when getFilesDir returns null; if that also fails,
			// the thrown error is logged and null is returned.
			File file = context.getFilesDir();
	    	if(file == null)
	    	{
	    		file = context.getCacheDir();
	    	}
	    	path = file.getAbsolutePath();
	    	LoggerFactory.getTraceLogger().info(TAG, "getFileDir = " + path);
		} catch (Throwable e) {
			LoggerFactory.getTraceLogger().error(TAG,e);
		}
		return path;
	}
	

}
