/*
 * Lets the user turn an offline passcode on or off and keeps it in the app's private shared
 * preferences. onCreate binds the views, opens the preferences and loads any saved passcode to
 * preset the switch and the entry fields. It then attaches the switch listener that shows or hides
 * those fields. The confirm button saves the trimmed passcode when both entries are non-empty and
 * match, or clears it when the switch is off, and closes the screen.
 */
package net.gs.app.svsguardian;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import helper.SharedResources;

import xcteo.utilityhelper.AlertHelper;
import xcteo.utilityhelper.StringHelper;

public class SettingActivity extends AppCompatActivity
{
    /**
     * Preference key for the passcode; an empty string stands for no passcode, both when it is
     * read and when it is switched off.
     */
    private static final String PASSCODE_KEY = "svsPasscodeKey";

    private Switch swPasscode;
    private LinearLayout llPasscode;
    private EditText txtPasscode;
    private EditText txtConfirmPasscode;

    private String passcode;

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if(itemId == android.R.id.home){
            setResult(RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initialize()
    {
        getReferences();

        // Must be opened before getOfflinePasscode, which reads from it; the file is named by
        // SharedResources.APP_KEY.
        prefs = getSharedPreferences(SharedResources.APP_KEY, MODE_PRIVATE);
        getOfflinePasscode();

        setupSwitch();
    }

    private void getReferences()
    {
        swPasscode = findViewById(R.id.swPasscode);
        llPasscode = findViewById(R.id.llPasscode);

        txtPasscode = findViewById(R.id.txtPasscode);
        txtConfirmPasscode = findViewById(R.id.txtConfirmPasscode);
    }

    private void getOfflinePasscode()
    {
        // A missing key and a saved empty string both read as empty, which leaves the switch off
        // and the fields as the layout sets them.
        String value = prefs.getString(PASSCODE_KEY, "");
        if(!StringHelper.isNullOrEmpty(value)){
            passcode = value;
            // This runs before setupSwitch adds its listener, so the initial check does not fire
            // onCheckedChanged, and the fields are shown here.
            swPasscode.setChecked(true);
            llPasscode.setVisibility(View.VISIBLE);
        }
    }

    private void setupSwitch()
    {
        swPasscode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    llPasscode.setVisibility(View.VISIBLE);
                else
                    llPasscode.setVisibility(View.GONE);
            }
        });
    }

    private void showAlert(final String message)
    {
        // Posts the alert to the UI thread, so the method can be called from any thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertHelper.showSimpleAlert(message, SettingActivity.this);
            }
        });
    }

    // btn
    public void onBtnConfirmClicked(View view)
    {
        // With the switch on, both fields must be non-empty after trimming and must be equal; for
        // example "1234 " and "1234" match, and "1234" is stored.
        if(swPasscode.isChecked()){
            if(!StringHelper.isNullOrEmpty(txtPasscode.getText().toString().trim()) && !StringHelper.isNullOrEmpty(txtConfirmPasscode.getText().toString().trim())){
                if(txtPasscode.getText().toString().trim().equals(txtConfirmPasscode.getText().toString().trim())){
                    // apply writes in the background, so finish can run straight after without
                    // waiting for the disk.
                    prefs.edit().putString(PASSCODE_KEY, txtPasscode.getText().toString().trim()).apply();
                    finish();
                }
                else{
                    showAlert("Passcode and confirm passcode do not match");
                }
            }
            else{
                showAlert("Passcode or Confirm passcode cannot be empty");
            }
        }
        else{
            // Switching off stores an empty string instead of removing the key, which
            // getOfflinePasscode reads as no passcode; anything typed in the fields is ignored.
            prefs.edit().putString(PASSCODE_KEY, "").apply();
            finish();
        }
    }
}
