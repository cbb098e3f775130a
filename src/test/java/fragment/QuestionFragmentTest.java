/*
 * Drives QuestionFragment inside a bare activity that records every listener callback as a line of
 * text. The tests check which panels each question type shows, what rating, choice and button taps
 * report, how the type-5 switch toggles the comment, and how photos fill the three image slots.
 * Each scenario calls show, which builds a fresh activity and fragment from a result and a
 * two-answer survey, so the host's call list starts empty every time. Assertions compare the whole
 * call list, so the order of the callbacks matters as well as their contents.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import datacontract.MultiChoiceAnswerItem;
import datacontract.SurveyItem;
import datacontract.SurveyResultImageItem;
import datacontract.SurveyResultItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.gs.app.svsguardian.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionFragmentTest {

    /**
     * Each callback appends its name and arguments, so a test can compare the exact sequence, such
     * as "rating 2 3" for index 2 and rating 3.
     */
    public static class Host extends AppCompatActivity implements QuestionFragment.OnQuestionFragmentInteractionListener {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate so that it applies when AppCompat sets
            // up the window.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        public void onMultipleChoiceClicked(int index, MultiChoiceAnswerItem item) {
            calls.add("choice " + index + " " + item.id);
        }

        public void onRatingClicked(int index, int rating) {
            calls.add("rating " + index + " " + rating);
        }

        public void onBtnContinueClicked(int index, EditText txtComment) {
            // A null comment field is recorded as the word null, which the choice and type-5 tests
            // expect.
            calls.add("continue " + index + " " + (txtComment == null ? null : txtComment.getText()));
        }

        public void onBtnPreviewClicked() {
            calls.add("preview");
        }

        public void onBtnCameraClicked(int index) {
            calls.add("camera " + index);
        }

        public void onTxtCommentFocused(int index, EditText txtComment) {
            calls.add("focus " + index);
        }

        public void onBtnLastRecordClicked(int index, String questionId) {
            calls.add("last " + index + " " + questionId);
        }

        public void onImageClicked(int index, int imageIndex, String uri, String path) {
            calls.add("image " + index + " " + imageIndex + " " + uri + " " + path);
        }
    }

    private Host host;

    /**
     * The question id is always Q7 and the fragment index always 2, so callbacks report 2 and the
     * number label reads "Question 3". Tests pass -2 as the rating where the rating isn't under
     * test, and images get URIs and paths numbered from 0.
     */
    private View show(int type, String comment, int rating, String answerId, int images) {
        SurveyResultItem result = new SurveyResultItem();
        result.id = "Q7";
        result.question = "Is the floor clean?";
        result.type = type;
        result.comment = comment;
        result.rating = rating;
        result.answerId = answerId;
        result.imageList = new ArrayList<>();
        for (int i = 0; i < images; i++) {
            SurveyResultImageItem image = new SurveyResultImageItem();
            image.imageUri = "content://photo/" + i;
            image.imagePath = "/sdcard/p" + i + ".jpg";
            result.imageList.add(image);
        }
        SurveyItem survey = new SurveyItem();
        survey.answerList = new ArrayList<>();
        for (String id : new String[] {"a1", "a2"}) {
            MultiChoiceAnswerItem answer = new MultiChoiceAnswerItem();
            answer.id = id;
            answer.answer = "Answer " + id;
            survey.answerList.add(answer);
        }
        // A new activity on each call replaces host, so earlier calls are dropped; commitNow
        // attaches the fragment synchronously, so its view exists on return.
        host = Robolectric.buildActivity(Host.class).setup().get();
        QuestionFragment fragment = QuestionFragment.newInstance(result, survey, 2);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /**
     * Returns V for visible and - otherwise, so INVISIBLE and GONE read the same.
     */
    private static String shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-";
    }

    @Test
    public void showsThePanelsOfEachType() {
        // The flags are in the order rating, comment, multiple choice, type-5 switch; for example,
        // type 1 shows rating and comment, and type 4 shows comment and choices.
        String[] expected = {"V---", "VV--", "-V--", "--V-", "-VV-", "-V-V"};
        for (int type = 0; type <= 5; type++) {
            View view = show(type, "", -2, null, 0);
            assertEquals("Question 3", ((TextView) view.findViewById(R.id.tvNumber)).getText().toString());
            assertEquals("Is the floor clean?", ((TextView) view.findViewById(R.id.tvQuestion)).getText().toString());
            assertEquals("type " + type, expected[type], shown(view, R.id.flRating) + shown(view, R.id.flComment)
                    + shown(view, R.id.flMultipleChoice) + shown(view, R.id.swType5));
        }
    }

    @Test
    public void reportsRatingChoiceAndButtonsToTheHost() {
        View view = show(1, "Dusty corner", 2, null, 0);
        TextView tvRating = view.findViewById(R.id.tvRating);
        // A saved rating of 2 preselects rbValue2, labelled On Target; rbValue3 then reports 3,
        // and NA reports -1 to the host.
        assertTrue(((RadioButton) view.findViewById(R.id.rbValue2)).isChecked());
        assertEquals("On Target", tvRating.getText().toString());
        view.findViewById(R.id.rbValue3).performClick();
        assertEquals("Exceed Target", tvRating.getText().toString());
        view.findViewById(R.id.rbNA).performClick();
        assertEquals("NA", tvRating.getText().toString());
        view.findViewById(R.id.btnContinue).performClick();
        view.findViewById(R.id.btnPreview).performClick();
        view.findViewById(R.id.btnLastRecord).performClick();
        // Continue reports index 3 rather than 2 and passes the typed comment, while the other
        // callbacks keep the fragment's index 2.
        assertEquals(Arrays.asList("rating 2 3", "rating 2 -1", "continue 3 Dusty corner", "preview", "last 2 Q7"), host.calls);

        // Type 3 with a saved answerId of a2 checks the second radio button; the choices are built
        // from the survey's answers in list order.
        view = show(3, null, -2, "a2", 0);
        RadioGroup group = view.findViewById(R.id.rgMultipleChoice);
        assertEquals("Answer a1", ((RadioButton) group.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) group.getChildAt(1)).isChecked());
        group.getChildAt(0).performClick();
        view.findViewById(R.id.btnContinue).performClick();
        // The choice reports the tapped answer's id, and for this type continue passes no comment
        // field.
        assertEquals(Arrays.asList("choice 2 a1", "continue 3 null"), host.calls);
    }

    @Test
    public void savedNotApplicableStartsOffAndSwitchingOnClearsIt() {
        // A saved comment of N/A on type 5 starts the switch off and keeps the text in the field,
        // while the comment panel and camera are invisible rather than gone.
        View view = show(5, "N/A", -2, null, 0);
        Switch swType5 = view.findViewById(R.id.swType5);
        EditText txtComment = view.findViewById(R.id.txtComment);
        assertFalse(swType5.isChecked());
        assertEquals("N/A", txtComment.getText().toString());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.flComment).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.btnCamera).getVisibility());

        // Turning the switch on empties the comment and reveals the panel, yet continue still
        // hands the host null here.
        swType5.setChecked(true);
        assertEquals("", txtComment.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.flComment).getVisibility());
        host.calls.clear();
        view.findViewById(R.id.btnContinue).performClick();
        assertEquals("continue 3 null", host.calls.get(host.calls.size() - 1));
    }

    @Test
    public void threePhotosHideTheCameraAndTapsReportThePhoto() {
        // Two photos fill slots 1 and 2 and leave slot 3 invisible, while the camera stays usable.
        View view = show(2, "", -2, null, 2);
        assertEquals(View.VISIBLE, view.findViewById(R.id.flImage2).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.flImage3).getVisibility());
        view.findViewById(R.id.btnCamera).performClick();
        assertEquals(Arrays.asList("camera 2"), host.calls);

        view = show(2, "", -2, null, 3);
        // Three photos hide the camera entirely; tapping the third slot reports the zero-based
        // image index 2 with that photo's URI and path.
        assertEquals(View.GONE, view.findViewById(R.id.btnCamera).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.flImage3).getVisibility());
        view.findViewById(R.id.imgPhoto3).performClick();
        assertEquals(Arrays.asList("image 2 2 content://photo/2 /sdcard/p2.jpg"), host.calls);

        // A fourth photo has no slot; switching type 5 off and on shows the three again, camera hidden
        view = show(5, "", -2, null, 4);
        Switch swType5 = view.findViewById(R.id.swType5);
        swType5.setChecked(false);
        swType5.setChecked(true);
        assertEquals(View.GONE, view.findViewById(R.id.btnCamera).getVisibility());
        assertEquals("VVV", shown(view, R.id.flImage1) + shown(view, R.id.flImage2) + shown(view, R.id.flImage3));
    }
}
