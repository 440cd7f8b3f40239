// Stand-in for the H5 container's mark of its own screens.
package com.alipay.mobile.nebula.activity;

public interface INebulaActivity {
}
