/*
 * Application class built on MultiDexApplication that adds only a log warning when the system
 * reports low memory.
 */
package com.zf;

import android.support.multidex.MultiDexApplication;

import com.zf.util.Logger;

public class ZApplication extends MultiDexApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        Logger.info("ZApplication", "WARNING: MEMORY IS LOW");
    }
}
