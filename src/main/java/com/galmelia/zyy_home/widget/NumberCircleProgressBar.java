package com.galmelia.zyy_home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ring showing a progress of 0..255 as an arc from twelve o'clock, clockwise, with the number in
 * the middle. Dragging round the ring sets the progress; releasing it calls the listener.
 */
public class NumberCircleProgressBar extends View {

	private int mProgress;
	private OnColorChangedListener mListener;
	private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public NumberCircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(12 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(36 * density);
		mTextPaint.setColor(Color.DKGRAY);
	}

	public interface OnColorChangedListener {
		void onColorChange();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public int getProgress() {
		return mProgress;
	}

	/**
	 * Levels arrive as signed bytes too; the low 8 bits give 0..255.
	 */
	public void setProgress(int progress) {
		mProgress = progress & 0xff;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
		mRect.set(cx - r, cy - r, cx + r, cy + r);
		mRingPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mRect, 0, 360, false, mRingPaint);
		mRingPaint.setColor(0xff1e88e5);
		canvas.drawArc(mRect, -90, mProgress * 360f / 255, false, mRingPaint);
		canvas.drawText(String.valueOf(mProgress), cx, cy + mTextPaint.getTextSize() / 3, mTextPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Angle of the finger from twelve o'clock, clockwise, 0..360.
		double a = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
		if (a < 0) a += 360;
		setProgress((int) Math.round(a * 255 / 360));
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mListener.onColorChange();
		}
		return true;
	}
}
