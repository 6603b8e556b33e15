/*
 * Builds a dynamic proxy that stands in for the real tracker. While the shared switch is OFF,
 * calls are recorded and get a default result. Once it is ON, the first call or the HandlerEntry
 * registered at construction creates the target through the LazyProvider and replays recorded
 * calls in order; later calls made while ON go straight to the target. dispatch and replayCalls
 * both lock the handler, so a replay never interleaves with a live call.
 */
package com.ads.tracking.sdk.video;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.List;

class ProxyHandler implements InvocationHandler {

    private final EventSource eventSource;
    private final LazyProvider factory;
    private final ClassProvider classProvider;
    private final LinkedList<MethodCall> pendingCalls;
    private final LinkedList<MethodCall> overflowCalls;
    private Object target;
    /**
     * Set after the first creation attempt, even a failed one, so the factory is never retried;
     * HandlerEntry expires on it.
     */
    boolean initialized;
    static final Object[] EMPTY_ARGS = new Object[0];

    ProxyHandler(EventSource eventSource, LazyProvider factory, ClassProvider classProvider) {
        com.ads.tracking.sdk.video.internal.checks.Checks.notNull(eventSource);
        com.ads.tracking.sdk.video.internal.checks.Checks.notNull(factory);
        com.ads.tracking.sdk.video.internal.checks.Checks.notNull(classProvider);

        this.eventSource = eventSource;
        this.factory = factory;
        this.classProvider = classProvider;

        // Lets the switch turning ON replay this handler's calls without waiting for another proxy
        // call.
        eventSource.addEvent(new HandlerEntry(this));

        pendingCalls = new LinkedList<MethodCall>();
        overflowCalls = new LinkedList<MethodCall>();
    }

    static Object createProxy(EventSource eventSource, LazyProvider factory, ClassProvider classProvider) {
        Class interfaceClass = classProvider.getTrackerClass();
        ClassLoader classLoader = interfaceClass.getClassLoader();
        InvocationHandler handler = new ProxyHandler(eventSource, factory, classProvider);
        return Proxy.newProxyInstance(classLoader, new Class[]{interfaceClass}, handler);
    }

    /**
     * Boolean methods get true and all others null; for example, trackVideoAd returns true while
     * calls are only being queued.
     */
    private Object defaultReturn(Method method) {
        try {
            if (boolean.class.equals(method.getReturnType())) {
                return true;
            }
        } catch (Exception e) {
            com.ads.tracking.sdk.video.internal.errors.ErrorReporter.report(e);
        }
        return null;
    }

    private synchronized Object dispatch(Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Object methods are answered by the handler itself and are never queued; toString swaps
        // the handler's class name for the interface name.
        if (Object.class.equals(method.getDeclaringClass())) {
            String methodName = method.getName();
            Class interfaceClass = classProvider.getTrackerClass();
            if (!"getClass".equals(methodName)) {
                return "toString".equals(methodName) ?
                        String.valueOf(method.invoke(this, args))
                                .replace(ProxyHandler.class.getName(), interfaceClass.getName()) :
                        method.invoke(this, args);
            }
            return interfaceClass;
        }
        // Creation was already tried and gave no target, so queued calls are dropped and the
        // caller gets the default.
        if (initialized && target == null) {
            clearCalls();
            return defaultReturn(method);
        }

        // Replaying first makes recorded calls reach the target before this one. If no target
        // results, the call is neither forwarded nor recorded.
        if (eventSource.getState() == SwitchState.ON) {
            replayCalls();
            if (target != null) {
                return method.invoke(target, args);
            }
        }
        if (eventSource.getState() == SwitchState.OFF && (!initialized || target != null)) {
            recordCall(method, args);
        }
        return defaultReturn(method);
    }

    /**
     * An exception from the factory leaves target null. Arguments are rebuilt from weak
     * references, so one collected since recording arrives as null. A failing call is skipped and
     * the rest still run.
     */
    final synchronized void replayCalls() {
        if (!initialized) {
            try {
                target = factory.create().orElse(null);
            } catch (Exception e) {
                // Silent catch
            }
            initialized = true;
        }
        if (target != null) {
            List<LinkedList<MethodCall>> callQueues = new LinkedList<LinkedList<MethodCall>>();
            callQueues.add(pendingCalls);
            callQueues.add(overflowCalls);

            for (LinkedList<MethodCall> callQueue : callQueues) {
                for (MethodCall methodCall : callQueue) {
                    try {
                        Object[] args = new Object[methodCall.argRefs.length];
                        int index = 0;
                        for (WeakReference ref : methodCall.argRefs) {
                            args[index] = ref.get();
                            index++;
                        }
                        methodCall.method.invoke(target, args);
                    } catch (Exception ignored) {
                        // Silent exception handling
                    }
                }
                callQueue.clear();
            }
        }
    }

    /**
     * The first five calls are kept; later ones go to overflow, which holds only the latest ten.
     * For example, 20 calls while OFF keep calls 1–5 and 11–20.
     */
    private void recordCall(Method method, Object[] args) {
        if (pendingCalls.size() < 5) {
            pendingCalls.add(new MethodCall(this, method, args));
        } else {
            if (overflowCalls.size() >= 10) {
                overflowCalls.removeFirst();
            }
            overflowCalls.add(new MethodCall(this, method, args));
        }
    }

    private void clearCalls() {
        pendingCalls.clear();
        overflowCalls.clear();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            return dispatch(method, args);
        } catch (Exception e) {
            com.ads.tracking.sdk.video.internal.errors.ErrorReporter.report(e);
        }
        return defaultReturn(method);
    }
}
