/*
 * Renders answered survey questions with a running number, the question, an answer string chosen
 * by question type, an optional comment and a photo indicator. Each row reports taps, with its
 * bind-time position, to an OnSurveySummarySelectionListener. The isOptional flag only takes part
 * in the rating branch. The list is held by reference, and a null list yields zero rows.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.SurveyResultItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

import xcteo.utilityhelper.StringHelper;

public class SurveySummaryRecyclerAdapter extends RecyclerView.Adapter<SurveySummaryRecyclerAdapter.ViewHolder> {

    private ArrayList<SurveyResultItem> resultList = new ArrayList<>();
    private boolean isOptional;
    private boolean isClockout;
    private OnSurveySummarySelectionListener listener;

    public SurveySummaryRecyclerAdapter(ArrayList<SurveyResultItem> list, boolean isOptional, boolean isClockout, OnSurveySummarySelectionListener listener) {
        this.resultList = list;
        this.isOptional = isOptional;
        this.isClockout = isClockout;
        this.listener = listener;
    }

    @Override
    public SurveySummaryRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_visits_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SurveySummaryRecyclerAdapter.ViewHolder holder, final int position) {
        final SurveyResultItem item = resultList.get(position);

        if (item != null) {
            // Numbering is one-based, so the row at position 0 shows "1".
            holder.tvNumber.setText(String.valueOf(position + 1));
            holder.tvQuestion.setText(item.question);

            // The comment line is shown only when the comment is non-empty, but its text is set
            // either way; some question types below override this visibility.
            boolean isCommentVisible = !StringHelper.isNullOrEmpty(item.comment);
            holder.tvComment.setVisibility(isCommentVisible ? View.VISIBLE : View.GONE);
            holder.tvComment.setText(item.comment);

            // The photo icon is visible only when the item has at least one image.
            int imgVisibility = (item.imageList != null && item.imageList.size() > 0) ? View.VISIBLE : View.GONE;
            holder.imgPhoto.setVisibility(imgVisibility);

            // Types 0 and 1 show a numeric rating, and 3 shows the answer. Types 2 and 5 move the
            // comment into the answer slot and hide the comment line, while type 4 shows both the
            // answer and the comment.
            switch (item.type) {
                case 0:
                case 1:
                    String rating = "NA";
                    // In both branches a rating is printed only when it is greater than -1, so
                    // ratings of 0 or 4 print as numbers and -1 or below prints "NA".
                    if (isOptional) {
                        rating = item.rating > -2 && item.rating > -1
                                ? String.valueOf(item.rating)
                                : rating;
                    } else {
                        rating = item.rating > -1
                                ? String.valueOf(item.rating)
                                : rating;
                    }

                    holder.tvAnswer.setText(rating);
                    // Type 1 also shows the comment text
                    if (item.type == 1) {
                        holder.tvComment.setText(item.comment);
                    }
                    break;
                case 3:
                    holder.tvAnswer.setText(item.answer);
                    break;
                case 2:
                    holder.tvAnswer.setText(item.comment);
                    // The comment line is hidden because its text already appears as the answer,
                    // so it is not shown twice.
                    holder.tvComment.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.tvAnswer.setText(item.answer);
                    holder.tvComment.setText(item.comment);
                    break;
                case 5:
                    holder.tvComment.setVisibility(View.GONE);
                    holder.tvAnswer.setText(item.comment);
                    break;
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position given is the one captured when this row was bound.
                        listener.onSurveySummarySelected(item, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return resultList == null ? 0 : resultList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView tvNumber;
        public final TextView tvQuestion;
        public final TextView tvAnswer;
        public final TextView tvComment;
        public final ImageView imgPhoto;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvNumber = view.findViewById(R.id.tvNum);
            tvQuestion = view.findViewById(R.id.tvQuestion);
            tvAnswer = view.findViewById(R.id.tvAnswer);
            tvComment = view.findViewById(R.id.tvComment);
            imgPhoto = view.findViewById(R.id.imgPhoto);
        }
    }

    public interface OnSurveySummarySelectionListener {
        public void onSurveySummarySelected(SurveyResultItem item, int position);
    }

}
