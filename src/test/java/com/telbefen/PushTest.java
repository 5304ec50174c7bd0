package com.telbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aNewTokenIsStoredAndTheOpenMainScreenSubscribesToGlobal() {
        App.launch();
        // setupService builds the service through its create step, and the token is handed in
        // directly, as the messaging host would hand it in.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        App.idle();
        assertEquals("token-1", App.prefs("ah_firebase").getString("regId", null));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("global"));
    }

    @Test
    public void aPushReachesTheOpenMainScreenAndTheNotifications() {
        MainActivity main = App.launch().get();
        App.push("title", "Hello", "message", "A new clock style is out");
        assertEquals("Hello", App.text(main, R.id.txt_push_title));
        assertEquals("A new clock style is out", App.text(main, R.id.txt_push_message));
        assertEquals("Push notification: A new clock style is out", ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) is the first notification posted in this test; its tap must open MainActivity.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A push whose message is a link makes the open main screen start pushed_link, with isLink
        // set and the URL as the message.
        App.push("title", "xPushed link", "message", "https://example.org/clock");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(pushed_link.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isLink", false));
        assertEquals("https://example.org/clock", opened.getStringExtra("message"));
    }

    @Test
    public void aSmartClockPushIsAppliedAtTheNextStart() {
        // The extra keys afterSep and beforeSep end up as clockSeparator and clockSeparatorTo.
        App.push("title", "Smart Clock (Hexadecimal)", "message", "on", "afterSep", " past ", "beforeSep", " to ");
        MainActivity main = App.launch().get();
        // The title is shown with a "Deep Link- " prefix. It picks hexa, so hexa becomes "yes" and
        // each other clock mode "no".
        assertEquals("Deep Link- Smart Clock (Hexadecimal)", App.text(main, R.id.txt_push_title));
        assertEquals("yes", App.userOptions().getString("hexa", null));
        for (String other : new String[] {"smart_clock", "romans", "alpha"}) {
            assertEquals(other, "no", App.userOptions().getString(other, null));
        }
        assertEquals(" past ", App.userOptions().getString("clockSeparator", null));
        assertEquals(" to ", App.userOptions().getString("clockSeparatorTo", null));
    }

    @Test
    public void textColourAndStylePushesAreAppliedAtTheNextStart() {
        App.push("title", "Custom text/Date", "message", "EEE", "t_separator", "|");
        App.launch();
        assertEquals("EEE", App.userOptions().getString("date", null));
        // The separator is stored with a space on each side, so "|" becomes " | ".
        assertEquals(" | ", App.userOptions().getString("text_separator", null));

        App.push("title", "Gradient", "message", "red blue");
        App.launch();
        // Colour names go to the default preferences, not the user options, in upper case: "red
        // blue" gives RED on top and BLUE at the bottom.
        assertEquals("RED", PreferenceManager.getDefaultSharedPreferences(App.context()).getString("top_color", null));
        assertEquals("BLUE", PreferenceManager.getDefaultSharedPreferences(App.context()).getString("bottom_color", null));

        App.push("title", "Italic", "message", "on");
        App.launch();
        // An Italic push turns italic on and bold and underline off.
        assertEquals("yes", App.userOptions().getString("italic", null));
        assertEquals("no", App.userOptions().getString("bold", null));
        assertEquals("no", App.userOptions().getString("underline", null));
    }

    @Test
    public void aPushedTextOrLinkOpensInPushedLink() {
        App.push("title", "pushedtext", "message", "Meet at six");
        MainActivity main = App.launch().get();
        // Tapping the stored message, or the pushTxt menu item below, opens pushed_link showing
        // the same text.
        main.findViewById(R.id.txt_push_message).performClick();
        assertEquals("Meet at six", App.text(App.next(main, pushed_link.class), R.id.pushedText));

        shadowOf(main).clickMenuItem(R.id.pushTxt);
        assertEquals("Meet at six", App.text(App.next(main, pushed_link.class), R.id.pushedText));

        Intent link = new Intent(App.context(), pushed_link.class).putExtra("isLink", true)
                .putExtra("message", "https://example.org/clock");
        // With isLink true, pushed_link loads the message into its web view as the URL.
        pushed_link page = Robolectric.buildActivity(pushed_link.class, link).setup().get();
        assertEquals("https://example.org/clock", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
