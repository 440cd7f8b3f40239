// Stand-in for the Weex kit's host set-up: the application and the adapters the host gives the kit.
package com.alibaba.aliweex;

import android.app.Application;
import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.taobao.weex.InitConfig;

public class AliWeex {
    private static final AliWeex INSTANCE = new AliWeex();
    private Application application;
    private Config config;

    public static AliWeex getInstance() {
        return INSTANCE;
    }

    public void initWithConfig(Application application, Config config) {
        this.application = application;
        this.config = config;
    }

    public Application getApplication() {
        return application;
    }

    public Config getConfig() {
        return config;
    }

    /** The navigation-bar adapter of the host's config; none before set-up. */
    public INavigationBarModuleAdapter getNavigationBarModuleAdapter() {
        return config == null ? null : config.getNavigationBarModuleAdapter();
    }

    public static class Config {
        private INavigationBarModuleAdapter navigationBarModuleAdapter;
        private IEventModuleAdapter eventModuleAdapter;
        private InitConfig initConfig;

        public INavigationBarModuleAdapter getNavigationBarModuleAdapter() {
            return navigationBarModuleAdapter;
        }

        public IEventModuleAdapter getEventModuleAdapter() {
            return eventModuleAdapter;
        }

        public InitConfig getInitConfig() {
            return initConfig;
        }

        public static class Builder {
            private final Config config = new Config();

            public Builder setNavigationBarModuleAdapter(INavigationBarModuleAdapter adapter) {
                config.navigationBarModuleAdapter = adapter;
                return this;
            }

            public Builder setEventModuleAdapter(IEventModuleAdapter adapter) {
                config.eventModuleAdapter = adapter;
                return this;
            }

            public Builder setInitConfig(InitConfig initConfig) {
                config.initConfig = initConfig;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }

    /** The host gives no config adapter in its config here. */
    public IConfigAdapter getConfigAdapter() {
        return null;
    }
}
