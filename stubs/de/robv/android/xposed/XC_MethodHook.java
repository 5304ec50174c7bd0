// Stand-in for the Xposed API (its host, Xposed in SystemUI, can't be had here): a callback run
// after a hooked method.
package de.robv.android.xposed;

public abstract class XC_MethodHook {
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    public static class MethodHookParam {
        /** The object the hooked method ran on. */
        public Object thisObject;
    }
}
