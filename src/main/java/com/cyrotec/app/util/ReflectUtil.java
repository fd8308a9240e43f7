/*
 * Every lookup goes through findField or getMethod. Both walk from the given class up to Object
 * and make the member they find accessible; the callers then read, write or invoke it. Exceptions
 * are passed to LocalLog, so callers see only null or no change.
 */
package com.cyrotec.app.util;

import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers. Fields and methods are looked up on the class and its superclasses,
 * private ones included. Any failure is logged and gives null (or leaves the field unchanged).
 */
public class ReflectUtil {

    public static Object getFieldValue(Object obj, String fieldName) {
        try {
            // Starts from the runtime class of obj, so a field declared in a subclass is found. A
            // null obj throws inside the try and gives null.
            return findField(obj.getClass(), fieldName).get(obj);
        } catch (Exception e) {
            LocalLog.log(e);
            return null;
        }
    }

    public static void setFieldValue(Object obj, String fieldName, Object value) {
        try {
            findField(obj.getClass(), fieldName).set(obj, value);
        } catch (Exception e) {
            LocalLog.log(e);
        }
    }

    public static void setField(Object obj, String fieldName, Object value) {
        setFieldValue(obj, fieldName, value);
    }

    /**
     * Also replaces a static final field, through sun.misc.Unsafe where plain reflection refuses.
     */
    public static void setStaticField(Class<?> cls, String fieldName, Object value) {
        try {
            Field field = findField(cls, fieldName);
            // A non-final static field takes the plain reflective set.
            if (!Modifier.isFinal(field.getModifiers())) {
                field.set(null, value);
                return;
            }
            // Unsafe is reached through its private singleton field. The static field's base
            // object and offset then locate the slot, and putObjectVolatile writes the reference
            // there.
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Class<?> u = unsafe.getClass();
            Object base = u.getMethod("staticFieldBase", Field.class).invoke(unsafe, field);
            long offset = (Long) u.getMethod("staticFieldOffset", Field.class).invoke(unsafe, field);
            u.getMethod("putObjectVolatile", Object.class, long.class, Object.class).invoke(unsafe, base, offset, value);
        } catch (Exception e) {
            LocalLog.log(e);
        }
    }

    public static Method getMethod(Class<?> cls, String methodName, Class<?>[] paramTypes) {
        // The first match wins, so a declaration in a subclass hides one with the same signature
        // in a superclass. paramTypes must match exactly.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        // Gives null instead of throwing, unlike findField.
        return null;
    }

    /**
     * Calls the named method that takes no arguments.
     */
    public static Object invokeMethod(Object obj, String methodName) {
        try {
            // A missing method makes getMethod return null and this call throw, which the catch
            // turns into a null result.
            return getMethod(obj.getClass(), methodName, new Class[0]).invoke(obj);
        } catch (Exception e) {
            LocalLog.log(e);
            return null;
        }
    }

    private static Field findField(Class<?> cls, String fieldName) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class in the chain declares the name; every caller catches this and
        // logs it.
        throw new NoSuchFieldException(fieldName);
    }
}
