/*
 * Lists per-person summary figures: name, total duration, visit count and average duration. Rows
 * are not clickable. updateList replaces the data and redraws every row, and a null list, whether
 * passed to the constructor or to updateList, shows zero rows.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.SummaryItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

public class SummaryReportRecyclerAdapter extends RecyclerView.Adapter<SummaryReportRecyclerAdapter.ViewHolder> {

    private ArrayList<SummaryItem> summaryList = new ArrayList<>();

    public SummaryReportRecyclerAdapter(ArrayList<SummaryItem> list) {
        this.summaryList = list;
    }

    @Override
    public SummaryReportRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_supervisorsummary, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SummaryReportRecyclerAdapter.ViewHolder holder, int position) {
        final SummaryItem item = summaryList.get(position);

        if (item != null) {
            holder.tvName.setText(item.name);
            // No formatting or units are applied, so each number appears exactly as String.valueOf
            // renders it.
            holder.tvTotalDuration.setText(String.valueOf(item.totalDuration));
            holder.tvVisit.setText(String.valueOf(item.visitCount));
            holder.tvAvgDuration.setText(String.valueOf(item.averageDuration));
        }
    }

    @Override
    public int getItemCount() {
        return summaryList == null ? 0 : summaryList.size();
    }

    public void updateList(ArrayList<SummaryItem> list) {
        // Null becomes an empty list so that getItemCount and binding work on a real list.
        // notifyDataSetChanged then redraws every row, since no difference between the old and new
        // lists is computed.
        this.summaryList = list == null ? new ArrayList<SummaryItem>() : list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView tvName;
        public final TextView tvTotalDuration;
        public final TextView tvVisit;
        public final TextView tvAvgDuration;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvName = view.findViewById(R.id.tvName);
            tvTotalDuration = view.findViewById(R.id.tvTotalDuration);
            tvVisit = view.findViewById(R.id.tvVisit);
            tvAvgDuration = view.findViewById(R.id.tvAvgDuration);
        }
    }
}
