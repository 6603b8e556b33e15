/*
 * Maps each class to one object; set skips null keys and overwrites an existing entry, get returns
 * null when absent, and cleanup empties everything.
 */
package com.zf.services;

import java.util.HashMap;
import java.util.Map;

public class Services {
    private Map<Class<?>, Object> m_services = new HashMap<Class<?>, Object>();

    public Services() {

    }

    public void cleanup() {
        m_services.clear();
    }

    public <T> T get(Class<T> type) {
        return type.cast(m_services.get(type));
    }

    public <T> void set(Class<T> type, T object) {
        if(type != null)
            m_services.put(type, object);
    }
}
