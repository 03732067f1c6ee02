/*
 * Draws an ImageView clipped to a rounded rectangle, optionally shaped as a chat bubble with a
 * small arrow on the left or right edge. draw renders the normal image into an offscreen bitmap
 * and then paints corner and arrow-strip shapes with a DST_OUT paint that erases those areas. It
 * finally copies the bitmap to the real canvas. W and H are refreshed at the start of each draw
 * and the shape helpers read them, so the helpers give correct results only when called from draw.
 * Corner radii, arrow side, border color and width come from XML attributes or defaults.
 */
package com.belrimex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belrimex.vbercluser.app.R;

public class RoundAngleImageView extends ImageView {

	private Paint paint;

	// 圆角的弧度
	private int roundWidth = 5;
	private int roundHeight = 5;

	/**
	 * 泡泡头部箭头位置 (LEFT, RIGHT, NOARROW)
	 */
	private int arrowSide;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int NOARROW = 2;

	/** 泡泡的边框颜色 */
	private int strokeColor;

	/** 泡泡边框的宽度 */
	private int strokeWidth = 1;

	public RoundAngleImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
			// Attribute values arrive in pixels; the fallback of 5 is used as raw pixels here,
			// unlike in the no-attrs branch.
			roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
			roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
			arrowSide = a.getInteger(R.styleable.RoundAngleImageView_arrow_side, arrowSide);
			strokeColor = a.getColor(R.styleable.RoundAngleImageView_strokeColor, strokeColor);
			strokeWidth = a.getInteger(R.styleable.RoundAngleImageView_strokeWidth, strokeWidth);
		} else {
			// Scales the defaults of 5 by screen density, e.g. density 3 gives 15 px radii; the
			// compound multiply truncates to int.
			float density = context.getResources().getDisplayMetrics().density;
			roundWidth *= density;
			roundHeight *= density;
		}
	
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		paint.setAntiAlias(true);
		// DST_OUT makes every pixel this paint covers transparent in the destination, so paths
		// drawn with it cut areas away instead of painting white.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

	}

	private int W;
	private int H;
	
	@Override
	public void draw(Canvas canvas) {
		// 创建一个与该View相同大小的缓存区
		
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		H = this.getHeight();
		W = this.getWidth();	
		Canvas canvasTemp = new Canvas(bitmap);
		super.draw(canvasTemp);

		switch (arrowSide) {

		case LEFT:
			drawLeft(canvasTemp);
			drawRightUp(canvasTemp);
			drawRightDown(canvasTemp);
			break;
		case RIGHT:
			drawLeftUp(canvasTemp);
			drawLeftDown(canvasTemp);
			drawRight(canvasTemp);
			break;
		case NOARROW:
			drawLeftUp(canvasTemp);
			drawLeftDown(canvasTemp);
			drawRightUp(canvasTemp);
			drawRightDown(canvasTemp);

			if (strokeColor != 0) {
				Paint strokePaint = new Paint();
				strokePaint.setAntiAlias(true);
				strokePaint.setColor(strokeColor);
				strokePaint.setAntiAlias(false);
				strokePaint.setStyle(Paint.Style.STROKE);
				strokePaint.setStrokeWidth(strokeWidth);
				noArrowStroke(canvasTemp, strokePaint, strokeWidth);
			}
			break;
		}


		canvas.drawBitmap(bitmap, 0, 0, null);
		// The bitmap is recycled right after copying, and a new one is allocated on every draw.
		bitmap.recycle();
	}

	/**
	 * 
	 * 绘制箭头向右的气泡
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawRight(Canvas canvas) {

		// Fixed pixel sizes, not scaled by density: a 20 px strip holds the arrow, whose base runs
		// from y = 45 to 75 (60 ∓ 15).
		int side = 20;
		int dis = 60;
		int arrowLen = 15;

		int h1 = dis - arrowLen;
		int h2 = dis + arrowLen;

		// Traces the strip right of x = W - 20 plus the body's right-hand rounded corners. It
		// leaves out a triangle with its base at x = W - 20 and its tip on the right edge near y =
		// 60, so only the arrow survives in the erased strip.
		Path path = new Path();
		path.moveTo(W, dis-4);
		path.lineTo(W, 0);
		path.lineTo(W - side - roundWidth, 0);
		path.arcTo(new RectF(W - roundWidth * 2 - side, 0, W - side, roundHeight * 2), -90, 90);

		path.lineTo(W - side, h1);
		path.lineTo(W, dis-4);

		path.lineTo(W, dis + 4);

		path.lineTo(W, H);
		path.lineTo(W - side - roundWidth, H);
		path.arcTo(new RectF(W - roundWidth * 2 - side, H - roundHeight * 2, W - side, H), 90, -90);

		path.lineTo(W - side, h2);
		path.lineTo(W, dis);

		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 
	 * 绘制箭头向左的气泡
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawLeft(Canvas canvas) {
		int side = 20;

		int dis = 60;
		int arrowLen = 15;

		int h1 = dis - arrowLen;
		int h2 = dis + arrowLen;

		Path path = new Path();
		// Mirror of drawRight built as two subpaths: the upper one returns along the left edge
		// from y = 56, and the lower one starts at y = 64.
		path.moveTo(0, 0);
		path.lineTo(side + roundWidth, 0);
		path.arcTo(new RectF(side, 0, side + roundWidth * 2, roundHeight * 2), -90, -90);

		path.lineTo(side, h1);
		path.lineTo(0, dis-4);
		path.lineTo(0, 0);

		path.moveTo(0, dis + 4);

		path.lineTo(0, H);
		path.arcTo(new RectF(side, H - roundHeight * 2, side + roundWidth * 2, H), 90, 90);

		path.lineTo(side, h2);
		path.lineTo(0, dis);

		path.close();
		canvas.drawPath(path, paint);
	}

	private void drawLeftUp(Canvas canvas) {
		Path path = new Path();

		// Encloses only the area between the corner and the quarter arc, so erasing it rounds the
		// top-left corner with radii roundWidth by roundHeight.
		path.moveTo(0, roundHeight);
		path.lineTo(0, 0);
		path.lineTo(roundWidth, 0);
		path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
		path.close();

		canvas.drawPath(path, paint);
	}

	/**
	 * 
	 * 画左下弧度
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawLeftDown(Canvas canvas) {
		Path path = new Path();

		path.moveTo(0, H - roundHeight);
		path.lineTo(0, H);
		path.lineTo(roundWidth, H);
		path.arcTo(new RectF(0, H - roundHeight * 2, 0 + roundWidth * 2, H), 90, 90);

		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * 
	 * 画右下弧度
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawRightDown(Canvas canvas) {
		Path path = new Path();

		path.moveTo(W - roundWidth, H);
		path.lineTo(W, H);
		path.lineTo(W, H - roundHeight);
		path.arcTo(new RectF(W - roundWidth * 2, H - roundHeight * 2, W, H), 0, 90);

		path.close();
		canvas.drawPath(path, paint);

	}

	/**
	 * 
	 * 画右上弧度
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawRightUp(Canvas canvas) {
		Path path = new Path();

		path.moveTo(W, roundHeight);
		path.lineTo(W, 0);
		path.lineTo(W - roundWidth, 0);

		path.arcTo(new RectF(W - roundWidth * 2, 0, W, roundHeight * 2 + 0), -90, 90);

		path.close();
		canvas.drawPath(path, paint);

	}

	public void setArrowSide(int arrowSide) {
		this.arrowSide = arrowSide;
	}

	/**
	 * 
	 * 绘制无箭头泡泡并指定边框的画笔
	 * 
	 * @param canvas
	 *            画布
	 * @param strokePaint
	 *            指定边框的画笔
	 * @param strokeWidth
	 *            边框的宽度
	 */
	private void noArrowStroke(Canvas canvas, Paint strokePaint, int strokeWidth) {
		// Half the stroke width, by integer division, insets each arc and line so the stroke lies
		// inside the view; e.g. strokeWidth 3 gives w = 1.
		int w = strokeWidth / 2;

		canvas.drawArc(new RectF(w, w, (roundWidth) * 2 + w, (roundHeight) * 2 + w), -180, 90, false, strokePaint); // 左上弧
		canvas.drawLine(roundWidth, w, (W + 0) - (roundWidth), w, strokePaint); // 上线

		canvas.drawArc(new RectF(W - roundWidth * 2 - w, w, W - w, roundHeight * 2 + w), -90, 90, false, strokePaint); // 右上弧

		canvas.drawLine(W - w, roundHeight, W - w, H - roundHeight, strokePaint); // 右线

		canvas.drawArc(new RectF(W - roundWidth * 2 - w, H - roundHeight * 2 - w, W - w, H - w), 0, 90, false, strokePaint); // 右下弧

		canvas.drawLine(roundWidth, H - w, W - roundWidth, H - w, strokePaint); // 下线

		canvas.drawArc(new RectF(w + 0, H - roundHeight * 2 - w, (roundWidth) * 2 + w, H - w), 90, 90, false, strokePaint); // 左下弧

		canvas.drawLine(w, H - roundHeight, w, roundHeight, strokePaint); // 左线

	}

}
