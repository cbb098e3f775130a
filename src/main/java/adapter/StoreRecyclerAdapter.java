/*
 * Shows store names, reports taps to a listener, and applies a text filter that narrows the
 * displayed rows. storeList holds the full set and filteredList holds the rows being shown. Both
 * start as the same list, and filterList rebuilds the filtered list from the full one each time it
 * runs.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.StoreItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

import xcteo.utilityhelper.StringHelper;

public class StoreRecyclerAdapter extends RecyclerView.Adapter<StoreRecyclerAdapter.ViewHolder> {

    private ArrayList<StoreItem> storeList = new ArrayList<>();
    /**
     * Rows are bound and counted from this list only, never from storeList directly.
     */
    private ArrayList<StoreItem> filteredList;
    private OnStoreSelectListener listener;

    public StoreRecyclerAdapter(ArrayList<StoreItem> list, OnStoreSelectListener listener) {
        this.storeList = list;
        this.filteredList = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_branchlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final StoreItem item = filteredList.get(position);
        holder.tvStore.setText(item.name);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStoreSelected(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public void filterList(String text) {
        // Null or empty text restores the full list; otherwise each store whose lowercased name
        // contains the text is kept, in its original order. The text itself is not lowercased, so
        // "north" matches a store named "North Gate" while "North" does not.
        filteredList = new ArrayList<>();

        if (StringHelper.isNullOrEmpty(text)) {
            filteredList = storeList;
        } else {
            for (StoreItem item : storeList) {
                if (item.name.toLowerCase().contains(text)) {
                    filteredList.add(item);
                }
            }
        }

        // The whole list is redrawn, since any number of rows may appear or vanish.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView tvStore;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvStore = view.findViewById(R.id.tvStore);
        }
    }

    public interface OnStoreSelectListener {
        public void onStoreSelected(StoreItem item);
    }
}
