/*
 * Draws the 27 index labels in equal-height rows and maps the finger's height to one of those
 * rows. onTouchEvent and onDraw share mSelectIndex: touching updates it and redraws, and onDraw
 * paints that row highlighted. The listener hears a letter only when the row under the finger
 * changes, and hears the release once the gesture ends or is cancelled.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the city list: A to Z and "#" from top to bottom. Touching or dragging
 * over it reports the letter under the finger; lifting the finger reports the release.
 */
public class AssortView extends View {

	public interface OnTouchAssortListener {
		void onTouchAssortListener(String str);

		void onTouchAssortUP();
	}

	private static final String[] ASSORT = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchAssortListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no row is highlighted. Because real indexes run from 0 to 26, the first touch of
	 * each gesture always counts as a change and is reported.
	 */
	private int mSelectIndex = -1;

	public AssortView(Context context) {
		super(context);
		init();
	}

	public AssortView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AssortView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchAssortListener(OnTouchAssortListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float row = getHeight() / (float) ASSORT.length;
		// Text size is 80% of the row height, capped at 14sp. For example, a 540px bar gives 20px
		// rows and 16px text, unless 14sp is smaller than that.
		mPaint.setTextSize(Math.min(row * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		float x = getWidth() / 2f;
		for (int i = 0; i < ASSORT.length; i++) {
			mPaint.setColor(i == mSelectIndex ? 0xFF3399FF : 0xFF666666);
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			// Ascent is negative, so subtracting half of ascent plus descent moves the baseline
			// down until the glyph sits centred in its row.
			float y = row * i + row / 2f - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(ASSORT[i], x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, y=300 on a 540px view gives 300/540*27 = 15, which is "P". The clamp on the
		// next line keeps a drag above or below the view on "A" or "#".
		int index = (int) (event.getY() / getHeight() * ASSORT.length);
		index = Math.max(0, Math.min(ASSORT.length - 1, index));
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (index != mSelectIndex) {
					mSelectIndex = index;
					invalidate();
					if (mListener != null) {
						mListener.onTouchAssortListener(ASSORT[index]);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mSelectIndex = -1;
				invalidate();
				if (mListener != null) {
					mListener.onTouchAssortUP();
				}
				break;
			default:
				break;
		}
		// Returning true on ACTION_DOWN claims the gesture, so the later MOVE and UP events keep
		// arriving here.
		return true;
	}
}
