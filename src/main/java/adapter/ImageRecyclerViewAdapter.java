/*
 * Shows photo thumbnails with descriptions, drawn from one of two sources chosen once by isVisit
 * at construction. When isVisit is false, SurveyResultImageItem paths are treated as local files;
 * when it is true, VisitSurveyImageItem paths go to Picasso as given, with a placeholder shown
 * while loading. Binding and counting both read only the list selected by the flag, so the other
 * list is never touched.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import datacontract.SurveyResultImageItem;
import datacontract.VisitSurveyImageItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

public class ImageRecyclerViewAdapter extends RecyclerView.Adapter<ImageRecyclerViewAdapter.ViewHolder> {

    /**
     * The context is used only to obtain the Picasso instance for each image load.
     */
    private Context context;
    private ArrayList<SurveyResultImageItem> imageList = new ArrayList<>();
    private ArrayList<VisitSurveyImageItem> visitImageList = new ArrayList<>();
    private boolean isVisit;

    public ImageRecyclerViewAdapter(Context context, ArrayList<SurveyResultImageItem> imageList, ArrayList<VisitSurveyImageItem> visitImageList, boolean isVisit) {
        this.context = context;
        this.imageList = imageList;
        this.visitImageList = visitImageList;
        this.isVisit = isVisit;
    }

    @Override
    public ImageRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_lastrecord_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageRecyclerViewAdapter.ViewHolder holder, int position) {
        if (!this.isVisit) {
            final SurveyResultImageItem item = imageList.get(position);

            if (item != null) {
                Picasso.with(context)
                        .load("file://" + item.imagePath)
                        .resize(400, 400)
                        .centerCrop()
                        .into(holder.imgPhoto);
                holder.tvDescription.setText(item.description);
            }
        } else {
            final VisitSurveyImageItem item = visitImageList.get(position);

            if (item != null) {
                // No resize is applied here, so the image loads at its own size, and the
                // placeholder drawable shows until it arrives.
                Picasso.with(context)
                        .load(item.imagePath)
                        .placeholder(R.drawable.img_placeholder)
                        .into(holder.imgPhoto);
                holder.tvDescription.setText(item.description);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counting follows the same flag as binding, so the row count always matches the list that
        // onBindViewHolder reads.
        return !this.isVisit ? imageList.size() : visitImageList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final ImageView imgPhoto;
        public final TextView tvDescription;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imgPhoto = view.findViewById(R.id.imgPhoto);
            tvDescription = view.findViewById(R.id.tvDescription);
        }
    }

}
