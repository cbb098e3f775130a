/*
 * Screen whose whole content comes from the activity_form layout.
 */
package net.gs.app.svsguardian;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Only shows the form layout; holds no logic of its own.
 */
public class FormActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate runs first so AppCompat has its window ready before the layout is set.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form);
    }
}
