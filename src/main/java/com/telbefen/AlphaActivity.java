package com.telbefen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * This screen only inflates activity_alpha and holds no logic.
 */
public class AlphaActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alpha);
  }
}
