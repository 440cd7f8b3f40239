// Stand-in for the image editor's filter table (com.taobao.android.pissarro.util.GPUImageFilterTools): the filter
// types the editor offers and the GPUImage filter of each.
package com.taobao.android.pissarro.util;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

public class GPUImageFilterTools {
    public enum FilterType { NORMAL, GRAYSCALE, SEPIA, CONTRAST, SATURATION, VIGNETTE }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        if (type == null) {
            return new GPUImageFilter();
        }
        switch (type) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case CONTRAST:
                return new GPUImageContrastFilter(1.5f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.6f);
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case NORMAL:
            default:
                return new GPUImageFilter();
        }
    }
}
