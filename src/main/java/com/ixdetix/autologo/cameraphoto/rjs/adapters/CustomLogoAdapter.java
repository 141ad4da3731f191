/*
 * Shows the user's custom logo images as thumbnails, reading every row straight from the static
 * WatermarkLogoSettingsActivity.array_sliding_images list rather than from its own copy, so that
 * list and this adapter must change together. A tap on a thumbnail saves its path under the
 * "custom_logo_path" preference, and the checkmark is drawn on whichever row's path equals that
 * saved value. A tap on the remove icon deletes the image's database row by name and drops it from
 * the shared list. When no images remain, it also resets the activity's empty label, switch and
 * saved path.
 */
package com.ixdetix.autologo.cameraphoto.rjs.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autologo.cameraphoto.rjs.R;
import com.ixdetix.autologo.cameraphoto.rjs.StoredPreferencesValue;
import com.ixdetix.autologo.cameraphoto.rjs.WatermarkLogoSettingsActivity;
import com.ixdetix.autologo.cameraphoto.rjs.classes.SlidingImages;
import com.ixdetix.autologo.cameraphoto.rjs.sqlite.SQLiteSettingsQueries;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;

public class CustomLogoAdapter extends RecyclerView.Adapter<CustomLogoAdapter.MyViewHolder> {

    OnItemClickListener<Object> clickListener;

    private LayoutInflater inflater;

    ArrayList<SlidingImages> array_data = new ArrayList<>();

    Context mContext;

    /**
     * Row last tapped, -1 until a tap; rebinding compares it with each position before the
     * saved-path check below sets the final checkmark.
     */
    int selectedPosition = -1;

    SQLiteSettingsQueries SQLite_settings_query;

    RequestManager glide;

    public CustomLogoAdapter(final Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.glide = Glide.with(mContext);

        // The query helper is opened for writing once here so that remove taps can delete rows
        // through it.
        SQLite_settings_query = new SQLiteSettingsQueries(mContext);
        SQLite_settings_query.openToWrite();

    }

    /**
     * Looks the item up in the shared activity list; a position at or past its end, for example 3
     * in a list of size 3, yields a new empty SlidingImages instead of throwing.
     */
    public SlidingImages getItem(int pos) {
        // out-of-range positions get an empty item
        if (WatermarkLogoSettingsActivity.array_sliding_images.size() <= pos) {
            return new SlidingImages();
        }
        return WatermarkLogoSettingsActivity.array_sliding_images.get(pos);
    }

    @Override
    public int getItemCount() {
        return WatermarkLogoSettingsActivity.array_sliding_images.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.parent.setVisibility(View.VISIBLE);
        final SlidingImages data = getItem(position);

        // The trimmed path is used both to load the thumbnail and for the case-insensitive
        // comparison with the saved preference below.
        final String path = WatermarkLogoSettingsActivity.array_sliding_images.get(position).image_path.trim();

        String default_path = StoredPreferencesValue.getCustomLogoPath("custom_logo_path", mContext);

        final Uri logo_uri = WatermarkLogoSettingsActivity.array_sliding_images.get(position).image_uri;

        Glide.with(mContext).load(Uri.fromFile(new File(path)))
                .into(holder.ivThumb);

        holder.ivRemove.setVisibility(View.VISIBLE);

        if (selectedPosition == position) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }

        // The checkmark ends up visible only when this row's trimmed path matches the stored
        // custom_logo_path, ignoring case, so after a tap it follows the newly saved path.
        if (path.equalsIgnoreCase(default_path)) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }

        holder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String logo_name = WatermarkLogoSettingsActivity.array_sliding_images.get(position).image_name.trim();
                String image_path = WatermarkLogoSettingsActivity.array_sliding_images.get(position).image_path.trim();

                // The position captured at bind time is stored, and every row is rebound so the
                // previous checkmark is cleared.
                selectedPosition = position;

                notifyDataSetChanged();

                StoredPreferencesValue.setCustomLogoPath("custom_logo_path", image_path, mContext);
            }
        });

        holder.ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The logo name keys the database delete, so the row leaves storage before it
                    // leaves the in-memory list.
                    String logo_name = WatermarkLogoSettingsActivity.array_sliding_images.get(position).image_name.trim();

                    SQLite_settings_query.deleteImageByName(logo_name);

                    WatermarkLogoSettingsActivity.array_sliding_images.remove(position);

                    notifyDataSetChanged();

                    // selectionTitle is kept equal to the new list size.
                    WatermarkLogoSettingsActivity.selectionTitle = WatermarkLogoSettingsActivity.array_sliding_images.size();

                    // With the last logo gone, the activity shows its no-logos label, turns the
                    // custom logo switch off and stores an empty path so that no row matches any
                    // longer.
                    if (WatermarkLogoSettingsActivity.array_sliding_images.size() == 0) {
                        WatermarkLogoSettingsActivity.lbl_no_logos.setVisibility(View.VISIBLE);
                        WatermarkLogoSettingsActivity.switch_custom_logo.setChecked(false);
                        StoredPreferencesValue.setCustomLogoPath("custom_logo_path", "", mContext);
                    }

                } catch (Exception e) {
                    // Any failure, such as a position no longer in the list, is printed, and the
                    // tap is otherwise ignored.
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int pos) {

        View view = inflater.inflate(R.layout.custom_stamp_row_item, parent, false);
        return new MyViewHolder(view);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivThumb;
        private ImageView ivRemove;
        private ImageView ivSelected;
        View parent;

        public MyViewHolder(View customLayout) {
            super(customLayout);
            parent = customLayout;
            ivThumb = customLayout.findViewById(R.id.ivThumb);
            ivRemove = customLayout.findViewById(R.id.ivRemove);
            ivSelected = customLayout.findViewById(R.id.ivSelected);
        }

        /**
         * Forwards to clickListener only when one is set; otherwise the call does nothing.
         */
        public void onItemClick(View view, Object obj) {

            if (clickListener != null) {
                clickListener.onItemClick(view, obj);
            }

        }
    }
}
