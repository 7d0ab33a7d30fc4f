package com.melvomex.zyyzn.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue/saturation wheel: the angle from three o'clock, clockwise, is the hue and the distance from
 * the centre the saturation (white in the middle, full colour at the rim). A touch or drag picks
 * the colour under the finger.
 */
public class ColorPickView extends View {

	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
			Color.MAGENTA, Color.RED };

	private OnColorChangedListener mListener;
	private Paint mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// marker position relative to the centre
	private float mMarkX, mMarkY;

	public ColorPickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMarkPaint.setStyle(Paint.Style.STROKE);
		mMarkPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public interface OnColorChangedListener {
		void onColorChange(int color);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f - mMarkPaint.getStrokeWidth() * 3;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float cx = w / 2f, cy = h / 2f;
		mWheelPaint.setShader(new ComposeShader(new SweepGradient(cx, cy, HUES, null),
				new RadialGradient(cx, cy, radius(), Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP),
				PorterDuff.Mode.SRC_OVER));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, radius(), mWheelPaint);
		canvas.drawCircle(cx + mMarkX, cy + mMarkY, mMarkPaint.getStrokeWidth() * 3, mMarkPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			float x = event.getX() - getWidth() / 2f, y = event.getY() - getHeight() / 2f;
			float r = radius();
			float d = (float) Math.hypot(x, y);
			// Outside the wheel the rim colour in that direction is taken.
			if (d > r) {
				x = x * r / d;
				y = y * r / d;
				d = r;
			}
			mMarkX = x;
			mMarkY = y;
			invalidate();
			float hue = (float) Math.toDegrees(Math.atan2(y, x));
			if (hue < 0) hue += 360;
			mListener.onColorChange(Color.HSVToColor(new float[] { hue, d / r, 1f }));
		}
		return true;
	}
}
