// Stand-in for the Xposed API (its host, Xposed in SystemUI, can't be had here): finds a method in
// the package's class loader and registers a callback on it.
package de.robv.android.xposed;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedHelpers {
    /**
     * The last argument is the callback, the ones before it the method's parameter types.
     */
    public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName,
            Object... parameterTypesAndCallback) throws ClassNotFoundException, NoSuchMethodException {
        int last = parameterTypesAndCallback.length - 1;
        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[last];
        Class<?>[] types = Arrays.copyOf(parameterTypesAndCallback, last, Class[].class);
        Method method = Class.forName(className, false, classLoader).getDeclaredMethod(methodName, types);
        XposedBridge.HOOKS.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(callback);
    }
}
