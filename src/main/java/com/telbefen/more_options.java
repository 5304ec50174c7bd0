/*
 * Preference screen with extra clock options and the device's share pin. onCreate enables the two
 * gradient colour lists only when the stored pin is all digits, and wires the hexa and alpha
 * entries to open their activities. It also fills the two minute fields from the "notifications"
 * store and decides whether to fetch the pin. The pin is kept in "notificationapp" under "pin".
 * getPinFromServer POSTs the device's regId and saves any non-blank reply as the new pin and as
 * the pin entry's summary. The enabled state of the colours is decided from the pin read at
 * creation, so a freshly fetched pin only takes effect when the screen is reopened.
 */
package com.telbefen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class more_options extends PreferenceActivity {
    private static final String TAG = more_options.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.more_options);

        // These keys must exist in R.xml.more_options, and top_color and bottom_color must be
        // ListPreference entries for the casts to succeed.
        final Preference hexa = findPreference("hexa");
        final Preference pin = findPreference("pin");
        final Preference alpha = findPreference("alpha");
        final ListPreference top_color = (ListPreference) findPreference("top_color");
        final ListPreference bottom_color = (ListPreference) findPreference("bottom_color");


        // The pin is trimmed before matching digits only. For example, " 0042 " enables the colour
        // lists and "12ab" disables them; because of the * an all-blank pin also matches and
        // enables them.
        if(getPin() != null){
            //can only use gradient color if pin is a number
            if(getPin().trim().matches("^[0-9]*$")) {
                top_color.setEnabled(true);
                bottom_color.setEnabled(true);
            }else{
                top_color.setEnabled(false);
                bottom_color.setEnabled(false);
                top_color.setSummary(getResources().getString(R.string.gradient_error));
                bottom_color.setSummary(getResources().getString(R.string.gradient_error));

            }
        }else{
            top_color.setEnabled(false);
            bottom_color.setEnabled(false);
            top_color.setSummary(getResources().getString(R.string.gradient_error));
            bottom_color.setSummary(getResources().getString(R.string.gradient_error));
        }

        hexa.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(more_options.this,HexaActivity.class);
                startActivity(i);
                return true;
            }
        });

        alpha.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(more_options.this,AlphaActivity.class);
                startActivity(i);
                return true;
            }
        });


      // Both keys must be EditTextPreference entries in the layout.
      final EditTextPreference minPast = (EditTextPreference) findPreference("MinPast");
      final EditTextPreference minTo =  (EditTextPreference) findPreference("minTo");
        setPreference(minPast,minTo);

        // With no stored pin, the pin is fetched. A stored pin shorter than six characters, such
        // as "4821", is shown without a server call. One of six or more, such as "123456", is
        // fetched again; either fetch needs a connection.
        if(getPin() == null) {
            //get Share pin
            if(isInternetOn())
                getPinFromServer(pin);
            else
                pin.setSummary("Failed to update pin, no internet connection!");

        }
        else{
            //check length of pin, if less than 6 dont phone server.
            if(getPin().length()<6)
                pin.setSummary(getPin());
            else{
                if(isInternetOn())
                    getPinFromServer(pin);
                else
                    pin.setSummary("Failed to update pin, no internet connection!");
            }
        }


    }


    //return stored pin
    public String getPin(){
        // Returns null when no pin is stored; callers read it again on each use rather than
        // caching it.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("notificationapp", MODE_PRIVATE); // 0 - for private mode
        String info = pref.getString("pin", null);
        return info;
    }

    //check internet connection
    public final boolean isInternetOn() {
        // Connecting counts as online.
        ConnectivityManager connec = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check if wifi or mobile network is available or not. If any of them is
        // available or connected then it will return true, otherwise false;
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING) ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ) {

            // Reaching here means the mobile network exists and is connected or connecting, or
            // Wi-Fi is connecting or connected.
            Log.e("IsNetworkOn", "true");
            return true;

        }else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED ||
                connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED ) {

            // Both false returns give the same result; this branch only adds a log line when a
            // network reports DISCONNECTED, while states such as SUSPENDED or UNKNOWN fall through
            // to the last return.
            Log.e("IsNetworkOn", "false");
            return false;
        }
        return false;
    }


    /**
     * Copies "afterSep" into the minutes-past field and "beforeSep" into the minutes-to field from
     * the "notifications" store. Nothing is set unless both values exist; otherwise both fields
     * keep their own saved text.
     */
    public void setPreference(EditTextPreference minPastPreference, EditTextPreference  minToPreference){
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("notifications",MODE_PRIVATE);

        String minP = sharedPreferences.getString("afterSep",null);
        String minT = sharedPreferences.getString("beforeSep",null);
        if(minP!=null && minT!=null){
            minPastPreference.setText(minP);
            minToPreference.setText(minT);
            Log.e(TAG,"Minutes indicators set. After: "+ minP+" and Before: "+minT);
        }
    }
    /**
     * this method gets the share pin from the server
     */
    private void getPinFromServer(final Preference preference) {


        RequestQueue requestQueue;



        // The POST carries only device_id, and the body of the reply is taken as the pin itself.
        StringRequest req = new StringRequest(Request.Method.POST, Constants.PIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A blank reply is detected after trimming, but the reply is stored and
                        // shown untrimmed; the digit checks trim the pin before matching.
                        if(!response.trim().isEmpty()){

                            //save pin
                            SharedPreferences sharedPreferences = getSharedPreferences("notificationapp",MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("pin",response);
                            editor.apply();

                            preference.setSummary(response);
                            Toast.makeText(more_options.this,"updating share pin...",Toast.LENGTH_SHORT).show();

                        }else{
                            // A blank reply leaves the stored pin unchanged and shows the blank
                            // text as the summary.
                            preference.setSummary(response);
                            Log.e("Response: ","Response: " + response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the stored pin is kept and only the summary
                        // reports the failure.
                        preference.setSummary("Failed to update pin!");
                        Log.e("Response: ","Error: " + error);
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();// This is the params to pass to your server
                SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE); // 0 - for private mode
                // regId is null when nothing has been stored under that key in "ah_firebase".
                String regId = pref.getString("regId", null);
                params.put("device_id",regId);


                return params;
            }


        };

        // A new request queue is created on each fetch.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(req);
    }
}
