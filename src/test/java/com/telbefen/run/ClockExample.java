package com.telbefen.run;

import com.telbefen.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's module example: Xposed's part (stand-in) under Robolectric. Loads the class that
 * assets/xposed_init names, hands it SystemUI's package load, refreshes the clock, prints it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockExample {

    @Test
    public void run() throws Throwable {
        System.out.println("Status bar clock: " + App.refreshClock("com.android.systemui").getText());
    }
}
