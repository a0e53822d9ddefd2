/*
 * The SDK's utilities read the context through QS.app(), so QS.init runs before anything else
 * here. The config file is loaded before the modules are created.
 */
package com.zalneria.qssdk.baseapp;

import android.app.Application;

import com.zalneria.android.framework.QS;
import com.zalneria.qssdk.manager.ModuleManager;
import com.zalneria.qssdk.manager.config.ConfigHandler;
import com.zalneria.qssdk.utils.QSActivityLifecycleMonitor;

/**
 * The host app's Application: sets the framework's context, watches the activities, reads
 * QsSdkConfigs.json and creates the modules.
 */
public class QsSdkPlatformApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QS.init(this);
        // Registered in onCreate, so it sees every activity the app creates from then on.
        registerActivityLifecycleCallbacks(new QSActivityLifecycleMonitor());
        ConfigHandler.getInstance().initConfigFile(this);
        ModuleManager.getInstance().initModules();
    }
}
