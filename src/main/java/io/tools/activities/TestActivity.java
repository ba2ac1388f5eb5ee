/*
 * Shows the activity_test layout and keeps no state of its own.
 */
package io.tools.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import io.tools.next.R;

public final class TestActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
