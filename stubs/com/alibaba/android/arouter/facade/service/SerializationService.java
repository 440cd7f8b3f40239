// Stand-in for ARouter's SerializationService: the optional provider the $$ARouter$$Autowired classes look up.
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SerializationService extends IProvider {
}
