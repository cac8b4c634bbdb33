/*
 * Clips the image to a rounded rectangle or an oval and, when a border width is set, strokes a
 * border over it. onDraw clips to the padded content area before ImageView draws, then draws the
 * border inside that area. When mutate_background is set, draw also clips the whole view,
 * background included, to the same shape. shape rebuilds one shared Path and RectF on each call,
 * so it allocates nothing.
 */
package com.pellatra.merry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pellatra.merry.R;

/**
 * ImageView whose image is cut to a rounded rectangle (corner_radius) or an oval (oval), with an
 * optional border (border_width, border_color). With mutate_background the background is cut to
 * the same shape.
 */
public class RoundedImageView extends ImageView {

	private float cornerRadius;
	private int borderWidth;
	private int borderColor;
	private boolean isOval;
	private boolean mutateBackground;

	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The attributes are read once, at construction. Radius and border width are whole pixels;
		// the border defaults to black with a width of 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
		cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
		isOval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
		mutateBackground = a.getBoolean(R.styleable.RoundedImageView_mutate_background, false);
		// recycle returns the TypedArray to the framework, so it must not be read after this call.
		a.recycle();

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	@Override
	public void draw(Canvas canvas) {
		if (mutateBackground) {
			int save = canvas.save();
			// Here the shape spans the whole view and ignores padding, unlike onDraw, which clips
			// to the padded area.
			canvas.clipPath(shape(0, 0, getWidth(), getHeight()));
			super.draw(canvas);
			canvas.restoreToCount(save);
		} else {
			super.draw(canvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		int save = canvas.save();
		canvas.clipPath(shape(left, top, right, bottom));
		super.onDraw(canvas);
		// The clip is restored before the border is drawn so the stroke is not cut off by it.
		canvas.restoreToCount(save);
		// The stroke is centred on its path, so the path is moved in by half the width.
		if (borderWidth > 0) {
			// Example: a 4 px border over an area 100 px wide puts the path at 2 and 98, so the
			// stroke covers 0 to 100.
			float half = borderWidth / 2f;
			canvas.drawPath(shape(left + half, top + half, right - half, bottom - half), borderPaint);
		}
	}

	/**
	 * shape reuses the shared path, so the Path it returns is valid only until the next call; draw
	 * and onDraw each use it before calling shape again.
	 */
	private Path shape(float left, float top, float right, float bottom) {
		path.reset();
		rect.set(left, top, right, bottom);
		if (isOval) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		return path;
	}
}
