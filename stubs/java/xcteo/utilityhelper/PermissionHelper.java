/*
 * Stand-in for the maker's utility library xcteo.utilityhelper, which no registry serves: only the
 * members this app calls.
 */
package xcteo.utilityhelper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class PermissionHelper {

    /**
     * Returns true when the permission is granted. Otherwise asks for it with the request code and
     * returns false; the answer arrives in the activity's onRequestPermissionsResult.
     *
     * @param label what the permission is for; it is not shown
     */
    public static boolean checkPermission(Activity activity, String permission, String label, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
