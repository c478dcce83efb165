package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * CircleLinearLayout
 */

class CircleLinearLayout extends LinearLayout {
	private Paint mPaint;
	private int shapeColor = 0xFFFF0000; //形状颜色
	private int mWidth;
	private int mHeight;
	private int radius;
	private boolean isMeasureEnd = false;

	public CircleLinearLayout(Context context) {
		this(context, null);
	}

	public CircleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint();
	}

	/**
	 * Takes effect only at the next measure, when the background is redrawn.
	 */
	public void setCircleColor(int circleColor){
		shapeColor = circleColor;
	}

	/**
	 * Takes 50 px off each exact size and forces a square from the width, so an exact 300×400
	 * gives 250×250. A width that is not EXACTLY takes the size measured for the children.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec) - 50;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec) - 50;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = width;
		} else {
			mWidth = getMeasuredWidth();
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = height;
		}
		if(mHeight != mWidth){
			mHeight = mWidth;
		}
		setMeasuredDimension(mWidth, mHeight);
		isMeasureEnd = true;
		drawBackGround();
	}

	/**
	 * Draws a filled circle into a new bitmap of the measured size on every measure; its radius is
	 * half the width. createBitmap needs a positive size, so this relies on an exact width above
	 * 50 px, or on children that give the layout a width.
	 */
	private void drawBackGround(){
		mPaint = new Paint();
		mPaint.setColor(shapeColor);
		if(isMeasureEnd){
			//圆心
			int centerX = mHeight / 2;
			int centerY = mWidth / 2;
			//圆半径
			int circleRadius = mWidth / 2;

			Bitmap b = Bitmap.createBitmap(getMeasuredWidth(),getMeasuredHeight(),Bitmap.Config.ARGB_8888);
			Canvas circleCanvas = new Canvas(b);
			circleCanvas.drawCircle(centerX, centerY, circleRadius, mPaint);
			BitmapDrawable bd = new BitmapDrawable(b);
			setBackground(bd);
		}
	}


}
