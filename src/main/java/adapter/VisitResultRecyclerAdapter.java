/*
 * Lists survey answers in a RecyclerView, one numbered row per question, and passes a tapped
 * answer to a listener. Binding first fills the shared number, question and comment views. A
 * switch on the answer type then decides what the answer and comment views show. Last, the photo
 * icon reflects whether the answer has any images. Each view whose visibility can change is set
 * again on every bind, because rows are recycled.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.VisitSurveyResultItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

import xcteo.utilityhelper.StringHelper;

public class VisitResultRecyclerAdapter extends RecyclerView.Adapter<VisitResultRecyclerAdapter.ViewHolder> {


    private ArrayList<VisitSurveyResultItem> resultList;
    private OnVisitSurveyResultSelectionListener listener;

    public interface OnVisitSurveyResultSelectionListener {
        void onVisitSurveyResultSelected(VisitSurveyResultItem item);
    }

    public VisitResultRecyclerAdapter(ArrayList<VisitSurveyResultItem> resultList, OnVisitSurveyResultSelectionListener listener) {
        this.resultList = resultList;
        this.listener = listener;
    }


    /**
     * Holds the row's views, looked up once when the row is created.
     */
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
            this.tvNumber = view.findViewById(R.id.tvNum);
            this.tvQuestion = view.findViewById(R.id.tvQuestion);
            this.tvAnswer = view.findViewById(R.id.tvAnswer);
            this.tvComment = view.findViewById(R.id.tvComment);
            this.imgPhoto = view.findViewById(R.id.imgPhoto);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_visits_details, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VisitSurveyResultItem item = resultList.get(position);
        if (item != null) {
            // Numbers are one-based: position 0 shows "1" and position 4 shows "5".
            holder.tvNumber.setText(String.valueOf(position + 1));
            holder.tvQuestion.setText(item.question);
            // By default the comment view is shown whenever answerText is non-empty; type 2
            // overrides this below.
            holder.tvComment.setVisibility( StringHelper.isNullOrEmpty(item.answerText) ? View.GONE : View.VISIBLE );
            holder.tvComment.setText(item.answerText);
            // A recycled row may come from a type 5 row, which hid the answer view.
            holder.tvAnswer.setVisibility(View.VISIBLE);

            // Types 0 and 1 show the rating, 3 and 4 the multiple-choice answer, 2 the text in the
            // answer view, and 5 only the comment.
            switch (item.type) {
                case 0:
                    // A rating below 0 shows "NA": a rating of -1 gives "NA" and 4 gives "4".
                    holder.tvAnswer.setText( item.rating > -1 ? String.valueOf(item.rating) : "NA");
                    break;

                case 1:
                    holder.tvAnswer.setText(item.rating > -1 ? String.valueOf(item.rating) : "NA");
                    holder.tvComment.setText(item.answerText);
                    break;

                case 2:
                    holder.tvAnswer.setText(item.answerText);
                    // The text already fills the answer view, so the comment view would only
                    // repeat it.
                    holder.tvComment.setVisibility(View.GONE);
                    break;

                case 3:
                    holder.tvAnswer.setText(item.multiChoiceAnswer);
                    break;

                case 4:
                    holder.tvAnswer.setText(item.multiChoiceAnswer);
                    holder.tvComment.setText(item.answerText);
                    break;

                case 5:
                    if (item.answerText != null) {
                        holder.tvComment.setText(item.answerText);
                    }
                    // Type 5 leaves only the question and the comment visible.
                    holder.tvAnswer.setVisibility(View.GONE);
                    break;
            }

            // The photo icon appears only when the answer has at least one image; a null list
            // counts as none.
            holder.imgPhoto.setVisibility( item.imageList != null && item.imageList.size() > 0 ? View.VISIBLE : View.GONE );

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onVisitSurveyResultSelected(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

}
