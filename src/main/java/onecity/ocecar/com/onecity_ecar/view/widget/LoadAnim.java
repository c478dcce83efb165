/*
 * Draws a filled outer circle with an inner circle that pulses between half the outer radius and
 * the full outer radius, changing colour at random on each step. onMeasure fixes the geometry and
 * arms the animation. A chain of CountDownTimers, started from the constructor, moves the inner
 * radius one pixel per tick and redraws. The current radius and the grow or shrink direction are
 * shared fields that the timer updates and onDraw reads.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class LoadAnim extends View {
    //圆心位置
    private int centerX;
    private int centerY;
    //圆轮廓的半径
    private int circleRadius;
    private int progress;
    Paint circlePaint;
    //小圆的颜色和半径
    private int smallCircleRadius;
    Paint smallCirclePaint;
    //小圆y轴位置和X轴位置
    private int smallCircleX;
    private int smallCircleY;
    private int smallCircleColor;

    /**
     * Ticks before the first measure pass change nothing, since the radii are still zero.
     */
    private boolean isMeasure = false;
    //正在放大
    private int zoomIn = 0;
    //正在缩小
    private int zoomOut = 1;
    /**
     * zoomIn grows progress and zoomOut shrinks it; the timer flips the direction at each end of
     * the range.
     */
    private int currentState = zoomIn;

    private void init(Context mContext) {
        //圆轮廓画笔
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor("#4687F2"));
        //小圆画笔
        smallCirclePaint = new Paint();
        smallCirclePaint.setAntiAlias(true);
        smallCirclePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        smallCirclePaint.setColor(Color.YELLOW);
        //开始动画
        initLoadAnim();
    }

    /**
     * Each timer runs 2000 ms with a tick every 100 ms, about 20 ticks. onFinish starts a new
     * timer while the view is attached, so the animation keeps going until the view is removed.
     */
    private void initLoadAnim() {
        // Started from the constructor, so if the view is not yet attached when this first timer
        // ends, no further timer is started.
        new LoadTimer(2000L, 100L).start();
    }

    public LoadAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadAnim(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //圆心和半径
        centerY = getMeasuredHeight() / 2;
        centerX = getMeasuredWidth() / 2;
        circleRadius = getMeasuredWidth() / 2;
        //小圆的Y轴
        smallCircleY = getMeasuredHeight() / 2;
        //小圆的半径
        smallCircleRadius = circleRadius / 2;
        //小圆的X轴
        smallCircleX = centerX;
        //标志
        isMeasure = true;
        // Each measure pass restarts the pulse at its smallest size. Example: a 200 px wide view
        // gives circleRadius 100 and a small radius of 50, so progress runs from 50 up to 100 and
        // back, 50 ticks (about 5 s) each way.
        progress = smallCircleRadius;
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        drawSmallCircle(canvas);

    }

    private void drawSmallCircle(Canvas canvas) {

        // The radius drawn is progress, not smallCircleRadius, so this is where the timer's steps
        // become visible.
        canvas.drawCircle(smallCircleX, smallCircleY, progress, smallCirclePaint);
    }

    private void drawBg(Canvas canvas) {

        canvas.drawCircle(centerX, centerY, circleRadius, circlePaint);
    }

    private class LoadTimer extends CountDownTimer {
        private int[] loadcolor = {Color.parseColor("#DA473D"), Color.parseColor("#F4B42A"), Color.parseColor("#1E9E5C")};
        Random r = new Random();

        public LoadTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The index, 0 to 2, picks one of the three loadcolor entries.
            int i = r.nextInt(3);
            if (isMeasure) {
                // Outside [smallCircleRadius, circleRadius] the tick does nothing, not even a
                // redraw.
                if (progress <= circleRadius && progress >= smallCircleRadius) {
                    if (currentState == zoomIn) {
                        progress++;
                        if (progress == circleRadius) {
                            currentState = zoomOut;

                        }
                    } else if (currentState == zoomOut) {
                        progress--;
                        if (progress == smallCircleRadius) {
                            currentState = zoomIn;
                        }

                    }
                    smallCircleColor=loadcolor[i];
                    smallCirclePaint.setColor(smallCircleColor);
                    invalidate();
                }
            }

        }


        @Override
        public void onFinish() {
            if (isAttachedToWindow()) {
                initLoadAnim();
            }
        }


    }
}
