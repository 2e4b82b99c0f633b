/*
 * Lets ImageView draw into an offscreen bitmap the size of the view, then paints a circle filled
 * with that bitmap through a shader.
 */
package com.ralrerio.mfriend.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its content clipped to a circle.
 */
public class RoundedImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;
	private Canvas bitmapCanvas;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// With no drawable or a zero size nothing is drawn, not even the plain image.
		if (getDrawable() == null || w == 0 || h == 0)
			return;
		// The bitmap, its canvas and the shader are rebuilt only when the view's size changes.
		if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmapCanvas = new Canvas(bitmap);
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clears the previous frame so transparent areas do not keep old pixels.
		bitmap.eraseColor(0);
		super.onDraw(bitmapCanvas);
		// The circle uses the shorter side: a 200 by 100 view gets radius 50 centred at (100, 50),
		// cropping the sides.
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
