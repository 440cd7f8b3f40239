// Stand-in for ARouter's ISyringe: the $$ARouter$$Autowired classes fill a target's fields with it.
package com.alibaba.android.arouter.facade.template;

public interface ISyringe {
    void inject(Object target);
}
