/*
 * Exercises MainActivity, its shake detection, its root actions and the settings screens it opens,
 * using the helpers in App. Root commands go through Shell.SU, which records each issued command
 * in ISSUED; whether the phone counts as rooted follows the "stub.su.rooted" system property, so
 * the @After method clears both to keep tests independent. Settings written by the screens are
 * checked in "user_options", the file SystemUI reads.
 */
package com.telbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.SwitchPreference;
import android.widget.PopupWindow;
import android.widget.TextView;

import eu.chainfire.libsuperuser.Shell;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void unroot() {
        System.clearProperty("stub.su.rooted");
        Shell.SU.ISSUED.clear();
    }

    /**
     * Null when no popup has been shown in this test.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(App.context()).getLatestPopupWindow();
    }

    @Test
    public void opensWithDefaultPushTextPinLineAndSmartClockPhrase() {
        MainActivity main = App.launch().get();
        // Without a pushed title the screen keeps its default title text.
        assertEquals("Deep Link-", App.text(main, R.id.txt_push_title));
        assertEquals(main.getString(R.string.pushmsg), App.text(main, R.id.txt_push_message));
        assertTrue(App.text(main, R.id.textSeperator).startsWith("Share pin not set yet."));
        // The phrase is stored at launch in one of three shapes, such as "1min after  3", "20mins
        // to 4" or "3 o'clock".
        assertTrue(App.userOptions().getString("smartClock", "")
                .matches("\\d+mins? after  \\d+|\\d+mins? to \\d+|\\d+ o'clock"));

        App.prefs("notificationapp").edit().putString("pin", "4711").commit();
        assertEquals("Share pin: 4711", App.text(App.launch().get(), R.id.textSeperator));

        // A push with an empty title and no message, or a message and no title.
        for (String[] push : new String[][] {{"title", ""}, {"message", "hello"}}) {
            App.push(push);
            // A title that is empty, or removed because the push lacked one, leaves the default
            // title on screen.
            assertEquals("Deep Link-", App.text(App.launch().get(), R.id.txt_push_title));
        }
    }

    @Test
    public void applyStoresTheChosenFormatOrTextAndOffersReboot() {
        MainActivity main = App.launch().get();
        // Date box only, so the value is stored as a date format.
        App.apply(main, true, false, "HH:mm");
        assertEquals("HH:mm", App.userOptions().getString("date", null));
        assertEquals("yes", App.userOptions().getString("isDate", null));
        assertEquals("no", App.userOptions().getString("isCustomText", null));
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        // The popup confirms the format and offers a reboot.
        assertEquals("Chosen date format: HH:mm", ((TextView) popup.getContentView().findViewById(R.id.popMessage)).getText());

        // The trailing space of custom text is kept as typed.
        App.apply(main, false, true, "Hi ");
        assertEquals("Hi ", App.userOptions().getString("date", null));
        assertEquals("no", App.userOptions().getString("isDate", null));
        assertEquals("yes", App.userOptions().getString("isCustomText", null));
        assertEquals("Chosen text: Hi ", ((TextView) latestPopup().getContentView().findViewById(R.id.popMessage)).getText());
        // Dismiss closes the popup without any root command.
        latestPopup().getContentView().findViewById(R.id.dismiss).performClick();
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void applyRefusesBothOrNoBoxesAndAnEmptyField() {
        MainActivity main = App.launch().get();
        App.apply(main, true, true, "HH:mm");
        // Only one of the two boxes may be ticked.
        assertTrue(ShadowToast.showedToast("You need to select one check box, date, time, or text"));
        App.apply(main, false, false, "HH:mm");
        App.apply(main, true, false, "");
        assertEquals("Enter format, look under help for options", ShadowToast.getTextOfLatestToast());
        // The three refused taps together show five toasts.
        assertEquals(5, ShadowToast.shownToastCount());
        // Nothing refused reaches "user_options", and no popup opens.
        assertNull(App.userOptions().getString("date", null));
        assertNull(App.userOptions().getString("isDate", null));
        assertNull(latestPopup());
    }

    @Test
    public void shakingStoresShakenAndOffersReboot() {
        SensorManager sensors = (SensorManager) App.context().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before launch so MainActivity can find it when it resumes.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<MainActivity> main = App.launch();

        // The magnitude of (0.3, 0.2, 9.8) is about 9.807, only about 0.0 beyond gravity and far
        // below the threshold of 12, so no shake.
        App.accelerate(sensors, accelerometer, 0.3f, 1);
        assertNull(App.userOptions().getString("shaken", null));
        assertNull(latestPopup());

        // The magnitude of (25, 0.2, 9.8) is about 26.85, about 17.05 beyond gravity, so this
        // counts as a shake.
        App.accelerate(sensors, accelerometer, 25f, 2);
        assertEquals("yes", App.userOptions().getString("shaken", null));
        assertEquals(main.get().getString(R.string.shaken),
                ((TextView) latestPopup().getContentView().findViewById(R.id.systemUI)).getText());

        main.pause();
        // Pausing must unregister the listener, or the sensor would keep reporting to a hidden
        // screen.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void shakesCloserThanAPauseCountOnce() {
        int[] shakes = new int[1];
        ShakeEventListener listener = new ShakeEventListener();
        listener.setOnShakeListener(() -> shakes[0]++);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        for (long millis : new long[] {0, 100, 300, 900}) {
            listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] {-24f, 3f, 9.8f}).setTimestamp(millis * 1_000_000L).build());
        }
        // The readings at 0 and 900 ms count; 100 and 300 ms fall within 500 ms of the shake at 0
        // and are ignored.
        assertEquals(2, shakes[0]);
    }

    @Test
    public void rootActionsNeedARootedPhone() {
        ActivityController<MainActivity> controller = App.launch();
        MainActivity main = controller.get();
        // On an unrooted phone the action only shows a toast and issues no command.
        shadowOf(main).clickMenuItem(R.id.restart);
        App.waitFor(() -> "Phone not Rooted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Shell.SU.ISSUED.isEmpty());

        System.setProperty("stub.su.rooted", "true");
        shadowOf(main).clickMenuItem(R.id.reboot);
        App.waitFor(() -> Shell.SU.ISSUED.size() == 1);
        // Restarting SystemUI issues the startservice command listed below.
        main.findViewById(R.id.btnRestartUI).performClick();
        App.waitFor(() -> Shell.SU.ISSUED.size() == 2);
        App.apply(main, true, false, "yyyy");
        // The reboot button of the Apply popup also issues a reboot.
        latestPopup().getContentView().findViewById(R.id.reboot).performClick();
        App.waitFor(() -> Shell.SU.ISSUED.size() == 3);

        shadowOf(main).clickMenuItem(R.id.clock);
        preferences settings = App.next(main, preferences.class);
        App.click(settings, "reboot");
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cancelling the confirmation issues nothing, so the count stays at three.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.click(settings, "restart");
        App.waitFor(() -> Shell.SU.ISSUED.size() == 4);
        App.click(settings, "reboot");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitFor(() -> Shell.SU.ISSUED.size() == 5);
        String sysui = "am startservice -n com.android.systemui/.SystemUIService";
        // Every command is recorded in the order the actions happened.
        assertEquals(Arrays.asList("reboot", sysui, "reboot", sysui, "reboot"), Shell.SU.ISSUED);
    }

    @Test
    public void settingsReachUserOptionsWhenTheMainScreenComesBack() throws Exception {
        ActivityController<MainActivity> main = App.launch();
        shadowOf(main.get()).clickMenuItem(R.id.clock);
        preferences settings = App.next(main.get(), preferences.class);
        // The tz option starts disabled.
        assertFalse(settings.findPreference("tz").isEnabled());

        App.click(settings, "invert");
        // Toggling invert warns that a reboot is needed.
        assertEquals(settings.getString(R.string.reboot), ShadowToast.getTextOfLatestToast());
        App.click(settings, "smartClock");
        main.get().getSharedPreferences("notificationapp", Context.MODE_PRIVATE).edit().putString("pin", "12345").commit();
        // The main screen writes the options when it comes back and makes the file readable when
        // it leaves; readability is reset in between.
        App.comeBackAndLeave(main);

        assertEquals("yes", App.userOptions().getString("invert_clock", null));
        assertEquals("yes", App.userOptions().getString("smart_clock", null));
        assertEquals("no", App.userOptions().getString("include_minutes", null));
        assertEquals("no", App.userOptions().getString("hexa", null));
        File file = new File(main.get().getApplicationInfo().dataDir, "shared_prefs/user_options.xml");
        // Others may now read the file, so SystemUI can load the options.
        assertTrue(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_READ));

        shadowOf(main.get()).clickMenuItem(R.id.clock);
        settings = App.next(main.get(), preferences.class);
        // With a pin stored and the options written, tz is enabled on this second visit.
        assertTrue(settings.findPreference("tz").isEnabled());
        App.click(settings, "more");
        App.next(settings, more_options.class);
    }

    @Test
    public void settingsFollowAPushedSmartClockModeAndClearAppData() {
        // A Smart Clock push naming a mode picks that mode in the settings.
        App.push("title", "Smart Clock (Roman Numerals)", "message", "on");
        App.launch();
        preferences settings = org.robolectric.Robolectric.buildActivity(preferences.class).setup().get();
        assertTrue(((SwitchPreference) settings.findPreference("romans")).isChecked());
        // Roman numerals replace the plain smart clock.
        assertFalse(((SwitchPreference) settings.findPreference("smartClock")).isChecked());
        assertEquals("yes", App.userOptions().getString("romans", null));

        App.prefs("sbts").edit().putString("x", "y").commit();
        // Clear empties "user_options", "sbts" and "notifications".
        App.click(settings, "clear");
        assertTrue(App.userOptions().getAll().isEmpty());
        assertTrue(App.prefs("sbts").getAll().isEmpty());
        assertTrue(App.prefs("notifications").getAll().isEmpty());
    }
}
