/*
 * Draws the image's bitmap either as a circle centred in the view or as a rounded rectangle
 * filling it, chosen by the type attribute. Both paths go through drawRound, which scales and
 * centres the bitmap in a shader so that it covers the target rectangle, then paints that
 * rectangle with rounded corners. RoundImageView uses getBitmap and drawRound as well.
 */
package com.evdatix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.evdatix.wsbbox.R;

/**
 * 圆形（type=circle，默认）或圆角（type=round，圆角半径borderRadius）图片。
 * 图片不是位图时按普通ImageView绘制。
 */
public class RoundImageView2 extends ImageView {
	/**
	 * Any other type value draws the rounded rectangle.
	 */
	private static final int TYPE_CIRCLE = 0;

	private int type;
	private int borderRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView2);
		type = a.getInt(R.styleable.RoundImageView2_type, TYPE_CIRCLE);
		// The default radius is 10dp converted to pixels for this screen, for example 20 px at
		// density 2.
		borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView2_borderRadius,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
						getResources().getDisplayMetrics()));
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		if (type == TYPE_CIRCLE) {
			// The radius is half the shorter side: a 120x80 view gives r = 40 and an 80x80 circle
			// centred at (60, 40).
			float r = Math.min(getWidth(), getHeight()) / 2f;
			RectF rect = new RectF(getWidth() / 2f - r, getHeight() / 2f - r,
					getWidth() / 2f + r, getHeight() / 2f + r);
			drawRound(canvas, bitmap, rect, r, paint);
		} else {
			drawRound(canvas, bitmap, new RectF(0, 0, getWidth(), getHeight()), borderRadius, paint);
		}
	}

	/**
	 * 图片的位图；没有或不是位图时为null
	 */
	static Bitmap getBitmap(Drawable drawable) {
		// A BitmapDrawable can still hold a null bitmap, and that case also leads to plain
		// drawing.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/**
	 * 把位图居中裁剪铺满rect，画成圆角为radius的圆角矩形（radius为半边长时即圆形）
	 */
	static void drawRound(Canvas canvas, Bitmap bitmap, RectF rect, float radius, Paint paint) {
		// Taking the larger ratio makes the bitmap cover the rectangle on both axes and cuts off
		// the overflow. Example: a 200x100 bitmap into an 80x80 rect gives ratios 0.4 and 0.8, so
		// 0.8 scales it to 160x80.
		float scale = Math.max(rect.width() / bitmap.getWidth(), rect.height() / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centres the scaled bitmap: in the example, with the rect at (0,0,80,80), the shift is 40
		// - 80 = -40 in x and 40 - 40 = 0 in y, trimming 40 px from each side.
		matrix.postTranslate(rect.centerX() - bitmap.getWidth() * scale / 2,
				rect.centerY() - bitmap.getHeight() * scale / 2);
		// The shader fills only the rounded shape drawn below, so no separate clip is needed;
		// CLAMP would only repeat edge pixels if the bitmap did not cover the rect.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		// The paint is shared across draws, and its shader is replaced on every call.
		paint.setShader(shader);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
