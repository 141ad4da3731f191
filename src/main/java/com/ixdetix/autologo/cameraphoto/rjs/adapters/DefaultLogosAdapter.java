/*
 * Shows a list of ready-made logo bitmaps, one ImageView per row, in the order of the list given
 * to the constructor.
 */
package com.ixdetix.autologo.cameraphoto.rjs.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autologo.cameraphoto.rjs.R;

import java.util.ArrayList;

public class DefaultLogosAdapter extends RecyclerView.Adapter<DefaultLogosAdapter.ItemViewHolder> {

    LayoutInflater inflater;
    Context mContext;
    ArrayList<Bitmap> logo_list;

    public DefaultLogosAdapter(final Context context, ArrayList<Bitmap> logos) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The caller's list is kept by reference, so changes to it appear only after the caller
        // notifies this adapter.
        logo_list=logos;
    }

    @Override
    public int getItemCount() {
        return logo_list.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        final Bitmap logo_bitmap = logo_list.get(position);

        // The bitmap is set directly, with no loading or scaling step, so each one must already be
        // decoded in memory.
        holder.icon_logo.setImageBitmap(logo_bitmap);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int pos) {

        View view = inflater.inflate(R.layout.logo_list_item, parent, false);
        return new ItemViewHolder(view);

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder  {
        ImageView icon_logo;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon_logo = itemView.findViewById(R.id.icon_logo);
        }
    }
}
