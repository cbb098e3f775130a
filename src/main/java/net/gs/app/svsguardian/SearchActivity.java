/*
 * Downloads the stores and users for the current session, shows them in tabs on a view pager and
 * filters them as the user types. onCreate binds the views, attaches the search watcher and starts
 * the download. The download callback parses the response, and view changes are posted with
 * runOnUiThread. When either list is read, the pager adapter is built. Each text change and each
 * page switch passes the lowercased keyword and the current tab to the adapter. Picking a store or
 * a user opens CalendarActivity with that item and an isStore flag.
 */
package net.gs.app.svsguardian;

import adapter.StoreRecyclerAdapter;
import adapter.StoreUserPagerAdapter;
import adapter.UserRecyclerAdapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import datacontract.ReportUserItem;
import datacontract.StoreItem;

import helper.SharedResources;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import xcteo.utilityhelper.AlertHelper;
import xcteo.utilityhelper.ClientDownloadAsync;
import xcteo.utilityhelper.ConnectionHelper;
import xcteo.utilityhelper.StringHelper;

public class SearchActivity extends AppCompatActivity implements
        StoreRecyclerAdapter.OnStoreSelectListener,
        UserRecyclerAdapter.OnUserSelectionListener,
        ViewPager.OnPageChangeListener
{
    private TabLayout tlCategory;
    private ViewPager vpCategory;
    private EditText txtSearch;
    private FrameLayout flLoading;

    /**
     * Either list stays null when the response lacks it or its entry is empty; both are handed to
     * the adapter as they are.
     */
    private ArrayList<StoreItem> storeList;
    private ArrayList<ReportUserItem> userList;

    private StoreUserPagerAdapter adapter;

    /**
     * Stays null until the first edit, so a page switch before any typing passes null to the
     * adapter.
     */
    private String searchKeyword;
    /**
     * True while page 0 is selected; it starts true because the pager opens on that page, and it
     * tells the adapter which list the keyword applies to.
     */
    private boolean isStore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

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
        // The watcher is active from the start, but edits made before the adapter exists are
        // dropped by performSearch, and setupViewPager builds the adapter without applying
        // searchKeyword.
        setupSearch();
        downloadStoreUser();
    }

    private void getReferences()
    {
        flLoading = findViewById(R.id.flLoading);
        tlCategory = findViewById(R.id.tlCategory);
        vpCategory = findViewById(R.id.vpCategory);
        txtSearch = findViewById(R.id.txtSearch);
    }

    private void setupSearch()
    {
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Trimmed and lowercased, so "  Shop " and "shop" give the same keyword; this runs
                // after every edit, so each keystroke filters again.
                searchKeyword = s.toString().trim().toLowerCase();
                performSearch();
            }
        });
    }

    private void performSearch()
    {
        // the adapter exists only once the lists have been downloaded
        if (adapter != null)
        {
            adapter.searchKeyword(searchKeyword, isStore);
        }
    }

    private void setupViewPager()
    {
        // The adapter is created only if at least one list has entries; with both lists null or
        // empty the pager gets no adapter and searching does nothing.
        if ((storeList != null && storeList.size() > 0) || (userList != null && userList.size() > 0))
        {
            adapter = new StoreUserPagerAdapter(getSupportFragmentManager(), storeList, userList);
            vpCategory.setAdapter(adapter);
            // Registering the activity lets onPageSelected keep isStore in step with the visible
            // page.
            vpCategory.addOnPageChangeListener(this);
            tlCategory.setupWithViewPager(vpCategory);
            tlCategory.setTabMode(TabLayout.MODE_FIXED);
            tlCategory.setTabGravity(TabLayout.GRAVITY_FILL);

            // Sets the tab strip to the full parent width, so the fixed, fill-gravity tabs spread
            // across it.
            ViewGroup.LayoutParams layoutParams = tlCategory.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tlCategory.setLayoutParams(layoutParams);
        }
    }

    // net
    private void downloadStoreUser()
    {
        // Without a connection, only the offline alert is shown: no download runs and the loading
        // overlay is not touched.
        if (ConnectionHelper.isConnected(getApplicationContext()))
        {
            showLoading(true);

            // Runs on the thread pool executor instead of the default serial one, so it does not
            // queue behind other AsyncTasks; the signed-in user's session is sent as the s query
            // parameter.
            new ClientDownloadAsync(new ClientDownloadAsync.OnDownloadCompleteListener()
            {
                @Override
                public void onDownloadCompleted(String result)
                {
                    // A null or empty result is treated as a server error, and the overlay is
                    // hidden here because deserializeStoreUser is not called on this path.
                    if (!StringHelper.isNullOrEmpty(result))
                    {
                        deserializeStoreUser(result);
                    }
                    else
                    {
                        showAlert("Server error");
                        showLoading(false);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://mobileapps.example/SVSGuardianMobile/reports.svc/?s=" + SharedResources.user.session);
        }
        else
        {
            showAlert(getResources().getString(R.string.offline));
        }
    }

    private void deserializeStoreUser(String result)
    {
        // Each JSON read is caught on its own, so a bad or missing field falls back to a default:
        // no object, success false, or empty list data.
        JSONObject json = null;

        try
        {
            json = new JSONObject(result);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (json != null)
        {
            boolean success = false;
            try
            {
                success = json.getBoolean("success");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // A response that parses but reports success false is shown through
            // AlertHelper.getAPIError.
            if (success)
            {
                String data = "";
                try
                {
                    data = json.getString("storeList");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                if (!StringHelper.isNullOrEmpty(data))
                {
                    Type listType = new TypeToken<ArrayList<StoreItem>>()
                    {
                    }.getType();
                    // Gson builds the list from the JSON text of the storeList entry; the
                    // anonymous TypeToken subclass keeps the element type that erasure would
                    // otherwise drop.
                    storeList = new Gson().fromJson(data, listType);
                }

                // Reset so that a missing userList entry cannot reuse the store data read above.
                data = "";
                try
                {
                    data = json.getString("userList");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                if (!StringHelper.isNullOrEmpty(data))
                {
                    Type listType = new TypeToken<ArrayList<ReportUserItem>>()
                    {
                    }.getType();
                    userList = new Gson().fromJson(data, listType);
                }

                // The alert appears only when neither list was read; otherwise the pager is built
                // on the UI thread because it touches views and the fragment manager.
                if (storeList == null && userList == null)
                {
                    showAlert("No store/user found");
                }
                else
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            setupViewPager();
                        }
                    });
                }
            }
            else
            {
                showAlert(AlertHelper.getAPIError(json));
            }
        }

        // Reached on every path through this method, including a response that is not valid JSON,
        // so the overlay is cleared once parsing ends.
        showLoading(false);
    }

    // ui
    private void showAlert(final String message)
    {
        // Posted to the UI thread because callers include the download callback.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertHelper.showSimpleAlert(message, SearchActivity.this);
            }
        });
    }

    private void showLoading(final boolean isShow)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                flLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    // global
    @Override
    public void onStoreSelected(StoreItem store)
    {
        // The store goes in as an extra, so StoreItem has to be Serializable or Parcelable for
        // putExtra to accept it; CalendarActivity reads isStore to know which kind of detail it
        // got.
        Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
        intent.putExtra("detail", store);
        intent.putExtra("isStore", true);
        startActivity(intent);
    }

    @Override
    public void onUserSelected(ReportUserItem user)
    {
        Intent intent = new Intent(getApplicationContext(), CalendarActivity.class);
        intent.putExtra("detail", user);
        intent.putExtra("isStore", false);
        startActivity(intent);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    public void onPageSelected(int position)
    {
        // Page 0 sets isStore to true and any other page sets it to false; the current keyword is
        // then applied again for the newly selected page.
        isStore = position == 0;
        performSearch();
    }

    public void onPageScrollStateChanged(int state)
    {

    }
}
