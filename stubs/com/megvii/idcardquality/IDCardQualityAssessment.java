// Stand-in for the ID-card quality SDK's assessor (com.megvii.idcardquality.IDCardQualityAssessment). No card
// recognition engine is here: init accepts any non-empty model text, and every frame is judged to hold no card.
package com.megvii.idcardquality;

import android.content.Context;
import android.graphics.Rect;

import com.megvii.idcardquality.bean.IDCardAttr;

import java.util.Collections;

public class IDCardQualityAssessment {
    private boolean ready;

    public boolean init(Context context, String model) {
        ready = model != null && !model.isEmpty();
        return ready;
    }

    public IDCardQualityResult getQuality(byte[] imageData, int width, int height, IDCardAttr.IDCardSide side, Rect roi) {
        IDCardAttr attr = new IDCardAttr();
        attr.side = side;
        return new IDCardQualityResult(attr,
                Collections.singletonList(IDCardQualityResult.IDCardFailedType.QUALITY_FAILED_TYPE_NOIDCARD), null);
    }

    public void release() {
        ready = false;
    }
}
