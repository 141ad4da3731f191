/*
 * Custom view that keeps its state only in the checked field and draws it itself. setClickable
 * lets taps reach performClick, which flips the state through setChecked. Every real change queues
 * a redraw with invalidate.
 */
package com.ixdetix.autologo.cameraphoto.rjs.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdetix.autologo.cameraphoto.rjs.R;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with a white thumb on the
 * side of its state. A tap toggles it and tells the listener; setChecked tells it only on a change.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private boolean checked = false;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // An unchanged value returns before invalidate, so neither a redraw nor a listener call
        // happens.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so any click listener set on the view already
        // reads the new value from isChecked.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is half the height, so the track's ends are full semicircles. For example, a view 100
        // wide and 40 high gives r 20, and the thumb is centred at x 20 when off or x 80 when on.
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(getResources().getColor(checked ? R.color.switch_on : R.color.switch_off));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(getResources().getColor(R.color.white));
        // The thumb's radius is 3 pixels less than r, leaving a ring of track colour around it,
        // for example radius 17 when r is 20.
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
    }
}
