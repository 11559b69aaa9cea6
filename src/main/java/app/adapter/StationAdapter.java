package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.data.Station;
import app.radio.core.settings.AppSettings;
import ml.directradio.app.R;

/**
 * A row per station (image, title, category), the playing one with its title in the accent
 * colour. The list is the caller's own, so rows it appends show after refresh().
 */
public class StationAdapter extends RecyclerView.Adapter<StationAdapter.Holder> {

    public interface OnStationClickListener {
        void onStationClick(Station station, int position);
    }

    private final Context context;
    private final ArrayList<Station> stations;
    private final OnStationClickListener listener;

    public StationAdapter(Context context, ArrayList<Station> stations, OnStationClickListener listener) {
        this.context = context;
        this.stations = stations;
        this.listener = listener;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView category;
        final ColorStateList titleColors;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.station_image);
            title = view.findViewById(R.id.station_title);
            category = view.findViewById(R.id.station_category);
            titleColors = title.getTextColors();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_station, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Station station = stations.get(position);
        holder.title.setText(station.getTitle());
        holder.category.setText(station.getCategoryName());
        Station playing = AppSettings.playingStation();
        if (playing != null && station.getId().equals(playing.getId())) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.title.setTextColor(holder.titleColors);
        }
        // Picasso refuses an empty path; null just leaves the placeholder
        String image = station.getImage();
        Picasso.get().load(image == null || image.isEmpty() ? null : image)
                .placeholder(R.color.colorAccent).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStationClick(station, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    /** No ad network, so no ad rows. */
    public boolean isAdPosition(int position) {
        return false;
    }

    /** Re-binds the rows: new rows appended, or another station playing. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Paging has ended; there is no loading row to take away, so the rows are just re-bound. */
    public void showEnd() {
        notifyDataSetChanged();
    }
}
