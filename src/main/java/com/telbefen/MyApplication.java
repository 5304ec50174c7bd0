/*
 * At app start, hands the application context to the Firebase client before any activity or
 * service uses it.
 */
package com.telbefen;

import android.app.Application;

import com.firebase.client.Firebase;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Firebase.setAndroidContext(getApplicationContext());
    }
}
