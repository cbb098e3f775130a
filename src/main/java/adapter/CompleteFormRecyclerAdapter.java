/*
 * Displays the names of completed survey forms as a plain, non-clickable list, with one inflated
 * row per SurveyFormResultItem. The list passed in is used directly, and a null list yields zero
 * rows.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.SurveyFormResultItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

public class CompleteFormRecyclerAdapter extends RecyclerView.Adapter<CompleteFormRecyclerAdapter.ViewHolder> {

    private ArrayList<SurveyFormResultItem> formList = new ArrayList<>();

    public CompleteFormRecyclerAdapter(ArrayList<SurveyFormResultItem> formList) {
        this.formList = formList;
    }

    @Override
    public CompleteFormRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_clockoutforms, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CompleteFormRecyclerAdapter.ViewHolder holder, int position) {
        // Null entries are skipped, so the name text is only set for non-null items.
        final SurveyFormResultItem item = formList.get(position);

        if (item != null) {
            holder.tvForm.setText(item.name);
        }
    }

    @Override
    public int getItemCount() {
        // The null check gives zero rows instead of a NullPointerException from size().
        return formList == null ? 0 : formList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView tvForm;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvForm = view.findViewById(R.id.tvForm);
        }
    }

}
