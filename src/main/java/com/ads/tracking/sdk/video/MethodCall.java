/*
 * Records one proxied method call so it can be replayed on the real tracker later.
 */
package com.ads.tracking.sdk.video;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Map;

class MethodCall {
    final ProxyHandler owner;
    final Method method;
    final WeakReference[] argRefs;
    private final LinkedList<Object> strongArgs;

    MethodCall(ProxyHandler owner, Method method, Object... args) {
        this.owner = owner;
        strongArgs = new LinkedList<Object>();
        // Proxy passes null for a method with no arguments, so the empty array stands in.
        if (args == null) {
            args = ProxyHandler.EMPTY_ARGS;
        }

        WeakReference[] refs = new WeakReference[args.length];
        int index = 0;

        for (Object arg : args) {
            // Every argument is held weakly so a recorded call does not keep objects such as Views
            // alive. Map and Integer arguments are also held strongly so they survive until
            // replay; others may read back as null.
            if (arg instanceof Map || arg instanceof Integer) {
                strongArgs.add(arg);
            }
            refs[index++] = new WeakReference<Object>(arg);
        }

        argRefs = refs;
        this.method = method;
    }
}
