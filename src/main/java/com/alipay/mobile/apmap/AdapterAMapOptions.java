/*
 * Hides the choice between the 2D and 3D AMap options objects behind one chainable API, picking
 * the SDK once when the object is built. The SDK kind comes from the context handled by
 * SimpleSDKContext. init creates at most one of the two native objects, and the web SDK leaves
 * both null. Every setter forwards to whichever object exists, checking 2D first, and returns
 * this. With no native object, setters do nothing and getters return 0, false or null. Tilt and
 * rotate settings reach only the 3D object. The raw objects are exposed for creating the actual
 * map.
 */
package com.alipay.mobile.apmap;

import com.alipay.mobile.apmap.model.AdapterCameraPosition;
import com.alipay.mobile.apmap.util.DynamicSDKContext;
import com.alipay.mobile.apmap.util.SimpleSDKContext;
import com.amap.api.maps2d.AMapOptions;

/**
 * 地图的可选项，地图创建后不可更改。
 *
 */
public class AdapterAMapOptions extends SimpleSDKContext {

    /**
     * Non-null only when the 2D SDK was selected. It is assigned only in init, so it stays fixed
     * for the object's lifetime.
     */
    private AMapOptions aMapOptions_2d; // 2d地图选项对象
    /**
     * Non-null only when the 3D SDK was selected, and never set together with the 2D field.
     */
    private com.amap.api.maps.AMapOptions aMapOptions_3d; // 3d地图选项对象

    // 默认构造函数
    public AdapterAMapOptions() {
        super();
        // Every constructor ends with init so the native options object matches the SDK chosen by
        // the superclass constructor.
        init();
    }

    // 创建构造函数，sdkContext动态控制当前地图sdk类型
    public AdapterAMapOptions(DynamicSDKContext sdkContext) {
        super(sdkContext);
        init();
    }

    // 创建构造函数，sdk指定当前地图sdk类型
    public AdapterAMapOptions(DynamicSDKContext.MapSDK sdk) {
        super(sdk);
        init();
    }

    /**
     * Tests 2D, then 3D, then web, in that order. A web or unrecognized SDK creates nothing, which
     * turns every setter below into a no-op.
     */
    private void init() {
        if (is2dMapSdk()) {
            aMapOptions_2d = new AMapOptions();
        } else if (is3dMapSdk()) {
            aMapOptions_3d = new com.amap.api.maps.AMapOptions();
        } else if (isWebMapSdk()) {
            // do nothing
        }
    }

    /**
     * 设置地图的logo位置
     *
     * @param  logoPosition 位置
     * @return 地图的可选项
     */
    public AdapterAMapOptions logoPosition(int logoPosition) {
        // Whichever native object exists receives the value. When neither exists, the value is
        // dropped and getLogoPosition reports 0.
        if (aMapOptions_2d != null) {
            aMapOptions_2d.logoPosition(logoPosition);
        } else if (aMapOptions_3d != null) {
            aMapOptions_3d.logoPosition(logoPosition);
        }
        return this;
    }

    /**
     * 设置地图的相机位置
     *
     * @param cameraPosition 相机位置
     * @return 地图的可选项
     */
    public AdapterAMapOptions camera(AdapterCameraPosition cameraPosition) {
        // A null camera leaves any previously set camera untouched.
        if (cameraPosition == null) {
            return this;
        }

        if (aMapOptions_2d != null) {
            // AdapterCameraPosition holds a variant for each SDK, and the one matching the live
            // options object is passed on.
            aMapOptions_2d.camera(cameraPosition.getCameraPosition_2d());
        } else if (aMapOptions_3d != null) {
            aMapOptions_3d.camera(cameraPosition.getCameraPosition_3d());
        }
        return this;
    }

    /**
     * 设置地图的比例尺按钮
     *
     * @param enabled true为开启，false为关闭
     * @return 地图的可选项
     */
    public AdapterAMapOptions scaleControlsEnabled(boolean enabled) {
        if (aMapOptions_2d != null) {
            aMapOptions_2d.scaleControlsEnabled(enabled);
        } else if (aMapOptions_3d != null) {
            aMapOptions_3d.scaleControlsEnabled(enabled);
        }
        return this;
    }

    /**
     * 设置地图的缩放按钮
     *
     * @param enabled true为开启，false为关闭
     * @return 地图的可选项
     */
    public AdapterAMapOptions zoomControlsEnabled(boolean enabled) {
        if (aMapOptions_2d != null) {
            aMapOptions_2d.zoomControlsEnabled(enabled);
        } else if (aMapOptions_3d != null) {
            aMapOptions_3d.zoomControlsEnabled(enabled);
        }
        return this;
    }

    /**
     * 设置地图的指南针
     *
     * @param enabled true为开启，false为关闭
     * @return 地图的可选项
     */
    public AdapterAMapOptions compassEnabled(boolean enabled) {
        if (aMapOptions_2d != null) {
            aMapOptions_2d.compassEnabled(enabled);
        } else if (aMapOptions_3d != null) {
            aMapOptions_3d.compassEnabled(enabled);
        }
        return this;
    }

    /**
     * 设置地图的拖动手势开关
     *
     * @param enabled true为开启，false为关闭
     * @return 地图的可选项
     */
    public AdapterAMapOptions scrollGesturesEnabled(boolean enabled) {
        if (aMapOptions_2d != null) {
            aMapOptions_2d.scrollGesturesEnabled(enabled);
        } else if (aMapOptions_3d != null) {
            aMapOptions_3d.scrollGesturesEnabled(enabled);
        }
        return this;
    }


    /**
     * 设置地图的缩放手势开关
     *
     * @param enabled true为开启，false为关闭
     * @return 地图的可选项
     */
    public AdapterAMapOptions zoomGesturesEnabled(boolean enabled) {
        if (aMapOptions_2d != null) {
            aMapOptions_2d.zoomGesturesEnabled(enabled);
        } else if (aMapOptions_3d != null) {
            aMapOptions_3d.zoomGesturesEnabled(enabled);
        }
        return this;
    }

    /**
     * 设置地图的倾角手势开关，仅3D地图可设置
     *
     * @param enabled true为开启，false为关闭
     * @return 地图的可选项
     */
    public AdapterAMapOptions tiltGesturesEnabled(boolean enabled) {
        // Applies only to 3D options. On 2D or web the call is silently ignored, and
        // getTiltGesturesEnabled then reports false.
        if (aMapOptions_2d == null && aMapOptions_3d != null) {
            // 对于2D地图不实现
            aMapOptions_3d.tiltGesturesEnabled(enabled);
        }
        return this;
    }

    /**
     * 设置地图的旋转手势开关，仅3D地图可设置
     *
     * @param enabled true为开启，false为关闭
     * @return 地图的可选项
     */
    public AdapterAMapOptions rotateGesturesEnabled(boolean enabled) {
        // Like tilt, rotation reaches only the 3D options. Elsewhere getRotateGesturesEnabled
        // always returns false.
        if (aMapOptions_2d == null && aMapOptions_3d != null) {
            // 对于2D地图不实现
            aMapOptions_3d.rotateGesturesEnabled(enabled);
        }
        return this;
    }

    /**
     * 获取地图Logo的位置。
     */
    public int getLogoPosition() {
        if (aMapOptions_2d != null) {
            return aMapOptions_2d.getLogoPosition();
        } else if (aMapOptions_3d != null) {
            return aMapOptions_3d.getLogoPosition();
        }
        // 0 is returned when there is no native options object, for example with the web SDK.
        return 0;
    }

    /**
     * 获取地图的初始状态相机位置。
     */
    public AdapterCameraPosition getCamera() {
        // A fresh wrapper is built on every call. The result is null when no camera was set or no
        // native options object exists.
        if (aMapOptions_2d != null) {
            if (aMapOptions_2d.getCamera() != null) {
                return new AdapterCameraPosition(aMapOptions_2d.getCamera());
            }
        } else if (aMapOptions_3d != null) {
            if (aMapOptions_3d.getCamera() != null) {
                return new AdapterCameraPosition(aMapOptions_3d.getCamera());
            }
        }
        return null;
    }

    /**
     * 地图的初始状态时，比例尺控件是否显示。
     */
    public boolean getScaleControlsEnabled() {
        // false is the fallback whenever no native options object exists, not only when the
        // control was actually disabled.
        if (aMapOptions_2d != null) {
            return aMapOptions_2d.getScaleControlsEnabled();
        } else if (aMapOptions_3d != null) {
            return aMapOptions_3d.getScaleControlsEnabled();
        }
        return false;
    }

    /**
     * 地图的初始状态时，缩放按钮是否显示。
     */
    public boolean getZoomControlsEnabled() {
        if (aMapOptions_2d != null) {
            return aMapOptions_2d.getZoomControlsEnabled();
        } else if (aMapOptions_3d != null) {
            return aMapOptions_3d.getZoomControlsEnabled();
        }
        return false;
    }

    /**
     * 地图的初始状态时，指南针按钮是否显示。
     */
    public boolean getCompassEnabled() {
        if (aMapOptions_2d != null) {
            return aMapOptions_2d.getCompassEnabled();
        } else if (aMapOptions_3d != null) {
            return aMapOptions_3d.getCompassEnabled();
        }
        return false;
    }

    /**
     * 地图的初始状态时，拖动功能是否开启
     */
    public boolean getScrollGesturesEnabled() {
        if (aMapOptions_2d != null) {
            return aMapOptions_2d.getScrollGesturesEnabled();
        } else if (aMapOptions_3d != null) {
            return aMapOptions_3d.getScrollGesturesEnabled();
        }
        return false;
    }

    /**
     * 地图的初始状态时，缩放功能是否开启
     */
    public boolean getZoomGesturesEnabled() {
        if (aMapOptions_2d != null) {
            return aMapOptions_2d.getZoomGesturesEnabled();
        } else if (aMapOptions_3d != null) {
            return aMapOptions_3d.getZoomGesturesEnabled();
        }
        return false;
    }

    /**
     * 地图的初始状态时，倾角功能是否开启
     */
    public boolean getTiltGesturesEnabled() {
        // Always false for 2D and web options, whatever was passed to tiltGesturesEnabled.
        if (aMapOptions_2d == null && aMapOptions_3d != null) {
            return aMapOptions_3d.getTiltGesturesEnabled();
        }
        return false;
    }

    /**
     * 地图的初始状态时，旋转功能是否开启
     */
    public boolean getRotateGesturesEnabled() {
        if (aMapOptions_2d == null && aMapOptions_3d != null) {
            return aMapOptions_3d.getRotateGesturesEnabled();
        }
        return false;
    }

    /**
     * 获取 2D 地图选项对象
     *
     * @return AMapOptions
     */
    public AMapOptions getAMapOptions_2d() {
        // null unless the 2D SDK was selected, so callers must check the SDK or test for null
        // before using it.
        return aMapOptions_2d;
    }

    /**
     * 获取 3D 地图选项对象
     *
     * @return AMapOptions
     */
    public com.amap.api.maps.AMapOptions getAMapOptions_3d() {
        // null unless the 3D SDK was selected.
        return aMapOptions_3d;
    }

    /**
     * 获取Logo位于右下角时的位置取值
     */
    public static int LOGO_POSITION_BOTTOM_RIGHT(DynamicSDKContext sdkContext) {
        // A null context, and any context that is neither 2D nor 3D, falls back to the 2D
        // constant.
        if (sdkContext == null) {
            return AMapOptions.LOGO_POSITION_BOTTOM_RIGHT;
        }

        if (sdkContext.is2dMapSdk()) {
            return AMapOptions.LOGO_POSITION_BOTTOM_RIGHT;
        } else if (sdkContext.is3dMapSdk()) {
            return com.amap.api.maps.AMapOptions.LOGO_POSITION_BOTTOM_RIGHT;
        }
        return AMapOptions.LOGO_POSITION_BOTTOM_RIGHT;
    }
}
