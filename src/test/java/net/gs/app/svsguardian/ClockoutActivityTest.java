/*
 * Runs the clock-out screen against the local backend with one open visit saved in preferences and
 * a photo in a temporary file. Helpers build that visit, start the screen, press clock-out and
 * read the saved visit back. The stored status then tells the outcome: 1 after a sync, 2 while
 * pending and 0 when nothing was done. Other tests cover the read-only view of a completed visit,
 * the rating, location and distance checks, offline use, the app version check and server errors.
 */
package net.gs.app.svsguardian;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import datacontract.VisitItem;

import helper.SharedResources;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ClockoutActivityTest {

    /**
     * These fixed bytes are saved as the visit's photo, so the uploaded copy can be compared byte
     * for byte.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
    /**
     * This suffix is appended to alert messages when the visit could not be synced, and it begins
     * with a line break.
     */
    private static final String SYNC_PENDING = "\nClock-out successful, sync pending";

    private String id;

    @Before
    public void setUp() throws Exception {
        Harness.start();
        Harness.givenLocationDevice();
        // The id is unique per test, so the backend's files for this visit, id.json and id-1.jpg,
        // can't be left over from another test.
        id = "v-" + System.nanoTime();
    }

    /**
     * The visit has one form with one result and one photo pointing at the temp file. It is stored
     * as the only visit, with a 0.5 km limit and an empty store cache, and the same JSON parsed by
     * Gson is returned for the intent.
     */
    private VisitItem givenVisit(String session, int rating, String comment) throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), PHOTO);
        String json = "{\"id\":\"" + id + "\",\"storeId\":\"S001\",\"storeName\":\"Central Market Store\","
                + "\"startTime\":\"2026/12/16 09:00:00\",\"rating\":" + rating + ",\"comment\":\"" + comment + "\","
                + "\"formList\":[{\"name\":\"Shelf check\",\"resultList\":[{\"id\":\"q1\",\"question\":\"Shelves clean?\","
                + "\"type\":0,\"rating\":3,\"imageList\":[{\"imagePath\":\"" + photo.getPath() + "\"}]}]}]}";
        Harness.givenState(session, 0.5, "", "[" + json + "]");
        return new Gson().fromJson(json, VisitItem.class);
    }

    private ClockoutActivity start(VisitItem visit, boolean isClockout) {
        Intent intent = new Intent(Harness.app(), ClockoutActivity.class).putExtra("detail", visit)
                .putExtra("latitude", 3.1456).putExtra("longitude", 101.6953).putExtra("isClockout", isClockout);
        return Robolectric.buildActivity(ClockoutActivity.class, intent).setup().get();
    }

    private VisitItem stored() {
        String json = Harness.app().getSharedPreferences(SharedResources.APP_KEY, 0).getString(SharedResources.VISIT_KEY, "");
        ArrayList<VisitItem> list = new Gson().fromJson(json, new TypeToken<ArrayList<VisitItem>>() {}.getType());
        return list.get(0);
    }

    /**
     * A ratingButton of 0 keeps the current selection; the first child of the bottom bar acts as
     * the clock-out button, and the alert it raises is returned and accepted.
     */
    private String clockOut(ClockoutActivity activity, int ratingButton) {
        if (ratingButton != 0) {
            ((RadioGroup) activity.findViewById(R.id.rgRating)).check(ratingButton);
        }
        ((LinearLayout) activity.findViewById(R.id.llBottom)).getChildAt(0).performClick();
        return Harness.alert(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void clocksOutAndSyncsTheVisitWithItsPhoto() throws Exception {
        ClockoutActivity activity = start(givenVisit("session-alice", -2, ""), false);
        // The fix lies a few metres from the coordinates passed at start, so no distance warning
        // appears.
        Harness.giveFix(3.1457, 101.6954);
        ((EditText) activity.findViewById(R.id.txtComment)).setText("  Shelves tidy ");
        assertTrue(clockOut(activity, R.id.rbValue2).startsWith("Confirm to clock-out?"));
        // rbValue2 shows the grade Good and is saved as rating 4, the same pairing that the
        // read-only test checks in reverse.
        assertEquals("Good", ((TextView) activity.findViewById(R.id.tvGrade)).getText().toString());

        Harness.await(() -> "Sync completed".equals(Harness.latestAlert()));
        VisitItem saved = stored();
        assertEquals(1, saved.status);
        assertEquals(4, saved.rating);
        // The comment is saved trimmed of its surrounding spaces.
        assertEquals("Shelves tidy", saved.comment);
        assertEquals(3.1457, saved.endLatitude, 1e-9);
        assertNotNull(saved.endTime);
        assertTrue(Files.readString(new File(Harness.VISITS, id + ".json").toPath()).contains("\"storeId\":\"S001\""));
        // The backend keeps the posted visit as id.json and its first photo as id-1.jpg, byte for
        // byte.
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(Harness.VISITS, id + "-1.jpg").toPath()));

        // Accepting the sync alert ends the screen with RESULT_OK.
        Harness.alert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsACompletedVisitReadOnly() throws Exception {
        ClockoutActivity activity = start(givenVisit("session-alice", 4, "All good"), true);
        RadioGroup rating = activity.findViewById(R.id.rgRating);
        EditText comment = activity.findViewById(R.id.txtComment);
        assertEquals("Central Market Store", ((TextView) activity.findViewById(R.id.tvStore)).getText().toString());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvForm)).getAdapter().getItemCount());
        assertEquals(R.id.rbValue2, rating.getCheckedRadioButtonId());
        assertEquals("Good", ((TextView) activity.findViewById(R.id.tvGrade)).getText().toString());
        assertEquals("All good", comment.getText().toString());
        assertFalse(comment.isEnabled());
        assertFalse(rating.getChildAt(0).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.llBottom).getVisibility());
        assertEquals("Regular checklist", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void refusesAClockoutWithoutRatingOrFixAndAsksTwicePastMaxDistance() throws Exception {
        // GPS is off from the start, so after the missing-rating refusal the next attempt asks for
        // location.
        shadowOf(Harness.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ClockoutActivity activity = start(givenVisit("session-alice", -2, ""), false);
        assertEquals("Please rate before clock out", clockOut(activity, 0));
        assertEquals("User location must be enable to clock out", clockOut(activity, R.id.rbValueNA));

        // The user turns location on at the settings prompt
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(Harness.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        Harness.giveFix(3.1390, 101.6869);
        // This fix is 1.2 km from the start location, over the 0.5 km limit, so a warning comes
        // before the confirmation; the NA choice made earlier stays selected.
        assertEquals("You are now 1.2km from the selected store, would you like to proceed to clock-out?", clockOut(activity, 0));
        assertTrue(Harness.alert(AlertDialog.BUTTON_NEGATIVE).startsWith("Confirm to clock-out?"));
        // Declining the confirmation leaves the saved visit open, with status 0.
        assertEquals(0, stored().status);
    }

    @Test
    public void keepsTheVisitPendingOffline() throws Exception {
        Harness.goOffline();
        ClockoutActivity activity = start(givenVisit("session-alice", -2, ""), false);
        Harness.giveFix(3.1457, 101.6954);
        clockOut(activity, R.id.rbValue3);
        assertEquals(activity.getString(R.string.offline) + SYNC_PENDING, Harness.alert(0));
        // Offline, the clock-out is kept locally with status 2, and the alert shows the offline
        // text plus SYNC_PENDING.
        assertEquals(2, stored().status);
    }

    /** Clocks out while the backend has the given data, until the outcome shows. */
    private ClockoutActivity clockOutWithData(String data, String outcome) throws Exception {
        // The backend rereads its data file on each request, so swapping the file changes its
        // answers; the finally block puts the old data back even when the wait times out.
        String original = Files.readString(Harness.DATA.toPath());
        Files.writeString(Harness.DATA.toPath(), data);
        try {
            ClockoutActivity activity = start(givenVisit("session-alice", -2, ""), false);
            Harness.giveFix(3.1457, 101.6954);
            clockOut(activity, R.id.rbValue3);
            // A null outcome waits for the screen to finish instead of for an alert.
            Harness.await(() -> outcome == null ? activity.isFinishing() : outcome.equals(Harness.latestAlert()));
            return activity;
        } finally {
            Files.writeString(Harness.DATA.toPath(), original);
        }
    }

    @Test
    public void checksTheAppVersionBeforePosting() throws Exception {
        String data = Files.readString(Harness.DATA.toPath());
        // The replace only takes effect while the data file holds the exact text "mobileVersion":
        // 1.8; with 1.9, the screen goes to the splash screen without posting and leaves status 2.
        ClockoutActivity activity = clockOutWithData(data.replace("\"mobileVersion\": 1.8", "\"mobileVersion\": 1.9"), null);
        assertEquals(SplashscreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, stored().status);

        // Without a positive version the visit is posted all the same
        clockOutWithData(data.replace("\"mobileVersion\": 1.8,", ""), "Sync completed");
        assertEquals(1, stored().status);

        // A failed version check goes on to the post, whose failure leaves the screen open
        activity = clockOutWithData("{", "Server error");
        assertFalse(activity.isFinishing());
        assertEquals(2, stored().status);
    }

    @Test
    public void reportsTheServersErrorsAndAnInvalidSession() throws Exception {
        VisitItem visit = givenVisit("session-alice", -2, "");
        // The backend refuses a visit without storeId, and the alert joins its message to
        // SYNC_PENDING, so the line break follows a space.
        visit.storeId = null;
        ClockoutActivity activity = start(visit, false);
        Harness.giveFix(3.1457, 101.6954);
        clockOut(activity, R.id.rbValue3);
        Harness.await(() -> ("Invalid visit. " + SYNC_PENDING).equals(Harness.latestAlert()));
        assertEquals(2, stored().status);

        activity = start(givenVisit("session-unknown", -2, ""), false);
        Harness.giveFix(3.1457, 101.6954);
        clockOut(activity, R.id.rbValue3);
        // The backend rejects session-unknown; accepting that alert clears the saved user status
        // and returns to the splash screen.
        Harness.await(() -> Harness.latestAlert().startsWith("Error occurred on the login email address"));
        Harness.alert(AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.getSharedPreferences(SharedResources.APP_KEY, 0).getBoolean(SharedResources.USER_STATUS_KEY, true));
        assertEquals(SplashscreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
