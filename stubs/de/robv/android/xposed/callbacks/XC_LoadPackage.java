// Stand-in for the Xposed API (its host, Xposed in SystemUI, can't be had here): what a package
// load hands to a module.
package de.robv.android.xposed.callbacks;

public class XC_LoadPackage {
    public static class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;
    }
}
