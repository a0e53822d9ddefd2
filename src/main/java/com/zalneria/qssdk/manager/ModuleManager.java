/*
 * Holds one process-wide platform module and the game's listener, both read by QsSdk. QsSdk.init
 * stores the listener; initModules must run before any QsSdk call, since until then
 * getPlatformInstance returns null and the call would throw NullPointerException.
 */
package com.zalneria.qssdk.manager;

import com.zalneria.qssdk.base.QSBaseModule;
import com.zalneria.qssdk.platform.QsPlatformImp;

/**
 * Creates the modules and holds the game's listener.
 */
public class ModuleManager {
    /**
     * Built when the class loads, so getInstance needs no lock.
     */
    private static final ModuleManager INSTANCE = new ModuleManager();
    private QSBaseModule platformInstance;
    private IModuleListener moduleListener;

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void initModules() {
        // Each call makes a new QsPlatformImp and drops the one before it.
        platformInstance = new QsPlatformImp();
    }

    public QSBaseModule getPlatformInstance() {
        return platformInstance;
    }

    /**
     * No cloud module ships with this program, so pay always opens its own page.
     */
    public QSBaseModule getCmBaseModuleInstance() {
        return null;
    }

    public IModuleListener getModuleListener() {
        return moduleListener;
    }

    public void setModuleListener(IModuleListener moduleListener) {
        this.moduleListener = moduleListener;
    }
}
