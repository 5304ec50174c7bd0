/*
 * Shows the last stored push notification, applies the clock and text settings it carries, and
 * lets the user pick a date pattern or custom text, saving each choice as a preference key.
 * Settings reach the store by three paths: displayMessage decodes the stored notification during
 * onCreate, the Apply button writes the chosen pattern or text, and getSettings copies the
 * settings-screen values whenever the activity restarts. A local broadcast receiver, registered in
 * onResume and removed in onPause, updates the views and opens pushed_link for live pushes while
 * the activity is in front. A shake or a successful Apply shows a popup whose button runs a root
 * command through the StartUp task. When a network is up, Volley requests ask a server whether an
 * update exists and fetch a change log, and the results land in preferences.
 */
package com.telbefen;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;
import com.telbefen.util.NotificationUtils;
import com.telbefen.util.PreferenceUtil;

import eu.chainfire.libsuperuser.Shell;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Holds the date pattern or custom text; the Apply listener reads it and clears it when the
     * checkbox choice is invalid.
     */
    private EditText input;
    /**
     * Exactly one of date and custom_text must be checked for Apply to store anything; ChosenDate
     * also branches on them, testing date first.
     */
    CheckBox date;
    CheckBox custom_text;
    /**
     * Read by isUpdate, while the storage helpers write through editor; both come from
     * PreferenceUtil in onCreate.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Shared editor behind every store, is*, clockSep* and gtm* helper; each helper calls apply(),
     * which updates memory at once and writes to disk in the background.
     */
    private SharedPreferences.Editor editor;
    /**
     * txtTitle, txtMessage and dateNotified are filled by displayMessage at startup and by the
     * push receiver later; device shows the share pin and, from the options menu, the update
     * notice.
     */
    private TextView txtMessage, txtTitle, dateNotified, device;
    /**
     * Handles both the registrationComplete and pushNotification actions; it is registered only
     * between onResume and onPause, so pushes update the screen only while it is in front.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Shake detector fed by the accelerometer; its callback sets the shaken key and shows the
     * reboot popup.
     */
    private ShakeEventListener mSensorListener;
    private SensorManager mSensorManager;


    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These three views are looked up before displayMessage runs further down, since it writes
        // into them.
        txtMessage = (TextView) findViewById(R.id.txt_push_message);
        txtTitle = (TextView) findViewById(R.id.txt_push_title);
        dateNotified = (TextView) findViewById(R.id.date);
        // Anchor for every popup on this screen; each one is shown centred on it.
        final RelativeLayout myLayout = (RelativeLayout)findViewById(R.id.help);

        // Both typefaces are loaded once here and captured by the listeners below.
        final Typeface heading = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Bold.ttf");
        final Typeface smallFont = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Light.ttf");

        // Only created here; the listener is attached to the accelerometer in onResume and
        // detached in onPause, so shakes are detected only while the activity is in front.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorListener = new ShakeEventListener();

        // The ads SDK is initialised before the banner makes its first request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView;
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // The shaken flag is written before the popup is inflated, so it is stored even if the
        // user dismisses the popup at once.
        mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {

            @Override
            public void onShake() {
                removeMins("yes");
                // The popup layout is inflated with no parent; the PopupWindow then sizes itself
                // to the content.
                LayoutInflater popUpInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popup = popUpInflater.inflate(R.layout.popup, null);
                final PopupWindow popupWindow = new PopupWindow(popup,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView popMessage = (TextView) popup.findViewById(R.id.systemUI);
                // The shake popup writes its text into the systemUI view, whereas the Apply popups
                // use popMessage in the same layout.
                popMessage.setText(getResources().getString(R.string.shaken));
                popMessage.setTypeface(smallFont);

                //set action listeners for button
                Button idClose = (Button) popup.findViewById(R.id.reboot);
                idClose.setTypeface(smallFont);
                // The reboot button hands the reboot command to StartUp, which runs it through su
                // off the UI thread or shows a not-rooted toast.
                idClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new StartUp().setContext(view.getContext()).execute("reboot");
                    }
                });
                // This button only closes the popup.
                Button recovery = (Button) popup.findViewById(R.id.dismiss);
                recovery.setTypeface(smallFont);
                recovery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //close the pop window
                        popupWindow.dismiss();
                    }
                });


                //showing the popup
                popupWindow.showAtLocation(myLayout, Gravity.CENTER, 0, 0);
            }
        });

        // The preference fields must be set before smartClockForWidget and displayMessage run,
        // because both write through editor.
        sharedPreferences = PreferenceUtil.getSharedPreferences(this);
        editor = PreferenceUtil.getEditor(this);
        // Stores the clock phrase as of activity creation; it is not refreshed later.
        smartClockForWidget();
        // Applies whatever settings the last stored notification carried and fills the three
        // notification views.
        displayMessage();

        TextView d_format = (TextView)  findViewById(R.id.txtDateFormat);
        input = (EditText) findViewById(R.id.dateFormat);
        date = (CheckBox) findViewById(R.id.checkBoxDate);
        custom_text = (CheckBox) findViewById(R.id.checkBoxCustomText);
        Button apply = (Button) findViewById(R.id.btnApply);
        // Found here and later given the share pin text; onCreateOptionsMenu may overwrite it.
        device = (TextView) findViewById(R.id.textSeperator);

        apply.setTypeface(heading);
        d_format.setTypeface(heading);
        txtTitle.setTypeface(heading);
        input.setTypeface(smallFont);
        device.setTypeface(smallFont);
        date.setTypeface(smallFont);
        custom_text.setTypeface(smallFont);
        txtMessage.setTypeface(smallFont);
        dateNotified.setTypeface(smallFont);

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both boxes checked or both clear is rejected; clearing the input makes the
                // length test below fail too, so the user also gets the Enter-format toast.
                if ((date.isChecked() && custom_text.isChecked()) || (!date.isChecked() && !custom_text.isChecked())) {
                    Toast.makeText(getApplicationContext(), "You need to select one check box, date, time, or text", Toast.LENGTH_LONG).show();
                    input.setText("");
                }
                // Empty input or input containing the hint text is refused; otherwise the checked
                // box decides how the text is stored.
                if(!input.getText().toString().contains("enter format here...") && input.getText().toString().length() > 0) {

                    if (date.isChecked()) {
                        // isDate=yes with isCustomText=no marks the stored date value as a
                        // pattern; pattern and custom text share the same date key, so these flags
                        // are the only way to tell them apart.
                        isDateOrCustomText("yes","no");
                        store(input.getText().toString());

                        // Confirmation popup echoing the pattern, with a reboot button and a
                        // dismiss button.
                        LayoutInflater popUpInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View popup = popUpInflater.inflate(R.layout.popup, null);
                        final PopupWindow popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView popMessage = (TextView) popup.findViewById(R.id.popMessage);
                        popMessage.setText("Chosen date format: " + input.getText().toString());
                        //set action listeners for button
                        Button idClose = (Button) popup.findViewById(R.id.reboot);
                        idClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new StartUp().setContext(view.getContext()).execute("reboot");
                            }
                        });
                        Button recovery = (Button) popup.findViewById(R.id.dismiss);
                        recovery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //close the pop window
                                popupWindow.dismiss();
                            }
                        });

                        popupWindow.showAtLocation(myLayout, Gravity.CENTER, 0, 0);
                    }

                    if(custom_text.isChecked()){
                        // Custom text goes under the same date key, with the flags flipped to
                        // isDate=no, isCustomText=yes.
                        store(input.getText().toString());
                        isDateOrCustomText("no","yes");

                        // Same popup as the date case, echoing the chosen text instead.
                        LayoutInflater popUpInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View popup = popUpInflater.inflate(R.layout.popup, null);
                        final PopupWindow popupWindow = new PopupWindow(popup,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView popMessage = (TextView) popup.findViewById(R.id.popMessage);
                        popMessage.setText("Chosen text: " + input.getText().toString());
                        //set action listeners for button
                        Button idClose = (Button) popup.findViewById(R.id.reboot);
                        idClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new StartUp().setContext(view.getContext()).execute("reboot");
                            }
                        });
                        Button recovery = (Button) popup.findViewById(R.id.dismiss);
                        recovery.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //close the pop window
                                popupWindow.dismiss();
                            }
                        });

                        popupWindow.showAtLocation(myLayout, Gravity.CENTER, 0, 0);
                    }

                }else{
                    Toast.makeText(getApplicationContext(), "Enter format, look under help for options", Toast.LENGTH_LONG).show();
                }
            }
        });

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration finished, subscribe to the `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");
                    String title = intent.getStringExtra("title");
                    String dateSent = intent.getStringExtra("dateSent");

                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                    // dateSent is shown as received, without the "Sent, " prefix that
                    // displayMessage adds.
                    dateNotified.setText(dateSent);

                    // Titles starting with xPushed open pushed_link in link mode when the message
                    // passes URLUtil.isValidUrl, otherwise in text mode; e.g. a message of plain
                    // words fails the check and opens with isText.
                    if(title != null && title.startsWith("xPushed")) {
                        Intent intentP = new Intent(getApplicationContext(), pushed_link.class);
                        if (URLUtil.isValidUrl(message)) {
                            intentP.putExtra("isLink", true);
                            intentP.putExtra("message", message);
                            startActivity(intentP);
                            Toast.makeText(getApplicationContext(), "Opening...", Toast.LENGTH_LONG).show();
                        } else {
                            intentP.putExtra("isText", true);
                            intentP.putExtra("message", message);
                            startActivity(intentP);
                            Toast.makeText(getApplicationContext(), "Opening...", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Exact titles pushedlink and pushedtext, compared after trimming, force link
                    // or text mode without checking the message.
                    if(title != null && title.trim().equals("pushedlink")) {
                        Intent intentPushLink = new Intent(getApplicationContext(), pushed_link.class);
                        intentPushLink.putExtra("isLink", true);
                        intentPushLink.putExtra("message", message);
                        startActivity(intentPushLink);
                        Toast.makeText(getApplicationContext(), "Opening...", Toast.LENGTH_LONG).show();
                    }
                       if(title != null && title.trim().equals("pushedtext")){
                            Intent intentPushText = new Intent(getApplicationContext(), pushed_link.class);
                            intentPushText.putExtra("isText", true);
                            intentPushText.putExtra("message", message);
                            startActivity(intentPushText);
                            Toast.makeText(getApplicationContext(), "Opening...", Toast.LENGTH_LONG).show();
                        }

                    // The views are updated after any navigation, so they show the raw title and
                    // message whichever branch ran.
                    txtTitle.setText(title);
                    txtMessage.setText(message);
                }
            }
        };
        // Logs the stored registration id at startup, the same call the receiver makes after
        // registrationComplete.
        displayFirebaseRegId();

        // The pin comes from the notificationapp store; with no pin the label explains how to get
        // one.
        if(this.getSharePin() != null) {
            device.setText("Share pin: " + this.getSharePin());
        }else{
            device.setText("Share pin not set yet. Go to Settings, more options (Activate Share Pin) to get your share pin");
        }
        // Runs last so the network checks start only after the screen is set up; it does nothing
        // when offline.
        checkForUpdate();
    }

    /**
     * Fetching device's Firebase registration id from shared preferences
     */
    private void displayFirebaseRegId() {
        // Reads regId from the ah_firebase store; it is null when nothing has been saved there,
        // and the value is only logged.
        SharedPreferences pref = getSharedPreferences("ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);
    }

    /**
     * Shows the last stored notification and applies the settings it carries.
     */
    private void displayMessage() {
        // All values come from the notifications store; msg, title and the optional extras are
        // null when missing, while the date defaults to empty.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("notifications", MODE_PRIVATE);
        String msg = preferences.getString("msg", null);
        String title = preferences.getString("title", null);
        String dateRecieved = preferences.getString("date", "");
        String text_separator = preferences.getString("t_separator", null );
        String afterSep = preferences.getString("afterSep", null);
        String beforeSep = preferences.getString("beforeSep", null);
        String color = preferences.getString("color", null);

        // With no saved date this reads just "Sent, ".
        dateNotified.setText("Sent, " + dateRecieved);

        // A null title, or an empty title with an empty or null message, shows the default help
        // text; an empty title with a message matches none of the branches below and leaves the
        // views as laid out.
        if (title == null || (title.equals("") && (msg == null || msg.equals("")))) {
            txtTitle.setText("Deep Link-");
            txtMessage.setText(getResources().getString(R.string.pushmsg));
        }

        else if (title.contains("Download Link")) {
            // The keyword branches are tried in order with contains, so a title holding several
            // keywords takes the first match; e.g. "Smart Clock Bold" is handled as Smart Clock.
            txtTitle.setText("Deep Link- " + title);
            txtMessage.setText(msg);
            // Linkify turns web addresses in the message into tappable links.
            Linkify.addLinks(txtMessage, Linkify.WEB_URLS);
        } else if (title.contains("Smart Clock")) {
            txtTitle.setText("Deep Link- " + title);

            // The smartClockN/H/R/A booleans go to the notifications store, while the yes/no mode
            // flags go through the shared editor.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("notifications", MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // Each sub-branch sets one of smart_clock, hexa, romans and alpha to yes and the other
            // three to no, keeping the modes exclusive; e.g. Smart Clock (Hexadecimal) writes
            // hexa=yes, smart_clock=no, romans=no, alpha=no.
            if(title.contains("Smart Clock (Normal)")){
                editor.putBoolean("smartClockN", true);
                this.StoreSmartClockOption("yes");
                this.isRomans("no");
                this.isHexa("no");
                this.isAlpha("no");
                Log.e(TAG, "Smart Clock (Normal) set to true" );
            }
            else if(title.contains("Smart Clock (Hexadecimal)")){
                editor.putBoolean("smartClockH", true);
                this.isHexa("yes");
                this.StoreSmartClockOption("no");
                this.isRomans("no");
                this.isAlpha("no");
                Log.e(TAG, "Smart Clock (Hexadecimal) set to true" );
            }
            else if(title.contains("Smart Clock (Roman Numerals)")){
                editor.putBoolean("smartClockR", true);
                this.isRomans("yes");
                this.StoreSmartClockOption("no");
                this.isHexa("no");
                this.isAlpha("no");
                Log.e(TAG, "Smart Clock (Roman Numerals) set to true" );
            }
            else if(title.contains("Smart Clock (Alphabet)")){
                editor.putBoolean("smartClockA", true);
                this.isAlpha("yes");
                this.StoreSmartClockOption("no");
                this.isHexa("no");
                this.isRomans("no");
                Log.e(TAG, "Smart Clock (Alphabet) set to true" );
            }


            // One apply() commits whichever smartClock boolean was put above; with no sub-branch
            // match it commits nothing new.
            editor.apply();


            // Separators are stored only when both were sent; they land in the same clockSeparator
            // keys that getSettings fills from the settings screen, so the later writer wins.
            if(afterSep != null && beforeSep != null){
                txtMessage.setText("The " + title + " has been set with the following clock indicators:\nAfter/Pass minutes Indicator:" +
                        " " + afterSep + "\nBefore/to minutes Indicator: " + beforeSep + ". \n\nPlease restart the system UI. " +
                        "If you had already, ignore this message.");
                this.clockSepSet(afterSep);
                this.clockSepSetTo(beforeSep);

            }else{
                txtMessage.setText("The " + title + " has been set. " + msg + ". If you had already, ignore this message.");
            }

        } else if (title.contains("Custom text/Date")) {
            txtTitle.setText("Deep Link- " + title);

            if(text_separator != null){
                txtMessage.setText("The " + title + " has been set to " + msg +" with the text separator, " + text_separator + "." +
                        " Please reboot device. If you had already, ignore this message.");
                // The separator is padded with one space on each side before storing; e.g. | is
                // saved as " | ".
                this.customTextSeparator(" " + text_separator + " ");
            }else{
                txtMessage.setText("The " + title + " has been set to " + msg + ". Please restart the system UI. " +
                        "If you had already, ignore this message.");
            }
            // The message is saved under the date key, as Apply does for custom text; the isDate
            // and isCustomText flags are left as they were.
            this.store(msg);
            Log.e(TAG, "Custom text/date stored: " + msg);

        } else if (title.contains("Text size")) {
            txtTitle.setText("Deep Link-" + title);

            // Colour and size are written only together, when the notification carried a colour.
            if(color != null){
                this.storeColor(color);
                this.storeTextSize(msg);
                txtMessage.setText("The " + title + " has been set to " + msg + " with the color, " + color + ". " +
                        "Please restart the system UI. If you had already, ignore this message.");
                Log.e(TAG, "Stored color: " + color );
            }else {
                txtMessage.setText("The " + title + " has been set to " + msg + ". Please restart the system UI. " +
                        "If you had already, ignore this message.");
            }
        } else if (title.contains("Shadow Color")) {
            txtTitle.setText("Deep Link-" + title);
            txtMessage.setText("The shadow color has been set, " + msg +". Please restart the system UI. If no effect, reboot device.");
            // Stored under Shadowcolor through the shared editor.
            this.storeShadowColor(msg);
        } else if (title.contains("Underline")) {
            txtTitle.setText("Deep Link-" + title);
            txtMessage.setText("A text format has been set, please restart system UI. If no effect, reboot device");
            // Underline, Italic and Bold are exclusive: each branch sets its own flag to yes and
            // the other two to no.
            this.underline("yes");
            this.bold("no");
            this.italic("no");
        } else if (title.contains("Italic")) {
            txtTitle.setText("Deep Link-" + title);
            txtMessage.setText("A text format has been set, please restart system UI. If no effect, reboot device");
            this.underline("no");
            this.bold("no");
            this.italic("yes");
        } else if (title.contains("Bold")){
            txtTitle.setText("Deep Link-" + title);
            txtMessage.setText("A text format has been set, please restart system UI. If no effect, reboot device");
            this.underline("no");
            this.bold("yes");
            this.italic("no");
        }
        else if(title.startsWith("xPushed")){
            // Tapping either view opens pushed_link with the stored message, in link mode for a
            // valid URL and text mode otherwise.
            if (URLUtil.isValidUrl(msg)) {
                txtTitle.isClickable();
                txtMessage.isClickable();
                // msg is a local that is never reassigned, so the click listeners can capture it.
                txtMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(MainActivity.this, pushed_link.class);
                        intent.putExtra("isLink", true);
                        intent.putExtra("message",msg);
                        startActivity(intent);
                    }
                });
                txtTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(MainActivity.this, pushed_link.class);
                        intent.putExtra("isLink", true);
                        intent.putExtra("message",msg);
                        startActivity(intent);
                    }
                });
                txtTitle.setText(title);
                txtMessage.setText(msg);
            }
            else{
                txtTitle.isClickable();
                txtMessage.isClickable();
                txtMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(MainActivity.this, pushed_link.class);
                        intent.putExtra("isText", true);
                        intent.putExtra("message",msg);
                        startActivity(intent);
                    }
                });
                txtTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(MainActivity.this, pushed_link.class);
                        intent.putExtra("isText", true);
                        intent.putExtra("message",msg);
                        startActivity(intent);
                    }
                });
                txtTitle.setText(title);
                txtMessage.setText(msg);
            }
        }
        else if (title.trim().equals("pushedlink")) {
            // An exact pushedlink title always opens in link mode and shows "Shared Content" as
            // the heading.
            txtTitle.isClickable();
            txtMessage.isClickable();
            txtMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent(MainActivity.this, pushed_link.class);
                    intent.putExtra("isLink", true);
                    intent.putExtra("message",msg);
                    startActivity(intent);
                }
            });
            txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent(MainActivity.this, pushed_link.class);
                    intent.putExtra("isLink", true);
                    intent.putExtra("message",msg);
                    startActivity(intent);
                }
            });
            txtTitle.setText("Shared Content");
            txtMessage.setText(msg);
        }

        else if (title.trim().equals("pushedtext")) {
            // An exact pushedtext title always opens in text mode and keeps the title as sent.
            txtTitle.isClickable();
            txtMessage.isClickable();

            txtMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent(MainActivity.this, pushed_link.class);
                    intent.putExtra("isText", true);
                    intent.putExtra("message",msg);
                    startActivity(intent);
                }
            });
            txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent  = new Intent(MainActivity.this, pushed_link.class);
                    intent.putExtra("isText", true);
                    intent.putExtra("message",msg);
                    startActivity(intent);
                }
            });

            txtTitle.setText(title);
            txtMessage.setText(msg);
        } else if (title.equals("Gradient")){

            // The first and last space-separated words become the top and bottom colours; e.g.
            // "red dark blue" gives RED and BLUE, and a single word such as "red" gives RED for
            // both.
            String top = getFirstWord(msg);
            String bottom = getLastWord(msg);

            // These go to the default preferences under top_color and bottom_color, the keys
            // getSettings reads and copies into g_top_color and g_bottom_color on restart.
            SharedPreferences Mpreferences = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = Mpreferences.edit();

            editor.putString("top_color", top.toUpperCase());
            editor.putString("bottom_color", bottom.toUpperCase());
            editor.apply();
            Log.e("First word: ", this.getFirstWord(msg.toUpperCase()));
            Log.e("Last word: ",this.getLastWord(msg.toUpperCase()));
            txtTitle.setText(title);
            txtMessage.setText(msg);
        }
    }

    /**
     * Returns the text before the first space; e.g. "red blue" gives "red", and a string with no
     * space comes back whole.
     */
    private String getFirstWord(String word){
        String result;
        if(word.indexOf(' ')>-1)
        {
            result = word.substring(0, word.indexOf(' '));
        }
        else
            result = word;
        return result;
    }

    /**
     * Returns the text after the last space. For example, "red dark blue" gives "blue". Without a
     * space it returns the whole string.
     */
    private String getLastWord(String word){
        String result;
        if(word.indexOf(' ')>-1){
            // lastIndexOf plus one starts the result just past the space, so the space itself is
            // dropped.
            result = word.substring(word.lastIndexOf(' ') + 1);
        }else{
            result = word;
        }
        return result;
    }

    /**
     * Only runs when isInternetOn reports a mobile or Wi-Fi connection; both requests are
     * asynchronous and their results are written to preferences when they arrive.
     */
    public void checkForUpdate(){
        if(isInternetOn()) {
            String versionName = "";
            int versionCode = -1;
            try {
                // Looks up this app's own package; if the lookup fails the name stays empty and
                // the code stays -1, and the empty name is still sent.
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The server compares against the version name, not the version code.
            checkOnServer(versionName);

            if(getChangeLogInfoFromPreferences() == null){
                getChangelog("change_log");
            }

            getChangelog("change_log");

            // The version code is only logged.
            Log.e("Current version: ", String.valueOf(versionCode) + " " + versionName);
        }
    }

    private void checkOnServer(final String version){
        // Posts oldVersion=<version> to Constants.CHECK_VERSION; a body of true, in any case and
        // with surrounding whitespace, marks an update available, and any other body clears the
        // flag.
        StringRequest req = new StringRequest(Request.Method.POST, Constants.CHECK_VERSION, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.trim().equalsIgnoreCase("true")){
                    updateAvailable(true);
                    Log.e("Response", "Available");
                }else{
                    updateAvailable(false);
                    Log.e("Response", response);
                }
            }

        }, new Response.ErrorListener() {
            // Network errors are ignored, leaving update_available at its previous value.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();

                params.put("oldVersion", version);

                return params;
            }
        };

        // A new request queue is created on each call.
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(req);
    }

    /**
     * Returns the last change log saved by getChangelog, or null if none was saved.
     */
    String getChangeLogInfoFromPreferences() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("logs", MODE_PRIVATE);
        String info = preferences.getString("changeL", null);
        return info;
    }

    private void getChangelog(final String log){
        // Posts changelog=<log> to Constants.CHANGE_LOG; a non-blank response is kept under
        // changeL in the logs store, and a blank one is only logged, so the previous log stays.
        StringRequest req = new StringRequest(Request.Method.POST, Constants.CHANGE_LOG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A whitespace-only body counts as blank, but a kept body is stored untrimmed.
                if(!response.trim().isEmpty() || response.trim().length() > 0){
                    SharedPreferences sharedPreferences = getSharedPreferences("logs", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("changeL", response);
                    editor.apply();
                    Log.e("Response", response);
                }else{
                    Log.e("Response", response);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();

                params.put("changelog", log);

                return params;
            }
        };
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.add(req);
    }

    /**
     * Checks whether the mobile or Wi-Fi network is connected or connecting
     * */
    public final boolean isInternetOn() {

        // Only the mobile and Wi-Fi networks are checked, so any other kind of network leaves
        // this false.
        boolean isOn = false;
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING)
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            // if connected with internet
            isOn = true;
            Log.e("IsNetworkOn", "true");
        } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {

            // This branch only logs; isOn stays false here and in every other state, such as
            // SUSPENDED.
            Log.e("IsNetworkOn", "false");
        }
        return isOn;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    String getCurrentDate(){
        // Uses the ICU formatter with pattern dd MMM yyyy: two-digit day, short month name and
        // four-digit year, in the device's default time zone.
        SimpleDateFormat sdf=new SimpleDateFormat("dd MMM yyyy");
        String dateAndTime=sdf.format(new Date());

        return dateAndTime;
    }

    @Override
    public void onResume() {
        super.onResume();

        // SENSOR_DELAY_UI sets the sampling rate; this registration is undone in onPause.
        mSensorManager.registerListener(mSensorListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

        // LocalBroadcastManager captures broadcasted messages
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // The same receiver is registered a second time for the pushNotification filter; the
        // single unregister call in onPause removes it for both filters.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // Clears posted notifications each time the activity comes to the front.
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from a stopped state, for example after another screen covered this one,
        // copies the settings-screen values into the store again.
        getSettings();
    }

    @Override
    public void onPause() {
        // Sensor and receiver are released before super.onPause, mirroring the registrations in
        // onResume.
        mSensorManager.unregisterListener(mSensorListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
        PreferenceUtil.setPreferencesRW(this);
    }

    /**
     * Greets by the 24-hour clock: 12 and later gives Good Afternoon, e.g. 12:05, while 11:59
     * gives Good Morning.
     */
    public void checkHour(){
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if(hour >= 12){
            Toast.makeText(getApplicationContext(), "Good Afternoon", Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(getApplicationContext(), "Good Morning", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True once the REGISTERED flag in the Constants.SHARED_PREF store is set; it hides the
     * register menu item.
     */
    private boolean isRegistered(){
        return getSharedPreferences(Constants.SHARED_PREF, MODE_PRIVATE).getBoolean(Constants.REGISTERED, false);
    }

    /**
     * Stored under text_size; displayMessage calls it only together with storeColor.
     */
    private void storeTextSize(String v){
        editor.putString("text_size", v);
        editor.apply();
        Log.e(TAG, "stored xposed text size: " + v);
    }

    private void storeShadowColor(String v){
        editor.putString("Shadowcolor", v);
        editor.apply();
        Log.e(TAG, "stored shadow color: " + v);
    }

    private void underline(String v){
        editor.putString("underline", v);
        editor.apply();
        Log.e(TAG, "underline: " + v);
    }

    /**
     * Written from the CHECK_VERSION response and read back by isUpdate when the options menu is
     * built.
     */
    private void updateAvailable(Boolean v){
        editor.putBoolean("update_available", v);
        editor.apply();
        Log.e(TAG, "Update_available: " + v);
    }

    Boolean isUpdate(){
        // Defaults to false until a server answer has been stored.
        Boolean r = sharedPreferences.getBoolean("update_available", false);
        return r;
    }

    /**
     * getSettings passes the default-preference top_color value, which the Gradient notification
     * writes.
     */
    private void gradientTopColor(String v){
        editor.putString("g_top_color", v);
        editor.apply();
        Log.e(TAG, "gradient top color: " + v);
    }

    private void gradientBottomColor(String v){
        editor.putString("g_bottom_color", v);
        editor.apply();
        Log.e(TAG, "gradient bottom color: " + v);
    }

    /**
     * getSettings passes the tz setting, stored as the raw string.
     */
    private void gtmOffsetHour(String v){
        editor.putString("gtmOffsetHour", v);
        editor.apply();
        Log.e(TAG, "GTM Offset Hour: " + v);
    }

    /**
     * getSettings writes this on every run, even when the value is false.
     */
    private  void gtmAutoSet(Boolean v){
        editor.putBoolean("gtmAutoSet", v);
        editor.apply();
        Log.e(TAG, "GTM Auto Set: " + v);
    }

    /**
     * Holds the 24Hours switch, also written on every getSettings run.
     */
    private  void hour_of_day(Boolean v){
        editor.putBoolean("hour_of_day", v);
        editor.apply();
        Log.e(TAG, "Hour_of_day: " + v);
    }


    /**
     * getSettings passes the tzm setting as the minute offset.
     */
    private void gtmOffsetMinutes(String v){
        editor.putString("gtmOffsetMinutes", v);
        editor.apply();
        Log.e(TAG, "GTM Offset Minutes: " + v);
    }

    /**
     * Both flags go into one apply, so readers never see one updated without the other; e.g. the
     * date checkbox gives ("yes","no").
     */
    private void isDateOrCustomText(String d,String c){
        editor.putString("isDate", d);
        editor.putString("isCustomText", c);
        editor.apply();
        Log.e(TAG, "Date: " + d + "Custom Text: " + c);
    }

    /**
     * Set only from the Underline, Italic and Bold notification branches, always alongside the
     * other two style flags.
     */
    private void bold(String v){
        editor.putString("bold", v);
        editor.apply();
        Log.e(TAG, "bold: " + v);
    }

    private void italic(String v){
        editor.putString("italic", v);
        editor.apply();
        Log.e(TAG, "italic: " + v);
    }

    @SuppressWarnings("unused")
    public void RestartUI(View view) {
        new StartUp().setContext(view.getContext()).execute("sysui");
        Toast.makeText(getApplicationContext(), "The changes might take a moment to reflect", Toast.LENGTH_LONG).show();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        if(isUpdate()){
            // Item id 0 is what onOptionsItemSelected tests to open the download address.
            menu.add(Menu.NONE, 0, 0, "Download").setIcon(R.drawable.arrows).setShowAsAction(MenuItem. SHOW_AS_ACTION_IF_ROOM);
            // Overwrites the share-pin label set in onCreate, adding the update notice.
            device.setText("Share pin: " + this.getSharePin() + ". An update is available, click on the download button above.");
        }
        if(isRegistered()){

            MenuItem item=menu.findItem(R.id.register);
            item.setVisible(false);

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // the "Download" item added in onCreateOptionsMenu
        if(id == 0){
            // Opens the fixed download address in whatever app handles ACTION_VIEW.
            String url = "https://drive.google.com/uc?export=download&id=FILE_ID";
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(i);
        }

        // clock opens the preferences screen; returning from it leads to onRestart and
        // getSettings.
        if (id == R.id.clock) {
            Intent intent = new Intent(this, preferences.class);
            startActivity(intent);
            return true;
        }else if(id == R.id.register){
            Intent intent = new Intent(this, RegisterDevice.class);
            startActivity(intent);
            return true;
        }
        else if(id == R.id.pushTxt){
            Intent intent = new Intent(this, pushed_link.class);
            intent.putExtra("isText", true);
            startActivity(intent);
        }

        // restart and reboot run through StartUp with the application context; without su the user
        // only gets a toast.
        if (id == R.id.restart) {
            new StartUp().setContext(getApplicationContext()).execute("sysui");
            return true;
        }

        if(id == R.id.reboot){
            new StartUp().setContext(getApplicationContext()).execute("reboot");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onNothingSelected(final AdapterView<?> adapterView) {
    }

    /**
     * Every choice made as date pattern or custom text, from Apply or from a notification, ends up
     * under this single date key.
     */
    private void store(String v){
        editor.putString("date", v);
        editor.apply();
        Log.e("MainActivity", "stored value: " + v);
    }

    private void storeColor(String v){
        editor.putString("color", v);
        editor.apply();
        Log.d("MainActivity", "stored color: " + v);
    }

    /**
     * Key invert_clock; getSettings writes yes or no on every restart.
     */
    private void invertClock(String v){
        editor.putString("invert_clock", v);
        editor.apply();
        Log.d("preferences", "stored clock format: " + v);
    }

    private void includeMinutes(String m){
        editor.putString("include_minutes", m);
        editor.apply();
        Log.d("preferences", "include minutes? : " + m);
    }

    /**
     * Key smart_clock, written by both the Smart Clock notification and getSettings.
     */
    private void StoreSmartClockOption(String m){
        editor.putString("smart_clock", m);
        editor.apply();
        Log.d("preferences", "smart clock : " + m);
    }

    private void isRomans(String m){
        editor.putString("romans", m);
        editor.apply();
        Log.d("preferences", "isRomans :" + m);
    }

    private void isHexa(String m){
        editor.putString("hexa", m);
        editor.apply();
        Log.d("preferences", "Hexa :" + m);
    }

    private void isAlpha(String m){
        editor.putString("alpha", m);
        editor.apply();
        Log.d("preferences", "Alpha :" + m);
    }

    private void isShadowEnabled(String m){
        editor.putString("shadowEnabled", m);
        editor.apply();
        Log.d("preferences", "Shadow :" + m);
    }

    private void isFormatEnabled(String m){
        editor.putString("textFormat", m);
        editor.apply();
        Log.d("preferences", "Format :" + m);
    }

    /**
     * clockSeparator holds the after/past indicator and clockSeparatorTo the before/to indicator,
     * as the Smart Clock message text labels them.
     */
    private void clockSepSet(String m){
        editor.putString("clockSeparator", m);
        editor.apply();
        Log.d("preferences", "clockSeparator :" + m);
    }

    /**
     * The caller pads the separator with spaces before it reaches this key.
     */
    private void customTextSeparator(String m){
        editor.putString("text_separator", m);
        editor.apply();
        Log.d("preferences", "text_separator :" + m);
    }

    private void clockSepSetTo(String m){
        editor.putString("clockSeparatorTo", m);
        editor.apply();
        Log.d("preferences", "clockSeparatorTo :" + m);
    }

    /**
     * The shake handler calls it with yes.
     */
    private void removeMins(String m){
        editor.putString("shaken", m);
        editor.apply();
        Log.d("preferences", "shaken :" + m);
    }

    /**
     * Copies the settings-screen switches into the editor-backed store as "yes"/"no" strings.
     * Empty separators and null colours or offsets are skipped, so earlier stored values stay.
     */
    private void getSettings(){
        // Values are read from the default preferences that the settings screen writes, then
        // copied through editor.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //checking for switch state
        Boolean invert = preferences.getBoolean("invert", false);
        Boolean mins = preferences.getBoolean("mins", false);
        Boolean smartClock = preferences.getBoolean("smartClock", false);
        Boolean romans = preferences.getBoolean("romans", false);
        Boolean hexa = preferences.getBoolean("hexa", false);
        Boolean alpha = preferences.getBoolean("alpha", false);
        String clockSep = preferences.getString("MinPast", "");
        String minToSep = preferences.getString("minTo", "");
        Boolean shadowColor = preferences.getBoolean("shadow", false);
        Boolean format = preferences.getBoolean("format", false);

        String g_top = preferences.getString("top_color", null);
        String g_bottom = preferences.getString("bottom_color", null);
        String gtmHour = preferences.getString("tz", null);
        String gtmMin = preferences.getString("tzm", null);
         Boolean autoSet = preferences.getBoolean("autoSet", false);

        Boolean hour_of_day = preferences.getBoolean("24Hours", false);

        // Each switch becomes yes or no, so every run writes all eight yes/no keys; e.g. invert on
        // and mins off give invert_clock=yes and include_minutes=no.
        if(invert){
            this.invertClock("yes");
        }
        if(!invert){
            this.invertClock("no");
        }
        if(mins){
            this.includeMinutes("yes");
        }
        if(!mins){
            this.includeMinutes("no");
        }

        // The smartClock, romans, hexa and alpha switches are copied independently, so unlike the
        // notification path more than one mode can be yes at once.
        if(smartClock){
            this.StoreSmartClockOption("yes");
        }
        if(!smartClock){
            this.StoreSmartClockOption("no");
        }

        if(romans){
            this.isRomans("yes");
        }

        if(!romans){
            this.isRomans("no");
        }

        if(hexa){
            this.isHexa("yes");
        }

        if(!hexa){
            this.isHexa("no");
        }

        if(alpha){
            this.isAlpha("yes");
        }

        if(!alpha){
            this.isAlpha("no");
        }

        // MinPast and minTo default to empty, and an empty value is skipped, so the separator
        // stored earlier, possibly from a notification, stays.
        if(clockSep.length() > 0 && !clockSep.isEmpty() ){
            this.clockSepSet(clockSep);
        }

        if(minToSep.length() > 0 && !minToSep.isEmpty() ){
            this.clockSepSetTo(minToSep);
        }

        if(shadowColor){
            this.isShadowEnabled("yes");
        }

        if(!shadowColor){
            this.isShadowEnabled("no");
        }

        if(format){
            this.isFormatEnabled("yes");
        }

        if(!format){
            this.isFormatEnabled("no");
        }

        // Null checks keep the earlier gradient colours and offsets when the settings have none.
        if(g_top != null){
            this.gradientTopColor(g_top);
        }

        if(g_bottom != null){
            this.gradientBottomColor(g_bottom);
        }

        if(gtmHour != null){
            this.gtmOffsetHour(gtmHour);
        }

        if(gtmMin != null){
            this.gtmOffsetMinutes(gtmMin);
        }

        // autoSet and 24Hours are written every time, defaulting to false.
        this.gtmAutoSet(autoSet);

        this.hour_of_day(hour_of_day);
    }

    /**
     * Returns null until a pin has been saved in the notificationapp store.
     */
    String getSharePin() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("notificationapp", MODE_PRIVATE);
        String pin = preferences.getString("pin", null);

        return pin;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private String ChosenDate(String word){
        String s;
       if(date.isChecked()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(word);
            TimeZone tz = TimeZone.getTimeZone("GMT");
            simpleDateFormat.setTimeZone(tz);
            String GMTTIme;
            GMTTIme = simpleDateFormat.format(new Date());
            s = "This is the text you have chosen: " + GMTTIme + "\n\nYou must reboot your device to apply the changes." +
                    " Note: The color chosen might take a moment to update and reflect right away.";
        }
       else if(custom_text.isChecked()){
           s = "This is the text you have chosen: " + word + "\n\nYou must reboot your device to apply the changes." +
                   " Note: The color chosen might take a moment to update and reflect right away.";
       }else{
           s = "Failed to set the text";
       }

        return s;
    }

    /**
     * Returns a spoken-style time phrase from the 12-hour Calendar.HOUR field: minutes after the
     * hour up to 30, minutes to the next hour beyond that.
     */
    public String smartClock(){
        String time;
        String spitter =  "mins ";
        String splitter2 = "after ";

        Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR);

        // E.g. 3:45 becomes 15 and hour 4, giving "15mins to 4"; 11:59 gives "1min to 12".
        if (minute > 30) {
            // past the half hour, count the minutes to the next hour
            minute = 60 - minute;
            // HOUR runs from 0 to 11, so hour + 1 runs from 1 to 12.
            hour = hour + 1;
            if (hour == 0) {
                hour = 1;
            }

            if (minute == 1) {
                spitter =  "min to ";
                time = String.valueOf(minute) + spitter + String.valueOf(hour);
            } else {
                spitter =  "mins to ";
                time = String.valueOf(minute) + spitter + String.valueOf(hour);
            }
        } else {
            // Calendar.HOUR reports 12 as 0
            if (hour == 0) {
                hour = 12;
            }

            // on the full hour just show "<hour> o'clock"
            if (minute == 0 || minute == 60) {
                // E.g. 0:00 and 12:00 both give "12 o'clock".
                spitter = " o'clock";
                time =  String.valueOf(hour) + spitter;
            } else {

                // A single minute drops the s, e.g. 3:01 gives "1min after  3"; the space ending
                // splitter2 plus the added space put two spaces before the hour, so 3:10 gives
                // "10mins after  3".
                if (minute == 1) {

                    spitter = "min ";
                    time = String.valueOf(minute) + spitter + splitter2 + " " + String.valueOf(hour);
                } else {
                    time = String.valueOf(minute) + spitter + splitter2 + " " + String.valueOf(hour);
                }
            }
        }
        return time;
    }

    /**
     * Stores smartClock() under the smartClock key; onCreate calls it, so the stored phrase is the
     * time the activity was created.
     */
    public void smartClockForWidget(){
        this.editor.putString("smartClock",this.smartClock());
        this.editor.apply();
    }

    /**
     * Runs one root shell command per execute call; the first argument picks reboot, a recovery
     * reboot or a System UI service start, and any other value does nothing.
     */
    private class StartUp extends AsyncTask<String, Void, Void> {

        private Context context = null;
        boolean suAvailable = false;

        /**
         * Returns this so the call can chain straight into execute.
         */
        public StartUp setContext(Context context){
            this.context = context;
            return this;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Shell.SU.available starts su and waits for it, which is why the check happens here
            // on the background thread.
            suAvailable = Shell.SU.available();

            if(suAvailable){
                // Only params[0] is read, so execute needs at least one argument.
                switch(params[0]){
                    case "reboot":
                        Shell.SU.run("reboot");
                        break;
                    case "recov":
                        Shell.SU.run("reboot recovery");
                        break;
                    case "sysui":
                        // sysui asks the activity manager to start the System UI service by its
                        // component name.
                        Shell.SU.run("am startservice -n com.android.systemui/.SystemUIService");
                        break;
                }
            }
            else {
                // toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Phone not Rooted", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // The task has no result; failures show up only as the not-rooted toast.
            return null;
        }
    }

}
