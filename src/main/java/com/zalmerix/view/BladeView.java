/*
 * Draws the 26 letters in equal bands from top to bottom and maps the y position of a touch to the
 * band under it. It reports on touch down and on every move, so dragging sweeps through the
 * letters and may report the same one many times.
 */
package com.zalmerix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical A–Z strip. Touching a letter hands it to the OnItemClickListener.
 */
public class BladeView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	private OnItemClickListener mOnItemClickListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public interface OnItemClickListener {
		void onItemClick(String s);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal band: for a 520 px view a band is 20 px and the text is 16 px.
		float height = (float) getHeight() / LETTERS.length;
		paint.setTextSize(height * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits at 0.8 of each band, so the text of 0.8 band height fits above it.
			// For example, C (i=2) sits at 20 × 2.8 = 56 px.
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// The height check avoids dividing by zero before layout.
		if (getHeight() > 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
			// Example: with height 520 and y = 130, 130 × 26 / 520 = 6.5, which truncates to 6, so
			// the letter is G.
			int index = (int) (event.getY() * LETTERS.length / getHeight());
			// The clamp is needed because a held finger can move above or below the view. A y past
			// the bottom would otherwise index past Z, and a y above the top would go below A.
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(LETTERS[index]);
			}
		}
		// Returning true for every action keeps the later events of the gesture coming to this
		// view.
		return true;
	}
}
