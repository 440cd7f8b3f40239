// Stand-in for the date-range calendar Weex plugin's module (its class is not in the tree). No member is called.
package org.solmera.plugin.weexplugincalendar;

import com.taobao.weex.common.WXModule;

public class WeexPluginCalendarModule extends WXModule {
}
