// Stand-in for the colour picker library (not served here): a dialog with a row of swatches (white,
// black and `density` hues) over a preview of the chosen colour, on a grey strip. A tap on a swatch
// chooses it and tells the colour listener; the positive button hands the chosen colour on.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final Context context;
    private int selected_color = Color.WHITE;
    private int density = 10;
    private OnColorSelectedListener color_listener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selected_color = color;
        return this;
    }

    /**
     * The wheel type is ignored in this stub, which draws no wheel at all; the library draws a
     * flower or circle wheel according to it.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /**
     * Here density is the number of hue swatches in one row, e.g. 10 gives hues 36° apart plus
     * white and black. In the library it sets how closely the wheel's colour circles are packed.
     */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        color_listener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(dialog, selected_color, new Integer[]{selected_color}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A grey strip around the swatches and the preview, so white shows on the white dialog.
        layout.setBackgroundColor(Color.GRAY);
        layout.setPadding(size / 4, size / 4, size / 4, size / 4);
        final View preview = new View(context);
        preview.setBackgroundColor(selected_color);
        LinearLayout swatches = new LinearLayout(context);
        swatches.setPadding(0, 0, 0, size / 4);
        int[] colors = new int[density + 2];
        colors[0] = Color.WHITE;
        colors[1] = Color.BLACK;
        for (int i = 0; i < density; i++) {
            colors[i + 2] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        for (final int color : colors) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                selected_color = color;
                preview.setBackgroundColor(color);
                if (color_listener != null) {
                    color_listener.onColorSelected(color);
                }
            });
            swatches.addView(swatch, new LinearLayout.LayoutParams(0, size, 1));
        }
        layout.addView(swatches);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        builder.setView(layout);
        return builder.create();
    }
}
