/*
 * Shows "Connected to: " followed by the "device" string from the launching Intent, set in a bold
 * Roboto typeface loaded from assets.
 */
package com.telbefen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

public class device2Activity extends Activity {

    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device2_layout);

        title= (TextView) findViewById(R.id.txt_tile);
        Typeface heading = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");


        Intent i = getIntent();
        // The launching Intent must carry extras; getExtras is used without a null check.
        String device = i.getExtras().getString("device");
        title.setText("Connected to: "+device);
        title.setTypeface(heading);
    }
}
