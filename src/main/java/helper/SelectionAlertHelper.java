/*
 * Builds and shows two kinds of AlertDialog on the given context: a one-button notice that must be
 * acknowledged, and a confirm or cancel question.
 */
package helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SelectionAlertHelper {

    /**
     * Shows the title and message with one "OK" button that runs the listener. Back or a tap
     * outside does not close it.
     */
    public static void showSuccessfulAlert(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // With this false, OK is the only way out, so the listener runs before the notice goes
        // away.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", listener);
        builder.show();
    }

    /**
     * Shows the message with "Confirm", which runs the listener, and "Cancel", which only closes
     * the dialog.
     */
    public static void showConfirmationAlert(Context context, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // No title is set here, so only the message shows.
        builder.setMessage(message);
        builder.setPositiveButton("Confirm", listener);
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }
}
