/*
 * Draws A to Z evenly down its height and maps each down or move touch to a letter, reporting it
 * only when it changes. Up or cancel clears the pick. choose is the picked index, which is drawn
 * in red.
 */
package com.jaltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 城市列表右侧的字母索引，手指按下或滑过时回调所在的字母
 */
public class MySideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G",
			"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
			"U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float h = getHeight() / (float) LETTERS.length;
		// Text size is 80% of a letter slot or of the width, whichever is smaller, so the letters
		// fit both ways.
		paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.RED : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 0.8f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
		} else {
			// For example, a height of 520 gives 2.25 at y 45, which is index 2, "C". Touches past
			// either end clamp to A or Z.
			int i = (int) (event.getY() / getHeight() * LETTERS.length);
			i = Math.max(0, Math.min(LETTERS.length - 1, i));
			if (i != choose) {
				choose = i;
				if (listener != null) {
					listener.onTouchingLetterChanged(LETTERS[i]);
				}
			}
		}
		invalidate();
		// Returns true so that move events keep arriving after the down event.
		return true;
	}
}
