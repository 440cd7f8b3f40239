/*
 * Declares two callbacks: one taking a position and City, one taking nothing.
 */
package com.alibaba.triver.basic.city.adapter;

import com.alibaba.triver.basic.city.model.City;

public interface TRCTInnerListener {
    void dismiss(int position, City data);

    void locate();
}
