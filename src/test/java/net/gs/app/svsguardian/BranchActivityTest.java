/*
 * Exercises the store picker screen against the local backend. It covers the cached store list,
 * the nearby list fetched once a location fix arrives, search filtering, and the distance check
 * before the visit form opens. It also covers the exits for missing data, a rejected session, a
 * denied permission and no network. setUp gives a working session, a 5 km limit, two cached stores
 * and a device with GPS on before any activity is built; tests that need other state override it
 * first.
 */
package net.gs.app.svsguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.StoreItem;

import helper.SharedResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BranchActivityTest {

    /**
     * Of the two cached stores, S001 lies about 1.2 km from the fix the tests give and S008 lies
     * 54.0 km from it.
     */
    private static final String STORES = "[{\"id\":\"S001\",\"name\":\"Central Market Store\",\"latitude\":3.1456,\"longitude\":101.6953},"
            + "{\"id\":\"S008\",\"name\":\"Seremban Store\",\"latitude\":2.7258,\"longitude\":101.9424}]";

    @Before
    public void setUp() throws Exception {
        Harness.start();
        Harness.givenState("session-alice", 5, STORES, "");
        Harness.givenLocationDevice();
    }

    @Test
    public void listsNearbyStoresForTheFixFiltersAndOpensTheForm() throws Exception {
        BranchActivity activity = Robolectric.buildActivity(BranchActivity.class).setup().get();
        RecyclerView nearby = activity.findViewById(R.id.rvNearbyStore);
        RecyclerView all = activity.findViewById(R.id.rvStore);
        assertEquals(2, all.getAdapter().getItemCount());

        Harness.giveFix(3.1390, 101.6869);
        // The nearby list gets its adapter only after the fix and a background fetch, hence the
        // wait; its five rows outnumber the two cached stores.
        Harness.await(() -> nearby.getAdapter() != null);
        assertEquals(5, nearby.getAdapter().getItemCount());

        ((EditText) activity.findViewById(R.id.txtSearch)).setText("SEREM");
        assertEquals(View.GONE, activity.findViewById(R.id.llNearbyStore).getVisibility());
        assertEquals("Result", ((TextView) activity.findViewById(R.id.tvAll)).getText().toString());
        assertEquals(1, all.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.txtSearch)).setText("");
        assertEquals("All", ((TextView) activity.findViewById(R.id.tvAll)).getText().toString());

        // Central Market Store is 1.2 km away, within the 5 km limit, so a single confirmation
        // names it, and pressing it opens the form.
        Harness.clickRow(all, 0);
        assertTrue(Harness.alert(AlertDialog.BUTTON_POSITIVE).contains("Central Market Store"));

        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormActivity.class.getName(), form.getComponent().getClassName());
        StoreItem store = form.getParcelableExtra("detail");
        assertEquals("S001", store.id);
        assertEquals("S001", form.getStringExtra("storeId"));
        assertEquals("Central Market Store", form.getStringExtra("storeName"));
        // The form receives both the device fix and the store's own coordinates, and this screen
        // finishes.
        assertEquals(3.1390, form.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(101.6869, form.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals(3.1456, form.getDoubleExtra("storeLatitude", 0), 1e-9);
        assertEquals(101.6953, form.getDoubleExtra("storeLongitude", 0), 1e-9);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesATapBeforeAFixAndAsksTwicePastMaxDistance() throws Exception {
        BranchActivity activity = Robolectric.buildActivity(BranchActivity.class).setup().get();
        RecyclerView all = activity.findViewById(R.id.rvStore);
        Harness.clickRow(all, 1);
        // Before any fix, a tap only raises a message, and no button is pressed.
        assertEquals("Location must be enable to proceed", Harness.alert(0));

        Harness.giveFix(3.1390, 101.6869);
        Harness.clickRow(all, 1);
        // Seremban is 54.0 km away, past the 5 km limit, so a warning comes first and its positive
        // button leads to a second confirmation; declining that one starts nothing.
        assertTrue(Harness.alert(AlertDialog.BUTTON_POSITIVE).startsWith("You are now 54.0km from the selected store"));
        assertTrue(Harness.alert(AlertDialog.BUTTON_NEGATIVE).contains("Seremban Store"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavesWithoutCachedStoresOrSession() throws Exception {
        // An empty store cache ends the screen after its alert, while a null user sends it back to
        // the splash screen instead.
        Harness.givenState("session-alice", 5, "", "");
        BranchActivity activity = Robolectric.buildActivity(BranchActivity.class).setup().get();
        assertEquals("Store record not found", Harness.alert(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());

        SharedResources.user = null;
        activity = Robolectric.buildActivity(BranchActivity.class).setup().get();
        assertEquals(SplashscreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportsInvalidSessionDeniedPermissionAndOffline() throws Exception {
        Harness.givenState("session-unknown", 5, STORES, "");
        BranchActivity activity = Robolectric.buildActivity(BranchActivity.class).setup().get();
        Harness.giveFix(3.1390, 101.6869);
        Harness.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The backend rejects session-unknown; acknowledging the alert clears the saved user
        // status and returns to the splash screen.
        assertTrue(Harness.alert(AlertDialog.BUTTON_POSITIVE).startsWith("Error occurred on the login email address"));
        assertFalse(activity.getSharedPreferences(SharedResources.APP_KEY, 0).getBoolean(SharedResources.USER_STATUS_KEY, true));
        assertEquals(SplashscreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the permission denied, the screen asks for it, and feeding back a denial raises the
        // denied message.
        shadowOf(Harness.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(BranchActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(658, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location access permission has been denied", Harness.alert(0));

        // The permission is granted again because the shadow application keeps the denial across
        // activities within the test.
        Harness.givenLocationDevice();
        Harness.goOffline();
        activity = Robolectric.buildActivity(BranchActivity.class).setup().get();
        Harness.giveFix(3.1390, 101.6869);
        assertEquals(activity.getString(R.string.offline), Harness.alert(0));
    }
}
