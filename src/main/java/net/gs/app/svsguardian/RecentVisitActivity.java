/*
 * Shows the recent visit screen by inflating its layout; it keeps no state and handles no input.
 */
package net.gs.app.svsguardian;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RecentVisitActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent_visit);
    }
}
