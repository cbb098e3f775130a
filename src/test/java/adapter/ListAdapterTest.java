/*
 * Robolectric tests that build each list adapter from hand-made data, create and bind rows
 * directly without a RecyclerView, and read back which views are visible and what text they show.
 * Every tap goes to the shared calls list, so each test ends by comparing the exact sequence of
 * items or positions reported. One helper rebinds a single holder across all rows to show that
 * binding resets each view it may hide.
 */
package adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.*;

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
public class ListAdapterTest {

    /**
     * Click listeners append to this in order; tests compare it whole at the end.
     */
    private final List<Object> calls = new ArrayList<>();
    private FrameLayout parent;

    @Before
    public void setUp() {
        // The parent only lends a themed activity context for inflating rows; it is never attached
        // to a RecyclerView.
        parent = new FrameLayout(Robolectric.buildActivity(NewFormActivity.class).setup().get());
    }

    /**
     * Uses a new holder per call, so nothing from an earlier bind carries over; viewType is always
     * 0.
     */
    private <H extends RecyclerView.ViewHolder> View row(RecyclerView.Adapter<H> adapter, int position) {
        H holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String shown(View row, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            View view = row.findViewById(id);
            // Hidden views, GONE or INVISIBLE, give "-", visible text views give their text and
            // any other visible view gives "img", each followed by "|"; a row with text "Form 0"
            // and a hidden icon reads "Form 0|-|".
            s.append(view.getVisibility() != View.VISIBLE ? "-" : view instanceof TextView ? ((TextView) view).getText() : "img").append('|');
        }
        return s.toString();
    }

    /** Each row bound into one recycled holder, which first showed the last row. */
    private <H extends RecyclerView.ViewHolder> String answers(RecyclerView.Adapter<H> adapter) {
        H holder = adapter.onCreateViewHolder(parent, 0);
        // Binding the last row first leaves the holder in that row's state, so every later bind
        // must reset the views that row changed.
        adapter.onBindViewHolder(holder, adapter.getItemCount() - 1);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.onBindViewHolder(holder, i);
            s.append(shown(holder.itemView, R.id.tvNum, R.id.tvAnswer, R.id.tvComment, R.id.imgPhoto)).append(' ');
        }
        return s.toString();
    }

    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void formListsShowNameAndStatusIconAndReportTaps() {
        ArrayList<FormItem> forms = new ArrayList<>();
        for (int status : new int[] {1, 2, 0}) {
            FormItem form = new FormItem();
            form.name = "Form " + status;
            form.status = status;
            forms.add(form);
        }
        // The listener logs position and name, so a tap on the third row is logged as "2 Form 0".
        FormRecyclerAdapter adapter = new FormRecyclerAdapter(forms, (item, position) -> calls.add(position + " " + item.name));
        int[] icons = {R.drawable.icn_tick, R.drawable.icn_draft};
        for (int i = 0; i < 2; i++) {
            ImageView icon = row(adapter, i).findViewById(R.id.imgStatus);
            // getCreatedFromResId gives the drawable the icon was set from: tick for status 1,
            // draft for status 2; status 0 hides the icon.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals("Form 0|-|", shown(row(adapter, 2), R.id.tvForm, R.id.imgStatus));
        row(adapter, 2).performClick();

        VisitSurveyFormItem visitForm = new VisitSurveyFormItem();
        visitForm.name = "Hygiene";
        View visitRow = row(new VisitFormRecyclerAdapter(list(visitForm), calls::add), 0);
        assertEquals("Hygiene|-|", shown(visitRow, R.id.tvForm, R.id.imgStatus));
        visitRow.performClick();
        // Only two taps reached listeners; the rows read for icons were never clicked.
        assertEquals(Arrays.asList("2 Form 0", visitForm), calls);

        SurveyFormResultItem done = new SurveyFormResultItem();
        done.name = "Safety";
        // Completed forms show only their name, and no listener is passed.
        assertEquals("Safety|", shown(row(new CompleteFormRecyclerAdapter(list(done)), 0), R.id.tvForm));
    }

    @Test
    public void answerRowsShowAnswerAndCommentByType() {
        ArrayList<VisitSurveyResultItem> visitResults = new ArrayList<>();
        ArrayList<SurveyResultItem> results = new ArrayList<>();
        for (int type = 0; type <= 5; type++) {
            VisitSurveyResultItem v = new VisitSurveyResultItem();
            SurveyResultItem r = new SurveyResultItem();
            v.type = r.type = type;
            // Type 0 gets -1 so its row shows NA; every other type gets rating 2.
            v.rating = r.rating = type == 0 ? -1 : 2;
            v.answerText = r.comment = "note" + type;
            v.multiChoiceAnswer = r.answer = "choice" + type;
            // Only type 3 has a photo; elsewhere the visit model gets null and the survey model an
            // empty list, so both no-photo forms are covered.
            v.imageList = type == 3 ? list(new VisitSurveyImageItem()) : null;
            r.imageList = type == 3 ? list(new SurveyResultImageItem()) : new ArrayList<>();
            visitResults.add(v);
            results.add(r);
        }
        VisitResultRecyclerAdapter visitAdapter = new VisitResultRecyclerAdapter(visitResults, calls::add);
        // Per row: type 2 puts its comment in tvAnswer and hides tvComment, types 3 and 4 show the
        // chosen answer above the comment, type 5 hides tvAnswer and keeps only the comment, and
        // only type 3 shows a photo.
        assertEquals("1|NA|note0|-| 2|2|note1|-| 3|note2|-|-| 4|choice3|note3|img| 5|choice4|note4|-| 6|-|note5|-| ",
                answers(visitAdapter));
        row(visitAdapter, 1).performClick();

        // Same as the visit rows except type 5, whose comment moves to tvAnswer with tvComment
        // hidden.
        String summary = "1|NA|note0|-| 2|2|note1|-| 3|note2|-|-| 4|choice3|note3|img| 5|choice4|note4|-| 6|note5|-|-| ";
        // Flipping the second argument while the third stays false changes none of these rows.
        for (boolean optional : new boolean[] {true, false}) {
            SurveySummaryRecyclerAdapter adapter = new SurveySummaryRecyclerAdapter(results, optional, false,
                    (item, position) -> calls.add(position));
            assertEquals(summary, answers(adapter));
            row(adapter, 4).performClick();
        }
        // Rating 0 is a real score, so the row shows "0" where -1 showed NA.
        results.get(0).rating = 0;
        assertEquals("1|0|note0|-|", shown(row(new SurveySummaryRecyclerAdapter(results, true, false, null), 0),
                R.id.tvNum, R.id.tvAnswer, R.id.tvComment, R.id.imgPhoto));
        assertEquals(Arrays.asList(visitResults.get(1), 4, 4), calls);
    }

    @Test
    public void imageAdapterShowsTheListItsFlagPicks() {
        SurveyResultImageItem photo = new SurveyResultImageItem();
        photo.imagePath = "/sdcard/p0.jpg";
        photo.description = "Shelf";
        VisitSurveyImageItem visitPhoto = new VisitSurveyImageItem();
        visitPhoto.imagePath = "file:///sdcard/v0.jpg";
        visitPhoto.description = "Door";
        ArrayList<SurveyResultImageItem> photos = list(photo, photo);
        ArrayList<VisitSurveyImageItem> visitPhotos = list(visitPhoto);

        // With the flag false the adapter lists the survey photos, here the same item twice; with
        // true it lists the single past-visit photo.
        ImageRecyclerViewAdapter adapter = new ImageRecyclerViewAdapter(parent.getContext(), photos, visitPhotos, false);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Shelf|", shown(row(adapter, 1), R.id.tvDescription));
        adapter = new ImageRecyclerViewAdapter(parent.getContext(), photos, visitPhotos, true);
        assertEquals(1, adapter.getItemCount());
        assertEquals("Door|", shown(row(adapter, 0), R.id.tvDescription));
    }

    @Test
    public void reportRowsShowDayWeekdayNameAndTotals() {
        ReportStoreUserItem visit = new ReportStoreUserItem();
        visit.name = "Central Market Store";
        // endTime follows ReportStoreUserItem's dd MMM yyyy HH:mm form; the row expects its day
        // number and a weekday name the string does not contain, so the weekday comes from the
        // parsed date.
        visit.endTime = "05 Mar 2024 18:30";
        visit.duration = 2.5;
        View calendarRow = row(new CalendarVisitRecyclerAdapter(list(visit), calls::add), 0);
        assertEquals("05|Tue|Central Market Store|2.5 hrs|",
                shown(calendarRow, R.id.tvDate, R.id.tvDay, R.id.tvName, R.id.tvDuration));
        calendarRow.performClick();
        assertEquals(Arrays.asList(visit), calls);

        SummaryItem total = new SummaryItem();
        total.name = "Alice";
        total.totalDuration = 12.5;
        total.visitCount = 5;
        total.averageDuration = 2.5;
        // Totals are expected as plain number text, while the calendar row above adds " hrs" to
        // the duration.
        assertEquals("Alice|12.5|5|2.5|", shown(row(new SummaryReportRecyclerAdapter(list(total)), 0),
                R.id.tvName, R.id.tvTotalDuration, R.id.tvVisit, R.id.tvAvgDuration));
    }

    @Test
    public void storeAndUserListsFilterByLowerCaseText() {
        ArrayList<StoreItem> stores = new ArrayList<>();
        ArrayList<ReportUserItem> users = new ArrayList<>();
        for (String name : new String[] {"Central Market", "Seremban"}) {
            StoreItem store = new StoreItem();
            ReportUserItem user = new ReportUserItem();
            store.name = user.name = name;
            stores.add(store);
            users.add(user);
        }
        StoreRecyclerAdapter storeAdapter = new StoreRecyclerAdapter(stores, calls::add);
        // A lower case fragment matches a capitalised name, leaving one of the two rows.
        storeAdapter.filterList("serem");
        assertEquals(1, storeAdapter.getItemCount());
        View storeRow = row(storeAdapter, 0);
        assertEquals("Seremban|", shown(storeRow, R.id.tvStore));
        // Row 0 of the filtered list is the second store, and that store is what the tap reports.
        storeRow.performClick();
        storeAdapter.filterList("");
        assertEquals(2, storeAdapter.getItemCount());

        UserRecyclerAdapter userAdapter = new UserRecyclerAdapter(users, calls::add);
        userAdapter.filterList("market");
        assertEquals(1, userAdapter.getItemCount());
        View userRow = row(userAdapter, 0);
        assertEquals("Central Market|", shown(userRow, R.id.tvName));
        userRow.performClick();
        // A null query is accepted and, like the empty one, restores every row.
        userAdapter.filterList(null);
        assertEquals(2, userAdapter.getItemCount());
        assertEquals(Arrays.asList(stores.get(1), users.get(0)), calls);
    }
}
