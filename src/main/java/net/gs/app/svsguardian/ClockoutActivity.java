/*
 * Lets a user rate a store visit, comment on it and clock out, or shows an already clocked-out
 * visit read-only. Intent extras choose the mode. In the active mode a Google Play services client
 * streams fused location fixes, and the latest fix is kept for the clock-out. Clocking out checks
 * the rating, the distance from the store and a confirmation, then writes the visit with status 2
 * into the visit list in shared preferences. When online, it then checks the app version, runs the
 * visit through a background process and posts the result; a successful post sets status 1 in the
 * stored list. The isClockout flag blocks re-entry and back navigation while this chain runs.
 */
package net.gs.app.svsguardian;

import adapter.CompleteFormRecyclerAdapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import datacontract.VisitItem;

import helper.BackgroundProcess;
import helper.ClientPostAsync;
import helper.MathUtils;
import helper.SelectionAlertHelper;
import helper.SharedResources;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import xcteo.utilityhelper.AlertHelper;
import xcteo.utilityhelper.ClientDownloadAsync;
import xcteo.utilityhelper.ConnectionHelper;
import xcteo.utilityhelper.DateFormat;
import xcteo.utilityhelper.PermissionHelper;
import xcteo.utilityhelper.StringHelper;

/**
 * Implements the Play services connection, connection-failure, settings-result and location
 * callbacks itself, so the activity is the target of every one of them.
 */
public class ClockoutActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, ResultCallback<LocationSettingsResult>, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Request code passed to PermissionHelper for fine location; onRequestPermissionsResult
     * matches it to retry setup or show a denial alert.
     */
    private static final int LOCATION_PERMISSION = 658;

    /**
     * Visit read from the "detail" parcel; rating, comment, end position, end time and status are
     * written into it during clock-out, and it is the object saved and processed.
     */
    private VisitItem visitDetail;
    /**
     * Stored visit list as last loaded by storeOffline(false); storeOffline(true) reuses this
     * in-memory copy instead of rereading preferences.
     */
    private ArrayList<VisitItem> visitList;
    /**
     * Store position from the intent, 0 when the extra is absent; used only as the target of the
     * clock-out distance check.
     */
    private double storeLatitude;
    private double storeLongitude;
    /**
     * True when the intent opens an already clocked-out visit: location is not set up and the form
     * is read-only.
     */
    private boolean isVisitClockout;

    private TextView tvGrade;
    private EditText txtComment;
    private RadioGroup rgRating;
    private TextView tvStore;
    private RecyclerView rvForm;
    private FrameLayout flLoading;
    private LinearLayout llBottom;
    private LinearLayout llContent;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clockout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icn_close);

        // The layout must be set before this, since getReferences looks up views from it and
        // getIntentExtras may then bind data into them.
        this.initialize();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, shown as the close icon, cancels only when no clock-out is running; during one the
        // tap just goes to super and the activity stays.
        if (item.getItemId() == android.R.id.home && !isClockout) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        // googleApiClient is null in read-only mode or before location setup has built it, so
        // there is nothing to connect.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }

        super.onStart();
    }

    @Override
    protected void onStop()
    {
        // onStart reconnects after this, and onConnected then restarts updates if the settings
        // were already confirmed.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case LOCATION_PERMISSION:
            {
                // An empty grant array counts as denied; on a grant, setup is retried.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setupLocationService();
                }
                else {
                    this.showAlert("Location access permission has been denied");
                }
            }
            break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The user turned location on at the prompt that onResult showed.
        if (requestCode == REQUEST_LOCATION_RESOLUTION && resultCode == RESULT_OK) {
            // Both flags must be true to start updates; if the client is not connected yet,
            // onConnected starts them instead.
            isLocationEnabled = true;

            if (isAPIConnected) {
                this.startLocationRequest();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // The back key is ignored while a clock-out is in progress, so the activity cannot close
        // mid-submit.
        if (!isClockout) {
            super.onBackPressed();
        }
    }

    //
    // Helper Method
    //

    private void initialize()
    {
        // References must be loaded first, because getIntentExtras may call bindData, which writes
        // into those views.
        this.getReferences();

        this.getIntentExtras();
    }

    private void getReferences()
    {
        tvStore = findViewById(R.id.tvStore);
        rvForm = findViewById(R.id.rvForm);
        txtComment = findViewById(R.id.txtComment);
        rgRating = findViewById(R.id.rgRating);
        flLoading = findViewById(R.id.flLoading);
        tvGrade = findViewById(R.id.tvGrade);
        llBottom = findViewById(R.id.llBottom);
        llContent = findViewById(R.id.llContent);

        // Touching the content, the store name or the form list hides the soft keyboard; each
        // listener returns true, consuming the touch.
        llContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                return true;
            }
        });

        tvStore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                return true;
            }
        });

        rvForm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                return true;
            }
        });
    }

    private void getIntentExtras() {
        Bundle bundle = getIntent().getExtras();

        // With no extras nothing is bound and no location is set up; a missing "detail" parcel
        // skips binding but still allows location setup.
        if (bundle != null) {
            this.visitDetail = bundle.getParcelable("detail");
            this.storeLatitude = bundle.getDouble("latitude", 0);
            this.storeLongitude = bundle.getDouble("longitude", 0);
            this.isVisitClockout = bundle.getBoolean("isClockout", false);

            // Only the active clock-out mode needs the user's position.
            if (!isVisitClockout) {
                this.setupLocationService();
            }

            if (visitDetail != null) {
                this.bindData();
            }
        }
    }

    private void bindData()
    {
        this.tvStore.setText(visitDetail.storeName);

        // The form list is shown only when non-empty; otherwise the RecyclerView gets no adapter.
        if (visitDetail.formList != null && visitDetail.formList.size() > 0) {
            rvForm.setLayoutManager(new LinearLayoutManager(rvForm.getContext()));
            rvForm.setHasFixedSize(true);
            rvForm.setAdapter(new CompleteFormRecyclerAdapter(visitDetail.formList));
        }

        if (isVisitClockout) {

            // Maps the stored rating to a radio button and grade text, e.g. rating 4 checks
            // rbValue2 and shows Good; a value outside 1 to 5 leaves the group and the grade text
            // as laid out.
            switch (visitDetail.rating) {
                case 5: {
                    rgRating.check(R.id.rbValue3);
                    tvGrade.setText("Excellent");
                }
                break;

                case 4: {
                    rgRating.check(R.id.rbValue2);
                    tvGrade.setText("Good");
                }
                break;

                case 3: {
                    rgRating.check(R.id.rbValue1);
                    tvGrade.setText("Acceptable");
                }
                break;

                case 2: {
                    rgRating.check(R.id.rbValue0);
                    tvGrade.setText("Improvement Needed");
                }
                break;

                case 1: {
                    rgRating.check(R.id.rbValueNA);
                    tvGrade.setText("Unacceptable");
                }
                break;
            }

            // Each child button is disabled as well as the group, since disabling a RadioGroup
            // does not disable the buttons inside it.
            for (int i = 0; i < rgRating.getChildCount(); i++) {
                rgRating.getChildAt(i).setEnabled(false);
            }

            rgRating.setEnabled(false);

            txtComment.setText(visitDetail.comment);
            txtComment.setEnabled(false);

            llBottom.setVisibility(View.GONE);

            getSupportActionBar().setTitle("Regular checklist");

        } else {

            // In the active mode the chosen button writes its rating straight into visitDetail,
            // the reverse of the mapping above; e.g. checking rbValue1 sets 3 and shows
            // Acceptable.
            rgRating.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any id not listed, such as the -1 a RadioGroup reports when its check is
                    // cleared, leaves -2, which isValidated rejects.
                    int rating = -2;

                    switch (checkedId) {
                        case R.id.rbValue3: {
                            tvGrade.setText("Excellent");
                            rating = 5;
                        }
                        break;

                        case R.id.rbValue2: {
                            tvGrade.setText("Good");
                            rating = 4;
                        }
                        break;

                        case R.id.rbValue1: {
                            tvGrade.setText("Acceptable");
                            rating = 3;
                        }
                        break;

                        case R.id.rbValue0: {
                            tvGrade.setText("Improvement Needed");
                            rating = 2;
                        }
                        break;

                        case R.id.rbValueNA: {
                            tvGrade.setText("Unacceptable");
                            rating = 1;
                        }
                        break;
                    }

                    visitDetail.rating = rating;
                }
            });
        }
    }

    //
    // Location Service
    //

    private static final int REQUEST_LOCATION_RESOLUTION = 4255;
    /**
     * Built once by setupLocationService and reused; null until then.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Request shared by the settings check and by startLocationRequest.
     */
    private LocationRequest locationRequest;
    /**
     * Set by onConnected; together with isLocationEnabled it gates the start of updates, and
     * whichever of the two becomes true last starts them.
     */
    private boolean isAPIConnected = false;
    /**
     * True after the settings check succeeds or the user accepts the resolution prompt.
     */
    private boolean isLocationEnabled = false;
    /**
     * Latest fix; clock-out is refused while it is null, and its coordinates become the visit's
     * end position.
     */
    private Location userLocation;

    private void setupLocationService()
    {
        // Without GPS hardware no client is built, so userLocation stays null and clock-out is
        // refused.
        if (getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            if (PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, "Location", LOCATION_PERMISSION)) {

                // The null check keeps the client, request and settings check from being built
                // twice, for example when a permission result re-enters this method.
                if (googleApiClient == null) {

                    googleApiClient = new GoogleApiClient.Builder(this)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

                    googleApiClient.connect();

                    locationRequest = new LocationRequest();
                    // Asks for fixes every 5000 ms, and no faster, at high accuracy.
                    locationRequest.setInterval(5000);
                    locationRequest.setFastestInterval(5000);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                    // The settings check answers asynchronously in onResult.
                    PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
                    result.setResultCallback(this);
                }
            }
        }
    }

    private void startLocationRequest()
    {
        if (PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, "Location", LOCATION_PERMISSION)) {
            // Permission is checked again before the fused API call, with the same request code,
            // so a denial here also ends in onRequestPermissionsResult.
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    private void stopLocationRequest()
    {
        if (PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, "Location", LOCATION_PERMISSION)) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        isAPIConnected = true;
        if (isLocationEnabled) {
            this.startLocationRequest();
        }
    }

    @Override
    public void onResult(LocationSettingsResult result)
    {
        Status status = result.getStatus();

        // Other status codes do nothing, so updates never start and clock-out stays refused for
        // lack of a location.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
            {
                isLocationEnabled = true;

                if (isAPIConnected) {
                    this.startLocationRequest();
                }
            }
            break;

            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED: {
                try {
                    // Shows the system prompt; its answer arrives in onActivityResult under
                    // REQUEST_LOCATION_RESOLUTION, and a failed send is only logged.
                    status.startResolutionForResult(this, REQUEST_LOCATION_RESOLUTION);
                }
                catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Null fixes are ignored, so a known position is never cleared.
        if (location != null) {
            userLocation = location;
        }
    }

    //
    // Tasks
    //

    private void downloadAppVersion()
    {
        // The loading view stays up through the download; convertImage shows it again and later
        // steps hide it.
        showLoading(true);

        ClientDownloadAsync downloadAsync = new ClientDownloadAsync(new ClientDownloadAsync.OnDownloadCompleteListener() {
            @Override
            public void onDownloadCompleted(String response) {
                deserializeAppVersion(response);
            }
        });

        downloadAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://mobileapps.example/SVSGuardianMobile/commons.svc/mobileversion/");
    }

    private void deserializeAppVersion(String response)
    {
        JSONObject jsonObject = null;

        try {
            // A failed download gives null, which is handled like an unreadable response.
            jsonObject = response == null ? null : new JSONObject(response);
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.e("Clockout", e.toString());
        }

        if (jsonObject!= null) {
            boolean isSuccess = false;
            double mobileVersion = 0.0;

            try {
                // A missing or non-boolean success field leaves false and falls through to
                // convertImage.
                isSuccess = jsonObject.getBoolean("success");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            if (isSuccess) {
                try {
                    mobileVersion = jsonObject.getDouble("mobileVersion");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a positive version is stored and compared; without one the visit is posted
                // as on the other paths.
                if (mobileVersion > 0.0) {
                    SharedPreferences appPreferences = this.getSharedPreferences(SharedResources.APP_KEY, Context.MODE_PRIVATE);
                    // The server version is saved as text under MOBILE_VERSION_KEY before the
                    // comparison, whether or not it matches.
                    appPreferences.edit().putString(SharedResources.MOBILE_VERSION_KEY, String.valueOf(mobileVersion)).apply();

                    // VERSION_NAME must parse as a double, or parseDouble throws
                    // NumberFormatException.
                    double versionCode = Double.parseDouble(BuildConfig.VERSION_NAME);

                    // This is exact double equality, so the server value must parse to the same
                    // double as VERSION_NAME, "1.8". For example, 1.80 matches and 1.81 does not.
                    // On a mismatch the visit is not posted; its local copy keeps status 2.
                    if (mobileVersion == versionCode) {
                        this.convertImage();
                    }
                    else {
                        // Outdated app version: restart from the splash screen
                        Intent splashIntent = new Intent(getApplicationContext(), SplashscreenActivity.class);
                        // These flags clear the current task, so the splash screen starts fresh
                        // with no way back to this activity.
                        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(splashIntent);
                        finish();
                    }
                }
                else {
                    convertImage();
                }
            }
            else {
                convertImage();
            }
        }
        else {
            convertImage();
        }
    }

    private void postVisit (String content)
    {
        // Connectivity is checked again after the background step; offline ends with the
        // sync-pending dialog and the visit keeps status 2.
        if (ConnectionHelper.isConnected(getApplicationContext())) {
            showLoading(true);

            if (!StringHelper.isNullOrEmpty(content)) {
                // The session from SharedResources.user goes in the query parameter s, and the
                // background result is the post body.
                ClientPostAsync visitPost = new ClientPostAsync("https://mobileapps.example/SVSGuardianMobile/visits.svc/addvisit/?s=" + SharedResources.user.session, new ClientPostAsync.OnPostCompleteListener() {
                    @Override
                    public void onPostCompleted(String response) {
                        // An empty reply ends with a plain alert that leaves the activity open,
                        // and clearing isClockout lets the user press clock-out again.
                        if (!StringHelper.isNullOrEmpty(response)) {
                            deserializeVisit(response);
                        }
                        else {
                            showLoading(false);
                            showAlert("Server error");
                            isClockout = false;
                        }
                    }
                });
                visitPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, content);
            }
        }
        else {
            showClockoutAlert("Error", getResources().getString(R.string.offline) + "\nClock-out successful, sync pending");
            isClockout = false;
        }
    }

    private void deserializeVisit (String response)
    {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(response);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject != null) {
            boolean isSuccess = false;

            try {
                isSuccess = jsonObject.getBoolean("success");
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            if (isSuccess) {
                // Status 1 marks the visit as synced; storeOffline(true) copies just this status
                // into the list loaded at confirmation and saves it.
                visitDetail.status = 1;
                storeOffline(true);
                showClockoutAlert("Successful", "Sync completed");
            }
            else {
                // AlertHelper extracts the error text; only the exact string "Invalid session"
                // forces a new login, and any other error ends as sync pending.
                String errorMessage = AlertHelper.getAPIError(jsonObject);

                if (errorMessage.equals("Invalid session")) {
                    showAccountErrorAlert();
                }
                else {
                    showClockoutAlert("Error", errorMessage + ". \nClock-out successful, sync pending");
                }
            }
        }

        // Runs after every parse outcome, so the loading view is hidden and the flag cleared once
        // the reply is handled.
        showLoading(false);
        isClockout = false;
    }

    private void convertImage ()
    {
        showLoading(true);
        BackgroundProcess backgroundProcess = new BackgroundProcess(this, new BackgroundProcess.OnBackgroundProcessCompletionListener() {
            @Override
            public void onBackgroundProcessCompleted(String response) {

                // The background result becomes the post body. An empty result posts nothing; the
                // visit stays stored with status 2.
                if (!StringHelper.isNullOrEmpty(response)) {
                    showLoading(false);
                    postVisit(response);
                }
                else {
                    showLoading(false);
                    showClockoutAlert("Error", "Clock-out successful, sync pending");
                    isClockout = false;
                }
            }
        });
        // The background process receives visitDetail itself, already filled in at confirmation.
        backgroundProcess.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, visitDetail);
    }

    // Saves the visit into the stored visit list; when posted, only the status is updated
    private void storeOffline (boolean isPosted)
    {
        SharedPreferences appPreferences = this.getSharedPreferences(SharedResources.APP_KEY, Context.MODE_PRIVATE);
        if (!isPosted) {
            // An empty stored list means nothing is written here and visitList keeps its earlier
            // value.
            String listString = appPreferences.getString(SharedResources.VISIT_KEY, "");

            if (!StringHelper.isNullOrEmpty(listString)) {
                Type listType = new TypeToken<ArrayList<VisitItem>>() {}.getType();
                visitList = new Gson().fromJson(listString, listType);

                if (visitList != null && visitList.size() > 0) {
                    for (VisitItem visit : visitList) {
                        // String.matches treats visitDetail.id as a regular expression that must
                        // match the whole stored id; the first matching visit is updated and the
                        // loop stops.
                        if (visit.id.matches(visitDetail.id)) {
                            visit.status = visitDetail.status;
                            visit.endLatitude = visitDetail.endLatitude;
                            visit.endLongitude = visitDetail.endLongitude;
                            visit.comment = visitDetail.comment;
                            visit.endTime = visitDetail.endTime;
                            visit.rating = visitDetail.rating;
                            visit.formList = visitDetail.formList;
                            break;
                        }
                    }

                    // The whole list is serialized again and saved, even when no id matched.
                    String visitString = new Gson().toJson(visitList, listType);
                    appPreferences.edit().putString(SharedResources.VISIT_KEY, visitString).apply();
                }
            }
        }
        else {
            // Uses the visitList loaded by the earlier storeOffline(false); only status is copied,
            // since the other fields were saved then.
            if (visitList != null && visitList.size() > 0) {
                for (VisitItem visit : visitList) {
                    if (visit.id.matches(visitDetail.id)) {
                        visit.status = visitDetail.status;
                        break;
                    }
                }

                Type listType = new TypeToken<ArrayList<VisitItem>>() {}.getType();
                String visitString = new Gson().toJson(visitList, listType);
                appPreferences.edit().putString(SharedResources.VISIT_KEY, visitString).apply();
            }
        }
    }

    /**
     * True from confirmation until the submit chain ends; it blocks new clock-out presses, the
     * home button and back.
     */
    private boolean isClockout = false;

    public void onBtnClockOutClicked(View view)
    {
        // The keyboard is hidden first if the comment field has focus.
        if (txtComment.isFocused()) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(txtComment.getWindowToken(), 0);
        }

        // Checks run in order: rating, then a location fix, then distance when a configuration is
        // loaded; without a configuration the distance check is skipped.
        if (!isClockout) {
            if (isValidated()) {
                if (userLocation != null) {
                    if (SharedResources.configuration != null) {
                        // Distance from the latest fix to the store; above
                        // configuration.maxDistance the user must confirm twice, first the
                        // distance and then the clock-out.
                        double distance = MathUtils.getDistance(userLocation.getLatitude(), userLocation.getLongitude(),
                                storeLatitude, storeLongitude, 8877, 1);

                        if (distance > SharedResources.configuration.maxDistance) {
                            showDistanceConfirmation(String.valueOf(distance));
                        } else {
                            showClockoutConfirmation();
                        }
                    }
                    else {
                        showClockoutConfirmation();
                    }
                }
                else {
                    showAlert("User location must be enable to clock out");
                }
            }
            else {
                showAlert("Please rate before clock out");
            }
        }
    }

    private boolean isValidated ()
    {

        // Passes any rating of -1 or more; it fails for the -2 set for an unknown radio id, and
        // for any lower value carried in from the parcel.
        if (visitDetail.rating >= -1) {
            return true;
        } else {
            return false;
        }
    }

    //
    // Dialogs
    //

    private void showAlert(final String message) {
        // The alert is posted to the UI thread so that network and background callbacks can call
        // this method.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertHelper.showSimpleAlert(message, ClockoutActivity.this);
            }
        });
    }

    private void showLoading(final boolean isShow)
    {
        // Also posted to the UI thread, so the loading view can be toggled from any completion
        // callback.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showDistanceConfirmation(String distance) {
        // The distance is shown as String.valueOf prints it, unrounded, with a km label; accepting
        // chains to the final confirmation.
        SelectionAlertHelper.showConfirmationAlert(this, "You are now " + distance + "km from the selected store, would you like to proceed to clock-out?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showClockoutConfirmation();
            }
        });
    }

    private void showClockoutConfirmation() {
        SelectionAlertHelper.showConfirmationAlert(this, "Confirm to clock-out? \nAll data will be submitted and cannot be edited", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is set first, so a second submission is blocked while the chain below
                // runs. userLocation is non-null here because it was checked before either dialog
                // and is only ever replaced with non-null fixes.
                isClockout = true;
                visitDetail.endLatitude = userLocation.getLatitude();
                visitDetail.endLongitude = userLocation.getLongitude();
                visitDetail.comment = txtComment.getText().toString().trim();
                visitDetail.endTime = DateFormat.dateToString(new Date(), SharedResources.SUBMIT_DATE_FORMAT);
                // Status 2 marks the visit as clocked out but not synced; it is stored before any
                // network step, so a failed post still leaves the visit saved.
                visitDetail.status = 2;

                storeOffline(false);

                // Online starts the version check chain; offline ends now, with the visit already
                // saved locally.
                if (ConnectionHelper.isConnected(getApplicationContext())) {
                    downloadAppVersion();
                }
                else {
                    showClockoutAlert("Warning", getResources().getString(R.string.offline) + "\nClock-out successful, sync pending");
                    isClockout = false;
                }
            }
        });
    }

    private void showClockoutAlert(String label, String message) {
        SelectionAlertHelper.showSuccessfulAlert(this, label, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each outcome shown here, success or sync pending, returns RESULT_OK to the
                // caller.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void showAccountErrorAlert ()
    {
        SharedPreferences appPreferences = this.getSharedPreferences(SharedResources.APP_KEY, Context.MODE_PRIVATE);
        // USER_STATUS_KEY is set false before the dialog, so the stored login state is cleared
        // even if the dialog is never answered.
        appPreferences.edit().putBoolean(SharedResources.USER_STATUS_KEY, false).apply();

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelectionAlertHelper.showSuccessfulAlert(ClockoutActivity.this, "Error", "Error occurred on the login email address. Please contact support team and login again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts from the splash screen with the task cleared, as on an outdated
                        // app version.
                        Intent newIntent = new Intent(getApplicationContext(), SplashscreenActivity.class);
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(newIntent);
                        finish();
                    }
                });
            }
        });
    }

    public void hideClockOutKeyboard(View view)
    {
        // Uses the window token of the given view to hide the soft keyboard.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
