/*
 * Registers this device with a backend once the user fills in a username, email and password.
 * registerDevice pushes a placeholder child to a Firebase database to get a unique key, then
 * sendIdToServer POSTs the stored regId, the form fields and the device model and manufacturer.
 * The registration state lives in the "notificationapp" preferences. A "success" reply saves the
 * key under "uniqueid" and sets "registered", which both onCreate and the click handler read to
 * lock the form. Every other reply only shows a toast. The screen also loads a banner ad.
 */
package com.telbefen;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.firebase.client.Firebase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.HashMap;
import java.util.Map;

public class RegisterDevice extends AppCompatActivity {

    private EditText editTextUsername;
    private EditText editTextPassword;
    private EditText editTextEmail;
    private Button buttonRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_device);

        editTextUsername = (EditText) findViewById(R.id.username);
        editTextPassword = (EditText) findViewById(R.id.password);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        buttonRegister = (Button) findViewById(R.id.buttonRegister);

        // The form is disabled only when the flag was already set at creation. After a success
        // during this visit, the fields stay enabled, but the click handler rechecks the flag, so
        // another tap shows a toast instead of sending again.
        if(isRegistered()){
            //already registered
            editTextPassword.setEnabled(false);
            editTextUsername.setEnabled(false);
            editTextEmail.setEnabled(false);
            buttonRegister.setText("Already Registered");
            buttonRegister.setEnabled(false);
        }
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isRegistered()) {
                    // Each field needs at least one character; lengths are not trimmed, so a field
                    // holding only spaces passes this check.
                    if (editTextEmail.getText().length() > 0 && editTextPassword.getText().length()>0 && editTextUsername.getText().length()>0) {
                        //do registration
                        registerDevice();

                    } else {
                        //ask to fill all fields
                        Toast.makeText(RegisterDevice.this, "All fields must be filled!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    //already registered
                    Toast.makeText(RegisterDevice.this, "Already registered...", Toast.LENGTH_SHORT).show();
                }
            }
        });


        //ad initialization
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");


        // The adView must exist in activity_register_device; the ad request starts right after the
        // SDK initialisation above.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);




    }

    /**
     * Reads the flag that sendIdToServer writes on a "success" reply; it defaults to false when
     * nothing is stored, so a fresh install counts as unregistered.
     */
    private boolean isRegistered() {
        return getSharedPreferences("notificationapp",MODE_PRIVATE).getBoolean("registered",false);
    }

    /*
     * this method registers the device to firebase
     */
    private void registerDevice(){

        Firebase ref = new Firebase("https://notify-db.example/");
        // push creates a child reference whose unique key is generated on the client, so getKey
        // below returns at once without waiting for setValue to finish writing the placeholder
        // map.
        Firebase pushRef = ref.push();
        Map<String, String> msg = new HashMap<String, String>();
        msg.put("msg","none");
        pushRef.setValue(msg);
        String uniqueId = pushRef.getKey();

        // This key is saved locally only on success; it is not one of the POST parameters, which
        // identify the device by the regId from "ah_firebase" instead.
        sendIdToServer(uniqueId);



    }


    /**
     * this method sends the firebase id to the server
     * to do some registration stuff
     */
    private void sendIdToServer(final String uniqueId) {
        // Both the response and the error listener dismiss this dialog, so every finished request
        // closes it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Registering device...");
        progressDialog.show();
        RequestQueue requestQueue;



        // Volley calls getParams when it builds the form-encoded POST body, so the field values
        // are read at send time.
        StringRequest req = new StringRequest(Request.Method.POST, Constants.REGISTER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        // The reply is trimmed and compared ignoring case, so " SUCCESS\n" counts
                        // as success; only "success", "exists" and "failure2" have their own
                        // messages.
                        if(response.trim().equalsIgnoreCase("success")){
                            Toast.makeText(RegisterDevice.this,"Registered successfully",Toast.LENGTH_SHORT).show();

                            //save unique id
                            SharedPreferences sharedPreferences = getSharedPreferences("notificationapp",MODE_PRIVATE);

                            // apply writes to disk in the background but updates the in-memory
                            // values at once, so a later isRegistered call sees true straight
                            // away.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("uniqueid",uniqueId);
                            editor.putBoolean("registered",true);
                            editor.apply();


                        }else if(response.trim().equalsIgnoreCase("exists")){
                            Toast.makeText(RegisterDevice.this,"Email/username exists. Choose a different one",Toast.LENGTH_LONG).show();

                        }else if(response.trim().equalsIgnoreCase("failure2")){
                            Toast.makeText(RegisterDevice.this,"You can only link two devices",Toast.LENGTH_LONG).show();

                        }else{

                            Toast.makeText(RegisterDevice.this,"Failed to register!",Toast.LENGTH_LONG).show();
                            // Any unexpected reply is logged in full to help tell server messages
                            // apart.
                            Log.e("Response: ","Response: " + response);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(RegisterDevice.this,"Failed to register!",Toast.LENGTH_LONG).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();// This is the params to pass to your server
                // regId is null when nothing has been stored under that key in "ah_firebase".
                SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE); // 0 - for private mode
                String regId = pref.getString("regId", null);
                params.put("device_id",regId);
                params.put("username",editTextUsername.getText().toString());
                params.put("email",editTextEmail.getText().toString());
                params.put("password",editTextPassword.getText().toString());
                params.put("model", Build.MODEL.toString());
                params.put("manufacture", Build.MANUFACTURER.toString());



                return params;
            }

        };

        // A new request queue is created on each call.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(req);
    }


}
