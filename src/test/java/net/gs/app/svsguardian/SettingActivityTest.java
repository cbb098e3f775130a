/*
 * Tests the passcode setting screen: confirm checks the switch and field visibility against the
 * stored passcode, toggles the switch, fills both fields, presses Confirm and runs the main
 * looper. Each test then checks whether the screen finished, what was stored under svsPasscodeKey,
 * or the latest alert.
 */
package net.gs.app.svsguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final SharedPreferences prefs = Harness.app().getSharedPreferences("svsAppKey", 0);

    private SettingActivity confirm(boolean on, String passcode, String again) {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View fields = activity.findViewById(R.id.llPasscode);
        Switch sw = activity.findViewById(R.id.swPasscode);
        assertEquals(!prefs.getString("svsPasscodeKey", "").isEmpty(), sw.isChecked());
        assertEquals(sw.isChecked() ? View.VISIBLE : View.GONE, fields.getVisibility());
        // Turning the switch off and back on forces a change of state, so its listener runs even
        // when it started checked.
        sw.setChecked(false);
        sw.setChecked(true);
        assertEquals(View.VISIBLE, fields.getVisibility());
        sw.setChecked(on);
        assertEquals(on ? View.VISIBLE : View.GONE, fields.getVisibility());
        ((EditText) activity.findViewById(R.id.txtPasscode)).setText(passcode);
        ((EditText) activity.findViewById(R.id.txtConfirmPasscode)).setText(again);
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(found, "Confirm", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Runs the work the click queued on the main thread before the caller checks finishing or
        // the alert.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void savesTrimmedPasscodeAndClearsItWhenOff() {
        // The two entries differ only in spaces, so they match and the trimmed 1234 is stored.
        assertTrue(confirm(true, " 1234 ", "1234  ").isFinishing());
        assertEquals("1234", prefs.getString("svsPasscodeKey", null));

        // With the switch off, Confirm stores an empty string rather than removing the key.
        assertTrue(confirm(false, "", "").isFinishing());
        assertEquals("", prefs.getString("svsPasscodeKey", null));
    }

    @Test
    public void alertsOnBlankOrMismatchAndStaysOpen() {
        // Spaces alone count as empty.
        assertFalse(confirm(true, "   ", "1234").isFinishing());
        assertEquals("Passcode or Confirm passcode cannot be empty", alert());
        assertFalse(confirm(true, "1234", "").isFinishing());
        assertEquals("Passcode or Confirm passcode cannot be empty", alert());

        assertFalse(confirm(true, "1234", "1243").isFinishing());
        assertEquals("Passcode and confirm passcode do not match", alert());
        // None of the three refused confirms wrote the key.
        assertFalse(prefs.contains("svsPasscodeKey"));
    }
}
