/*
 * Lists forms by name with a status icon and reports taps, together with the row position, to an
 * OnFormSelectionListener. The status value drives the icon: zero or below hides it, 1 shows a
 * tick, and any other positive value shows the draft icon. The list is held by reference and must
 * not be null, because getItemCount calls size() without a guard.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datacontract.FormItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

public class FormRecyclerAdapter extends RecyclerView.Adapter<FormRecyclerAdapter.ViewHolder> {

    private ArrayList<FormItem> formList = new ArrayList<>();
    private OnFormSelectionListener listener;

    public FormRecyclerAdapter(ArrayList<FormItem> list, OnFormSelectionListener listener) {
        this.formList = list;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_form, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final FormItem item = formList.get(position);

        if (item != null) {
            holder.tvForm.setText(item.name);

            // Both branches set visibility explicitly because recycled rows keep the previous
            // item's state; for example, status 2 shows the draft icon, while status 0 sets the
            // icon to GONE.
            if (item.status > 0) {
                holder.imgStatus.setVisibility(View.VISIBLE);

                int drawable = item.status == 1 ? R.drawable.icn_tick : R.drawable.icn_draft;
                holder.imgStatus.setImageResource(drawable);
            } else {
                holder.imgStatus.setVisibility(View.GONE);
            }

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position passed is the one captured at bind time, so it matches the
                        // item only until the list changes without a rebind.
                        listener.onFormSelected(item, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return formList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView tvForm;
        public final ImageView imgStatus;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            tvForm = view.findViewById(R.id.tvForm);
            imgStatus = view.findViewById(R.id.imgStatus);
        }
    }

    public interface OnFormSelectionListener {
        public void onFormSelected(FormItem item, int position);
    }

}
