/*
 * Wheel picker that keeps one selected index into a string list and draws up to five rows around
 * it, the middle one larger and darker. Each gesture records its start on down, moves the index
 * whole rows at a time while dragging, treats an undragged release off the middle row as a
 * one-step move, and on release reports the string only if the index differs from where the
 * gesture began. Touch moves go through moveTo, which clamps to the list.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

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
 * Vertical wheel of strings. Dragging moves the selection one row per row height dragged; a tap
 * above or below the middle row selects the neighbouring string. A changed selection is reported
 * through onSelectListener.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private static final int VISIBLE_ROWS = 5;

    private List<String> data = new ArrayList<>();
    private int selected;
    private onSelectListener selectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private float downY;
    private float lastY;
    private boolean dragged;
    private int selectedAtDown;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows are 40dp; at density 2 that is 80px, and onMeasure asks for five rows, 400px,
        // unless the parent's spec limits it.
        rowHeight = 40 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        // The list is kept as passed, and the selection restarts at the first string without a
        // listener call.
        this.data = data;
        selected = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight * VISIBLE_ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float density = getResources().getDisplayMetrics().density;
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int i = selected + offset;
            if (i < 0 || i >= data.size()) {
                continue;
            }
            boolean current = offset == 0;
            paint.setColor(current ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xAA, 0xAA, 0xAA));
            paint.setTextSize((current ? 22 : 16) * density);
            // Subtracting half of descent plus ascent centres the glyphs on the row: with ascent
            // -20 and descent 5 the baseline sits 7.5px below the row centre.
            float y = centerY + offset * rowHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(data.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                selectedAtDown = selected;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Travel of a quarter row from the down point makes the gesture a drag, so a small
                // jitter still counts as a tap.
                if (Math.abs(event.getY() - downY) > rowHeight / 4) {
                    dragged = true;
                }
                // Dragging down brings the previous string to the middle, dragging up the next.
                int rows = (int) ((event.getY() - lastY) / rowHeight);
                // The division truncates toward zero: with 80px rows, 170px down gives 2 rows,
                // selection minus 2, and lastY advances 160px so the 10px rest carries into the
                // next move.
                if (rows != 0) {
                    moveTo(selected - rows);
                    lastY += rows * rowHeight;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    float fromCenter = event.getY() - getHeight() / 2f;
                    // A tap beyond half a row from the centre moves exactly one step whichever row
                    // was hit; in a 400px view a tap at y 290 is 90px below and selects the next
                    // string.
                    if (Math.abs(fromCenter) > rowHeight / 2) {
                        moveTo(selected + (fromCenter > 0 ? 1 : -1));
                    }
                }
                // Comparing with the index at down means a drag that returns to its start reports
                // nothing; with an empty list moveTo leaves 0, so no report is made.
                if (selected != selectedAtDown && selectListener != null) {
                    selectListener.onSelect(data.get(selected));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(int index) {
        selected = Math.max(0, Math.min(data.size() - 1, index));
        invalidate();
    }
}
