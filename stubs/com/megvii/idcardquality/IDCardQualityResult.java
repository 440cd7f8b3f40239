// Stand-in for the ID-card quality SDK's verdict on one frame (com.megvii.idcardquality.IDCardQualityResult):
// valid with the card's attributes and crop, or the reasons it failed.
package com.megvii.idcardquality;

import android.graphics.Bitmap;

import com.megvii.idcardquality.bean.IDCardAttr;

import java.util.List;

public class IDCardQualityResult {
    public enum IDCardFailedType {
        QUALITY_FAILED_TYPE_NOIDCARD, QUALITY_FAILED_TYPE_WRONGSIDE, QUALITY_FAILED_TYPE_OUTSIDETHEROI,
        QUALITY_FAILED_TYPE_BLUR, QUALITY_FAILED_TYPE_BRIGHTNESSTOOHIGH, QUALITY_FAILED_TYPE_BRIGHTNESSTOOLOW,
        QUALITY_FAILED_TYPE_SIZETOOSMALL, QUALITY_FAILED_TYPE_SIZETOOLARGE, QUALITY_FAILED_TYPE_TILT
    }

    public IDCardAttr attr;
    public List<IDCardFailedType> fails;
    private final Bitmap cropped;

    public IDCardQualityResult(IDCardAttr attr, List<IDCardFailedType> fails, Bitmap cropped) {
        this.attr = attr;
        this.fails = fails;
        this.cropped = cropped;
    }

    public boolean isValid() {
        return fails == null || fails.isEmpty();
    }

    public Bitmap croppedImageOfIDCard() {
        return cropped;
    }
}
