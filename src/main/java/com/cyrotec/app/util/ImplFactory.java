package com.cyrotec.app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of implementations by interface. register(interface, impl) records the class;
 * getImpl(interface) creates one instance of it on first lookup (no-argument constructor) and
 * returns that same instance afterwards. An interface with nothing registered gives null.
 */
public class ImplFactory {
    private static final Map<Class<?>, Class<?>> CLASSES = new HashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    public static synchronized <T> void register(Class<T> type, Class<? extends T> implClass) {
        CLASSES.put(type, implClass);
        INSTANCES.remove(type);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getImpl(Class<T> type) {
        Object impl = INSTANCES.get(type);
        Class<?> implClass = CLASSES.get(type);
        if (impl == null && implClass != null) {
            try {
                impl = implClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + implClass.getName(), e);
            }
            INSTANCES.put(type, impl);
        }
        return (T) impl;
    }
}
