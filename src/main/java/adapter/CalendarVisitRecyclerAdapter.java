/*
 * Binds store-user report items into calendar-style rows showing the end date's day of month,
 * weekday, name and hours, and forwards row taps to a selection listener. The adapter keeps a
 * reference to the caller's list rather than a copy, so updateList is the way to swap in new data
 * and trigger a full redraw. A null list, whether from the constructor or updateList, is shown as
 * zero rows.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.ReportStoreUserItem;

import helper.SharedResources;

import java.util.ArrayList;
import java.util.Date;

import net.gs.app.svsguardian.R;

import xcteo.utilityhelper.DateFormat;

public class CalendarVisitRecyclerAdapter extends RecyclerView.Adapter<CalendarVisitRecyclerAdapter.ViewHolder> {

    /**
     * The initializer's empty list is replaced by the constructor argument, which may be null;
     * getItemCount guards for that case.
     */
    private ArrayList<ReportStoreUserItem> storeUserList = new ArrayList<>();
    private OnStoreUserSelectionListener listener;

    public CalendarVisitRecyclerAdapter(ArrayList<ReportStoreUserItem> list, OnStoreUserSelectionListener listener) {
        this.storeUserList = list;
        this.listener = listener;
    }

    @Override
    public CalendarVisitRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_calendar_brief, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CalendarVisitRecyclerAdapter.ViewHolder holder, final int position) {
        final ReportStoreUserItem item = storeUserList.get(position);

        if (item != null) {
            // endTime is parsed with the server date format and then formatted twice: "dd" gives a
            // two-digit day such as "07", and "EEE" gives a short weekday name in the default
            // locale.
            Date endDate = DateFormat.stringToDate(item.endTime, SharedResources.SERVER_DATE_FORMAT);
            holder.tvDate.setText(DateFormat.dateToString(endDate, "dd"));
            holder.tvDay.setText(DateFormat.dateToString(endDate, "EEE"));
            holder.tvName.setText(item.name);
            // The duration is appended as is, so a duration of 3 displays as "3 hrs".
            holder.tvDuration.setText(item.duration + " hrs");

            // A new click listener is set on each bind so that a recycled row reports the item it
            // now shows, not the one it showed before.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onStoreUserSelected(item);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return storeUserList == null ? 0 : storeUserList.size();
    }

    public void updateList(ArrayList<ReportStoreUserItem> list) {
        // Null is swapped for an empty list so later size and get calls always have a list to work
        // on.
        storeUserList = list == null ? new ArrayList<ReportStoreUserItem>() : list;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView tvDate;
        public final TextView tvDay;
        public final TextView tvName;
        public final TextView tvDuration;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvDate = view.findViewById(R.id.tvDate);
            tvDay = view.findViewById(R.id.tvDay);
            tvName = view.findViewById(R.id.tvName);
            tvDuration = view.findViewById(R.id.tvDuration);
        }
    }

    public interface OnStoreUserSelectionListener {
        public void onStoreUserSelected(ReportStoreUserItem item);
    }

}
