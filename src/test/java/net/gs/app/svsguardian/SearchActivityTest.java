/*
 * Tests the search screen against the Harness: with a seeded session the screen fills a Store tab
 * and a User tab, filters only the list of the tab shown, and opens CalendarActivity with the
 * tapped row. A rejected session, an unparseable server answer and no network each end in an
 * alert.
 */
package net.gs.app.svsguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import datacontract.ReportUserItem;
import datacontract.StoreItem;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        Harness.start();
    }

    /**
     * Counts the rows the RecyclerView's adapter holds, not the rows laid out on screen.
     */
    private static int rows(SearchActivity activity, int id) {
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void fillsBothTabsFiltersTheShownOneAndOpensTheCalendar() throws Exception {
        Harness.givenState("session-alice", 5, "", "");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tlCategory);
        // The lists arrive after setup returns, so the test waits for both tabs before counting.
        Harness.await(() -> tabs.getTabCount() == 2);
        assertEquals("Store", tabs.getTabAt(0).getText().toString());
        assertEquals("User", tabs.getTabAt(1).getText().toString());
        assertEquals(5, rows(activity, R.id.rvStore));
        assertEquals(3, rows(activity, R.id.rvUser));

        ((EditText) activity.findViewById(R.id.txtSearch)).setText(" Market ");
        assertEquals(1, rows(activity, R.id.rvStore));
        assertEquals(3, rows(activity, R.id.rvUser));
        ((ViewPager) activity.findViewById(R.id.vpCategory)).setCurrentItem(1);
        // Showing the User tab applies the current text there, and no user matches it.
        assertEquals(0, rows(activity, R.id.rvUser));
        ((EditText) activity.findViewById(R.id.txtSearch)).setText("ben");
        assertEquals(1, rows(activity, R.id.rvUser));

        Harness.clickRow(activity.findViewById(R.id.rvUser), 0);
        // getNextStartedActivity removes the intent it returns, so the later call gets the one
        // from the store row.
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals("Ben Lim", calendar.<ReportUserItem>getParcelableExtra("detail").name);
        // The default of true makes a missing extra fail the check.
        assertFalse(calendar.getBooleanExtra("isStore", true));

        Harness.clickRow(activity.findViewById(R.id.rvStore), 0);
        calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals("Central Market Store", calendar.<StoreItem>getParcelableExtra("detail").name);
        assertEquals(true, calendar.getBooleanExtra("isStore", false));
    }

    @Test
    public void reportsApiErrorServerErrorAndOffline() throws Exception {
        Harness.givenState("session-unknown", 5, "", "");
        Robolectric.buildActivity(SearchActivity.class).setup();
        Harness.await(() -> "Invalid session".equals(Harness.latestAlert()));

        String data = Files.readString(Harness.DATA.toPath());
        // A lone brace makes the stored answer unparseable; the finally block restores it even
        // when the wait fails.
        Files.writeString(Harness.DATA.toPath(), "{");
        try {
            Robolectric.buildActivity(SearchActivity.class).setup();
            Harness.await(() -> "Server error".equals(Harness.latestAlert()));
        } finally {
            Files.writeString(Harness.DATA.toPath(), data);
        }

        Harness.goOffline();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // When offline, the alert is already shown by the time setup returns, so no wait is
        // needed.
        assertEquals(activity.getString(R.string.offline), Harness.alert(0));
    }
}
