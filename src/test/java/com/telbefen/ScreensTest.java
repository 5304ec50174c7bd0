/*
 * Checks that screens needing no push or hook open. more_preferences holds a top_color preference,
 * the hexa and alpha info screens show their info strings, and device2Activity shows the device
 * named in its intent.
 */
package com.telbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The info screens are read from the first child of the content view, which must be the
     * TextView holding their text.
     */
    private static CharSequence shownText(Activity screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText();
    }

    @Test
    public void theInfoAndPreferenceScreensOpen() {
        assertNotNull(Robolectric.buildActivity(more_preferences.class).setup().get().findPreference("top_color"));
        HexaActivity hexa = Robolectric.buildActivity(HexaActivity.class).setup().get();
        assertEquals(hexa.getString(R.string.hexa_info), shownText(hexa));
        AlphaActivity alpha = Robolectric.buildActivity(AlphaActivity.class).setup().get();
        assertEquals(alpha.getString(R.string.alpha_info), shownText(alpha));
    }

    @Test
    public void device2ShowsTheConnectedDevice() {
        Intent intent = new Intent(App.context(), device2Activity.class).putExtra("device", "Pixel 8");
        device2Activity screen = Robolectric.buildActivity(device2Activity.class, intent).setup().get();
        // The device extra is shown after "Connected to: ".
        assertEquals("Connected to: Pixel 8", ((TextView) screen.findViewById(R.id.txt_tile)).getText().toString());
    }
}
