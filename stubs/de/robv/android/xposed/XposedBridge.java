// Stand-in for the Xposed API (its host, Xposed in SystemUI, can't be had here): the log, and the
// hooks that XposedHelpers registers, run after their method as Xposed runs them.
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XposedBridge {
    static final Map<Method, List<XC_MethodHook>> HOOKS = new ConcurrentHashMap<>();

    public static void log(String text) {
        Log.i("Xposed", text);
    }

    /**
     * Runs the callbacks hooked on a method that has just run on thisObject. What a callback
     * throws is logged and does not reach the hooked method's caller.
     */
    public static void afterHookedMethod(Method method, Object thisObject) {
        for (XC_MethodHook hook : HOOKS.getOrDefault(method, new ArrayList<XC_MethodHook>())) {
            XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
            param.thisObject = thisObject;
            try {
                hook.afterHookedMethod(param);
            } catch (Throwable t) {
                log(Log.getStackTraceString(t));
            }
        }
    }
}
