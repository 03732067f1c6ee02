/*
 * Measures itself from the page count and the dot size, then draws the row centred in whatever
 * size it is given. setTotalPage requests a new layout because the width depends on the count,
 * while setCurrentPage only redraws.
 */
package com.belrimex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot filled.
 */
public class PageIndicatorView extends View {
	private int mTotalPage;
	private int mCurrentPage;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Radius 4dp and gap 8dp, fixed at construction.
	 */
	private final float mDotRadius;
	private final float mDotSpace;

	public PageIndicatorView(Context context) {
		this(context, null);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mDotRadius = 4 * density;
		mDotSpace = 8 * density;
	}

	public void setTotalPage(int totalPage) {
		mTotalPage = totalPage;
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, at density 2 with 5 pages: 5*16 + 4*16 = 144px, plus padding. Math.max
		// keeps zero pages at 0 instead of -16.
		int width = (int) (mTotalPage * 2 * mDotRadius + Math.max(0, mTotalPage - 1) * mDotSpace)
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * mDotRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mTotalPage <= 0) {
			return;
		}
		float rowWidth = mTotalPage * 2 * mDotRadius + (mTotalPage - 1) * mDotSpace;
		// Starts at the first dot's centre, so the row is centred even when the view is wider than
		// measured.
		float x = (getWidth() - rowWidth) / 2f + mDotRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < mTotalPage; i++) {
			// If the current page is outside 0..total-1, every dot is drawn faint.
			mPaint.setColor(i == mCurrentPage ? 0xFFFFFFFF : 0x80FFFFFF);
			canvas.drawCircle(x, y, mDotRadius, mPaint);
			x += 2 * mDotRadius + mDotSpace;
		}
	}
}
