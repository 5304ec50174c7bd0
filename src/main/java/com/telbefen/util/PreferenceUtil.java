package com.telbefen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.telbefen.Constants;

import java.io.File;

/**
 * The preference file "user_options" that the screens write and Modify reads in SystemUI.
 */
public class PreferenceUtil {

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(Constants.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }

    /**
     * Lets other apps (SystemUI) read the file. Each write resets its mode to private, so this
     * runs after the screen has written.
     */
    public static void setPreferencesRW(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File file = new File(dir, Constants.MyPREFERENCES + ".xml");
        dir.setExecutable(true, false);
        dir.setReadable(true, false);
        file.setReadable(true, false);
    }
}
