/*
 * Shows one survey question, restores any answer already saved for it, and reports every user
 * action to the hosting activity through OnQuestionFragmentInteractionListener; the fragment
 * itself never writes answers back. newInstance packs the result item, the survey item and a
 * one-based number into the arguments, and onCreate reads them back. onCreateView then uses the
 * result item's type to choose which panels appear, fills them from the saved rating, answer id,
 * comment and up to three photos, and wires the click handlers. The listener is set in onAttach
 * only when the host implements the interface and is cleared in onDetach, so each callback checks
 * it for null first.
 */
package fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import datacontract.MultiChoiceAnswerItem;
import datacontract.SurveyItem;
import datacontract.SurveyResultItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

import xcteo.utilityhelper.StringHelper;

public class QuestionFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Labels shown in tvRating, matched to saved ratings -1 (NA) through 3; setupRatingControl
     * maps in both directions between ratings, these labels and the radio buttons.
     */
    private static final String RATING_0 = "Require Immediate Improvement";
    private static final String RATING_1 = "Meet Some Target";
    private static final String RATING_2 = "On Target";
    private static final String RATING_3 = "Exceed Target";
    private static final String RATING_NA = "NA";

    /**
     * Implemented by the host activity. Most index arguments are the zero-based question position
     * (number - 1), but onBtnContinueClicked receives number itself.
     */
    public interface  OnQuestionFragmentInteractionListener{
        void onMultipleChoiceClicked(int index, MultiChoiceAnswerItem item);
        void onRatingClicked(int index, int rating);
        void onBtnContinueClicked(int index, EditText txtComment);
        void onBtnPreviewClicked();
        void onBtnCameraClicked(int index);
        void onTxtCommentFocused(int index, EditText txtComment);
        void onBtnLastRecordClicked(int index, String questionId);
        void onImageClicked(int index, int imageIndex, String uri, String path);
    }

    /**
     * One-based, because newInstance stores position + 1; position 0 shows as "Question 1".
     */
    private int number;
    private SurveyResultItem surveyResultItem;
    private SurveyItem surveyItem;
    private OnQuestionFragmentInteractionListener listener;
    private EditText txtComment;
    private Switch swType5;
    private ImageButton btnCamera;
    private ImageView img1, img2, img3;
    private FrameLayout flImage1, flImage2, flImage3, flComment;
    private ArrayList<Uri> imageList;
    /**
     * Holds the comment that was in the box when the type-5 switch was turned off, so turning it
     * back on can restore it. Starts empty.
     */
    private String txtCommentTemp = "";
    /**
     * Marker text put in the comment box when a type-5 question is not applicable; a saved comment
     * equal to it is read back as the switch being off.
     */
    private String NAString="N/A";
    public QuestionFragment() {

    }

    /**
     * The number passed in is a zero-based position. Going through arguments lets the values
     * survive when the system recreates the fragment, because onCreate reads them again.
     */
    public static QuestionFragment newInstance(SurveyResultItem param1, SurveyItem param2, int number) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, param1);
        args.putParcelable(ARG_PARAM2, param2);
        args.putInt("number", number+1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fields keep their defaults, and onCreateView reads
        // surveyResultItem without a null check, so newInstance is the expected way to build this
        // fragment.
        if (getArguments() != null) {
            surveyResultItem = getArguments().getParcelable(ARG_PARAM1);
            surveyItem = getArguments().getParcelable(ARG_PARAM2);
            number = getArguments().getInt("number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        swType5 = view.findViewById(R.id.swType5);
        flComment = view.findViewById(R.id.flComment);
        TextView tvNumber = view.findViewById(R.id.tvNumber);
        TextView tvQuestion = view.findViewById(R.id.tvQuestion);
        FrameLayout flRating = view.findViewById(R.id.flRating);
        FrameLayout flMultipleChoice = view.findViewById(R.id.flMultipleChoice);
        txtComment = view.findViewById(R.id.txtComment);
        btnCamera = view.findViewById(R.id.btnCamera);
        img1 = view.findViewById(R.id.imgPhoto1);
        img2 = view.findViewById(R.id.imgPhoto2);
        img3 = view.findViewById(R.id.imgPhoto3);
        flImage1 = view.findViewById(R.id.flImage1);
        flImage2 = view.findViewById(R.id.flImage2);
        flImage3 = view.findViewById(R.id.flImage3);

        Button btnContinue = view.findViewById(R.id.btnContinue);
        Button btnPreview = view.findViewById(R.id.btnPreview);
        Button btnLastRecord = view.findViewById(R.id.btnLastRecord);

        tvNumber.setText("Question " + number);
        tvQuestion.setText(surveyResultItem.question);

        // Types: 0 rating, 1 rating plus comment, 2 comment only, 3 multiple choice, 4 multiple
        // choice plus comment, 5 applicability switch plus comment. Any other type makes none of
        // these visibility calls.
        switch (surveyResultItem.type){
            case 0:
                flRating.setVisibility(View.VISIBLE);
                setupRatingControl(view);
                break;
            case 1:
                flRating.setVisibility(View.VISIBLE);
                flComment.setVisibility(View.VISIBLE);
                setupRatingControl(view);
                break;
            case 2:
                flComment.setVisibility(View.VISIBLE);
                break;
            case 3:
                flMultipleChoice.setVisibility(View.VISIBLE);
                setupRadioButton(view);
                break;
            case 4:
                flMultipleChoice.setVisibility(View.VISIBLE);
                flComment.setVisibility(View.VISIBLE);
                setupRadioButton(view);
                break;
            case 5:
                swType5.setVisibility(View.VISIBLE);
                flComment.setVisibility(View.VISIBLE);
                setupType5();

                break;
        }
        // The saved comment is loaded for every type, even when flComment stays hidden.
        txtComment.setText(surveyResultItem.comment);

        // A saved NAString means the question was marked not applicable. If the switch was
        // checked, this change fires the off branch set up in setupType5, which copies NAString
        // into txtCommentTemp; turning the switch back on later restores NAString and then clears
        // it to empty.
        if(surveyResultItem.type ==5 && txtComment.getText().toString().equals(NAString)){
            swType5.setChecked(false);
            flComment.setVisibility(View.INVISIBLE);
        }

        // Each time the box gains focus the host gets the zero-based index and the box itself.
        txtComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(listener!=null) {
                        listener.onTxtCommentFocused(number - 1,txtComment);
                    }
                }
            }
        });

        // More than two photos fills all three slots, so no more can be added from here.
        if(surveyResultItem.imageList!=null && surveyResultItem.imageList.size()>2) {
            btnCamera.setVisibility(View.GONE);
        }

        //load photo if any
        if(surveyResultItem.imageList!=null && surveyResultItem.imageList.size()>0){
            ImageView imgView;
            // Positions 0, 1 and 2 in imageList map to img1, img2 and img3.
            for(int x=0; x<surveyResultItem.imageList.size(); x++){
                switch (x){
                    case 0:
                        imgView = img1;
                        flImage1.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        imgView = img2;
                        flImage2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        imgView = img3;
                        flImage3.setVisibility(View.VISIBLE);
                        break;
                    default:
                        imgView=null;
                        break;
                }

                // imagePath is a local file path, so the scheme is added to make a URI Picasso can
                // load. A failed load shows icn_photo instead. Thumbnails are cropped to 150x150.
                // Images past the third have no slot and are not shown.
                if (imgView != null) {
                    Picasso.with(getContext()).load("file://" + surveyResultItem.imageList.get(x).imagePath).error(R.drawable.icn_photo).resize(150, 150).centerCrop().into(imgView);
                }
            }
        }
        else{
            // With no photos the frames are made INVISIBLE rather than GONE, so they keep their
            // space in the layout.
            flImage1.setVisibility(View.INVISIBLE);
            flImage2.setVisibility(View.INVISIBLE);
            flImage3.setVisibility(View.INVISIBLE);
        }

        btnLastRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // Passes the question's id so the host can look up an earlier record for it.
                    listener.onBtnLastRecordClicked(number-1, surveyResultItem.id);
                }
            }
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onBtnCameraClicked(number-1);
                }
            }
        });
        // Types 1, 2 and 4 always pass the comment box. Type 5 passes it only when it holds text,
        // and every other type passes null. Unlike the other callbacks, this one receives the
        // one-based number.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null) {
                    if (surveyResultItem.type == 1 || surveyResultItem.type == 2 || surveyResultItem.type == 4) {
                        listener.onBtnContinueClicked(number, txtComment);
                    }
                    else{
                        if (surveyResultItem.type==5){
                            // When the box can take focus, this request fires the focus listener
                            // above, so onTxtCommentFocused reaches the host before
                            // onBtnContinueClicked. Focus is then cleared once the callback
                            // returns.
                            txtComment.requestFocus();
                            // matches("") is true only for an empty string, so any text, including
                            // NAString, counts as a comment.
                            if(txtComment.getText().toString().matches("")){
                                listener.onBtnContinueClicked(number, null);
                            }
                            else {
                                listener.onBtnContinueClicked(number, txtComment);
                            }

                            txtComment.clearFocus();
                        }
                        else {
                            listener.onBtnContinueClicked(number, null);
                        }
                    }
                }
            }
        });

        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onBtnPreviewClicked();
                }
            }
        });

        // Handlers are attached only when photos exist. Each one checks the list size at click
        // time, so tapping a slot with no photo behind it sends nothing.
        if(surveyResultItem.imageList!=null && surveyResultItem.imageList.size()>0) {
            img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (surveyResultItem.imageList.size() > 0 && listener != null) {
                        listener.onImageClicked(number - 1,0, surveyResultItem.imageList.get(0).imageUri, surveyResultItem.imageList.get(0).imagePath);
                    }
                }
            });

            img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (surveyResultItem.imageList.size() > 1 && listener != null) {
                        listener.onImageClicked(number - 1,1, surveyResultItem.imageList.get(1).imageUri, surveyResultItem.imageList.get(1).imagePath);
                    }
                }
            });

            img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (surveyResultItem.imageList.size() > 2 && listener != null) {
                        listener.onImageClicked(number - 1,2, surveyResultItem.imageList.get(2).imageUri, surveyResultItem.imageList.get(2).imagePath);
                    }
                }
            });
        }

        // This check is not limited to type 5. Whenever swType5 is unchecked at this point, the
        // comment becomes NAString. Because the focus listener is already set, the requestFocus
        // here also calls onTxtCommentFocused.
        if(!swType5.isChecked()){
            txtComment.setFocusableInTouchMode(true);
            txtComment.requestFocus();
            txtComment.setText(NAString);
        }

        return view;
    }



    /**
     * Restores the saved rating into the radio group, then listens for changes. A rating of -2 or
     * lower means none is saved; above 3 the group is given id 0 and tvRating is left unchanged.
     */
    private void setupRatingControl(View view){
        final RadioGroup radioGroup = view.findViewById(R.id.rgRating);
        final TextView tvRating = view.findViewById(R.id.tvRating);
        if(surveyResultItem.rating>-2) {
            switch (surveyResultItem.rating) {
                case -1:
                    tvRating.setText(RATING_NA);
                    radioGroup.check(R.id.rbNA);
                    break;
                case 0:
                    tvRating.setText(RATING_0);
                    radioGroup.check(R.id.rbValue0);
                    break;
                case 1:
                    tvRating.setText(RATING_1);
                    radioGroup.check(R.id.rbValue1);
                    break;
                case 2:
                    tvRating.setText(RATING_2);
                    radioGroup.check(R.id.rbValue2);
                    break;
                case 3:
                    tvRating.setText(RATING_3);
                    radioGroup.check(R.id.rbValue3);
                    break;
                default:
                    radioGroup.check(0);
                    break;
            }
        }
        // The listener is attached after the restore, so restoring the saved rating does not
        // report a change to the host.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stays -2 for any id not listed, for example -1 when the group's selection is
                // cleared. The host then receives -2, the same value that means no rating.
                int ratingValue=-2;
                switch (checkedId) {
                    case R.id.rbNA:
                        ratingValue=-1;
                        tvRating.setText(RATING_NA);
                        break;
                    case R.id.rbValue0:
                        ratingValue=0;
                        tvRating.setText(RATING_0);
                        break;

                    case R.id.rbValue1:
                        ratingValue=1;
                        tvRating.setText(RATING_1);
                        break;
                    case R.id.rbValue2:
                        ratingValue=2;
                        tvRating.setText(RATING_2);
                        break;
                    case R.id.rbValue3:
                        ratingValue=3;
                        tvRating.setText(RATING_3);
                        break;
                }

                if(listener != null){
                    // Reports the zero-based position together with a rating from -2 to 3.
                    listener.onRatingClicked(number-1, ratingValue);
                }
            }
        });
    }

    /**
     * Turning the switch on restores the comment, camera and photo frames. Turning it off saves
     * the comment, writes NAString, locks the box and hides the comment area, camera and frames.
     */
    private void setupType5(){

        swType5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(swType5.isChecked()) {


                    swType5.setHint("Applicable");
                    swType5.setHintTextColor(getResources().getColor(R.color.colorPrimary));

                    //show and let comment focus
                    txtComment.setFocusableInTouchMode(true);
                    txtComment.requestFocus();
                    // Brings back the text saved when the switch was last turned off; before any
                    // off event this is empty.
                    txtComment.setText(txtCommentTemp);

                    // The saved text is NAString when the switch was turned off while the box
                    // already held the marker, as happens on creation for N/A comments. In that
                    // case the box is cleared so the marker is not treated as typed text.
                    if(txtComment.getText().toString().equals(NAString)){
                        txtComment.setText("");
                    }

                    //close keyboard if any
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtComment.getWindowToken(), 0);

                    flComment.setVisibility(View.VISIBLE);
                    // As on creation, the camera stays hidden once the three photo slots are full.
                    btnCamera.setVisibility(surveyResultItem.imageList != null && surveyResultItem.imageList.size() > 2 ? View.GONE : View.VISIBLE);

                    // Each image shows its frame again. With no images the frames stay as the off
                    // branch left them.
                    if (surveyResultItem.imageList != null) {
                        // Example: two photos show flImage1 and flImage2 and leave flImage3
                        // invisible.
                        if (surveyResultItem.imageList.size() == 1) {
                            flImage1.setVisibility(View.VISIBLE);
                            flImage2.setVisibility(View.INVISIBLE);
                            flImage3.setVisibility(View.INVISIBLE);
                        } else if (surveyResultItem.imageList.size() == 2) {
                            flImage1.setVisibility(View.VISIBLE);
                            flImage2.setVisibility(View.VISIBLE);
                            flImage3.setVisibility(View.INVISIBLE);
                        } else if (surveyResultItem.imageList.size() > 2) {
                            flImage1.setVisibility(View.VISIBLE);
                            flImage2.setVisibility(View.VISIBLE);
                            flImage3.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else{
                    swType5.setHint("Not Applicable");
                    swType5.setHintTextColor(getResources().getColor(R.color.light_gray));

                    //close keyboard if any
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtComment.getWindowToken(), 0);

                    // Focus is cleared and then requested again while the box still holds the
                    // user's text. This makes the focus listener send onTxtCommentFocused to the
                    // host before the text is replaced.
                    txtComment.clearFocus();

                    txtComment.setFocusableInTouchMode(true);
                    txtComment.requestFocus();

                    // The text must be saved before NAString overwrites it, or the on branch would
                    // have nothing to restore.
                    txtCommentTemp = txtComment.getText().toString();
                    txtComment.setText(NAString);
                    // After this the box cannot take focus from touch, so the marker cannot be
                    // edited until the switch is turned back on.
                    txtComment.setFocusableInTouchMode(false);



                    flComment.setVisibility(View.INVISIBLE);
                    // INVISIBLE here, while the photo-count check uses GONE, so the camera keeps
                    // its layout space while the question is off.
                    btnCamera.setVisibility(View.INVISIBLE);
                    flImage1.setVisibility(View.INVISIBLE);
                    flImage2.setVisibility(View.INVISIBLE);
                    flImage3.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Adds one RadioButton per answer, each with an id equal to its index in answerList. That lets
     * the change listener turn checkedId straight back into the answer with get(checkedId). With
     * no answers, nothing is added and no listener is set.
     */
    private void setupRadioButton(View view){
        int total = surveyItem.answerList==null? 0:surveyItem.answerList.size();
        if(total>0){
            RadioGroup radioGroup = view.findViewById(R.id.rgMultipleChoice);
            for(int i=0; i<total; i++){
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setText(surveyItem.answerList.get(i).answer);
                radioButton.setId(i);
                radioGroup.addView(radioButton, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));

                // matches treats the list item's id as a regular expression; an id with no pattern
                // characters compares as plain string equality.
                if(!StringHelper.isNullOrEmpty(surveyResultItem.answerId) && surveyResultItem.answerId.matches(surveyItem.answerList.get(i).id)){
                    radioGroup.check(i);
                }
            }
            // Attached after the saved answer is checked, so restoring the answer does not notify
            // the host.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(listener != null){
                        listener.onMultipleChoiceClicked(number-1, surveyItem.answerList.get(checkedId));
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, listener stays null and every callback in
        // this class is skipped.
        if (context instanceof OnQuestionFragmentInteractionListener) {
            listener = (OnQuestionFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface OnGetFromUserClickListener{
        void getFromUser(String result);
    }
}
