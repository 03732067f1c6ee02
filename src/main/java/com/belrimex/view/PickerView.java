package com.belrimex.view;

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
 * A vertical wheel of strings: the selected one is drawn large in the middle, its neighbours
 * smaller and fainter above and below. Dragging up or down moves the selection one row per row
 * height dragged; on release the listener gets the selected text and its index.
 */
public class PickerView extends View {

	/** Rows shown at once (the selected one and two on each side). */
	private static final int VISIBLE_ROWS = 5;

	public interface OnSelectListener {
		void onSelect(String text, int pos);
	}

	private List<String> mDataList = new ArrayList<String>();
	private int mCurrentSelected;
	private float mMoveLen;
	private float mLastDownY;
	private boolean mLoop = true;
	private OnSelectListener mSelectListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mSelectedColor = 0xFF333333;
	private int mNormalColor = 0xFF999999;

	public PickerView(Context context) {
		super(context);
		init();
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mSelectListener = listener;
	}

	/** Shows a copy of datas (callers refill their list later), selecting its first entry. */
	public void setData(List<String> datas) {
		mDataList = new ArrayList<String>(datas);
		mCurrentSelected = 0;
		mMoveLen = 0;
		invalidate();
	}

	public void setSelected(int selected) {
		if (selected >= 0 && selected < mDataList.size()) {
			mCurrentSelected = selected;
			mMoveLen = 0;
			invalidate();
		}
	}

	public void setSelected(String text) {
		setSelected(mDataList.indexOf(text));
	}

	/** Whether dragging past either end continues from the other end. */
	public void setIsLoop(boolean loop) {
		mLoop = loop;
	}

	private float rowHeight() {
		return getHeight() / (float) VISIBLE_ROWS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int defaultHeight = (int) (VISIBLE_ROWS * 36 * getResources().getDisplayMetrics().density);
		int height = resolveSize(defaultHeight, heightMeasureSpec);
		int width = resolveSize((int) (60 * getResources().getDisplayMetrics().density), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = mDataList.size();
		if (size == 0 || getHeight() == 0) {
			return;
		}
		float row = rowHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		int half = VISIBLE_ROWS / 2 + 1;
		for (int offset = -half; offset <= half; offset++) {
			int index = mCurrentSelected + offset;
			if (mLoop) {
				if (size < VISIBLE_ROWS + 2 && Math.abs(offset) > size / 2) {
					continue;
				}
				index = ((index % size) + size) % size;
			} else if (index < 0 || index >= size) {
				continue;
			}
			float y = centerY + offset * row + mMoveLen;
			float distance = Math.min(1f, Math.abs(y - centerY) / (row * (half)));
			float scale = 1f - 0.5f * distance;
			mPaint.setTextSize(row * 0.6f * scale);
			mPaint.setColor(Math.abs(y - centerY) < row / 2 ? mSelectedColor : mNormalColor);
			mPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float baseline = y - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(mDataList.get(index), x, baseline, mPaint);
		}
		mPaint.setColor(Color.LTGRAY);
		mPaint.setAlpha(255);
		canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, mPaint);
		canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList.isEmpty()) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastDownY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				mMoveLen += event.getY() - mLastDownY;
				mLastDownY = event.getY();
				settle();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mMoveLen = 0;
				invalidate();
				if (mSelectListener != null) {
					mSelectListener.onSelect(mDataList.get(mCurrentSelected), mCurrentSelected);
				}
				break;
			default:
				break;
		}
		return true;
	}

	/** Turns whole rows of drag into selection moves; without looping it stops at either end. */
	private void settle() {
		float row = rowHeight();
		if (row <= 0) {
			return;
		}
		int size = mDataList.size();
		while (mMoveLen > row / 2) {
			// dragging down brings earlier entries to the middle
			if (!mLoop && mCurrentSelected == 0) {
				mMoveLen = Math.min(mMoveLen, row / 2);
				return;
			}
			mCurrentSelected = (mCurrentSelected - 1 + size) % size;
			mMoveLen -= row;
		}
		while (mMoveLen < -row / 2) {
			if (!mLoop && mCurrentSelected == size - 1) {
				mMoveLen = Math.max(mMoveLen, -row / 2);
				return;
			}
			mCurrentSelected = (mCurrentSelected + 1) % size;
			mMoveLen += row;
		}
	}
}
