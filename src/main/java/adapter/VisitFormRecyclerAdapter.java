/*
 * Shows survey forms by name in a RecyclerView and passes the tapped form to a listener. The list
 * given to the constructor is kept and read directly for both the row count and binding. Changes
 * the caller makes to that list appear once RecyclerView is notified through this adapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.VisitSurveyFormItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

public class VisitFormRecyclerAdapter extends RecyclerView.Adapter<VisitFormRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list, kept without copying; its size is the row count.
     */
    private ArrayList<VisitSurveyFormItem> formList;
    private OnVisitFormSelectionListener listener;

    public interface OnVisitFormSelectionListener {
        void onVisitFormSelected(VisitSurveyFormItem item);
    }

    public VisitFormRecyclerAdapter(ArrayList<VisitSurveyFormItem> formList, OnVisitFormSelectionListener listener) {
        this.formList = formList;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final View view;
        public final TextView tvForm;
        public final ImageView imgStatus;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.tvForm = view.findViewById(R.id.tvForm);
            // The status icon is looked up once per row view and reused on every bind of that row.
            imgStatus = view.findViewById(R.id.imgStatus);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_form, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VisitSurveyFormItem item = formList.get(position);
        if (item != null) {
            holder.tvForm.setText(item.name);
            // The status icon is hidden for every form, whatever its data.
            holder.imgStatus.setVisibility(View.GONE);

            // Set on each bind so that a recycled row reports the item at its new position; with a
            // null listener a tap does nothing.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onVisitFormSelected(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return formList.size();
    }

}
