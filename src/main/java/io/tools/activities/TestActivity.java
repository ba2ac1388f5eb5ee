package io.tools.activities;

import android.os.Bundle;

import i.h_2;

import io.tools.next.R;

public final class TestActivity extends h_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout; no other setup.
        setContentView(R.layout.activity_test);
    }
}
