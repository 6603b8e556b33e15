package com.zf.services;

import java.util.HashMap;
import java.util.Map;

public class Services {
    private Map<Class<?>, Object> m_services = new HashMap<Class<?>, Object>();

    public Services() {

    }

    /**
     * Drops every registration; later get calls return null until set is called again.
     */
    public void cleanup() {
        m_services.clear();
    }

    /**
     * Returns null for an unregistered class. The cast throws only if a wrong-typed object was
     * stored through raw types.
     */
    public <T> T get(Class<T> s) {
        return s.cast(m_services.get(s));
    }

    public <T> void set(Class<T> s, T object) {
        // A null key is ignored without error, while a null object is stored and later read back
        // as null.
        if(s != null)
            m_services.put(s, object);
    }
}
