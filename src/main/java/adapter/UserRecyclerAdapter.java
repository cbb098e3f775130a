/*
 * Shows report users as name rows in a RecyclerView and passes a tapped row's item to a listener.
 * The constructor makes the shown list the same object as the full list. filterList then swaps in
 * either that full list or a new list of matches and redraws. Binding, counting and clicks all
 * read whichever list is current.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.ReportUserItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

import xcteo.utilityhelper.StringHelper;

public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.ViewHolder> {


    private ArrayList<ReportUserItem> userList;
    /**
     * Rows currently shown: either the same object as userList or a list built by filterList.
     */
    private ArrayList<ReportUserItem> filteredList;
    private OnUserSelectionListener listener;

    public interface OnUserSelectionListener{
        void onUserSelected(ReportUserItem item);
    }

    public UserRecyclerAdapter(ArrayList<ReportUserItem> userList, OnUserSelectionListener listener) {
        this.userList = userList;
        this.filteredList = userList;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView tvName;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvName = view.findViewById(R.id.tvName);

        }


    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes the filtered list, not userList, so it stays within getItemCount.
        ReportUserItem item = filteredList.get(position);
        if(item != null) {
            holder.tvName.setText(item.name);
            // The listener is replaced on every bind so that a recycled row reports its current
            // item.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onUserSelected(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public void filterList(String query)  {
        filteredList = new ArrayList<>();
        // A null or empty query restores the full list object itself rather than a copy.
        if (StringHelper.isNullOrEmpty(query)) {
            filteredList = userList;
        } else {
            for(ReportUserItem item : userList){
                // Only the name is lowercased and the query is matched as given, so the query "an"
                // finds "Anna" because "anna" contains "an".
                if(item.name.toLowerCase().contains(query)){
                    filteredList.add(item);
                }
            }

        }
        // Redraws every row, since the shown list may have changed entirely.
        notifyDataSetChanged();
    }


}
