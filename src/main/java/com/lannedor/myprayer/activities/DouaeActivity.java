package com.lannedor.myprayer.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lannedor.myprayer.fragments.DouaeFragment;

/**
 * Shows the duas of the category given as "selectedID", one page each.
 */
public class DouaeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            DouaeFragment fragment = new DouaeFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
