/*
 * Draws the image's bitmap as a circle centred in the view, with up to two concentric stroke rings
 * around it, and reuses RoundImageView2's getBitmap and drawRound helpers. The constructor reads
 * the thickness and both colours from XML. onDraw shrinks the image radius by one thickness for
 * each ring to be drawn, draws the image, then strokes each ring in the band that was freed,
 * inside ring first.
 */
package com.evdatix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdatix.wsbbox.R;

/**
 * 圆形图片，可带内外两圈边框（border_thickness宽，颜色border_inside_color、
 * border_outside_color，颜色未设置的一圈不画）。图片不是位图时按普通ImageView绘制。
 */
public class RoundImageView extends ImageView {
	private int thickness;
	private int insideColor;
	private int outsideColor;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		thickness = a.getDimensionPixelSize(R.styleable.RoundImageView_border_thickness, 0);
		insideColor = a.getColor(R.styleable.RoundImageView_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.RoundImageView_border_outside_color, 0);
		a.recycle();
		if (thickness == 0) {
			// With zero thickness both colours are cleared, so onDraw neither shrinks the image
			// nor draws any ring.
			insideColor = outsideColor = 0;
		}
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(thickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = RoundImageView2.getBitmap(getDrawable());
		// A view that has not been measured also falls back, since there is no area to fit the
		// circle into.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Example: a 100x80 view, thickness 5, both colours set: r starts at 40 and drops to 30
		// for the image; the inside ring is stroked at 32.5 (covering 30 to 35) and the outside
		// one at 37.5 (35 to 40).
		float r = Math.min(cx, cy);
		// A colour of 0, fully transparent, counts as unset, so that ring takes no space.
		if (outsideColor != 0) {
			r -= thickness;
		}
		if (insideColor != 0) {
			r -= thickness;
		}
		RoundImageView2.drawRound(canvas, bitmap, new RectF(cx - r, cy - r, cx + r, cy + r), r, paint);
		if (insideColor != 0) {
			// A stroke is centred on its radius, so adding half the thickness makes the ring start
			// exactly at the image's edge.
			drawRing(canvas, cx, cy, r + thickness / 2f, insideColor);
			// Moves the edge outward so the outside ring lies beyond the inside one and does not
			// overlap it.
			r += thickness;
		}
		if (outsideColor != 0) {
			drawRing(canvas, cx, cy, r + thickness / 2f, outsideColor);
		}
	}

	private void drawRing(Canvas canvas, float cx, float cy, float radius, int color) {
		borderPaint.setColor(color);
		canvas.drawCircle(cx, cy, radius, borderPaint);
	}
}
