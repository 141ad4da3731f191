// Stand-in for the BubbleShowCase library (not served here): a bubble with a title and a text,
// shown in a popup by its target view. A tap on the bubble tells the listener and closes it.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class BubbleShowCase {

    public enum ArrowPosition {TOP, BOTTOM, LEFT, RIGHT}

    private final PopupWindow popup;

    BubbleShowCase(Activity activity, String title, String description, int background_color, int text_color,
                   final BubbleShowCaseListener listener, View target) {
        TextView bubble = new TextView(activity);
        bubble.setText(title + "\n" + description);
        bubble.setBackgroundColor(background_color);
        bubble.setTextColor(text_color);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        bubble.setPadding(padding, padding, padding, padding);
        popup = new PopupWindow(bubble, target.getRootView().getWidth() * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bubble.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBubbleClick(this);
            }
            dismiss();
        });
        popup.showAsDropDown(target);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
