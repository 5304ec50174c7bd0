// Stand-in for the Xposed API (its host, Xposed in SystemUI, can't be had here): reads another
// app's preference file from that app's data folder.
package de.robv.android.xposed;

import android.app.ActivityThread;
import android.content.pm.PackageManager;

import com.android.internal.util.XmlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class XSharedPreferences {
    private final File file;
    private Map<String, ?> values = new HashMap<>();

    public XSharedPreferences(String packageName, String prefFileName) {
        String dataDir;
        try {
            dataDir = ActivityThread.currentApplication().getPackageManager()
                    .getApplicationInfo(packageName, 0).dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(packageName + " is not installed", e);
        }
        file = new File(dataDir, "shared_prefs/" + prefFileName + ".xml");
    }

    /** Reads the file again; a missing or unreadable file reads as empty. */
    public void reload() {
        try (InputStream in = new FileInputStream(file)) {
            values = XmlUtils.readMapXml(in);
        } catch (Exception e) {
            XposedBridge.log("Cannot read " + file + ": " + e);
            values = new HashMap<>();
        }
    }

    public boolean makeWorldReadable() {
        return file.exists() && file.setReadable(true, false);
    }

    public String getString(String key, String defValue) {
        Object value = values.get(key);
        return value != null ? (String) value : defValue;
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        return value != null ? (Boolean) value : defValue;
    }
}
