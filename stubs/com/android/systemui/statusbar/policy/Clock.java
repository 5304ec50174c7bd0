// Stand-in for SystemUI's status-bar clock (SystemUI is the module's host and can't be had here):
// updateClock shows the time, then runs what Xposed hooked on it.
package com.android.systemui.statusbar.policy;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import de.robv.android.xposed.XposedBridge;

import java.util.Date;

public class Clock extends TextView {
    public Clock(Context context) {
        super(context);
    }

    public void updateClock() {
        setText(DateFormat.getTimeFormat(getContext()).format(new Date()));
        try {
            XposedBridge.afterHookedMethod(Clock.class.getDeclaredMethod("updateClock"), this);
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
    }
}
