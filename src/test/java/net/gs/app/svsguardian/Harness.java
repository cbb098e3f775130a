/*
 * Provides the test setup shared by the activity and network tests. It launches the backend server
 * once per test JVM and seeds the static SharedResources fields and the preferences that the
 * screens read. It fakes the device's location and network through Robolectric shadows, and lets
 * tests read and press alerts and tap list rows. Tests call start, then the given methods, then
 * build an activity, and only then give a fix. Every step that can post work to the main looper
 * idles it afterwards, and await polls for results from background threads.
 */
package net.gs.app.svsguardian;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.Gson;

import datacontract.ConfigurationItem;
import datacontract.UserItem;

import helper.SharedResources;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

/**
 * Gives the app the state that the login and download screens set, a location fix, and starts the
 * backend stand-in of stubs/server once, in its own JVM on 127.0.0.1:443, and waits
 * for the app's background work.
 */
final class Harness {

    /**
     * The backend.visits system property names this directory; the server is given this path and
     * writes posted visits and their photos there.
     */
    static final File VISITS = new File(System.getProperty("backend.visits"));
    /** The stand-in's data, a copy that a test may edit: the stand-in reads it for each request. */
    static final File DATA = new File(VISITS.getParentFile(), "backend-data.json");

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The state that login, store download and visit start leave behind. */
    static void givenState(String session, double maxDistance, String stores, String visits) {
        // The session passes through toJson so it is quoted and escaped; the user and
        // configuration are static, so they outlast any one activity.
        SharedResources.user = new Gson().fromJson("{\"session\":" + new Gson().toJson(session) + "}", UserItem.class);
        SharedResources.configuration = new Gson().fromJson("{\"maxDistance\":" + maxDistance + "}", ConfigurationItem.class);
        // Both values are written under literal key names, which have to match the keys the app
        // reads; commit writes synchronously, so an activity built next sees them.
        app().getSharedPreferences(SharedResources.APP_KEY, Context.MODE_PRIVATE).edit()
                .putString("svsStoreKey", stores).putString("svsVisitKey", visits).commit();
    }

    /** A device with GPS, the location permission granted and the GPS provider on. */
    static void givenLocationDevice() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    static LocationManager locationManager() {
        return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
    }

    static void giveFix(double latitude, double longitude) {
        // Idling first runs pending main-thread work before the fix arrives, and idling afterwards
        // delivers the fix to listeners.
        shadowOf(Looper.getMainLooper()).idle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static synchronized void start() throws Exception {
        // A system property, since each Robolectric sandbox loads this class anew.
        if (System.getProperty("backend.started") != null) {
            return;
        }
        VISITS.mkdirs();
        // Each test JVM starts from a fresh copy of the data, so edits a test makes to DATA don't
        // outlive the run.
        Files.copy(Paths.get(System.getProperty("backend.data")), DATA.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String java = System.getProperty("java.home") + "/bin/java";
        final Process process = new ProcessBuilder(java, "-cp", System.getProperty("backend.classpath"),
                "backend.BackendServer", "443", System.getProperty("backend.keystore"), "changeit",
                DATA.getPath(), VISITS.getPath())
                .redirectErrorStream(true).redirectOutput(new File(VISITS.getParentFile(), "backend.log")).start();
        // The server runs in its own process, so a shutdown hook ends it when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // It makes up to 300 connection attempts 100 ms apart, about 30 seconds in all, and sets
        // the property only once the port answers.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                System.setProperty("backend.started", "true");
                return;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("backend stand-in did not start");
    }

    /** The latest alert's message, or null. */
    static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The latest alert's message; with a button, presses it. */
    static String alert(int button) {
        // The dialog is taken before idling, and a button press needs one to be showing; idling
        // after the click runs its handler, so any follow-up alert is in place for the next call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        String message = latestAlert();
        if (button != 0) {
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return message;
    }

    static void clickRow(RecyclerView list, int position) {
        // A RecyclerView binds rows only after measure and layout, so a fixed 1000 by 2000 layout
        // makes the first rows findable.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void goOffline() {
        // With no active network, the screens show the offline message, as the tests check.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (background tasks post their results). */
    static void await(Callable<Boolean> condition) throws Exception {
        // It runs 300 rounds 50 ms apart, about 15 seconds in all, before failing the test.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not reached");
    }
}
