/*
 * Stand-in for the maker's utility library xcteo.utilityhelper, which no registry serves: only the
 * members this app calls.
 */
package xcteo.utilityhelper;

import android.app.AlertDialog;
import android.content.Context;

import org.json.JSONObject;

/**
 * Simple alerts and API error texts.
 */
public class AlertHelper {

    /**
     * Shows a dialog with the message and an "OK" button that closes it.
     */
    public static void showSimpleAlert(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Returns the "errorMessage" text of a failed API answer, or "" when it has none.
     */
    public static String getAPIError(JSONObject json) {
        return json.optString("errorMessage");
    }
}
