/*
 * Shows the same more_options layout with no listeners, pin checks or server calls.
 */
package com.telbefen;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class more_preferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.more_options);

    }
}
