/*
 * Draws a circular progress indicator sized to the smaller side of the view and centred in it. A
 * light grey full ring sits under a blue arc that starts at 12 o'clock and runs clockwise, with
 * the whole-number percentage in the middle. setProgress stores a clamped value and requests a
 * redraw, and onDraw reads it.
 */
package onecity.ocecar.com.onecity_ecar.util.downloadutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: a grey ring, a blue arc for the percentage and the percentage in the
 * middle.
 */
public class Downloadprogress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public Downloadprogress(Context context) {
        this(context, null);
    }

    public Downloadprogress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** progress in percent, 0..100 */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 becomes 100 and -5 becomes 0. invalidate has to
        // be called on the UI thread.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // Stroke is 6dp. The oval is inset by half the stroke so the ring stays inside the view.
        // At density 2 in a 200x100 view: stroke 12, size 100, oval from (56,6) to (144,94).
        float stroke = 6 * density;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        // The sweep is progress/100 of a full turn from -90 degrees (the top), so 25 draws a
        // 90-degree arc.
        canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of (descent+ascent) moves the baseline down
        // until the glyphs are vertically centred.
        canvas.drawText(progress + "%", getWidth() / 2f,
                getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
