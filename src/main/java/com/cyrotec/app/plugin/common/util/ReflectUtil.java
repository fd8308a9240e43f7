/*
 * Calls a static method by class name, method name and parameter types through reflection, and
 * returns its result or null.
 */
package com.cyrotec.app.plugin.common.util;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.lang.reflect.Method;

/**
 * 反射工具类
 */

public class ReflectUtil extends com.cyrotec.app.util.ReflectUtil{

    /**
     * 通过反射调用静态方法，失败时返回null
     */
    @Nullable
    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] params, Object... args) {
        AppMethodBeat.i(3188);
        Object returnValObj = null;
        try {
            Class cls = Class.forName(className);

            if (cls == null) {
                AppMethodBeat.o(3188);
                return returnValObj;
            }

            // getDeclaredMethod finds only methods declared on that class, not inherited ones, and
            // setAccessible lets private ones be called. A void method also returns null, so null
            // does not tell success from failure.
            Method method = cls.getDeclaredMethod(methodName, params);

            if (method == null) {
                AppMethodBeat.o(3188);
                return returnValObj;
            }
            method.setAccessible(true);
            returnValObj = method.invoke(null, args);
        } catch (Exception ex) {
            // Exceptions thrown by the called method arrive wrapped in InvocationTargetException
            // and end up here as well.
            LocalLog.log(ex);
            ex.printStackTrace();
        }
        AppMethodBeat.o(3188);
        return returnValObj;
    }

}
