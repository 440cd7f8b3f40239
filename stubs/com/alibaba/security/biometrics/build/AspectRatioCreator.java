// Stand-in for the liveness SDK's parcel creator of camera aspect ratios: reads the width, then the height.
package com.alibaba.security.biometrics.build;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.security.biometrics.camera.size.AspectRatio;

public class AspectRatioCreator implements Parcelable.Creator<AspectRatio> {
    @Override
    public AspectRatio createFromParcel(Parcel source) {
        int width = source.readInt();
        int height = source.readInt();
        return AspectRatio.of(width, height);
    }

    @Override
    public AspectRatio[] newArray(int size) {
        return new AspectRatio[size];
    }
}
