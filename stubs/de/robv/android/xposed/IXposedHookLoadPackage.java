// Stand-in for the Xposed API (its host, Xposed in SystemUI, can't be had here): a module hooked
// into each package load.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
