package com.telbefen.run;

import android.content.Context;

import com.android.systemui.statusbar.policy.Clock;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The README's module example: Xposed's part (stand-in) under Robolectric. Loads the class that
 * assets/xposed_init names, hands it SystemUI's package load, refreshes the clock, prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockExample {

    @Test
    public void run() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        String module;
        try (BufferedReader init = new BufferedReader(new InputStreamReader(app.getAssets().open("xposed_init")))) {
            module = init.readLine().trim();
        }
        XC_LoadPackage.LoadPackageParam load = new XC_LoadPackage.LoadPackageParam();
        load.packageName = "com.android.systemui";
        load.classLoader = Clock.class.getClassLoader();
        ((IXposedHookLoadPackage) Class.forName(module).getDeclaredConstructor().newInstance()).handleLoadPackage(load);
        Clock clock = new Clock(app);
        clock.updateClock();
        System.out.println("Status bar clock: " + clock.getText());
    }
}
