/*
 * Drives the app's own settings screens from the main menu, returns to the main screen, then
 * refreshes SystemUI's Clock and compares its text with a string built from the Calendar minute
 * the refresh ran in. Before each test the static Xposed hook map is emptied, a pin is stored, an
 * accelerometer is added and the main screen is launched; every helper works from that one
 * controller. Expected strings come from spoken, smart, roman and utc, and they use the past
 * field, which separators sets together with the words typed into More options.
 */
package com.telbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.QueuedWork;
import android.content.Context;
import android.graphics.LinearGradient;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.text.format.DateFormat;

import com.android.systemui.statusbar.policy.Clock;

import de.robv.android.xposed.XposedBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.function.Function;
import java.util.function.IntFunction;

/** The clock hook in SystemUI's stand-in, reading the settings that the app's screens wrote. */
@RunWith(RobolectricTestRunner.class)
public class ModifyTest {
    private static final String TO = " to ";
    /** The minutes-past word: the app's own " after " until the test sets its own in More options. */
    private String past = " after ";

    private ActivityController<MainActivity> main;

    @Before
    public void openTheApp() throws Exception {
        // Each test is a fresh SystemUI process: no hooks from an earlier one.
        Field hooks = XposedBridge.class.getDeclaredField("HOOKS");
        hooks.setAccessible(true);
        ((Map<?, ?>) hooks.get(null)).clear();
        // commit writes the file synchronously, so the pin is stored before the main screen is
        // launched below.
        App.prefs("notificationapp").edit().putString("pin", "12345").commit();
        SensorManager sensors = (SensorManager) App.context().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's sensor manager starts with no sensors; adding this one lets
        // getDefaultSensor(TYPE_ACCELEROMETER) return a sensor in the shake test.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        main = App.launch();
    }

    private more_options moreOptions() {
        preferences settings = settings();
        App.click(settings, "more");
        return App.next(settings, more_options.class);
    }

    private void separators() {
        past = " past ";
        more_options more = moreOptions();
        ((EditTextPreference) more.findPreference("MinPast")).setText(past);
        ((EditTextPreference) more.findPreference("minTo")).setText(TO);
    }

    private preferences settings() {
        shadowOf(main.get()).clickMenuItem(R.id.clock);
        return App.next(main.get(), preferences.class);
    }

    /** Turns the given switches of the settings screen over, then goes back to the main screen. */
    private void toggle(String... keys) throws Exception {
        preferences settings = settings();
        for (String key : keys) {
            // All keys are clicked in one visit, so toggle("romans", "hexa") turns romans off and
            // hexa on before the single return to the main screen.
            App.click(settings, key);
        }
        App.comeBackAndLeave(main);
    }

    /** SystemUI refreshes its clock once the app's writes have landed. */
    private static Clock refreshClock(String packageName) throws Throwable {
        // Android's SharedPreferences.apply queues its disk writes on QueuedWork, so waiting here
        // makes the files the hook reads hold the latest settings.
        QueuedWork.waitToFinish();
        return App.refreshClock(packageName);
    }

    /** Compares the clock with the text expected at the minute it was refreshed in. */
    private static void expect(String packageName, Function<Calendar, String> expected) throws Throwable {
        for (int attempt = 0; ; attempt++) {
            Calendar before = Calendar.getInstance();
            String text = refreshClock(packageName).getText().toString();
            // If the minute rolled over during the refresh, the clock may show either minute, so
            // the refresh is tried again; on the third attempt (attempt 2) the text is compared
            // anyway. A refresh begun at 10:59:59.9 and ended at 11:00 is retried.
            if (Calendar.getInstance().get(Calendar.MINUTE) == before.get(Calendar.MINUTE) || attempt == 2) {
                assertEquals(expected.apply(before), text);
                return;
            }
        }
    }

    private static String systemUiTime(Calendar moment) {
        return DateFormat.getTimeFormat(App.context()).format(moment.getTime());
    }

    /** The clock read up to half past as minutes past the hour, later as minutes to the next. */
    private String spoken(Calendar moment, IntFunction<String> minutes, IntFunction<String> hours) {
        int minute = moment.get(Calendar.MINUTE);
        int hour = moment.get(Calendar.HOUR);
        if (minute > 30) {
            // After half past, the count is to the next hour: 3:45 gives minutes(15) + TO +
            // hours(4), which is "15 to 4" with plain numbers; at 11:45 the hour passed on is 12.
            return minutes.apply(60 - minute) + TO + hours.apply(hour + 1);
        }
        if (hour == 0) {
            // HOUR runs from 0 to 11, and the 0 hour is named as 12 before the whole-hour case is
            // reached, so 12:10 gives "10 past 12".
            return minutes.apply(minute) + past + hours.apply(12);
        }
        return minute == 0 ? hours.apply(hour) : minutes.apply(minute) + past + hours.apply(hour);
    }

    /** The smart clock: whole hours as "o'clock", else spoken with the given units. */
    private String smart(Calendar moment, String unit, String oneUnit) {
        // 3:00 gives "3 o'clock" and 0:00 gives "12 o'clock"; other minutes go through spoken with
        // the unit joined to the number, so 3:01 gives "1min past 3" and 3:40 gives "20mins to 4".
        int hour = moment.get(Calendar.HOUR) == 0 ? 12 : moment.get(Calendar.HOUR);
        return moment.get(Calendar.MINUTE) == 0 ? hour + " o'clock"
                : spoken(moment, n -> n + (n == 1 ? oneUnit : unit), String::valueOf);
    }

    private static String roman(int n) {
        String[] units = {"", "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX"};
        // Tens are repeated X and units come from the table, so 24 gives "XXIV", 45 gives "XXXXV"
        // and 0 gives the empty string.
        return "X".repeat(n / 10) + units[n % 10];
    }

    @Test
    public void theSmartClockSpeaksTheTimeAndShortensToMAfterAShake() throws Throwable {
        separators();
        toggle("smartClock");
        expect("com.android.systemui", moment -> smart(moment, "mins", "min"));

        SensorManager sensors = (SensorManager) App.context().getSystemService(Context.SENSOR_SERVICE);
        // The shake is sent between resume and pause, while the main screen is resumed; afterwards
        // the expected units shrink to m for one and for many.
        main.resume();
        App.accelerate(sensors, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 30f, 1);
        main.pause();
        expect("com.android.systemui", moment -> smart(moment, "m", "m"));
    }

    @Test
    public void romanHexadecimalAndAlphabetForms() throws Throwable {
        separators();
        toggle("romans");
        expect("com.android.systemui", moment -> spoken(moment, ModifyTest::roman, ModifyTest::roman));
        // hexa replaces romans in one visit; hexadecimal numbers are upper case and 0 gives
        // nothing, so 3:45 expects "F to 4".
        toggle("romans", "hexa");
        IntFunction<String> hexadecimal = n -> n == 0 ? "" : Integer.toHexString(n).toUpperCase();
        expect("com.android.systemui", moment -> spoken(moment, hexadecimal, hexadecimal));
        toggle("hexa", "alpha");
        String text = refreshClock("com.android.systemui").getText().toString();
        // The alphabet text is checked only for shape: either one letter a to l, or up to two
        // letters a to j, the past or to word, then one letter a to l. The minute encoding itself
        // is pinned down by the two returnAlphaMinute calls.
        assertTrue(text, text.matches("[a-l]|[a-j]{0,2}(" + past + "|" + TO + ")[a-l]"));
        assertEquals("aj", new Modify().returnAlphaMinute(20));
        assertEquals("bj", new Modify().returnAlphaMinute(30));
    }

    @Test
    public void theInvertedClockWithAndWithoutMins() throws Throwable {
        separators();
        toggle("invert");
        // Minute comes before hour, with no half-past turn and HOUR left at 0 to 11, so 3:45
        // expects "45 past 3"; turning mins on gives "45mins past 3".
        expect("com.android.systemui", moment -> moment.get(Calendar.MINUTE) + past + moment.get(Calendar.HOUR));
        toggle("mins");
        expect("com.android.systemui", moment -> moment.get(Calendar.MINUTE) + "mins" + past + moment.get(Calendar.HOUR));
    }

    @Test
    public void aDatePatternInUtcThenWithTheZonesOffsetOnAutoSetOrTheStoredOffsets() throws Throwable {
        App.apply(main.get(), true, false, "HH:mm");
        expect("com.android.systemui", moment -> utc(moment, 0));
        preferences settings = settings();
        ((EditTextPreference) settings.findPreference("tz")).setText("2");
        ((EditTextPreference) settings.findPreference("tzm")).setText("30");
        // With tz 2 and tzm 30 stored and autoSet clicked, the clock is expected to run 510
        // minutes (8 h 30) ahead of UTC while the default zone is Singapore.
        App.click(settings, "autoSet");
        App.comeBackAndLeave(main);
        // Singapore is UTC+8 today and was UTC+7:30 in 1970.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Singapore"));
        try {
            expect("com.android.systemui", moment -> utc(moment, 8 * 60 + 30));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
        toggle("autoSet");
        assertFalse(App.userOptions().getBoolean("gtmAutoSet", true));
        // With autoSet off the stored offsets count: 2 hours and 30 minutes make 150 minutes ahead
        // of UTC.
        expect("com.android.systemui", moment -> utc(moment, 150));
    }

    private static String utc(Calendar moment, int minutesAhead) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The offset is added to the epoch milliseconds in long arithmetic (150 minutes add
        // 9,000,000 ms) and the result is printed in UTC, so 10:00 UTC becomes "12:30".
        return format.format(moment.getTimeInMillis() + minutesAhead * 60_000L);
    }

    @Test
    public void aCustomTextGoesBeforeSystemUisClockOrTheSmartClock() throws Throwable {
        App.apply(main.get(), false, true, "Hi ");
        expect("com.android.systemui", moment -> "Hi " + systemUiTime(moment));
        // The hook ran to its end: the stand-in logs what a hook throws as its stack trace.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Xposed")) {
            // A stack trace line holds a tab followed by "at ", so any such message means a hook
            // threw.
            assertFalse(item.msg, item.msg.contains("\tat "));
        }
        toggle("smartClock");
        expect("com.android.systemui", moment -> "Hi " + smart(moment, "mins", "min"));
    }

    @Test
    public void gradientColoursFromMoreOptionsShadeTheClock() throws Throwable {
        more_options more = moreOptions();
        ((ListPreference) more.findPreference("top_color")).setValueIndex(0);
        ((ListPreference) more.findPreference("bottom_color")).setValueIndex(4);
        App.comeBackAndLeave(main);
        assertTrue(refreshClock("com.android.systemui").getPaint().getShader() instanceof LinearGradient);
    }

    @Test
    public void aGradientPushShadesTheClockOnceTheMainScreenHasComeBack() throws Throwable {
        App.push("title", "Gradient", "message", "red blue");
        main = App.launch();
        App.comeBackAndLeave(main);
        assertTrue(refreshClock("com.android.systemui").getPaint().getShader() instanceof LinearGradient);
    }

    @Test
    public void otherPackagesAreLeftAlone() throws Throwable {
        toggle("smartClock");
        // The hook acts only on SystemUI's package: even with the smart clock on, the settings
        // package's clock keeps the plain time.
        expect("com.android.settings", ModifyTest::systemUiTime);
    }
}
