/*
 * Draws a list of strings as equal-width columns across the view, with the selected column in
 * orange bold and the others in grey, and turns a finger lift into a selection. setItems and
 * selectIndex change the state and ask for a redraw. onTouchEvent maps the lift's x to a column,
 * stores it through selectIndex, then tells the listener and calls performClick.
 */
package com.video.edit.jone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal row of choices; a tap selects the one under the finger.
 */
public class WheelView extends View {

    public interface OnWheelItemSelectedListener {
        void onWheelItemSelected(int index);
    }

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedIndex;
    private OnWheelItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Sixteen scaled pixels converted to pixels, so the text follows the user's font scale.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        invalidate();
    }

    public void selectIndex(int index) {
        selectedIndex = index;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Math.max keeps the divisor at least 1, so an empty list gives one full-width cell
        // instead of a division by zero.
        float cell = getWidth() / (float) Math.max(1, items.size());
        // Shifting the centre by half of ascent plus descent puts the glyphs, not the baseline, in
        // the middle of the view.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(i == selectedIndex ? Color.parseColor("#FF9800") : Color.parseColor("#9E9E9E"));
            paint.setFakeBoldText(i == selectedIndex);
            canvas.drawText(items.get(i), cell * i + cell / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !items.isEmpty()) {
            // With 4 items on a 400 px view, a lift at x=250 gives 250*4/400 = 2; the clamp maps
            // lifts past either edge to the first or last item.
            int index = Math.min(items.size() - 1, Math.max(0, (int) (event.getX() * items.size() / getWidth())));
            selectIndex(index);
            if (listener != null) {
                listener.onWheelItemSelected(index);
            }
            performClick();
        }
        // Returning true for every action keeps the gesture coming to this view until ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
