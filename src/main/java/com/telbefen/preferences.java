/*
 * Main settings screen. Most clock-style switches only show a toast saying a reboot is needed. The
 * reboot and restart entries run root shell commands through a StartUp background task, clear
 * wipes three preference stores, and more opens more_options. The time and date formats category
 * is enabled only when the stored share pin is numeric. Last, setPreference reflects the
 * smart-clock mode recorded in the "notifications" store onto the four mode switches.
 */
package com.telbefen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.util.Log;
import android.widget.Toast;

import eu.chainfire.libsuperuser.Shell;

public class preferences  extends PreferenceActivity {

    /**
     * Name of the store holding user options, emptied by the clear entry.
     */
    public static final String MyPREFERENCES = "user_options";
    /**
     * Second store emptied by the clear entry.
     */
    public static final String MySTBS = "sbts";
    private static final String TAG = preferences.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);

        SwitchPreference invert = (SwitchPreference) findPreference("invert");
        // Returning true accepts the new value, so the preference framework saves it; the toast
        // only shows the reboot message.
        invert.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.reboot), Toast.LENGTH_LONG).show();
                return true;
            }
        });

        SwitchPreference mins = (SwitchPreference) findPreference("mins");
        mins.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.reboot), Toast.LENGTH_LONG).show();
                return true;
            }
        });


        final Preference reboot = findPreference("reboot");
        // Asks for confirmation first; only "Yes" starts the root reboot, and "No" just closes the
        // dialog.
        reboot.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(final Preference preference) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(preferences.this);

                alertDialogBuilder.setMessage("Are you sure you want to reboot?");
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Each action uses a new StartUp because an AsyncTask instance can
                                // be executed only once.
                                new StartUp().setContext(preference.getContext()).execute("reboot");

                            }
                        });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();

                    }
                });

                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                return true;

            }
        });


        final SwitchPreference smartClock = (SwitchPreference) findPreference("smartClock");
        smartClock.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.reboot), Toast.LENGTH_LONG).show();
                return true;
            }
        });

        final SwitchPreference hexa = (SwitchPreference) findPreference("hexa");
        hexa.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.reboot), Toast.LENGTH_LONG).show();
                return true;
            }
        });


       final SwitchPreference alpha = (SwitchPreference) findPreference("alpha");
        // alpha and romans use click listeners, so their toast appears on every tap, whichever way
        // the switch goes.
        alpha.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.reboot), Toast.LENGTH_LONG).show();
                return true;
            }
        });


       Preference clear = findPreference("clear");
        clear.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // commit writes each store synchronously, so all three are already empty by the
                // time the toast appears.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.commit();

            /*clear sbts*/
                SharedPreferences sbt_preferences = getApplicationContext().getSharedPreferences(MySTBS, MODE_PRIVATE);
                SharedPreferences.Editor editor_sbt = sbt_preferences.edit();
                editor_sbt.clear();
                editor_sbt.commit();

                /*clear notifications*/
                SharedPreferences notification_preferences = getApplicationContext().getSharedPreferences("notifications", MODE_PRIVATE);
                SharedPreferences.Editor notification_editor = notification_preferences.edit();
                notification_editor.clear();
                notification_editor.commit();

                Toast.makeText(getApplicationContext(), "App data now cleared, you can try the Smart Clock", Toast.LENGTH_LONG).show();
                return true;
            }
        });


        Preference restart = findPreference("restart");
        restart.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // "sysui" restarts the system UI service through the root shell.
                new StartUp().setContext(preference.getContext()).execute("sysui");
                return true;
            }
        });

        final SwitchPreference romans = (SwitchPreference) findPreference("romans");
        romans.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.reboot), Toast.LENGTH_LONG).show();
                return true;
            }
        });


        //more preferences
        Preference more = findPreference("more");
        more.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(preferences.this,more_options.class);
                startActivity(i);
                return true;
            }
        });

        // Must be a PreferenceCategory; disabling it also disables every preference inside it.
        PreferenceCategory tz_formats = (PreferenceCategory) findPreference("tz_formats");

        //check for pin
        if(getPin() != null){
            //time and date formats need a numeric pin
            if(getPin().trim().matches("^[0-9]*$")) {
                tz_formats.setEnabled(true);
            }else{
                tz_formats.setEnabled(false);
                Toast.makeText(getApplicationContext(),"Activate Share Pin to use Time and Date formats", Toast.LENGTH_LONG).show();

            }
        }else{
            tz_formats.setEnabled(false);
            Toast.makeText(getApplicationContext(),"Activate Share Pin to use Time and Date formats", Toast.LENGTH_LONG).show();
        }

        // Runs last, so any stored smart-clock flag overrides the switch states loaded from the
        // layout.
        setPreference(smartClock,hexa,romans,alpha);
    }



    //return stored pin
    public String getPin(){
        SharedPreferences pref = getApplicationContext().getSharedPreferences("notificationapp", MODE_PRIVATE); // 0 - for private mode
        String info = pref.getString("pin", null);
        return info;
    }

    /**
     * Runs one root shell command per execute, chosen by its first argument; setContext returns
     * the task so it can be chained straight into execute.
     */
    private class StartUp extends AsyncTask<String, Void, Void> {
        private Context context = null;
        boolean suAvailable = false;
        public StartUp setContext(Context context) {
            this.context = context;
            return this;
        }


        @Override
        protected Void doInBackground(String... params) {
            // The root check runs here, off the UI thread, because it may block while it probes
            // for root access.
            suAvailable = Shell.SU.available();

            if (suAvailable) {

                // An unknown action name runs nothing.
                switch (params[0]) {
                    // "reboot" restarts the phone, "recov" reboots into recovery, and "sysui"
                    // starts SystemUIService.
                    case "reboot":
                        Shell.SU.run("reboot");
                        break;
                    case "recov":
                        Shell.SU.run("reboot recovery");
                        break;
                    case "sysui":
                       Shell.SU.run("am startservice -n com.android.systemui/.SystemUIService");

                        break;
                }
            } else {
                // toasts must be shown on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Phone not Rooted", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;

        }

    }

    /**
     * Each stored flag that is true checks its own switch and unchecks the other three. The checks
     * run in the order normal, hexa, roman, alpha, so when several flags are true the last one
     * wins. For example, smartClockN and smartClockA both true leave only alpha checked. With
     * every flag false, the switches keep their saved states.
     */
    public void setPreference(SwitchPreference smartClock, SwitchPreference hexa, SwitchPreference romans, SwitchPreference alpha){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("notifications",MODE_PRIVATE);

        Boolean smartN = sharedPreferences.getBoolean("smartClockN",false);
        Boolean smartH = sharedPreferences.getBoolean("smartClockH",false);
        Boolean smartR = sharedPreferences.getBoolean("smartClockR",false);
        Boolean smartA = sharedPreferences.getBoolean("smartClockA",false);
        if(smartN){
            smartClock.setChecked(true);
            hexa.setChecked(false);
            romans.setChecked(false);
            alpha.setChecked(false);
            Log.e(TAG,"Smart Clock (Normal) set");
        }
        if(smartH){
            hexa.setChecked(true);
            smartClock.setChecked(false);
            romans.setChecked(false);
            alpha.setChecked(false);
            Log.e(TAG,"Smart Clock (Hexadecimal) set");

        }
        if(smartR){
            romans.setChecked(true);
            smartClock.setChecked(false);
            hexa.setChecked(false);
            alpha.setChecked(false);
            Log.e(TAG,"Smart Clock (Roman Numerals) set");
        }

        if(smartA){
            romans.setChecked(false);
            smartClock.setChecked(false);
            hexa.setChecked(false);
            alpha.setChecked(true);
            Log.e(TAG,"Smart Clock (Alphabet) set");
        }

    }

}
