// Stand-in for the config centre's globals (com.taobao.orange.GlobalOrange): the running application.
package com.taobao.orange;

import android.content.Context;

public class GlobalOrange {
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
