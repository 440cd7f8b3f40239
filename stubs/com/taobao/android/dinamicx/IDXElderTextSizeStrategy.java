// Stand-in for the template engine's IDXElderTextSizeStrategy: maps a text size to its size in the large-text (elder) mode.
package com.taobao.android.dinamicx;

public interface IDXElderTextSizeStrategy {
    float convertTextSize(float textSize);
}
