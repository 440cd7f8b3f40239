/*
 * Turns encoded images into Bitmaps, either through a native WebP library or through the platform
 * BitmapFactory. Loading the class loads the native library and records two flags: whether it
 * loaded (soLoaded) and whether WebP is supported (webpSupported). The WebP paths ask native code
 * for width, height and alpha, then createDecodeResult picks a pixel target. That target is a
 * pinned ashmem bitmap written by address, a Dalvik bitmap whose private byte array is reached by
 * reflection, or a fresh array copied in afterwards. decode feeds BitmapFactory by source type,
 * retries without ashmem when the ashmem attempt yields null, and turns ashmem off for good once
 * ashmemFailureCount reaches 10.
 */
package com.taobao.phenix.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;

import com.taobao.phenix.common.NdkCore;
import com.taobao.phenix.common.PhenixLogger;
import com.taobao.phenix.entity.DecodeSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * helper to decode Bitmap from webp bytes, native webp addresses and decodable sources
 */
public class BitmapDecodeHelper {

    public static final int SO_WEBP_LIBRARY_VERSION = 0x06;
    /**
     * Cached result of getInstallSoName, null until its first call.
     */
    private static String installSoName;
    /**
     * Set from the native self-test, then forced true above SDK 17, so it can be true while
     * soLoaded is false.
     */
    private static boolean webpSupported = false;
    /**
     * True only when the library loaded and nativeTestLibraryLoaded returned true.
     */
    private static boolean soLoaded = false;

    /**
     * Read by isSupportAshmem; once decode sets it false it stays false for the life of the
     * process.
     */
    private static boolean ashmemAllowed = true;
    /**
     * Counts decodes where the ashmem attempt returned null but the Dalvik retry produced a
     * bitmap.
     */
    private static int ashmemFailureCount;

    static {
        // A missing or incompatible library surfaces as UnsatisfiedLinkError, so the flags are set
        // through onInstallWebPSoEnd whichever way the load goes.
        try {
            System.loadLibrary(getInstallSoName());
            onInstallWebPSoEnd(true);
        } catch (UnsatisfiedLinkError e) {
            onInstallWebPSoEnd(false);
        }
    }

    /**
     * Picks the name from the CPU type and NEON support. The null check means NdkCore is consulted
     * only on the first call.
     */
    public static String getInstallSoName() {
        if (installSoName == null) {
            if ("armeabi-v7a".equals(NdkCore.getCpuType()) && NdkCore.isCpuSupportNEON()) {
                installSoName = "";
            } else {
                installSoName = "";
            }
        }
        return installSoName;
    }

    /**
     * Public so a later retry load can report again. If the native self-test itself throws
     * UnsatisfiedLinkError, both flags keep their previous values before the SDK check runs.
     */
    public static void onInstallWebPSoEnd(boolean loadSuccess) {
        if (loadSuccess) {
            try {
                webpSupported = nativeTestLibraryLoaded();
                soLoaded = webpSupported;
            } catch (UnsatisfiedLinkError e) {
                // ignore
            }
        }

        if (Build.VERSION.SDK_INT > 17) {
            webpSupported = true;
        }
        PhenixLogger.i("Initialize", "CPU(%s) load lib%s.so, result=%B, webp supported=%B", NdkCore.getCpuType(),
                getInstallSoName(), soLoaded, webpSupported);
    }

    public static boolean isSoLoadSuccess() {
        return soLoaded;
    }

    /**
     * True only while the library is not loaded and the CPU type starts with "armeabi"; a null CPU
     * type gives false.
     */
    public static boolean needRetry2LoadWebPSo() {
        return !soLoaded && NdkCore.getCpuType() != null && NdkCore.getCpuType().startsWith("armeabi");
    }

    public static boolean isSupportWebp() {
        return webpSupported;
    }

    /**
     * A null array is passed with length 0, which fails the 20-byte minimum in isWebpHeader.
     */
    public static boolean isWebpFormat(byte[] bytes) {
        return ImageFormatChecker.isWebpHeader(bytes, bytes != null ? bytes.length : 0);
    }

    public static native boolean nativeTestLibraryLoaded();

    public static native int nativeGetWebPDecoderVersion();

    /**
     * The width, height and alpha arrays are single-element out-parameters that the native code
     * fills in.
     */
    private static native int nativeGetWebPFeatures(byte[] encoded, long encodedSize, int[] width, int[] height, int[] alpha) throws Exception;

    private static native int nativeGetWebPFeaturesWithInputAddr(long inputAddr, long encodedSize, int[] width, int[] height, int[] alpha) throws Exception;

    private static native int nativeDecodeRGBWebP(byte[] encoded, long encodedSize, int[] width, int[] height, byte[] decoded) throws Exception;

    private static native int nativeDecodeRGBWebPWithInputAddr(long inputAddr, long encodedSize, int[] width, int[] height, byte[] decoded) throws Exception;

    private static native int nativeDecodeRGBWebPWithOutputAddr(byte[] encoded, long encodedSize, int[] width, int[] height, long decodedAddr) throws Exception;

    private static native int nativeDecodeRGBWebPWithInAndOutAddr(long inputAddr, long encodedSize, int[] width, int[] height, long decodedAddr) throws Exception;

    /**
     * The ARGB decoders come in four forms: the input is a Java array or a raw address, and the
     * output is a Java array or a raw address.
     */
    private static native int nativeDecodeARGBWebP(byte[] encoded, long encodedSize, int[] width, int[] height, byte[] decoded) throws Exception;

    private static native int nativeDecodeARGBWebPWithInputAddr(long inputAddr, long encodedSize, int[] width, int[] height, byte[] decoded) throws Exception;

    private static native int nativeDecodeARGBWebPWithOutputAddr(byte[] encoded, long encodedSize, int[] width, int[] height, long decodedAddr) throws Exception;

    private static native int nativeDecodeARGBWebPWithInAndOutAddr(long inputAddr, long encodedSize, int[] width, int[] height, long decodedAddr) throws Exception;

    /**
     * Reflective handle to Bitmap's private mBuffer field, looked up once and reused.
     */
    private static Field bufferField;

    /**
     * Returns false only when the field does not exist; any other reflection failure propagates to
     * getBitmapBuffer's catch.
     */
    private static boolean initBufferField() {
        boolean isSuccess = true;
        if (bufferField == null) {
            try {
                bufferField = Bitmap.class.getDeclaredField("mBuffer");
                bufferField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * Returns null when the field is missing, when access fails, or when the field holds null.
     * createDecodeResult treats that null as "no back buffer".
     */
    public static byte[] getBitmapBuffer(Bitmap bitmap) {
        byte[] buffer = null;
        try {
            if (initBufferField()) {
                buffer = (byte[]) bufferField.get(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * decode webp byte array to Bitmap
     *
     * @param encoded     byte array of webp source
     * @param encodedSize known size of encoded array, may be less than length of encoded array
     * @param useAshmem   true, try to decode into an ashmem bitmap first
     * @return a bitmap decoded by webp so, or null if the source is too short
     * @throws WebPFormatException if neither width nor height can be read
     */
    public static Bitmap decodeWebP(byte[] encoded, int encodedSize, boolean useAshmem) throws Exception {
        // Returns null for a null array or one shorter than 20 bytes. Note that the length check
        // uses encoded.length, while encodedSize is what the native calls receive.
        Bitmap bitmap = null;
        if (encoded != null && encoded.length >= ImageFormatChecker.SIMPLE_WEBP_HEADER_LENGTH) {
            final int[] width = new int[]{0};
            final int[] height = new int[]{0};
            final int[] hasAlpha = new int[]{0};

            nativeGetWebPFeatures(encoded, encodedSize, width, height, hasAlpha);
            // One non-zero dimension is enough to proceed; only 0 by 0 is rejected as a format
            // error.
            if (width[0] != 0 || height[0] != 0) {
                final boolean withAlpha = hasAlpha[0] == 0x1;
                final DecodeResult decodeResult = createDecodeResult(width[0], height[0], withAlpha, useAshmem);
                // The fallback array holds 4 bytes per pixel to match ARGB_8888; for example, 100
                // by 50 pixels gives 20000 bytes.
                if (decodeResult.invalidOutput) {
                    decodeResult.backBuffer = new byte[width[0] * height[0] * 4];
                }
                // purgeable implies a non-zero pixelsAddr, because createDecodeResult drops an
                // unpinned ashmem bitmap and resets purgeable on the Dalvik path.
                if (decodeResult.purgeable) {
                    nativeDecodeARGBWebPWithOutputAddr(encoded, encodedSize, width, height, decodeResult.pixelsAddr);
                } else {
                    nativeDecodeARGBWebP(encoded, encodedSize, width, height, decodeResult.backBuffer);
                }
                // Only the fallback array is detached from the bitmap, so its pixels have to be
                // copied in. The other two targets already write into the bitmap's own memory.
                if (decodeResult.invalidOutput) {
                    decodeResult.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(decodeResult.backBuffer));
                }
                bitmap = decodeResult.bitmap;
            } else {
                throw new WebPFormatException();
            }
        }
        return bitmap;
    }

    /**
     * decode webp buffer address to Bitmap
     *
     * @param inputAddr   buffer address of webp source
     * @param encodedSize known size of encoded buffer
     * @param useAshmem   true, try to decode into an ashmem bitmap first
     * @return a bitmap decoded by webp so, or null if the address is 0 or the source is too short
     * @throws WebPFormatException if neither width nor height can be read
     */
    public static Bitmap decodeWebP(long inputAddr, int encodedSize, boolean useAshmem) throws Exception {
        // Returns null for a zero address or an encodedSize under 20 bytes. Otherwise it follows
        // the same steps as the byte-array overload, reading the source by address.
        Bitmap bitmap = null;
        if (inputAddr != 0 && encodedSize >= ImageFormatChecker.SIMPLE_WEBP_HEADER_LENGTH) {
            final int[] width = new int[]{0};
            final int[] height = new int[]{0};
            final int[] hasAlpha = new int[]{0};

            nativeGetWebPFeaturesWithInputAddr(inputAddr, encodedSize, width, height, hasAlpha);
            if (width[0] != 0 || height[0] != 0) {
                final boolean withAlpha = hasAlpha[0] == 0x1;
                final DecodeResult decodeResult = createDecodeResult(width[0], height[0], withAlpha, useAshmem);
                if (decodeResult.invalidOutput) {
                    decodeResult.backBuffer = new byte[width[0] * height[0] * 4];
                }
                if (decodeResult.purgeable) {
                    nativeDecodeARGBWebPWithInAndOutAddr(inputAddr, encodedSize, width, height, decodeResult.pixelsAddr);
                } else {
                    nativeDecodeARGBWebPWithInputAddr(inputAddr, encodedSize, width, height, decodeResult.backBuffer);
                }
                if (decodeResult.invalidOutput) {
                    decodeResult.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(decodeResult.backBuffer));
                }
                bitmap = decodeResult.bitmap;
            } else {
                throw new WebPFormatException();
            }
        }
        return bitmap;
    }

    /**
     * Any Throwable from the native pin is logged and yields 0, which createDecodeResult reads as
     * "pinning failed".
     */
    private static long pinBitmapAddress(Bitmap bitmap) {
        final long[] addr = new long[]{0};
        try {
            if (bitmap != null) {
                NdkCore.nativePinBitmapWithAddr(bitmap, addr);
            }
        } catch (Throwable throwable) {
            PhenixLogger.e("Decoder", "native pin bitmap error when getBitmapPixelsAddr, throwable=%s", throwable);
        }
        return addr[0];
    }

    /**
     * Marks output invalid when there is neither a pinned address nor a reflective back buffer, so
     * the caller must allocate its own array.
     */
    private static DecodeResult applyAlphaAndCheckOutput(DecodeResult decodeResult, boolean withAlpha) {
        if (decodeResult != null) {
            decodeResult.bitmap.setHasAlpha(withAlpha);
            decodeResult.invalidOutput = decodeResult.pixelsAddr == 0 && decodeResult.backBuffer == null;
        }
        return decodeResult;
    }

    /**
     * Mutable holder that carries the chosen pixel target from createDecodeResult to the
     * decodeWebP overloads.
     */
    public static class DecodeResult {
        public Bitmap bitmap;
        /**
         * true, bitmap use ashmem, false, bitmap use dalvik
         */
        public boolean purgeable;
        /**
         * true, neither pixels address nor back buffer is available, so pixels are decoded into a new buffer and copied
         */
        public boolean invalidOutput;
        /**
         * Non-zero only for an ashmem bitmap that was pinned successfully.
         */
        public long pixelsAddr;
        /**
         * Either the Dalvik bitmap's own pixel array, or a fresh array allocated by the caller
         * when invalidOutput is set.
         */
        public byte[] backBuffer;
    }

    /**
     * With useAshmem false, or when the factory returns null or pinning fails, pixelsAddr stays 0
     * and the Dalvik branch creates the bitmap instead.
     */
    private static DecodeResult createDecodeResult(int width, int height, boolean withAlpha, boolean useAshmem) {
        DecodeResult result = new DecodeResult();
        if (useAshmem) {
            result.bitmap = NewBitmapFactoryProvider.instance().newBitmap(width, height, chooseBitmapConfig(withAlpha));
            result.purgeable = true;
            result.pixelsAddr = pinBitmapAddress(result.bitmap);
        }

        // Also discards an ashmem bitmap that was created but could not be pinned, since without
        // an address the native decoder has no place to write.
        if (0 == result.pixelsAddr) {  // ashmem not used or pinning failed
            result.bitmap = null;
        }

        if (result.bitmap == null) {
            // we create a new instance for Dalvik Bitmap
            result.bitmap = Bitmap.createBitmap(width, height, chooseBitmapConfig(withAlpha));
            result.purgeable = false;
            result.backBuffer = getBitmapBuffer(result.bitmap); // Dalvik Bitmap buffer by reflection
        }
        return applyAlphaAndCheckOutput(result, withAlpha);
    }

    /**
     * Mutates the caller's options in place. For bounds-only decodes the purgeable flags are left
     * as they were, because no pixels are allocated.
     */
    public static void updateBitmapOptions(BitmapFactory.Options options, boolean withAlpha, boolean inPurgeable) {
        options.inDither = true;
        options.inMutable = true;
        options.inPreferredConfig = chooseBitmapConfig(withAlpha);

        if (!options.inJustDecodeBounds) {
            options.inPurgeable = inPurgeable;
            options.inInputShareable = inPurgeable;
        }
    }

    /**
     * Returns ARGB_8888 for both values of withAlpha, so every target is 4 bytes per pixel, as the
     * fallback-array sizing assumes.
     */
    private static Bitmap.Config chooseBitmapConfig(boolean withAlpha) {
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * Ashmem is used only below SDK 21, with NdkCore loaded, and while repeated failures have not
     * disabled it.
     */
    public static boolean isSupportAshmem() {
        return ashmemAllowed && NdkCore.isLoadedSuccess() && Build.VERSION.SDK_INT < 21;
    }

    /**
     * A non-zero offset forces a copy of just the slice; for example, offset 10 and length 100
     * copies bytes 10 to 109. With offset 0 the whole array is passed and length bounds the
     * decode.
     */
    public static Bitmap decodeWebP(DecodeSource decodeSource) throws Exception {
        Bitmap bitmap = null;
        if (decodeSource != null && decodeSource.isAvailable()) {
            byte[] encoded = decodeSource.offset == 0 ? decodeSource.bytes
                    : Arrays.copyOfRange(decodeSource.bytes, decodeSource.offset, decodeSource.offset + decodeSource.length);
            bitmap = decodeWebP(encoded, decodeSource.length, isSupportAshmem());
            PhenixLogger.dp("Decoder", decodeSource.path, "decode so-webp with byte array, result=%b, length=%d",
                    bitmap != null, decodeSource.length);
        }
        return bitmap;
    }

    /**
     * The first attempt uses ashmem when it is supported. A null result then triggers one Dalvik
     * retry.
     */
    public static Bitmap decode(DecodeSource decodeSource, BitmapFactory.Options options, Rect rect) {
        Bitmap bitmap = null;
        if (decodeSource != null && decodeSource.isAvailable()) {
            if (options == null) {
                options = new BitmapFactory.Options();
            }

            bitmap = decodeByType(decodeSource, isSupportAshmem(), options, rect);

            // Bounds-only decodes return no bitmap by design, so a null result is not counted as a
            // failure in that case.
            if (bitmap == null && !options.inJustDecodeBounds && isSupportAshmem()) {
                bitmap = decodeByType(decodeSource, false, options, rect);
                PhenixLogger.dp("Decoder", decodeSource.path, "decode ashmem bitmap failed, try dalvik bitmap, result=%B", bitmap != null);

                if (bitmap != null) {
                    ashmemFailureCount++;
                }

                // This is checked after every retry. The tenth successful Dalvik retry makes
                // isSupportAshmem false from then on.
                if (ashmemFailureCount >= 10) {
                    ashmemAllowed = false;
                    PhenixLogger.ep("Decoder", decodeSource.path, "ashmem bitmap failed more than 10 times, downgrade to dalvik bitmap always");
                }
            }
        }
        return bitmap;
    }

    /**
     * Source types 17, 18 and 19 select byte array, file descriptor and stream. Any other type
     * returns null.
     */
    private static Bitmap decodeByType(DecodeSource decodeSource, boolean inPurgeable, BitmapFactory.Options options, Rect padding) {
        Bitmap bitmap = null;
        ImageFormatChecker.ImageType format = decodeSource.getCompressFormat();

        // The format's alpha flag is passed through to chooseBitmapConfig via the options.
        updateBitmapOptions(options, format.hasAlpha(), inPurgeable);
        switch (decodeSource.type) {
            case 17: // byte array
                bitmap = BitmapFactory.decodeByteArray(decodeSource.bytes, decodeSource.offset, decodeSource.length, options);
                break;
            case 18: // decodable file descriptor
                bitmap = BitmapFactory.decodeFileDescriptor(decodeSource.decodableFd.fd, padding, options);
                break;
            case 19: // input stream
                InputStream is = decodeSource.inputStream;
                if (is.markSupported()) {
                    // The 1 MiB mark limit means reset succeeds as long as the decoder read no
                    // more than 1048576 bytes, leaving the stream at its starting point for the
                    // next attempt.
                    is.mark(1048576);
                }

                bitmap = BitmapFactory.decodeStream(is, padding, options);
                try {
                    if (is.markSupported()) {
                        is.reset();
                    } else if (is instanceof FileInputStream) {
                        FileChannel fileChannel = ((FileInputStream) is).getChannel();
                        if (fileChannel != null) {
                            fileChannel.position(0L);
                        }
                    }
                } catch (IOException e) {
                    PhenixLogger.ep("Decoder", decodeSource.path, "reset decodable input stream error=%s, mark supported=%b", e, is.markSupported());
                }
                break;
            default:
                break;
        }

        PhenixLogger.dp("Decoder", decodeSource.path, "decode image with type[%d], result=%b, just bounds=%b, ashmem=%b, format=%s, length=%d",
                decodeSource.type, bitmap != null, options.inJustDecodeBounds, inPurgeable, format, decodeSource.length);

        // If a purgeable bitmap cannot be pinned it is turned into null, and that null is what
        // triggers decode's Dalvik retry.
        if (bitmap != null && inPurgeable) {
            try {
                NdkCore.nativePinBitmap(bitmap);
                PhenixLogger.dp("Decoder", decodeSource.path, "NdkCore nativePinBitmap success");
            } catch (Throwable e) {
                PhenixLogger.ep("Decoder", decodeSource.path, "NdkCore nativePinBitmap error=%s", e);
                bitmap = null;
            }
        }
        return bitmap;
    }
}
