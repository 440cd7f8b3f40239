/*
 * Marker router service interface with no methods, extending IProvider.
 */
package com.alibaba.aliyun.component;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface InitService extends IProvider {
}
