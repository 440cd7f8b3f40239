// Stand-in for the code-scanner SDK's analyzer: decoding is handed to zxing, and the registered
// parsers turn what zxing read into the SDK's result.
package com.taobao.ma.analyze.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CodeAnalyzer {

    /** Turns a code read from a picture into a result, or answers null for kinds it does not take. */
    public interface ResultParser {
        MaResult parse(MaType type, String text);
    }

    private static final List<ResultParser> PARSERS = new CopyOnWriteArrayList<>();

    private CodeAnalyzer() {
    }

    public static void registerResultParser(ResultParser parser) {
        if (parser != null) {
            PARSERS.add(parser);
        }
    }

    public static void removeAllResultParser() {
        PARSERS.clear();
    }

    /** Decodes the picture file at {@code path}. */
    public static MaResult decode(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels), MaType.values());
    }

    /** Decodes a camera frame (NV21), within {@code region} when given, for the kinds asked. */
    public static MaResult decode(YuvImage image, Rect region, MaType... types) {
        if (image == null || image.getYuvFormat() != ImageFormat.NV21) {
            return null;
        }
        int left = 0;
        int top = 0;
        int width = image.getWidth();
        int height = image.getHeight();
        if (region != null && !region.isEmpty()) {
            left = Math.max(0, region.left);
            top = Math.max(0, region.top);
            width = Math.min(image.getWidth() - left, region.width());
            height = Math.min(image.getHeight() - top, region.height());
        }
        return decode(new PlanarYUVLuminanceSource(image.getYuvData(), image.getWidth(),
                image.getHeight(), left, top, width, height, false), types);
    }

    private static MaResult decode(LuminanceSource source, MaType... types) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            return null;
        }
        MaType type = typeOf(result.getBarcodeFormat());
        List<MaType> wanted = types == null || types.length == 0
                ? Arrays.asList(MaType.values()) : new ArrayList<>(Arrays.asList(types));
        if (type == null || !wanted.contains(type)) {
            return null;
        }
        for (ResultParser parser : PARSERS) {
            MaResult parsed = parser.parse(type, result.getText());
            if (parsed != null) {
                return parsed;
            }
        }
        return null;
    }

    private static MaType typeOf(BarcodeFormat format) {
        switch (format) {
            case QR_CODE:
                return MaType.QR;
            case EAN_13:
            case EAN_8:
            case UPC_A:
            case UPC_E:
                return MaType.PRODUCT;
            case CODE_128:
            case CODE_39:
            case CODE_93:
            case CODABAR:
            case ITF:
                return MaType.EXPRESS;
            case DATA_MATRIX:
                return MaType.DM;
            default:
                return null;
        }
    }
}
