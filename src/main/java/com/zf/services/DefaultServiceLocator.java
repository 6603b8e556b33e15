/*
 * Hands out one process-wide Services registry, created on first use through a nested holder
 * class.
 */
package com.zf.services;

public class DefaultServiceLocator {
    public static Services instance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static final Services INSTANCE = new Services();
    }
}
