/*
 * Draws a wheel of text rows, five rows tall, with the middle row framed by two gray lines and
 * drawn in black. A drag moves totalScrollY with the finger, clamped between the first and last
 * item. Lifting the finger sends message 2000 to handler. adjustScroll takes the scroll's
 * remainder within a row and hands it to a ScrollTask that a Timer runs every 10 ms.
 * onScrollFinished then rounds totalScrollY to the nearest row to set selectedItem.
 */
package com.mellario.goodnightlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 滚轮选择器：拖动时 totalScrollY 跟随手指，松手后由 ScrollTask 对齐到整行
 */
public class LoopView extends View {
    private static final int VISIBLE_ROWS = 5;

    /**
     * Text size in pixels, converted from 20sp for the current display; it is also the unit of row
     * height.
     */
    int textHeight;
    /**
     * Row height is textHeight times this, so 60px text gives 120px rows.
     */
    float lineSpacingMultiplier = 2.0F;
    /**
     * Pixels scrolled past item 0 being centred; n row heights centre item n.
     */
    int totalScrollY;
    final LoopViewHandler handler = new LoopViewHandler(this);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    /**
     * Set only by setInitPosition and onScrollFinished, never during a drag.
     */
    private int selectedItem;
    private float lastY;

    public LoopView(Context context) {
        super(context);
        textHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        paint.setTextSize(textHeight);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void setInitPosition(int position) {
        selectedItem = position;
        // Truncated to int. With 52.5px rows and position 3 this is 157, and onScrollFinished
        // rounds 157 / 52.5 = 2.99 back to 3.
        totalScrollY = (int) (position * rowHeight());
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    private float rowHeight() {
        return textHeight * lineSpacingMultiplier;
    }

    /**
     * 松手后从当前位置开始对齐到最近的一行
     */
    static void adjustScroll(LoopView view) {
        // Java's % keeps the sign of totalScrollY, so offset lies strictly between minus one row
        // and one row; 290px with 120px rows gives 50.
        int offset = (int) (view.totalScrollY % view.rowHeight());
        // Each release starts its own Timer, whose background thread runs the task every 10 ms
        // from now on.
        Timer timer = new Timer();
        timer.schedule(new ScrollTask(view, offset, timer), 0, 10);
    }

    void onScrollFinished() {
        selectedItem = Math.round(totalScrollY / rowHeight());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is always five rows, whatever the parent offers; the width takes the spec's
        // size as given.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (rowHeight() * VISIBLE_ROWS));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 停在第一项和最后一项
                float max = (items.size() - 1) * rowHeight();
                // lastY minus the new y is positive when the finger moves up, which brings later
                // items to the middle. With an empty list max is negative, and the outer max still
                // gives 0.
                totalScrollY = (int) Math.max(0, Math.min(max, totalScrollY + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.sendEmptyMessage(2000);
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN as well keeps the MOVE and UP events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float center = getHeight() / 2.0F;
        // 选中行在中间，上下各画一条线
        paint.setColor(Color.GRAY);
        canvas.drawLine(0, center - row / 2, getWidth(), center - row / 2, paint);
        canvas.drawLine(0, center + row / 2, getWidth(), center + row / 2, paint);
        for (int i = 0; i < items.size(); i++) {
            // Row i sits i rows below the middle, lifted by the scroll; rows more than a row
            // outside the view are skipped.
            float y = center + i * row - totalScrollY;
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            paint.setColor(Math.abs(y - center) < row / 2 ? Color.BLACK : Color.GRAY);
            // Adding a third of the text height lowers the baseline so the glyphs sit near y.
            canvas.drawText(items.get(i), getWidth() / 2.0F, y + textHeight / 3.0F, paint);
        }
    }
}
