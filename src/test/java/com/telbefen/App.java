package com.telbefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.systemui.statusbar.policy.Clock;
import com.google.firebase.messaging.RemoteMessage;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app as its users and hosts do. */
public final class App {

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static SharedPreferences userOptions() {
        return prefs(Constants.MyPREFERENCES);
    }

    /** Starts MainActivity from the launcher's intent, as far as resumed. */
    static ActivityController<MainActivity> launch() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage("com.telbefen");
        assertTrue(launch.getComponent().getClassName().equals(MainActivity.class.getName()));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle();
        return main;
    }

    /** Opens the activity that the last startActivity of from asked for. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The main screen comes back into view after another screen, then leaves it again. */
    static void comeBackAndLeave(ActivityController<MainActivity> main) throws IOException {
        main.pause().stop().restart().start().resume();
        QueuedWork.waitToFinish();
        // Android leaves a private preference file readable by its owner alone; Robolectric does not.
        Path file = Paths.get(main.get().getApplicationInfo().dataDir, "shared_prefs", Constants.MyPREFERENCES + ".xml");
        Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-rw----"));
        main.pause();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Ticks the date and custom text boxes as given, types the value, taps Apply. */
    static void apply(MainActivity main, boolean date, boolean customText, String value) {
        ((CheckBox) main.findViewById(R.id.checkBoxDate)).setChecked(date);
        ((CheckBox) main.findViewById(R.id.checkBoxCustomText)).setChecked(customText);
        ((EditText) main.findViewById(R.id.dateFormat)).setText(value);
        main.findViewById(R.id.btnApply).performClick();
    }

    /** An accelerometer reading of x m/s² sideways, gravity downwards, at the given sensor time. */
    static void accelerate(SensorManager sensors, Sensor accelerometer, float x, long timestamp) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {x, 0.2f, 9.8f}).setTimestamp(timestamp).build());
        idle();
    }

    /** Hands a push to the app's messaging service, as the messaging host does. */
    static void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        idle();
    }

    /** The options menu as the action bar holds it, once the bar has drawn a frame. */
    static Menu menu(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    /**
     * Xposed's part: loads the class that assets/xposed_init names, hands it the load of the
     * given package, then SystemUI refreshes its clock; returns the clock.
     */
    public static Clock refreshClock(String packageName) throws Throwable {
        String module;
        try (BufferedReader init = new BufferedReader(new InputStreamReader(context().getAssets().open("xposed_init")))) {
            module = init.readLine().trim();
        }
        XC_LoadPackage.LoadPackageParam load = new XC_LoadPackage.LoadPackageParam();
        load.packageName = packageName;
        load.classLoader = Clock.class.getClassLoader();
        ((IXposedHookLoadPackage) Class.forName(module).getDeclaredConstructor().newInstance()).handleLoadPackage(load);
        Clock clock = new Clock(context());
        clock.updateClock();
        return clock;
    }

    /** Taps a preference of a settings screen. */
    static void click(PreferenceActivity screen, String key) {
        screen.findPreference(key).performClick(screen.getPreferenceScreen());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: replies and root tasks come from other threads. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
