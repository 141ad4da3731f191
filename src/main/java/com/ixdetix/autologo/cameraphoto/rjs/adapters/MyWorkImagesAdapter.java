/*
 * Shows the app's saved images from a list of file paths, each row with a square thumbnail, the
 * file size and the last-modified day. Thumbnails load through the Universal Image Loader
 * singleton. They use a loader placeholder for the loading, empty and failed states, memory and
 * disk caching, EXIF orientation and RGB_565 bitmaps. Size and date are read from the file itself
 * each time a row is bound.
 */
package com.ixdetix.autologo.cameraphoto.rjs.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.autologo.cameraphoto.rjs.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class MyWorkImagesAdapter extends RecyclerView.Adapter<MyWorkImagesAdapter.ItemViewHolder> {

    ArrayList<String> array_string_mywork = new ArrayList<String>();
    Context context;
    int screenWidth;

    ImageLoader imageLoader;
    DisplayImageOptions image_loader_options;

    public MyWorkImagesAdapter(final Context context, ArrayList<String> array_mywork) {

        this.context = context;
        array_string_mywork = array_mywork;

        imageLoader = ImageLoader.getInstance();

        // The shared ImageLoader singleton is configured with library defaults, and init is called
        // on each construction of this adapter.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();

        image_loader_options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader).showImageForEmptyUri(R.drawable.loader).showImageOnFail(R.drawable.loader).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        imageLoader.init(config);

        // Thumbnail side length, a little over a third of the screen width: for example 1080
        // pixels / 2.8 = 385.7, truncated to 385.
        screenWidth = (int) (context.getResources().getDisplayMetrics().widthPixels / 2.8);

    }

    /**
     * Formats a byte count with binary units: under 1024 as whole bytes, under 1048576 as KB,
     * otherwise as MB, rounded to two decimals by scaling by 100. For example, 1023 gives "1023
     * B", 1536 gives "1.5 KB", and 2500000 gives 2.384… rounded to "2.38 MB". A null argument
     * throws on unboxing.
     */
    public String getBitmapSize(Long bytes) {

        long lengthbmp = bytes;
        double imgMB = 0.0;
        String imageInMega = "";

        if (lengthbmp < 1024) {

            imageInMega = String.valueOf(lengthbmp).concat(" B");

        } else if (lengthbmp >= 1024 && lengthbmp < 1048576) {

            imgMB = lengthbmp / 1024.0;
            imgMB = Math.round(imgMB * 100);
            imgMB = imgMB / 100;
            imageInMega = String.valueOf(imgMB).concat(" KB");

        } else {

            imgMB = lengthbmp / (1024.0 * 1024);
            imgMB = Math.round(imgMB * 100);
            imgMB = imgMB / 100;
            imageInMega = String.valueOf(imgMB).concat(" MB");
        }

        return imageInMega;


    }

    @Override
    public int getItemCount() {
        return array_string_mywork.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        imageLoader.displayImage("file:///" + array_string_mywork.get(position), holder.img_mywork_image, image_loader_options);

        File dir = new File(array_string_mywork.get(position));

        // File.length() gives 0 for a missing file, shown as "0 B", and lastModified() likewise
        // gives 0.
        String img_size = getBitmapSize(dir.length());
        holder.txt_size.setText(img_size);

        String date = DateFormat.format("dd-MM-yyyy", new Date((dir.lastModified()))).toString();
        holder.txt_date.setText(date);

    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_mywork, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rltv_mywork;
        RoundedImageView img_mywork_image;
        TextView txt_date, txt_size;

        public ItemViewHolder(View itemView) {
            super(itemView);

            rltv_mywork = itemView.findViewById(R.id.rltv_mywork);
            img_mywork_image = itemView.findViewById(R.id.img_mywork_image);
            txt_date = itemView.findViewById(R.id.txt_date);
            txt_size = itemView.findViewById(R.id.txt_size);

            ViewGroup.LayoutParams params = img_mywork_image.getLayoutParams();
            // The view's existing layout params are changed in place so the thumbnail becomes a
            // square with screenWidth sides.
            params.height = screenWidth;
            params.width = screenWidth;


        }
    }
}
