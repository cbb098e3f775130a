/*
 * Lets a signed-in user pick a store from two lists: all stores cached in shared preferences, with
 * a text filter, and nearby stores fetched from the server once the device location is known. On
 * creation it checks the session, binds the cached list, wires the search box and starts location
 * setup, which covers the permission check, a Play services client and a location-settings check.
 * Updates start only when the client is connected and the settings are satisfied; two flags track
 * these because either callback may arrive first. The first fix stops updates and downloads nearby
 * stores. Choosing a store, after a distance check, opens FormActivity with store and user
 * coordinates.
 */
package net.gs.app.svsguardian;

import adapter.StoreRecyclerAdapter;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import datacontract.StoreItem;

import helper.MathUtils;
import helper.SelectionAlertHelper;
import helper.SharedResources;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import xcteo.utilityhelper.AlertHelper;
import xcteo.utilityhelper.ClientDownloadAsync;
import xcteo.utilityhelper.ConnectionHelper;
import xcteo.utilityhelper.PermissionHelper;
import xcteo.utilityhelper.StringHelper;

/**
 * The activity itself is the callback target for store taps from both adapters, client connection
 * events, the settings check result and location updates.
 */
public class BranchActivity extends AppCompatActivity implements StoreRecyclerAdapter.OnStoreSelectListener , GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, ResultCallback<LocationSettingsResult>, LocationListener {

    /**
     * Request code passed to PermissionHelper and matched in onRequestPermissionsResult.
     */
    private static final int LOCATION_PERMISSION = 658;

    private StoreRecyclerAdapter allStoreAdapter;
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    private static final int REQUEST_LOCATION_RESOLUTION = 8789;
    private EditText txtSearch;
    private RecyclerView rvNearbyStore, rvStore;
    private LinearLayout llNearbyStore;

    private TextView tvAll;
    /**
     * Holds the last fix from onLocationChanged. It stays null until the first fix, and
     * onStoreSelected refuses any selection while it is null.
     */
    private Location userLocation;

    /**
     * nearbyStoreList comes from the server download. storeList comes from preferences and backs
     * allStoreAdapter and the search filter.
     */
    private ArrayList<StoreItem> nearbyStoreList, storeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen with RESULT_CANCELED; super is still called for every
        // item.
        if(item.getItemId() == android.R.id.home){
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onStart() {

        // The client stays null until setupLocationService passes its checks, so this only
        // reconnects a client that exists, for example one that onStop disconnected.
        if(this.googleApiClient != null){
            this.googleApiClient.connect();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Pairs with onStart so the client is connected only while the activity is started.
        if(this.googleApiClient != null){
            this.googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // LOCATION_PERMISSION is the request code that every PermissionHelper.checkPermission call
        // here passes. An empty grantResults, from a cancelled request, counts as denied.
        if (requestCode == LOCATION_PERMISSION){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // Now that the permission is granted, the permission check in setupLocationService
                // passes and the client gets built.
                setupLocationService();
            }
            else{
                showAlert("Location access permission has been denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LocationSettingsStates.fromIntent(data);
        switch (requestCode){
            case REQUEST_LOCATION_RESOLUTION:
                // RESULT_OK means the user accepted the settings dialog. Updates start now if the
                // client is already connected; otherwise onConnected starts them because
                // isLocationEnabled is now set.
                if(resultCode == RESULT_OK){
                    isLocationEnabled = true;
                    if(isAPIConnected){
                        startLocationRequest();
                    }
                }
                else{
                    showAlert("Location must be enable to proceed");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Key inside the APP_KEY preferences file under which the store list is cached as JSON.
     */
    private final static String STORE_KEY = "svsStoreKey";

    private void initialize(){
        // Both the user and its session must be set. Otherwise no view is touched, and the
        // activity opens SplashscreenActivity and finishes.
        if(SharedResources.user != null && SharedResources.user.session != null){
            // Views must be looked up first, because getStoreOffline binds to rvStore and
            // setupSearch attaches to txtSearch.
            this.getReferences();
            this.getStoreOffline();
            this.setupSearch();
            this.setupLocationService();
        }
        else{
            Log.e("Error", "Session is null, redirecting to SplashScreen Activity");
            this.startActivity(new Intent(this, SplashscreenActivity.class));
            finish();
        }
    }

    private void getReferences(){
        this.txtSearch = findViewById(R.id.txtSearch);
        this.rvNearbyStore = findViewById(R.id.rvNearbyStore);
        this.rvStore = findViewById(R.id.rvStore);
        this.llNearbyStore = findViewById(R.id.llNearbyStore);
        this.tvAll = findViewById(R.id.tvAll);
    }

    private void setupSearch(){
        this.txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only when the cached list has items, since allStoreAdapter exists
                // only after bindData. Typing "Abc" hides the nearby section, sets the header to
                // "Result" and filters on "abc"; clearing the text restores both.
                if(storeList != null && storeList.size() > 0){
                    if(!StringHelper.isNullOrEmpty(s.toString())){
                        llNearbyStore.setVisibility(View.GONE);
                        tvAll.setText("Result");
                    }
                    else{
                        llNearbyStore.setVisibility(View.VISIBLE);
                        tvAll.setText("All");
                    }
                    allStoreAdapter.filterList(s.toString().toLowerCase());
                }
            }
        });
    }

    private void getStoreOffline(){
        SharedPreferences preferences = this.getSharedPreferences(SharedResources.APP_KEY, MODE_PRIVATE);
        // A missing key returns "", which is treated like no data and leads to the alert whose
        // button finishes the activity.
        String json = preferences.getString(STORE_KEY, "");
        if(!StringHelper.isNullOrEmpty(json)) {
            Type itemType = new TypeToken<ArrayList<StoreItem>>() {
            }.getType();
            this.storeList = new Gson().fromJson(json, itemType);
            // A cached "[]" parses to an empty list and a cached "null" parses to null. In either
            // case nothing is bound, no adapter exists and no alert is shown.
            if(this.storeList != null && this.storeList.size() > 0){
                this.bindData();
            }
        }
        else{
            SelectionAlertHelper.showSuccessfulAlert(this, "Error", "Store record not found", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    private void bindData(){
        this.rvStore.setLayoutManager(new LinearLayoutManager(rvStore.getContext()));
        this.rvStore.setHasFixedSize(true);
        // Passing this as listener routes row taps to onStoreSelected.
        this.allStoreAdapter = new StoreRecyclerAdapter(this.storeList, this);
        this.rvStore.setAdapter(this.allStoreAdapter);
    }

    private void bindNearbyStore(){
        this.rvNearbyStore.setLayoutManager(new LinearLayoutManager(rvNearbyStore.getContext()));
        this.rvNearbyStore.setHasFixedSize(true);
        // A new adapter replaces any earlier one on each call. It is not kept in a field, so the
        // search filter never applies to the nearby list.
        StoreRecyclerAdapter adapter = new StoreRecyclerAdapter(this.nearbyStoreList, this);
        this.rvNearbyStore.setAdapter(adapter);
    }

    /* LOCATION UPDATE */

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    /**
     * Boxed flags that both start false. isAPIConnected is set by onConnected; isLocationEnabled
     * is set by onResult or onActivityResult.
     */
    private Boolean isAPIConnected = false, isLocationEnabled = false;

    private void setupLocationService(){
        // Needs GPS hardware and the fine location permission. When checkPermission returns false,
        // a later grant reported to onRequestPermissionsResult with LOCATION_PERMISSION re-enters
        // this method.
        if(this.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
                && PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, "Location", LOCATION_PERMISSION)){
            // The null check keeps a repeated call, such as one after a permission grant, from
            // building a second client and settings check.
            if(this.googleApiClient == null){
                this.googleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
                this.googleApiClient.connect();

                this.locationRequest = new LocationRequest();
                // A 10 s interval and 5 s fastest interval at high accuracy. In practice only the
                // first fix matters, because onLocationChanged stops updates.
                locationRequest.setInterval(10000);
                locationRequest.setFastestInterval(5000);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                LocationSettingsRequest.Builder requestBuilder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
                // The settings result arrives in onResult, which may come before or after
                // onConnected.
                PendingResult<LocationSettingsResult> settingsResultPendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, requestBuilder.build());
                settingsResultPendingResult.setResultCallback(this);
            }
        }
    }

    private void startLocationRequest(){
        // The permission is checked again because requesting updates requires it.
        if(PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, "Location", LOCATION_PERMISSION)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(this.googleApiClient, locationRequest, this);
        }
    }

    private void stopLocationRequest(){
        if(PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, "Location", LOCATION_PERMISSION)) {
            LocationServices.FusedLocationApi.removeLocationUpdates(this.googleApiClient, this);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates start here only if settings were already confirmed; otherwise onResult or
        // onActivityResult starts them once they are.
        this.isAPIConnected = true;
        if(this.isLocationEnabled){
            this.startLocationRequest();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    private void downloadNearbyStore(){
        // Without a connection, an offline alert appears and the nearby section stays unbound.
        if(ConnectionHelper.isConnected(this.getApplicationContext())) {
            // The query joins the base URL, session and fix coordinates, e.g.
            // ...commons.svc/nearbyv2/?s=<session>&lat=1.5&lon=103.8. The thread pool executor
            // lets it run alongside other AsyncTasks, and deserializeNearbyStore posts its UI work
            // with runOnUiThread.
            new ClientDownloadAsync(new ClientDownloadAsync.OnDownloadCompleteListener() {
                @Override
                public void onDownloadCompleted(String data) {
                    if (!StringHelper.isNullOrEmpty(data)) {
                        deserializeNearbyStore(data);
                    } else {
                        showAlert("Server error");
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SharedResources.serverUrl + "commons.svc/" + "nearbyv2/?s=" + SharedResources.user.session + "&lat=" + userLocation.getLatitude() + "&lon=" + userLocation.getLongitude());
        }
        else{
            this.showAlert(this.getResources().getString(R.string.offline));
        }
    }

    private void deserializeNearbyStore(String json){
        // If parsing fails, object stays null and the response is dropped without any alert.
        JSONObject object = null;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(object != null){
            // A missing or non-boolean "success" leaves this false, so the reply takes the error
            // branch.
            Boolean successful = false;
            try {
                successful = object.getBoolean("success");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(successful){
                //Success
                String storeData = "";
                try {
                    // The "storeList" value is read as text and then parsed by Gson into StoreItem
                    // objects.
                    storeData = object.getString("storeList");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(!StringHelper.isNullOrEmpty(storeData)){
                    Type itemType = new TypeToken<ArrayList<StoreItem>>() {
                    }.getType();
                    this.nearbyStoreList = new Gson().fromJson(storeData, itemType);
                    // A null or empty list leaves the nearby section unbound without a message.
                    if(this.nearbyStoreList != null && this.nearbyStoreList.size() > 0){
                        this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindNearbyStore();
                            }
                        });
                    }
                }
            }
            else{
                // Only the exact error text "Invalid session" starts the account-error flow; any
                // other error text is shown in a plain alert.
                if(AlertHelper.getAPIError(object).equals("Invalid session")) {
                    this.showAccountErrorAlert();
                }
                else {
                    this.showAlert(AlertHelper.getAPIError(object));
                }
            }
        }
    }

    private void showAlert(final String message){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The alert is skipped once the activity is finishing, so no dialog is attached to
                // a closing window.
                if(!isFinishing()) {
                    AlertHelper.showSimpleAlert(message, BranchActivity.this);
                }
            }
        });
    }

    private void showConfirmationAlert(final StoreItem item){
        SelectionAlertHelper.showConfirmationAlert(this, "Confirm to select this store? \n" + item.name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getApplicationContext(), FormActivity.class);
                intent.putExtra("detail", item);
                // These coordinates are the single fix kept by onLocationChanged, not a fresh
                // reading.
                intent.putExtra("latitude", userLocation.getLatitude());
                intent.putExtra("longitude", userLocation.getLongitude());
                intent.putExtra("storeId", item.id);
                intent.putExtra("storeName", item.name);
                intent.putExtra("storeLatitude", item.latitude);
                intent.putExtra("storeLongitude", item.longitude);
                startActivity(intent);
                // Finishing means Back from FormActivity does not return to this list.
                finish();
            }
        });
    }

    private void showAccountErrorAlert(){
        SharedPreferences preferences = this.getSharedPreferences(SharedResources.APP_KEY, MODE_PRIVATE);
        // Marks the stored user status false before the dialog; apply writes asynchronously.
        preferences.edit().putBoolean(SharedResources.USER_STATUS_KEY, false).apply();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SelectionAlertHelper.showSuccessfulAlert(BranchActivity.this, "Error", "Error occurred on the login email address. Please contact support team and login again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), SplashscreenActivity.class);
                        // These flags clear the existing task, so the splash screen starts with no
                        // activities beneath it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onStoreSelected(final StoreItem item) {
        if(this.userLocation != null){
            // When configuration is null, a tap on a store does nothing.
            if(SharedResources.configuration != null) {
                    // If maxDistance is 0.5 and this yields 1.2, the user first confirms the
                    // distance prompt and then the store confirmation. At 0.3, only the store
                    // confirmation shows.
                    Double distance = MathUtils.getDistance(this.userLocation.getLatitude(), this.userLocation.getLongitude(), item.latitude, item.longitude, 8877, 1);
                    if(distance > SharedResources.configuration.maxDistance){
                        SelectionAlertHelper.showConfirmationAlert(this, "You are now " + distance + "km from the selected store, would you like to proceed?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showConfirmationAlert(item);
                            }
                        });
                    }
                    else{
                        this.showConfirmationAlert(item);
                    }
            }
        }
        else{
            this.showAlert("Location must be enable to proceed");
        }
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Only these three status codes are handled; any other code is ignored.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                this.isLocationEnabled = true;
                // The same gate as onConnected: updates start only once both flags are true.
                if(this.isAPIConnected){
                    this.startLocationRequest();
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    // Ask to turn on GPS automatically
                    status.startResolutionForResult(this,
                            REQUEST_LOCATION_RESOLUTION);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Saves the fix, stops updates and then downloads, so the nearby list and any later
        // selection both use this one location.
        if(location != null){
           this.userLocation = location;
            Log.e("*****", this.userLocation.getLatitude() + " " + this.userLocation.getLongitude());
            this.stopLocationRequest();
            this.downloadNearbyStore();
        }
    }
}
