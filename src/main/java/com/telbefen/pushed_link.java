package com.telbefen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows pushed content: the text of the "message" extra when "isText" is set, or the page it
 * links to when "isLink" is set. Without a message it shows the last pushed one.
 */
public class pushed_link extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushed_link);
        TextView text = (TextView) findViewById(R.id.pushedText);
        WebView webView = (WebView) findViewById(R.id.webView);

        String message = getIntent().getStringExtra("message");
        if (message == null) {
            message = getSharedPreferences("notifications", MODE_PRIVATE).getString("msg", "");
        }
        if (getIntent().getBooleanExtra("isLink", false)) {
            webView.loadUrl(message);
        } else {
            text.setText(message);
        }
    }
}
