/*
 * Locates the eyes inside a face box by passing the image and the box to a native routine. The
 * static initializer tries the library names once, when the class loads, and records success in
 * libraryLoaded. THIDEyeLocateEx checks its arguments and that flag, packs the box into five
 * floats, calls jniTHIDEyeLocateEx, and copies the returned floats into one or two EyePosition
 * objects.
 */
package com.dravelin.facedetectv1small;

import com.dravelin.FaceSDK.FaceLiveDetect;
import com.taobao.verify.Verifier;

public class EyeLocate {

	/**
	 * Set only by the static initializer and read by THIDEyeLocateEx; if no name loads, it stays
	 * false and every call returns -8.
	 */
	private static boolean libraryLoaded = false;
	
	static {
		 // The _x86 names are tried first, and only when FaceLiveDetect.isCpuX86() returns true.
		 if (FaceLiveDetect.isCpuX86())
         {
	         if (!libraryLoaded)
	        	 libraryLoaded = FaceLiveDetect.TryLoadso("FaceLiveDetect_x86");
	         
	         if (!libraryLoaded)
	        	 libraryLoaded = FaceLiveDetect.TryLoadso("FaceDetect_x86");
         }
        
        // Each attempt runs only while nothing has loaded yet, so the first name that loads is
        // kept and later names are skipped.
        if (!libraryLoaded)
        	libraryLoaded = FaceLiveDetect.TryLoadso("FaceLiveDetect");  
        
     	if (!libraryLoaded)
     		libraryLoaded = FaceLiveDetect.TryLoadso("FaceDetect");
	}

	public EyeLocate() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
    public static class EyePosition
    {
        public float xleft;
        public float yleft;
        public float xright;
        public float yright;
        public float confidence;
        // 构造函数
        public EyePosition(){
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
            xleft       =  0;
            yleft       =  0;
            xright      =  0;
            yright      =  0;
            confidence  =  0;
        }
    }

    /**
     * Returns -99 for a null or non-positive argument, -8 when no library loaded or the native
     * call throws, and otherwise the native result; pPos[0], and pPos[1] when the array has two or
     * more entries, must be non-null because their fields are overwritten.
     */
    static public int THIDEyeLocateEx(byte[] img, int width, int height, FaceDetect.FaceBox box,
                                      EyePosition[] pPos) 
    {
        int ret = -8;
        
        // 参数验证
        if (img == null || width <= 0 || height <= 0
                || box == null || pPos == null)
        {
           return -99;
        }
        
        // 判断人脸检测库是否加载
        if (!libraryLoaded)
        	return -8;

        // Five floats per result, in the order xleft, yleft, xright, yright, confidence; a pPos of
        // length 2 or more asks for two results, so 10 floats, and elements past index 1 are left
        // untouched.
        int num = 5;
        if ( pPos.length >= 2) num = 10;
        
        float[] rect = new float[5];
        float[] fPt = new float[num];

        rect[0] = box.left;
        rect[1] = box.top;
        rect[2] = box.right;
        rect[3] = box.bottom;
        rect[4] = box.confidence;

        try {
			ret = jniTHIDEyeLocateEx(img, width, height, rect, fPt);
		} catch (Throwable e) {
			// ret still holds -8 here, because the failed call never assigned it.
			return ret;
		}
        
        pPos[0].xleft = fPt[0];
        pPos[0].yleft = fPt[1];
        pPos[0].xright = fPt[2];
        pPos[0].yright = fPt[3];
        pPos[0].confidence= fPt[4];

        if(pPos.length >= 2) {
            pPos[1].xleft = fPt[5];
            pPos[1].yleft = fPt[6];
            pPos[1].xright = fPt[7];
            pPos[1].yright = fPt[8];
            pPos[1].confidence= fPt[9];
        }

        return ret;
    }
	
	private native static int jniTHIDEyeLocateEx(byte[] img, int width, int height,
            float[] rect, float[] fPt);

}
