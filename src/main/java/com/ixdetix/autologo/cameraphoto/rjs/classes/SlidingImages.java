/*
 * Holds a logo's row id, name, file path and Uri in public fields.
 */
package com.ixdetix.autologo.cameraphoto.rjs.classes;

import android.net.Uri;

/**
 * One row of the custom logos table.
 */
public class SlidingImages {
    public int row_ID;
    public String image_name;
    public String image_path;
    public Uri image_uri;
}
