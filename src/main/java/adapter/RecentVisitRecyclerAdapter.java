/*
 * Shows recent visits with their date, store and sync status, and supports a delayed delete with
 * undo. pendingRemoval marks an item, redraws its row as a red undo bar, and schedules remove to
 * run after PENDING_REMOVE_TIMEOUT milliseconds on the handler; pressing Undo cancels that
 * runnable and restores the normal row. pendingRemoveList, pendingRunnable and the handler are
 * shared by these paths. Items are located with indexOf at the moment each action runs, because
 * positions shift as rows are removed. After a removal, the listener receives the remaining list.
 */
package adapter;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.VisitItem;

import helper.SharedResources;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.gs.app.svsguardian.R;

import xcteo.utilityhelper.DateFormat;

public class RecentVisitRecyclerAdapter extends RecyclerView.Adapter<RecentVisitRecyclerAdapter.ViewHolder> {

    private ArrayList<VisitItem> visitList = new ArrayList<>();
    private ArrayList<VisitItem> pendingRemoveList;
    /**
     * Delay in milliseconds between marking an item and removing it, which is three seconds.
     */
    private static final int PENDING_REMOVE_TIMEOUT = 3000;
    /**
     * Built with the no-argument constructor, so its callbacks run on the looper of the thread
     * that creates the adapter, and that thread must have a looper.
     */
    private Handler handler = new Handler();
    /**
     * Maps each pending item to its scheduled removal so that Undo can cancel exactly that
     * runnable.
     */
    HashMap<VisitItem, Runnable> pendingRunnable = new HashMap<>();
    private OnVisitInteractionListener listener;

    public RecentVisitRecyclerAdapter(ArrayList<VisitItem> list, OnVisitInteractionListener listener) {
        this.visitList = list;
        pendingRemoveList = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_recentvisits, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VisitItem item = visitList.get(position);

        if (item != null) {
            // Items awaiting removal render as the undo bar with the visit content hidden; the
            // else branch restores both views and clears the undo listener, because recycled
            // holders keep their previous state.
            if (pendingRemoveList.contains(item)) {
                holder.flUndo.setVisibility(View.VISIBLE);
                holder.flUndo.setBackgroundColor(Color.RED);
                holder.llVisit.setVisibility(View.GONE);

                holder.btnUndo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The runnable is taken from the map and cancelled before the item leaves
                        // the pending list, so the timed remove no longer fires for it.
                        Runnable pendingRemovalRunnable = pendingRunnable.get(item);
                        pendingRunnable.remove(item);
                        if (pendingRemovalRunnable != null) {
                            handler.removeCallbacks(pendingRemovalRunnable);
                        }
                        pendingRemoveList.remove(item);
                        //Refresh view
                        notifyItemChanged(visitList.indexOf(item));
                    }
                });
            } else {
                holder.flUndo.setVisibility(View.GONE);
                holder.flUndo.setBackgroundColor(Color.WHITE);
                holder.llVisit.setVisibility(View.VISIBLE);
                holder.btnUndo.setOnClickListener(null);

                // startTime is parsed with the submit format and shown as the day, a short month
                // name and the year, followed by 12-hour time with an AM/PM marker.
                Date date = DateFormat.stringToDate(item.startTime, SharedResources.SUBMIT_DATE_FORMAT);
                String formatDate = DateFormat.dateToString(date, "dd MMM yyyy, hh:mma");
                holder.tvDatetime.setText(formatDate);
                holder.tvStore.setText(item.storeName);

                String status = "";
                int drawable = 0;

                // Status 0 means a draft, 1 means synced and 2 means pending sync; any other value
                // leaves the text empty and passes resource 0 to setBackgroundResource, which
                // clears the background.
                switch (item.status) {
                    case 0:
                        status = "Draft";
                        drawable = R.drawable.status_draft;
                        break;
                    case 1:
                        status = "Sync complete";
                        drawable = R.drawable.status_submit;
                        break;
                    case 2:
                        status = "Pending sync";
                        drawable = R.drawable.status_pending;
                        break;
                }

                holder.tvStatus.setText(status);
                holder.flStatus.setBackgroundResource(drawable);

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onVisitSelected(item);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return visitList == null ? 0 : visitList.size();
    }

    public void pendingRemoval(int position) {
        final VisitItem item = visitList.get(position);

        // A second call for an item that is already pending is ignored, so at most one removal is
        // scheduled per item.
        if (!pendingRemoveList.contains(item)) {
            pendingRemoveList.add(item);

            //refresh view
            notifyItemChanged(position);
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is looked up when the timer fires, because earlier removals may
                    // have shifted this item's position.
                    remove(visitList.indexOf(item));
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVE_TIMEOUT);
            pendingRunnable.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Removes the row at the given position, clears any pending mark for it, and notifies the
     * listener with the updated list; the delayed runnable also calls this method.
     */
    public void remove(int position) {
        VisitItem item = visitList.get(position);

        if (pendingRemoveList.contains(item)) {
            pendingRemoveList.remove(item);
        }

        if (visitList.contains(item)) {
            visitList.remove(position);
            notifyItemRemoved(position);
        }

        if (listener != null) {
            listener.onVisitRemoved(visitList);
        }
    }

    /**
     * Lets callers check whether a row is currently showing the undo bar.
     */
    public boolean isPendingRemoval(int position) {
        VisitItem item = visitList.get(position);
        return pendingRemoveList.contains(item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView tvDatetime;
        public final TextView tvStore;
        public final TextView tvStatus;
        public final FrameLayout flStatus;
        public final Button btnUndo;
        public final LinearLayout llVisit;
        public final FrameLayout flUndo;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvDatetime = view.findViewById(R.id.tvDateTime);
            tvStore = view.findViewById(R.id.tvStore);
            tvStatus = view.findViewById(R.id.tvStatus);
            flStatus = view.findViewById(R.id.flStatus);
            btnUndo = view.findViewById(R.id.btnUndo);
            llVisit = view.findViewById(R.id.llVisit);
            flUndo = view.findViewById(R.id.flUndo);
        }
    }

    public interface OnVisitInteractionListener {
        public void onVisitSelected(VisitItem item);
        public void onVisitRemoved(ArrayList<VisitItem> list);
    }
}
