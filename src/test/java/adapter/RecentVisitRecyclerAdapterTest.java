/*
 * Robolectric tests for the recent visit list: setUp builds three visits with statuses 0 to 2 and
 * an adapter whose listener logs each selected visit and a copy of the list after each removal.
 * Rows are bound into fresh holders, and the main looper's clock is advanced by hand to check the
 * delayed removal.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import datacontract.VisitItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.gs.app.svsguardian.NewFormActivity;
import net.gs.app.svsguardian.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentVisitRecyclerAdapterTest {

    private final List<Object> calls = new ArrayList<>();
    private final ArrayList<VisitItem> visits = new ArrayList<>();
    private FrameLayout parent;
    private RecentVisitRecyclerAdapter adapter;

    @Before
    public void setUp() {
        parent = new FrameLayout(Robolectric.buildActivity(NewFormActivity.class).setup().get());
        for (int status = 0; status <= 2; status++) {
            VisitItem visit = new VisitItem();
            visit.storeName = "Store " + status;
            // Only the seconds differ, and they are not shown, so every row expects the same text,
            // with 14:07 shown as 02:07PM.
            visit.startTime = "2024/03/05 14:07:0" + status;
            visit.status = status;
            visits.add(visit);
        }
        adapter = new RecentVisitRecyclerAdapter(visits, new RecentVisitRecyclerAdapter.OnVisitInteractionListener() {
            public void onVisitSelected(VisitItem item) {
                calls.add(item);
            }

            public void onVisitRemoved(ArrayList<VisitItem> list) {
                // Copied at call time, so later changes to visits cannot alter what was logged.
                calls.add(new ArrayList<>(list));
            }
        });
    }

    private RecentVisitRecyclerAdapter.ViewHolder bind(int position) {
        RecentVisitRecyclerAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void showsTimeStoreAndStatusAndReportsTaps() {
        // Statuses 0, 1 and 2 map in order to these labels and backgrounds.
        String[] labels = {"Draft", "Sync complete", "Pending sync"};
        int[] backgrounds = {R.drawable.status_draft, R.drawable.status_submit, R.drawable.status_pending};
        for (int i = 0; i < 3; i++) {
            RecentVisitRecyclerAdapter.ViewHolder holder = bind(i);
            assertEquals("05 Mar 2024, 02:07PM", holder.tvDatetime.getText().toString());
            assertEquals("Store " + i, holder.tvStore.getText().toString());
            assertEquals(labels[i], holder.tvStatus.getText().toString());
            assertEquals(backgrounds[i], shadowOf(holder.flStatus.getBackground()).getCreatedFromResId());
        }
        bind(1).view.performClick();
        assertEquals(Arrays.asList(visits.get(1)), calls);
    }

    @Test
    public void pendingRemovalShowsUndoAndRemovesAfterThreeSeconds() {
        List<VisitItem> left = Arrays.asList(visits.get(0), visits.get(2));
        // A row marked for removal binds with the undo panel shown and its content hidden.
        adapter.pendingRemoval(0);
        RecentVisitRecyclerAdapter.ViewHolder holder = bind(0);
        assertEquals(View.VISIBLE, holder.flUndo.getVisibility());
        assertEquals(View.GONE, holder.llVisit.getVisibility());
        // Undo on the first visit cancels its removal before its timer fires.
        holder.btnUndo.performClick();
        adapter.pendingRemoval(1);
        // At 2.9 seconds the second visit is still listed, so the delay is longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(3, visits.size());

        // At 3 seconds only the second visit is gone, and the listener got the remaining two
        // exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(left, visits);
        assertEquals(Arrays.asList(left), calls);
        // The undone first visit binds with its content back and no undo panel.
        holder = bind(0);
        assertEquals(View.VISIBLE, holder.llVisit.getVisibility());
        assertEquals(View.GONE, holder.flUndo.getVisibility());
    }
}
