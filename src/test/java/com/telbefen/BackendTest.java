/*
 * Checks, under Robolectric, the update check, the pin fetch and device registration that the app
 * performs over HTTP. Each test starts a fresh WebBackend on a free port, and the JVM-wide
 * http.proxyHost and http.proxyPort properties route the app's plain-HTTP requests to it. Those
 * requests finish on other threads, so tests poll with App.waitFor instead of asserting right
 * after a call. Results are read back from the preference files the app writes: "user_options",
 * "logs", "notificationapp" and "ah_firebase".
 */
package com.telbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.Button;
import android.widget.EditText;

import backend.WebBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The screens that talk to the web backend, against its stand-in reached through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private WebBackend backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the backend take any free port, which getPort reports; the third argument is
        // the changelog text the first test expects stored under changeL.
        backend = new WebBackend(0, "1.1", "Version 1.1: alphabet clock");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
    }

    @After
    public void stopBackend() {
        // Clearing the proxy before stopping keeps later tests from routing requests to a backend
        // that no longer listens.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        backend.stop();
    }

    /**
     * Null until the app has fetched and stored a pin.
     */
    private static String pin() {
        return App.prefs("notificationapp").getString("pin", null);
    }

    @Test
    public void anOlderVersionOffersTheUpdateAndStoresTheChangelog() {
        App.launch();
        // Both the update flag and the changelog are awaited, since the check writes them to two
        // different files.
        App.waitFor(() -> App.userOptions().getBoolean("update_available", false)
                && App.prefs("logs").getString("changeL", null) != null);
        assertEquals("Version 1.1: alphabet clock", App.prefs("logs").getString("changeL", null));

        // A second launch builds the menu and the notice from the flag the first launch stored.
        MainActivity main = App.launch().get();
        assertEquals("Download", App.menu(main).findItem(0).getTitle());
        assertTrue(((android.widget.TextView) main.findViewById(R.id.textSeperator)).getText().toString()
                .endsWith("An update is available, click on the download button above."));
        // Item id 0 is the Download entry asserted above; tapping it should open the download
        // link.
        shadowOf(main).clickMenuItem(0);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().contains("export=download"));
    }

    @Test
    public void moreOptionsFetchesTheMissingPinAndUnlocksGradients() {
        // The backend knows the phone by its push token, so the pin fetch needs a regId first.
        App.prefs("ah_firebase").edit().putString("regId", "device-1").commit();
        // The push stores afterSep and beforeSep in "notifications", which more_options shows as
        // the MinPast and minTo texts.
        App.push("title", "Smart Clock (Normal)", "message", "on", "afterSep", " past ", "beforeSep", " to ");
        more_options screen = Robolectric.buildActivity(more_options.class).setup().get();
        // Without a pin the gradient colours stay locked and bottom_color explains why.
        assertFalse(screen.findPreference("top_color").isEnabled());
        assertEquals(screen.getString(R.string.gradient_error), screen.findPreference("bottom_color").getSummary());
        assertEquals(" past ", ((EditTextPreference) screen.findPreference("MinPast")).getText());
        assertEquals(" to ", ((EditTextPreference) screen.findPreference("minTo")).getText());

        App.waitFor(() -> pin() != null);
        // A valid pin is one to five digits.
        assertTrue(pin().matches("\\d{1,5}"));
        assertEquals(pin(), screen.findPreference("pin").getSummary());

        // A new screen reads the pin stored by the fetch, so the gradients unlock.
        screen = Robolectric.buildActivity(more_options.class).setup().get();
        assertTrue(screen.findPreference("top_color").isEnabled());
        assertEquals(pin(), screen.findPreference("pin").getSummary());
        Preference hexa = screen.findPreference("hexa");
        // The click listener is called directly, which starts the chosen screen for App.next to
        // open.
        hexa.getOnPreferenceClickListener().onPreferenceClick(hexa);
        App.next(screen, HexaActivity.class);
        Preference alpha = screen.findPreference("alpha");
        alpha.getOnPreferenceClickListener().onPreferenceClick(alpha);
        App.next(screen, AlphaActivity.class);
    }

    @Test
    public void aLongOrNonNumericPinIsFetchedAgainAndOfflineSaysSo() {
        App.prefs("ah_firebase").edit().putString("regId", "device-2").commit();
        // Six letters fail the one-to-five-digit rule, so the screen treats the pin as missing and
        // fetches a new one.
        App.prefs("notificationapp").edit().putString("pin", "ABCDEF").commit();
        more_options screen = Robolectric.buildActivity(more_options.class).setup().get();
        assertFalse(screen.findPreference("top_color").isEnabled());
        App.waitFor(() -> pin().matches("\\d{1,5}"));

        ConnectivityManager connectivity = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both mobile and Wi-Fi disconnected the app sees no network at all.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // Removing the pin forces the next screen to fetch again, which must now fail with the
        // offline message.
        App.prefs("notificationapp").edit().remove("pin").commit();
        screen = Robolectric.buildActivity(more_options.class).setup().get();
        assertEquals("Failed to update pin, no internet connection!", screen.findPreference("pin").getSummary());
    }

    @Test
    public void aWifiOnlyDeviceIsOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) App.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile reports no network info at all; the app must still count the device as online
        // through Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        App.launch();
        // The update check completing shows requests go out over Wi-Fi alone.
        App.waitFor(() -> App.userOptions().getBoolean("update_available", false));
        App.prefs("ah_firebase").edit().putString("regId", "device-1").commit();
        Robolectric.buildActivity(more_options.class).setup();
        // The pin fetch also succeeds, so the online check passes with a null mobile entry.
        App.waitFor(() -> pin() != null);
    }

    /** Fills the form on this phone, known to the backend by its push token, and taps Register. */
    private static RegisterDevice register(String device, String username, String email, String password) {
        // Each call can pose as a different phone by changing the token the form sends.
        App.prefs("ah_firebase").edit().putString("regId", device).commit();
        RegisterDevice screen = Robolectric.buildActivity(RegisterDevice.class).setup().get();
        ((EditText) screen.findViewById(R.id.username)).setText(username);
        ((EditText) screen.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.buttonRegister).performClick();
        return screen;
    }

    private static void expectToast(String text) {
        // Resetting afterwards stops a later wait from matching an earlier toast with the same
        // text, as the repeated "Registered successfully" would.
        App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void registeringTheDeviceLocksTheFormAndHidesTheMenuItem() {
        MainActivity main = App.launch().get();
        shadowOf(main).clickMenuItem(R.id.register);
        App.next(main, RegisterDevice.class);
        register("device-1", "ann", "ann@example.org", "secret");
        expectToast("Registered successfully");
        // A successful registration stores the uniqueid the backend returned.
        assertNotNull(App.prefs("notificationapp").getString("uniqueid", null));

        // A new form opens locked because the phone is now marked registered.
        RegisterDevice again = Robolectric.buildActivity(RegisterDevice.class).setup().get();
        assertFalse(again.findViewById(R.id.username).isEnabled());
        assertEquals("Already Registered", ((Button) again.findViewById(R.id.buttonRegister)).getText().toString());
        // The main screen hides its Register entry once registered.
        assertFalse(App.menu(App.launch().get()).findItem(R.id.register).isVisible());
    }

    @Test
    public void registeringRefusesTakenNamesAThirdDeviceAndEmptyFields() {
        register("device-1", "ann", "ann@example.org", "secret");
        expectToast("Registered successfully");
        // Clearing "notificationapp" makes this phone look unregistered again before the next
        // attempt.
        App.prefs("notificationapp").edit().clear().commit();
        // The same username with another email and password counts as taken.
        register("device-2", "ann", "other@example.org", "guess");
        expectToast("Email/username exists. Choose a different one");
        // The same credentials from a second phone link that phone to the account.
        register("device-2", "ann", "ann@example.org", "secret");
        expectToast("Registered successfully");
        App.prefs("notificationapp").edit().clear().commit();
        // A third phone for one account is refused and the phone stays unregistered.
        register("device-3", "ann", "ann@example.org", "secret");
        expectToast("You can only link two devices");
        assertFalse(App.prefs("notificationapp").getBoolean("registered", false));
        // With the backend gone the request fails, and the progress dialog must be closed
        // afterwards.
        backend.stop();
        register("device-3", "bob", "bob@example.org", "pw");
        expectToast("Failed to register!");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Resetting dialogs makes the null check below prove no dialog opened for this attempt.
        ShadowDialog.reset();
        // An empty email is refused before any request is made, so no progress dialog appears.
        register("device-3", "bob", "", "pw");
        assertEquals("All fields must be filled!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
