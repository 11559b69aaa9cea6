/*
 * Shows each Category as a grid cell with its name and image, and opens RadioActivity for the
 * tapped one. onCreateViewHolder inflates item_category into a Holder that looks up the two views
 * once; onBindViewHolder fills them from the list entry at that position. The list is held as
 * given and read on every bind and count.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.data.Category;
import lantevik.android.radio.Activity.RadioActivity;
import ml.directradio.app.R;

/**
 * A grid cell per category (image, name); a tap lists that category's stations in RadioActivity.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

    private final List<Category> categories;
    private final Context context;

    public CategoryAdapter(List<Category> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.category_image);
            name = view.findViewById(R.id.category_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot stays false because RecyclerView
        // adds the cell itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Category category = categories.get(position);
        holder.name.setText(category.getName());
        String image = category.getImage();
        // Picasso rejects an empty path, so null or empty both become null, which leaves the
        // accent-colour placeholder.
        Picasso.get().load(image == null || image.isEmpty() ? null : image)
                .placeholder(R.color.colorAccent).into(holder.image);
        // Each bind replaces the recycled cell's listener, so a tap always opens the category
        // bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RadioActivity reads the category id and its title from these extras
                Intent intent = new Intent(context, RadioActivity.class);
                intent.putExtra("cid", category.getId());
                intent.putExtra("name", category.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
