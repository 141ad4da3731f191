// Stand-in for the BubbleShowCase library (not served here): collects the bubble's parts.
package com.elconfidencial.bubbleshowcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class BubbleShowCaseBuilder {
    private final Activity activity;
    private String title = "", description = "";
    private int background_color = Color.DKGRAY, text_color = Color.WHITE;
    private BubbleShowCaseListener listener;
    private View target;

    public BubbleShowCaseBuilder(Activity activity) {
        this.activity = activity;
    }

    public BubbleShowCaseBuilder title(String title) {
        this.title = title;
        return this;
    }

    public BubbleShowCaseBuilder description(String description) {
        this.description = description;
        return this;
    }

    /**
     * The position is ignored in this stub, so the bubble has no arrow; the library draws the
     * bubble's arrow on the chosen side.
     */
    public BubbleShowCaseBuilder arrowPosition(BubbleShowCase.ArrowPosition position) {
        return this;
    }

    public BubbleShowCaseBuilder backgroundColor(int color) {
        this.background_color = color;
        return this;
    }

    public BubbleShowCaseBuilder textColor(int color) {
        this.text_color = color;
        return this;
    }

    public BubbleShowCaseBuilder listener(BubbleShowCaseListener listener) {
        this.listener = listener;
        return this;
    }

    public BubbleShowCaseBuilder targetView(View target) {
        this.target = target;
        return this;
    }

    public BubbleShowCase show() {
        return new BubbleShowCase(activity, title, description, background_color, text_color, listener, target);
    }
}
